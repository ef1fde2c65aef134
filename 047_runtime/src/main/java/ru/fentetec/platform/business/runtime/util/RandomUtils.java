package ru.fentetec.platform.business.runtime.util;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random values that do not depend on any seed a package sets.
 */
public final class RandomUtils {

    private RandomUtils() {
    }

    /**
     * Any int, negative values included, as DBMS_RANDOM.RANDOM returns.
     */
    public static int getRandomInt() {
        return ThreadLocalRandom.current().nextInt();
    }
}
