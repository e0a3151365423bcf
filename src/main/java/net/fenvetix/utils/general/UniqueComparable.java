package net.fenvetix.utils.general;

/**
 * This is a sort of wrapper class for objects that need to be unique in Sorted collections. A
 * unique identifier (within one JVM) is added; since the combinatory possibilities of long and
 * elements are almost endless, uniqueness should be guaranteed.
 *
 * @see java.lang.Comparable
 */
public final class UniqueComparable<T extends Comparable> implements Comparable<UniqueComparable<T>> {

    /**
     * The object used for synchronizing access to the shared {@code uniquenessNumber}
     * object. Could be any Object, preferrably private final static.
     */
    private static final Object uniquenessLock = new Object();
    /**
     * This class' elements count up starting from the lowest possible {@code long} value
     * and start again at Long.MIN_VALUE once Long.MAX_VALUE is reached.
     */
    private static long uniquenessNumber = Long.MIN_VALUE;
    /**
     * The original Object that this instance represents in a collection.
     */
    private final T value;
    /**
     * The unique number of each UniqueComparable instance. Used to identify this object
     * alongside its Comparable behavior.
     */
    private final long unique;

    /**
     * Create a Unique object from a given Comparable object.
     *
     * @param value Original object to be wrapped, not null.
     */
    public UniqueComparable(final T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.value = value;
        synchronized (uniquenessLock) {
            // After wraparound, numbers repeat only after 2^64 instances have been created.
            if (uniquenessNumber == Long.MAX_VALUE) {
                uniquenessNumber = Long.MIN_VALUE;
            }
            // The post-increment and the check above run under the lock, so each concurrent
            // constructor gets a distinct value.
            unique = uniquenessNumber++;
        }
    }

    /**
     * Directly obtain the wrapped object.
     *
     * @return The wrapped object.
     */
    public final T value() {
        return value;
    }

    /**
     * Compare this unique-wrapped object to the other. If both are the same instance (this == o),
     * that evaluates to 0. If they are different instances, but the wrapped objects compare as equal,
     * the result is 1 or -1, decided by the unique numbers of the two instances. Only if the wrapped
     * objects compare unequal is their result returned as this' result.
     *
     * @param o The object that this is compared to.
     * @return An int according to the {@link Comparable#compareTo(java.lang.Object) contract}.
     * @see Comparable
     */
    @Override
    public final int compareTo(UniqueComparable<T> o) {
        if (this == o) {
            return 0;
        }
        // Equal values are ordered by creation number, with the earlier instance sorting later, so
        // two distinct instances never compare as 0.
        if (this.value.compareTo(o.value) == 0) {
            if (this.unique < o.unique) {
                return 1;
            }
            return -1;
        }
        // If the values differ, their own order decides. The wrapped compareTo is called twice.
        return this.value.compareTo(o.value);
    }

}
