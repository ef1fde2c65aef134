/*
 * Static helpers for the UI layer. They cover a mutable generic pair, null-to-empty and
 * string-to-boolean conversion, and reading a package's manifest version. They also split a string
 * once at a delimiter, build UIExceptions carrying the cause's message, and quote values as
 * JavaScript literals.
 */
package ru.fentetec.platform.web.ui.utilities;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public class Utilities {
    /**
     * Mutable holder; the no-argument constructor leaves both fields null, and the setters can
     * replace them at any time.
     */
    public static class Pair<TF, TS> {
        private TF first;
        private TS second;

        public Pair() {
            this(null, null);
        }

        public Pair(TF first, TS second) {
            super();
            setFirst(first);
            setSecond(second);
        }

        public TF getFirst() {
            return first;
        }

        public void setFirst(TF first) {
            this.first = first;
        }

        public TS getSecond() {
            return second;
        }

        public void setSecond(TS second) {
            this.second = second;
        }
    }

    public static class StringPair extends Pair<String, String> {
        public StringPair() {
            super();
        }

        public StringPair(String first, String second) {
            super(first, second);
        }
    }

    /**
     * A non-null argument is returned as the same reference; only null is replaced, by "".
     */
    public static String copyStringNULLSafety(String s) {
        return (s == null) ? "" : s;
    }

    public static final String TRUE_VALUE_NUMBER_REPRESENTATION = "1";
    public static final String TRUE_VALUE_Y_REPRESENTATION = "Y";
    public static final String TRUE_VALUE_YES_REPRESENTATION = "YES";
    public static final String TRUE_LOWERCASE = "true";
    public static final String TRUE_UPPERCASE = "TRUE";

    public static boolean convertStringToBooleanNULLSafety(String s) {
        return convertStringToBooleanNULLSafety(s, TRUE_VALUE_NUMBER_REPRESENTATION);
    }

    /**
     * Matching ignores case, so with trueValue "Y" both "y" and "Y" give true. A null s never
     * matches and gives false.
     */
    public static boolean convertStringToBooleanNULLSafety(String s, String trueValue) {
        //значением по умолчанию здесь считаем false
        return (trueValue == null || trueValue.isEmpty()) ? false : trueValue.equalsIgnoreCase(s);
    }

    /**
     * The manifest's implementation version is preferred and the specification version is the
     * fallback. The result is "" when neither is set or the class has no package.
     */
    public static String getVersionByClass(Class<?> classObject) {
        String version = null;
        Package packageObject = classObject.getPackage();
        if (packageObject != null) {
            version = packageObject.getImplementationVersion();
            if (version == null) {
                version = packageObject.getSpecificationVersion();
            }
        }

        return (version == null) ? "" : version;
    }

    private static final String DEFAULT_SPLIT_DELIMITER = ".";

    /**
     * Splits at the first occurrence only: "a.b.c" with "." gives "a" and "b.c", while "abc" gives
     * "abc" and "". A null s yields two empty parts.
     */
    public static StringPair splitString(String s, String onEmptyErrorText, String delimiter) throws UIException {
        String first = "";
        String second = "";
        if (s != null) {
            int pos = s.indexOf(delimiter);
            if (pos < 0) {
                first = s;
            } else {
                first = s.substring(0, pos);
                second = s.substring(pos + delimiter.length());
            }
        }

        // The check runs only when error text is given. So "abc" with error text throws, while the
        // same call without text returns a pair whose second part is empty.
        if (onEmptyErrorText != null && !onEmptyErrorText.isEmpty() && (first.isEmpty() || second.isEmpty())) {
            throw new UIException(onEmptyErrorText);
        }

        return new StringPair(first, second);
    }

    public static StringPair splitString(String s, String onEmptyErrorText) throws UIException {
        return splitString(s, onEmptyErrorText, DEFAULT_SPLIT_DELIMITER);
    }

    public static StringPair splitString(String s) throws UIException {
        return splitString(s, null);
    }

    public static UIException createDetalizedUIException(String errorText, Throwable cause) {
        // cause must not be null, because its message is read. For example, "Load failed" with a
        // cause message "timeout" gives "Load failed: timeout".
        return new UIException(errorText + ": " + cause.getMessage(), cause);
    }

    public static String getStringWithDefaultValue(String s, String defaultValue) {
        return (s == null || s.isEmpty()) ? defaultValue : s;
    }

    public static int getPositionAfterPrefix(String s, String prefix) {
        // Returns the index where the remainder starts, or -1 when the prefix is absent; for
        // "REF12" and "REF" it is 3.
        return s.startsWith(prefix) ? prefix.length() : - 1;
    }

    /*
    ====================================================================================================================
                                               методы преобразования данных
    ====================================================================================================================
    */

    public static String toJavaScriptValue(String value) {
        return toJavaScriptValue(value, false);
    }

    /**
     * Null always becomes the literal null, and an empty string does too unless acceptEmptyValue
     * is set; the public overload never sets it. Other values are quoted and escaped by
     * JSONObject.quote.
     */
    private static String toJavaScriptValue(String value, boolean acceptEmptyValue) {
        return (value == null || !acceptEmptyValue && value.isEmpty()) ? "null" : JSONObject.quote(value);
    }
}
