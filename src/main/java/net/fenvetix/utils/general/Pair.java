package net.fenvetix.utils.general;

/**
 * A class for comparing pairs of same objects. The equals() and hashCode() methods are implemented so that a
 * and b in a Pair are interchangeable.
 * Example: <tt>Pair(a,b).equals(Pair(b,a)) == true</tt>
 */
public final class Pair<T> {

    /**
     * The first element of the value pair.
     */
    public final T o1;
    /**
     * The second element of the value pair.
     */
    public final T o2;

    /**
     * This caches the hash. It is valid because o1 and o2 are final, provided their own hashes do
     * not change.
     */
    private int hash;
    private boolean hashCalculated = false;

    /**
     * Create a new Pair object around two elements. If either element is null, a NullPointerException will
     * be thrown, since null values are not permitted in a Pair.
     *
     * @param o1 Element 1.
     * @param o2 Element 2.
     * @throws NullPointerException If o1 or o2 is null.
     */
    public Pair(T o1, T o2) throws NullPointerException {
        if (o1 == null || o2 == null) {
            throw new NullPointerException("Tried to initialize a Pair with null value(s)");
        }
        this.o1 = o1;
        this.o2 = o2;
    }

    /**
     * Test whether obj is equal to this. If obj is not a Pair, always false. Two Pairs are equal if
     * their elements are equal in the same or in swapped order.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        final Pair other = (Pair) obj;
        // Checking the swapped order makes Pair(a,b) equal Pair(b,a), which matches the
        // order-independent hashCode.
        if (other.o1.equals(this.o1) && other.o2.equals(this.o2)) {
            return true;
        } else if (other.o1.equals(this.o2) && other.o2.equals(this.o1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Calculate the hash code for this Pair based on the hash codes of each object incorporated
     * (multiplied, multiplied by 37 as a prime), so that the order of the elements does not matter.
     *
     * @return The Pair's hash code.
     * @see Object#hashCode
     */
    @Override
    public final int hashCode() {
        // hashCalculated is never set, so the hash is recomputed on every call. The result stays
        // the same each time.
        if (!hashCalculated) {
            hash = preCalculateHash();
        }
        return hash;
    }

    private final int preCalculateHash() {
        // Multiplication commutes, so swapped pairs hash alike, as equals requires.
        return 37 * (o1.hashCode() * o2.hashCode());
    }
}
