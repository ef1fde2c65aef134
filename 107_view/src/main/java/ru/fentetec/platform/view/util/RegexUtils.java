package ru.fentetec.platform.view.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regular expressions shared by the view SQL helpers.
 */
public class RegexUtils {

    /**
     * A named bind such as ":FK$100004" or ":sql$parameter3": a colon followed by the characters
     * QueryHelper accepts in a parameter name. A colon right after another colon is a PostgreSQL
     * cast ("x::text") and starts no bind.
     */
    private static final Pattern PARAMETERS_CORRECTOR_PATTERN = Pattern.compile("(?<!:):[A-Za-z0-9_#$]+");

    private RegexUtils() {
    }

    /**
     * Matcher over text whose find() yields each named bind, colon included.
     */
    public static Matcher getParametersCorrectorMatcher(String text) {
        return PARAMETERS_CORRECTOR_PATTERN.matcher(text);
    }
}
