package net.fenvetix.utils.general;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A class for quickly calculating the most typical statistics for a collection of numbers. All data fields are public
 * final.
 *
 * @param <N> A suitable number type for computing such numbers, e.g. {@code Integer}.
 */
public final class BasicStatNumbers<N extends Number & Comparable<? super N>> {

    /**
     * The number of elements in the original number collection.
     */
    public final int    count;
    /**
     * The smallest number in the original collection (the only one if count == 1).
     */
    public final N      min;
    /**
     * The largest number in the original collection (the only one if count == 1).
     */
    public final N      max;
    /**
     * The median of the numbers. if count is even, the two center numbers are not given as the median, but are instead
     * added together and divided by two, giving the mean of the two numbers closest to the middle of the sorted list.
     */
    public final double median;
    /**
     * The sum of the numbers in the original collection. Use with caution! Integer values might not fit in a double!
     */
    public final double sum;
    /**
     * The mean value of the numbers.
     */
    public final double mean;
    /**
     * The standard deviation of the elements. Calculated using Bessel's correction (dividing by count - 1), i.e. the
     * sample formulation.
     */
    public final double sd;

    /**
     * Create a new statistics object and calculate all basic numbers. The collection can be of any size >= 1. A
     * temporary sorted copy of the collection is created to find the min, max and median values.
     *
     * @param numberCollection A collection of numbers to generate statistics for.
     * @throws IllegalArgumentException if numberCollection has 0 elements (i.e. isEmpty() == true)
     */
    public BasicStatNumbers(final Collection<N> numberCollection) {
        if (numberCollection.isEmpty()) {
            throw new IllegalArgumentException(
                    "Cannot create statistics from an empty list of numbers.");
        }
        // The sorted copy leaves the caller's collection untouched, and each element must be
        // non-null because sorting calls compareTo on it.
        final ArrayList<N> sortedNums = new ArrayList<N>(numberCollection);
        Collections.sort(sortedNums);
        this.count = sortedNums.size();
        final boolean even = this.count % 2 == 0;
        // For count 5 the middle index is 2; for count 4 it becomes 1, so indices 1 and 2 are
        // averaged.
        int medianIdxFirst = this.count / 2;
        if (even) {
            medianIdxFirst--;
        }
        double i_sum    = 0;
        // The -1 is always overwritten, because medianIdxFirst is a valid index for any count of
        // at least 1.
        double i_median = -1;
        min = sortedNums.get(0);
        max = sortedNums.get(this.count - 1);
        int i = 0;
        for (final N n : sortedNums) {
            if (i == medianIdxFirst) {
                i_median = n.doubleValue();
            } else if (even && i == medianIdxFirst + 1) {
                // This relies on the previous iteration having stored the lower middle value. For
                // example, with 3 and 5 the median is 4.0.
                i_median = (i_median + n.doubleValue()) / 2;
            }
            // Summing in double loses precision for long values above 2^53.
            i_sum += n.doubleValue();
            ++i;
        }
        this.median = i_median;
        this.sum    = i_sum;
        this.mean   = this.sum / count;
        double i_sd = 0;
        for (final Number n : sortedNums) {
            i_sd += (n.doubleValue() - this.mean) * (n.doubleValue() - this.mean);
        }
        // With count == 1 this divides 0.0 by 0, so sd becomes NaN rather than throwing.
        i_sd /= (this.count - 1);
        this.sd = Math.sqrt(i_sd);
    }

}
