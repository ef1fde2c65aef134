/*
 * Static helpers and process-wide state: a silent-mode flag, an integer action code, a list of
 * recent errors, a path builder for XSD resources, and date parsing. Text becomes a Date by trying
 * a fixed list of SimpleDateFormat patterns in order, and both isDate and createCDate rely on that
 * one parser. Parse failures are written through the shared Log instead of being thrown, so
 * callers only ever see null. Every piece of state lives in static fields, so all callers in the
 * process read and change the same values.
 */
package ru.fentetec.platform.licensing.tools;

import java.text.ParseException;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.log.Log;

public class Global {

    private Global() {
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
     * Patterns are tried in list order and the first that parses wins, so reordering the list can
     * change which Date a given string produces.
     */
    private static final java.util.List<String> DATE_FORMATS = java.util.Arrays.asList(DATE_FORMAT_YYYY_MM_DD_HH_MM_SS,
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
            DATE_FORMAT_DD_MM_YYYY);

    private static boolean mSilentMode = false;
    public static boolean getSilentMode() {
        return mSilentMode;
    }
    public static void setSilentMode(boolean bMode) {
        mSilentMode = bMode;
    }

    /**
     * Starts at 0, and the setter stores any int without a range check.
     */
    private static int gbActionOnCoincidence = 0;
    public static int getActionOnCoincidence() {
        return gbActionOnCoincidence;
    }
    public static void setActionOnCoincidence(int value) {
        gbActionOnCoincidence = value;
    }

    // Cтэк последних ошибок
    private static java.util.List<Error> mErrorStack = new java.util.ArrayList<>();
    /**
     * Returns the live list rather than a copy, so a caller's changes are seen by every other
     * user.
     */
    public static java.util.List<Error> getErrorStack() {
        return mErrorStack;
    }

    public static void setErrorStack(java.util.List<Error> errorStack) {
        // Clears and refills the same list object, so earlier references stay current. If the
        // argument is the list returned by getErrorStack, clear empties it first and it ends up
        // empty.
        mErrorStack.clear();
        mErrorStack.addAll(errorStack);
    }

    /**
     * Возвращает путь к файлу схемы xsd в ресурсах
     * @param aName Имя файла без расширения
     * @param aType Каталог ресурса
     */
     public static String loadResData(String aName, String aType) {
         // Builds the path only and reads nothing: aName "license" with aType "xsd" gives
         // "xsd/license.xsd".
         return aType + "/" + aName + ".xsd";
    }

    /**
     * A Date passes directly, and a String passes when one pattern parses it. Anything else, null
     * included, gives false. An empty string also gives false, and an unparseable string
     * additionally writes an error to the log.
     */
    public static boolean isDate(Object value) {
         String subName = "isDate";
         if (value instanceof java.util.Date) {
             return true;
         } else if (value instanceof String) {
             String dateString = (String) value;
             java.util.Date date;
             date = parseSupportedDateFormats(dateString);
             if (date != null)
                 return true;
         }
         return false;
    }

    /**
     * Returns null for null, empty or unparseable text, so callers must check the result.
     */
    public static java.util.Date createCDate(String aDateStr) {
    	return parseSupportedDateFormats(aDateStr);
    }

    private static java.util.Date parseSupportedDateFormats(String aDateStr) {
	    String subName = "parseSupportedDateFormats";
	    java.util.Date date = null;
        boolean bDetected = false;
        Exception e = null;
	    // For null or empty input, the first pass sets bDetected and breaks, so the result is null
	    // and nothing is logged.
	    for (String pattern : DATE_FORMATS)
       	{
       		try {
       			// A new formatter is built for each attempt, so no formatter instance is shared
       			// between calls.
       			java.text.DateFormat df = new java.text.SimpleDateFormat(pattern);

                // Missing or empty input yields null without parsing
                if (aDateStr == null || aDateStr.isEmpty())
                    date = null;
                else
                    date = df.parse(aDateStr);
       			bDetected = true;
       			break;
       		} catch (ParseException e1) {
       		    e = e1;
            }
        }

	    // Reached only when every pattern threw. e then holds the exception from the last pattern
	    // tried, dd/MM/yyyy, and that is the one logged.
	    if (!bDetected) {
            Log.get().writeFormat("Invalid or unsupported date format " + aDateStr, MODULE_NAME, subName, Level.ERROR);
            Log.get().write(e);
        }
	    return date;
    }
}
