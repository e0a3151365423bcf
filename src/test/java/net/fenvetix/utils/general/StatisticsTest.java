/*
 * Checks the statistics helpers against values small enough to work out by hand. It covers
 * factorial, single hypergeometric probabilities, and the tail sums of the Fisher exact test. It
 * also checks that impossible arguments are refused, and the summary figures of BasicStatNumbers
 * for odd and even sample counts.
 */
package net.fenvetix.utils.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import net.fenvetix.utils.general.Statistics.TailedType;

public class StatisticsTest {

    /**
     * Tolerance for comparing doubles, since probabilities built from factorial ratios can differ
     * from the decimal literal in the last bits.
     */
    private static final double EPS = 1e-9;

    @Test
    public void factorialAndHypergeometricValues() {
        assertEquals(120, Statistics.factorial(5));
        // C(2,1) C(3,1) / C(5,2) = 2 * 3 / 10
        assertEquals(0.6, Statistics.hyperGeomTest(1, 5, 2, 2), EPS);
    }

    @Test
    public void fisherTestAddsTheChosenTails() {
        // k = 0, 1, 2 have the probabilities 0.3, 0.6 and 0.1
        assertEquals(0.6, Statistics.fisherExactTest(1, 5, 2, 2, TailedType.NOTAIL), EPS);
        // The small-extreme tail adds k = 0 and 1, giving 0.3 + 0.6 = 0.9. The large-extreme tail
        // below adds k = 1 and 2, giving 0.6 + 0.1 = 0.7.
        assertEquals(0.9, Statistics.fisherExactTest(1, 5, 2, 2, TailedType.ONE_SMALLEXTREME), EPS);
        assertEquals(0.7, Statistics.fisherExactTest(1, 5, 2, 2, TailedType.ONE_LARGEEXTREME), EPS);
        // Two-sided: only the tables no more probable than the given one
        assertEquals(34.0 / 70, Statistics.fisherExactTest(3, 8, 4, 4, TailedType.TWO), EPS);
        assertEquals(0.0027595, Statistics.fisherExactTest(1, 24, 10, 12, TailedType.TWO), 1e-7);
    }

    @Test
    public void refusedArguments() {
        // Each call has an impossible argument: a negative factorial, or a k larger than one of
        // the group sizes it is drawn from. fail throws AssertionError, which the catch below does
        // not take, so an accepted argument fails the test.
        for (Runnable r : Arrays.<Runnable>asList(
                () -> Statistics.factorial(-1),
                () -> Statistics.hyperGeomTest(3, 5, 2, 4),
                () -> Statistics.hyperGeomTest(2, 5, 4, 1),
                () -> Statistics.fisherExactTest(-1, 5, 2, 2, TailedType.TWO))) {
            try {
                r.run();
                fail("argument accepted");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void basicStatNumbersOfOddAndEvenCounts() {
        BasicStatNumbers<Integer> odd = new BasicStatNumbers<>(Arrays.asList(5, 1, 3));
        assertEquals(3, odd.count);
        assertEquals(Integer.valueOf(1), odd.min);
        assertEquals(Integer.valueOf(5), odd.max);
        assertEquals(3.0, odd.median, EPS);
        assertEquals(3.0, odd.mean, EPS);
        // Values 1, 3, 5 have squared deviations 4 + 0 + 4 = 8 from the mean 3. Dividing by n - 1
        // = 2 gives 4, whose root is 2, so this is the sample standard deviation.
        assertEquals(2.0, odd.sd, EPS);
        // With an even count the median is the mean of the two middle sorted values, 2 and 3.
        assertEquals(2.5, new BasicStatNumbers<>(Arrays.asList(4, 1, 3, 2)).median, EPS);
    }

    @Test(expected = IllegalArgumentException.class)
    public void basicStatNumbersRefuseAnEmptyCollection() {
        new BasicStatNumbers<>(Collections.<Integer>emptyList());
    }
}
