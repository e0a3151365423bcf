package net.fenvetix.utils.general;

import java.security.SecureRandom;

/**
 * A class to quickly handle random integer number requests using one and the same
 * SecureRandom.
 *
 * @see SecureRandom
 */
public class Randomizer {

    /**
     * A single shared instance serves all callers.
     */
    private static final SecureRandom randomizer = new SecureRandom();

    /**
     * Return an integer from the interval [0,max-1].
     *
     * @param max The maximum range border of random numbers, exclusive, must be positive.
     * @return A random integer in range [0,max-1], uniformly distributed.
     * @throws java.lang.IllegalArgumentException if max < 1 (this requirement
     * is actually dictated by the class java.util.Random.nextInt(int)).
     */
    public static synchronized int nextInt(final int max) {    //NOPMD - I know that SecureRandom is threadsafe
        // A max below 1 throws an IllegalArgumentException from nextInt.
        return randomizer.nextInt(max);
    }
}
