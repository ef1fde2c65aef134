package ru.fentetec.platform.core.container.util;

import java.util.Arrays;
import java.util.Objects;

/**
 * equals and hashCode over composite keys.
 */
public class CoreObjectUtils {

    /**
     * Takes the key parts of one object followed by the same parts of the other, e.g.
     * compositeEquals(a1, b1, a2, b2), and compares them pairwise (nulls are equal to nulls).
     */
    public static boolean compositeEquals(Object... values) {
        if (values.length % 2 != 0) {
            throw new IllegalArgumentException("An even number of values is expected");
        }
        int half = values.length / 2;
        for (int i = 0; i < half; i++) {
            if (!Objects.equals(values[i], values[half + i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hash code of the key parts, consistent with compositeEquals.
     */
    public static int compositeHashCode(Object... values) {
        return Arrays.hashCode(values);
    }
}
