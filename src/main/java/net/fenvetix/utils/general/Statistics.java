package net.fenvetix.utils.general;

/**
 * A class to calculate some statistics functions (currently: factorial, hypergeometric test,
 * Fisher test). Maintains an internal buffer of natural logarithms of factorials. This is used
 * because directly calculating a factorial quickly results in an overflow (for example n > 20
 * for long), and repetitive calculation of ln fact values would be very slow. The number of ln facts
 * calculated beforehand (i.e. buffer size) can be controlled using LNFACTSBUFFERSIZE.
 */
public class Statistics {

    /**
     * Size of additional amount of ln facts to be calculated each time a new ln fact is needed and the
     * existing buffer is not sufficient in size. Range 1-int max.
     */
    private static final int LNFACTSBUFFERSIZE = 64;

    /**
     * The various types of statistical tail the results may be. Fisher exact tests and
     * hypergeometric distributions give p values; tails are a way of using only part of the
     * Fisher/hyperg graph characteristic between different minimum and maximum points.
     */
    public enum TailedType {

        /**
         * In a tailed significance test, use both "wings" of the Fisher characteristic; that is,
         * don't use between left and right extremum, but left and left end, right end and right.
         */
        TWO,
        /**
         * Only use left end and left extremum as a tailed test.
         */
        ONE_SMALLEXTREME,
        /**
         * Only use right end and right extremum as a tailed test.
         */
        ONE_LARGEEXTREME,
        /**
         * Don't use a tail, but whole characteristic
         */
        NOTAIL;
    }
    /**
     * The lock guards every read and every replacement of lnFactsCache.
     */
    private static final Object lnFactsCacheLock = new Object();
    /**
     * Index i holds ln(i!). The array only grows, and it is cleared only by emptyFactorialCache.
     */
    private static double[] lnFactsCache = null;

    /**
     * Calculate the factorial of a number. This rounds the exponentiated ln factorial to a long,
     * so rounding errors are possible and results for n > 20 do not fit into a long.
     *
     * @param n Integer number for which to calculate the factorial.
     * @return n! as a long value, converted from a double ln value to avoid hard integer
     * overflow.
     * @throws IllegalArgumentException if n < 0
     * @see Statistics#getLnFactorials(int)
     */
    public static long factorial(final int n) {
        if (n < 0) {
            throw new IllegalArgumentException("Cannot compute factorial for a negative number (" + n + ")");
        }
        // For example, n = 5 gives exp(ln 120), which rounds to 120. Beyond 20 the long saturates
        // at Long.MAX_VALUE.
        return Math.round(Math.exp(getLnFactorials(n)[n]));
    }

    /**
     * Calculate the Fisher exact test for a given 2x2 contingency/confusion matrix. If one of the
     * following is true, an IllegalArgumentException is thrown:<br>
     * - k < 0<br>
     * - N < 0<br>
     * - m < 0<br>
     * - n < 0<br>
     * - k > m<br>
     * - k > n<br>
     *
     * @param k The size of the 1,1-confusion set; this is the number of positives recognized correctly.
     * If and only if k is such that not all the m,n positives are recognized, n-k is the number of
     * positives in the 1,2-confusion set, i.e. the number of negatives MISSED; likewise, if and only if k is such
     * that not all the N-m negatives are recognized correctly, m-k is the number of positives in the
     * 2,1-confusion set (that is, the number of others that were falsely recognized as positives).
     * @param N The population size N' (plus the sample size m'). If the two were previously summed,
     * the two subsets can be recreated by: m'=m and N'=N-m.
     * @param m The sample size m' (plus the population size N'). See N.
     * @param n The desired sample size.
     * @param tailed Which tails to add to the probability of the given constellation.
     * @return The Fisher exact test result for the chosen tails.
     * @throws IllegalArgumentException if one of the previously listed preconditions is not true.
     * @see Statistics#getLnFactorials(int)
     */
    public static double fisherExactTest(final int k, final int N, final int m, final int n,
            final TailedType tailed) {
        //determine the probability of the given constellation
        double p = hyperGeomTest(k, N, m, n);
        // With TWO, a table on either side counts only when it is not more probable than the given
        // one (relative tolerance 1e-7 for rounding), so only the two wings are added
        final double limit = tailed.equals(TailedType.TWO) ? p * (1 + 1e-7) : Double.POSITIVE_INFINITY;
        //starting at k, sweep outwards
        int nextKVal = 0;
        //first, if the test was one- or two tailed: use left tail
        if (tailed.equals(TailedType.TWO) || tailed.equals(TailedType.ONE_SMALLEXTREME)) {
            // The left tail stops once k - 1 reaches 0 or the cell N + k - n - m would go
            // negative.
            nextKVal = k - 1;
            while (nextKVal >= 0 && N + nextKVal - n - m >= 0) {
                final double pNext = hyperGeomTestNoChecks(nextKVal, N, m, n);
                if (pNext <= limit) {
                    p += pNext;
                }
                --nextKVal;
            }
        }
        //then, if one or two-tailed, use right tail
        if (tailed.equals(TailedType.TWO) || tailed.equals(TailedType.ONE_LARGEEXTREME)) {
            nextKVal = k + 1;
            // The right tail stops once k would exceed n or m, the largest k the table allows.
            while (n - nextKVal >= 0 && m - nextKVal >= 0) {
                final double pNext = hyperGeomTestNoChecks(nextKVal, N, m, n);
                if (pNext <= limit) {
                    p += pNext;
                }
                ++nextKVal;
            }
        }
        return p;
    }

