/*
 * String constants for criterion prefixes, flags, property markers, definition values and column
 * types. Property markers are matched as substrings of a criterion's properties string, and the
 * separator constants cover building and splitting that string.
 */
package ru.fentetec.platform.compiler.data;

public class CriteriaConstant {
    /**
     * The literal form is for joining and substring tests. String.split takes a regex, where a
     * bare | is the alternation metacharacter, so splitting must use the escaped form.
     */
    public static final String PROPERTIES_SEPARATOR = "|";
    public static final String REGEX_PROPERTIES_SEPARATOR = "\\|";

    // prefixes
    public static final String PREFIX_CRIT = "VW_CRIT_";
    public static final String PREFIX_RPT = "VW_RPT_";

    // flags
    public static final String FLAG_DEFAULT = "Z";
    public static final String FLAG_REPORT = "R";

    // criteria properties
    public static final String PROPERTY_NOID = "|NoID";
    public static final String PROPERTY_NOSYSTEM = "|NoSystem";
    public static final String PROPERTY_HAS_CLASS = "|HasClass";
    public static final String PROPERTY_HAS_COLLECTION = "|HasCollection";
    public static final String PROPERTY_HAS_STATE = "|HasState";
    public static final String PROPERTY_PLPLUS = "|PlPlus";
    /**
     * Each marker starts with the separator, so a substring test cannot confuse related names:
     * "|NoContext" contains "Context" but not "|Context". View2DDL finds complex criteria with
     * properties.contains(PROPERTY_COMPLEX).
     */
    public static final String PROPERTY_CONTEXT = "|Context";
    public static final String PROPERTY_NOCONTEXT = "|NoContext";
    public static final String PROPERTY_NOCHECKARRAYS = "|NoCheckArrays";
    public static final String PROPERTY_COLVIEW = "|ColView";
    public static final String PROPERTY_USESTATIC = "|UseStatic";
    public static final String PROPERTY_ARCHIVE = "|Archive";
    public static final String PROPERTY_ARCHVIEW = "|ArchView";
    public static final String PROPERTY_EXTCHANGECOLUMN = "|ExtChangeColumn";
    public static final String PROPERTY_ALLMETHODS = "|AllMethods";
    public static final String PROPERTY_TABLESASC = "|TablesAsc";
    public static final String PROPERTY_TABLESDESC = "|TablesDesc";
    public static final String PROPERTY_COMPLEX = "|Complex";
    public static final String PROPERTY_OBJPRIORITY = "|ObjPriority";
    public static final String PROPERTY_GENERATE_ANSI_JOINS = "|GENERATE_ANSI_JOINS";
    public static final String PROPERTY_OVERRIDE_SYSTEM_COLUMNS = "|OverrideSystemColumns";
    public static final String PROPERTY_LOG_VIEW = "|LogView";
    public static final String PROPERTY_EXT_FORMAT = "|ExtFormat";
    public static final String PROPERTY_TARGET = "|Target";

    // definitions
    public static final String DEF_0 = "0";
    public static final String DEF_1 = "1";
    /**
     * View2DDL compares the ExtFormat property with this value to decide whether to load report
     * source text.
     */
    public static final String DEF_2 = "2";
    public static final String DEF_3 = "3";

    // column types
    public static final String COLUMN_TYPE_REFERENCE = "REFERENCE";
    public static final String COLUMN_TYPE_COLLECTION = "COLLECTION";

}
