package net.fenvetix.utils.jobpool.parameters;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;

/**
 * A thread-safe set of the constants of one enum type, which, unlike an EnumSet, keeps its element
 * type even when empty. Iteration runs over a snapshot taken when the iterator is created.
 *
 * @param <E>    The enum type of the elements
 */
public final class SyncEnumSet<E extends Enum<E>> extends AbstractSet<E> {

    /**
     * Kept separately because an empty EnumSet exposes no element type.
     */
    private final Class<E> elementType;
    private final EnumSet<E> set;

    /**
     * Instances come only from noneOf and allOf.
     */
    private SyncEnumSet(Class<E> elementType, EnumSet<E> set) {
        this.elementType = elementType;
        this.set = set;
    }

    /**
     * @param elementType    The enum type of the elements
     * @return A new empty set
     */
    public static <E extends Enum<E>> SyncEnumSet<E> noneOf(Class<E> elementType) {
        return new SyncEnumSet<E>(elementType, EnumSet.noneOf(elementType));
    }

    /**
     * @param elementType    The enum type of the elements
     * @return A new set holding every constant of the enum type
     */
    public static <E extends Enum<E>> SyncEnumSet<E> allOf(Class<E> elementType) {
        return new SyncEnumSet<E>(elementType, EnumSet.allOf(elementType));
    }

    public Class<E> getElementType() {
        return elementType;
    }

    /**
     * Only add and size use the set directly. AbstractSet's other methods go through the iterator,
     * so removal through them throws UnsupportedOperationException.
     */
    @Override
    public synchronized boolean add(E e) {
        return set.add(e);
    }

    @Override
    public synchronized Iterator<E> iterator() {
        // The clone is taken under the lock, so iterating needs no lock and does not see later
        // adds.
        return Collections.unmodifiableSet(set.clone()).iterator();
    }

    @Override
    public synchronized int size() {
        return set.size();
    }
}