    /**
     * Calculate a given raw hypergeometric test p value. If one of the following is true, the method
     * throws an IllegalArgumentException:<br>
     * - k < 0<br>
     * - N < 0<br>
     * - m < 0<br>
     * - n < 0<br>
     * - k > m<br>
     * - k > n<br>
     *
     * @param k The size of the 1,1-confusion set; this is the number of positives recognized correctly.
     * If and only if k is such that not all the m,n positives are recognized, n-k is the number of
     * positives in the 1,2-confusion set, i.e. the number of negatives MISSED; likewise, if and only if k is such
     * that not all the N-m negatives are recognized correctly, m-k is the number of positives in the
     * 2,1-confusion set (that is, the number of others that were falsely recognized as positives).
     * @param N The population size N' (plus the sample size m'). If the two were previously summed,
     * the two subsets can be recreated by: m'=m and N'=N-m.
     * @param m The sample size m' (plus the population size N'). See N.
     * @param n The desired sample size.
     * @return The hypergeometric test p value for the parameters.
     * @throws IllegalArgumentException if one of the previously listed preconditions is not true.
     * @see Statistics#getLnFactorials(int)
     */
    public static double hyperGeomTest(final int k, final int N, final int m, final int n) {
        // Nothing checks that n <= N, m <= N or N + k - n - m >= 0. Such inputs fail later with an
        // array index exception.
        if (k < 0 || N < 0 || m < 0 || n < 0 || k > m || k > n) {
            throw new IllegalArgumentException("Illegal parameters for hypergeometric test");
        }
        return hyperGeomTestNoChecks(k, N, m, n);
    }

    /**
     * Empty the factorial cache that is maintained in memory. Handy if the cache is really big and/or
     * contains many very high ln values that are not needed anymore, but take up memory space.
     */
    public static void emptyFactorialCache() {
        // The next lookup rebuilds the cache from ln(0!) onward.
        synchronized (lnFactsCacheLock) {
            lnFactsCache = null;
        }
    }

    private static double hyperGeomTestNoChecks(final int k, final int N, final int m, final int n) {
        final double[] lnFacts = getLnFactorials(N);
        // This is C(m,k) C(N-m,n-k) / C(N,n) in log space, so no intermediate factorial overflows.
        final double p = Math.exp(lnFacts[m] + lnFacts[N - m] + lnFacts[n]
                + lnFacts[N - n] - lnFacts[N] - lnFacts[k] - lnFacts[m - k]
                - lnFacts[n - k] - lnFacts[(N + k) - n - m]);
        return p;
    }

    /**
     * Get the cached array of ln factorials, extended in steps of LNFACTSBUFFERSIZE so that it holds
     * at least the values for all numbers 0...maxNeededFactorialOf.
     *
     * @param maxNeededFactorialOf The maximum ln factorial needed; element i of the returned array
     * is ln(i!).
     * @return The ln factorials array with all the necessary values present; if maxNeededFactorialOf
     * is negative, the current cache (at least containing ln(0!) = 0 at index zero) is returned unchanged.
     */
    private static final double[] getLnFactorials(final int maxNeededFactorialOf) {
        synchronized (lnFactsCacheLock) {
            if (lnFactsCache == null || lnFactsCache.length == 0) {
                lnFactsCache = new double[1];
            }
            if (maxNeededFactorialOf < 0) {
                return lnFactsCache;
            }
            if (lnFactsCache.length - 1 < maxNeededFactorialOf) {
                // The array grows to the next multiple of 64 above the request. For example, 100
                // gives 128 entries, indices 0 to 127.
                double[] newLnFacts = new double[LNFACTSBUFFERSIZE * (maxNeededFactorialOf / LNFACTSBUFFERSIZE) + LNFACTSBUFFERSIZE];
                System.arraycopy(lnFactsCache, 0, newLnFacts, 0, lnFactsCache.length);
                newLnFacts[0] = 0; //ln(0!) = 0
                // Values are filled from the old length onward, so existing entries are kept and
                // each new entry builds on the previous one.
                for (int i = lnFactsCache.length; i < newLnFacts.length; ++i) {
                    newLnFacts[i] = newLnFacts[i - 1] + Math.log(i);
                }
                lnFactsCache = newLnFacts;
            }
            return lnFactsCache;
        }
    }
}
