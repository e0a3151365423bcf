package net.fenvetix.utils.general;

import java.util.Collection;
import java.util.Iterator;

/**
 * A class to implement a readonly Iterator over a collection's elements.
 *
 * @see java.util.Iterator
 */
public final class ReadonlyIterator<T> implements Iterator<T> {

    /**
     * The backing iterator which returns the elements in question.
     */
    private final Iterator<T> origIter;

    /**
     * Create a new ReadonlyIterator that returns the Collection's elements from top to bottom
     * each exactly once.
     *
     * @param collection The collection over which to iterate.
     */
    public ReadonlyIterator(final Collection<T> collection) {
        // The collection is read live, so changing it during iteration affects this iterator just
        // as it would the backing one.
        this.origIter = collection.iterator();
    }

    /**
     * Used to test whether there are any more elements left in the collection.
     *
     * @return True if and only if there are elements left to iterate through. After a
     * call to hasNext() evaluates to false, any and all future calls will also evaluate to
     * false.
     */
    @Override
    public final boolean hasNext() {
        return this.origIter.hasNext();
    }

    /**
     * Get the following element in the collection.
     *
     * @return The next element in the collection, as returned by the backing iterator.
     */
    @Override
    public final T next() {
        return this.origIter.next();
    }

    /**
     * Empty method to implement the Iterator interface.
     *
     * @throws UnsupportedOperationException always.
     */
    @Override
    @Deprecated
    public final void remove() throws UnsupportedOperationException {
        // Removal always fails, so the collection cannot be modified through this iterator.
        throw new UnsupportedOperationException("Removal of elements is not"
                + "supported in ReadonlyIterator.");
    }
}
