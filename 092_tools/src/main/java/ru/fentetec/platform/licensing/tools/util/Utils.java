package ru.fentetec.platform.licensing.tools.util;

import java.util.Collection;

import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;

public class Utils {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> value) {
        return value == null || value.isEmpty();
    }

    /**
     * Writes a trace line of the recursive parse and merge of options when the caller's debug
     * flag is on.
     */
    public static void logRecursion(String message, boolean debugRecursion) {
        if (debugRecursion) {
            Log.get().write(message, LogLevel.DEBUG_LOWLEVEL);
        }
    }

    private Utils() {
    }
}
