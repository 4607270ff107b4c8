/*
 * Random integers drawn from one shared generator.
 */
package com.lormetra.bleach.fc.util;

import java.util.Random;

public class Utils {
    private static final Random RANDOM = new Random();

    /**
     * A random int from min to max, both included.
     */
    public static int random(int min, int max) {
        // For example, random(1, 6) calls nextInt(6), which gives 0 to 5, and adding 1 gives 1 to
        // 6. max - min + 1 must be positive, or nextInt throws.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
