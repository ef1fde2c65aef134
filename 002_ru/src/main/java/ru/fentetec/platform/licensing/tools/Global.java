/*
 * Keeps process-wide static state for the licensing tool: a silent-mode flag, an integer
 * action-on-coincidence setting, and a shared list of Error objects, each read and replaced
 * through static accessors. The date helpers turn text into a Date by trying a fixed list of
 * SimpleDateFormat patterns in order, and log through Log when none fits. Every caller sees the
 * same static fields.
 */
package ru.fentetec.platform.licensing.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.log.Log;

public class Global {
    private Global() {
    }

    public static boolean getSilentMode() {
        return mSilentMode;
    }

    public static void setSilentMode(boolean silentMode) {
        mSilentMode = silentMode;
    }

    public static int getActionOnCoincidence() {
        return gbActionOnCoincidence;
    }

    public static void setActionOnCoincidence(int actionOnCoincidence) {
        gbActionOnCoincidence = actionOnCoincidence;
    }

    /**
     * Returns the live list itself, so changes a caller makes to it are seen by every other user
     * of Global.
     */
    public static List<Error> getErrorStack() {
        return mErrorStack;
    }

    /**
     * Copies the given elements into the existing list instead of replacing it, so references
     * taken earlier from getErrorStack see the new contents. A null argument throws
     * NullPointerException after the list has already been cleared.
     */
    public static void setErrorStack(List<Error> errorStack) {
        mErrorStack.clear();
        mErrorStack.addAll(errorStack);
    }

    /**
     * Only builds a relative path from its parts and reads nothing. For example, ("license",
     * "schemas") gives "schemas/license.xsd".
     */
    public static String loadResData(String id, String type) {
        return type + "/" + id + ".xsd";
    }

    /**
     * A Date counts as a date directly. A String counts when some supported pattern parses it, so
     * null, empty or unparseable text gives false, as does any other type.
     */
    public static boolean isDate(Object value) {
        String subName = "isDate";
        if (value instanceof Date) {
            return true;
        }
        if (value instanceof String) {
            String dateString = (String) value;
            Date date = parseSupportedDateFormats(dateString);
            if (date != null) {
                return true;
            }
        }
        return false;
    }

    public static Date createCDate(String dateString) {
        return parseSupportedDateFormats(dateString);
    }

    /**
     * Tries DATE_FORMATS in list order, with a new SimpleDateFormat each time, and stops at the
     * first pattern that parses; DateFormat.parse reads from the start of the text. Null or empty
     * input returns null on the first pass and is counted as supported, so nothing is logged. When
     * no pattern fits, the error is logged with the last ParseException and null is returned.
     * Example: "2021-03-04 10:20:30" is taken by the first pattern.
     */
    private static Date parseSupportedDateFormats(String dateString) {
        String subName = "parseSupportedDateFormats";
        Date date = null;
        boolean supported = false;
        Exception exception = null;
        for (String dateFormat : DATE_FORMATS) {
            try {
                DateFormat df = new SimpleDateFormat(dateFormat);
                if (dateString == null || dateString.isEmpty()) {
                    date = null;
                } else {
                    date = df.parse(dateString);
                }
                supported = true;
                break;
            } catch (ParseException pex) {
                //do nothing, trying to parse with another date format
                exception = pex;
            }
        }
        if (!supported) {
            Log.get().writeFormat("Invalid or unsupported date format " + dateString, MODULE_NAME, subName, Level.ERROR);
            Log.get().write(exception);
        }
        return date;
    }

    private static final String MODULE_NAME = "Global";
    private static final String DATE_FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd hh:mm:ss";
    private static final String DATE_FORMAT_YYYY_MM_DD_HH_MM_SS_1 = "yyyy.MM.dd hh:mm:ss";
    private static final String DATE_FORMAT_YYYY_MM_DD_HH_MM_SS_2 = "yyyy/MM/dd hh:mm:ss";
    private static final String DATE_FORMAT_DD_MM_YYYY_HH_MM_SS = "dd-MM-yyyy hh:mm:ss";
    private static final String DATE_FORMAT_DD_MM_YYYY_HH_MM_SS_1 = "dd.MM.yyyy hh:mm:ss";
    private static final String DATE_FORMAT_DD_MM_YYYY_HH_MM_SS_2 = "dd/MM/yyyy hh:mm:ss";
    private static final String DATE_FORMAT_DD_M_YYYY_HH_MM_SS = "dd-M-yyyy hh:mm:ss";
    private static final String DATE_FORMAT_DD_M_YYYY_HH_MM_SS_1 = "dd.M.yyyy hh:mm:ss";
    private static final String DATE_FORMAT_DD_M_YYYY_HH_MM_SS_2 = "dd/M/yyyy hh:mm:ss";
    private static final String DATE_FORMAT_M_DD_YYYY_HH_MM_SS = "M-dd-yyyy hh:mm:ss";
    private static final String DATE_FORMAT_M_DD_YYYY_HH_MM_SS_1 = "M.dd.yyyy hh:mm:ss";
    private static final String DATE_FORMAT_M_DD_YYYY_HH_MM_SS_2 = "M/dd/yyyy hh:mm:ss";
    private static final String DATE_FORMAT_DD_MMM_YYYY_HH_MM_SS = "dd-MMM-yyyy hh:mm:ss";
    private static final String DATE_FORMAT_DD_MMM_YYYY_HH_MM_SS_1 = "dd.MMM.yyyy hh:mm:ss";
    private static final String DATE_FORMAT_DD_MMM_YYYY_HH_MM_SS_2 = "dd/MMM/yyyy hh:mm:ss";
    private static final String DATE_FORMAT_DD_MM_YYYY = "dd/MM/yyyy";

    /**
     * Parsing stops at the first pattern that succeeds, so earlier entries take priority. Only the
     * last pattern has no time part.
     */
    private static final List<String> DATE_FORMATS = Arrays.asList(new String[]{
            DATE_FORMAT_YYYY_MM_DD_HH_MM_SS,
            DATE_FORMAT_YYYY_MM_DD_HH_MM_SS_1,
            DATE_FORMAT_YYYY_MM_DD_HH_MM_SS_2,
            DATE_FORMAT_DD_MM_YYYY_HH_MM_SS,
            DATE_FORMAT_DD_MM_YYYY_HH_MM_SS_1,
            DATE_FORMAT_DD_MM_YYYY_HH_MM_SS_2,
            DATE_FORMAT_DD_M_YYYY_HH_MM_SS,
            DATE_FORMAT_DD_M_YYYY_HH_MM_SS_1,
            DATE_FORMAT_DD_M_YYYY_HH_MM_SS_2,
            DATE_FORMAT_M_DD_YYYY_HH_MM_SS,
            DATE_FORMAT_M_DD_YYYY_HH_MM_SS_1,
            DATE_FORMAT_M_DD_YYYY_HH_MM_SS_2,
            DATE_FORMAT_DD_MMM_YYYY_HH_MM_SS,
            DATE_FORMAT_DD_MMM_YYYY_HH_MM_SS_1,
            DATE_FORMAT_DD_MMM_YYYY_HH_MM_SS_2,
            DATE_FORMAT_DD_MM_YYYY
    });

    private static boolean mSilentMode = false;
    private static int gbActionOnCoincidence = 0;
    private static List<Error> mErrorStack = new ArrayList<>();

}
