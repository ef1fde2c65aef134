/*
 * Collects the string constants used for criteria metadata: the properties separator in plain and
 * regex form, view name prefixes, flag letters, property tokens, default codes and column type
 * names. Each property token begins with the separator, so it can be appended to or searched for
 * in a properties string as it stands.
 */
package ru.fentetec.platform.core.model.constant;

public class CriteriaConstant
{
    public static final String PROPERTIES_SEPARATOR="|";
    /**
     * String.split takes a regular expression, and a bare | there matches empty text, so splitting
     * "A|B" into A and B needs this escaped form.
     */
    public static final String REGEX_PROPERTIES_SEPARATOR="\\|";

    public static final String PREFIX_CRIT="VW_CRIT_";
    public static final String PREFIX_RPT="VW_RPT_";

    public static final String FLAG_DEFAULT="Z";
    public static final String FLAG_REPORT="R";

    /**
     * Appending a token adds both the separator and the name: "X" plus PROPERTY_NOID gives
     * "X|NoID".
     */
    public final static String PROPERTY_NOID="|NoID";
    public final static String PROPERTY_NOSYSTEM="|NoSystem";
    public final static String PROPERTY_HAS_CLASS="|HasClass";
    public final static String PROPERTY_HAS_COLLECTION="|HasCollection";
    public final static String PROPERTY_HAS_STATE="|HasState";
    public final static String PROPERTY_PLPLUS="|PlPlus";
    public final static String PROPERTY_CONTEXT="|Context";
    public final static String PROPERTY_NOCONTEXT="|NoContext";
    public final static String PROPERTY_NOCHECKARRAYS="|NoCheckArrays";
    public final static String PROPERTY_COLVIEW="|ColView";
    public final static String PROPERTY_USESTATIC="|UseStatic";
    public final static String PROPERTY_ARCHIVE="|Archive";
    public final static String PROPERTY_ARCHVIEW="|ArchView";
    public final static String PROPERTY_EXTCHANGECOLUMN="|ExtChangeColumn";
    public final static String PROPERTY_ALLMETHODS="|AllMethods";
    public final static String PROPERTY_TABLESASC="|TablesAsc";
    public final static String PROPERTY_TABLESDESC="|TablesDesc";
    public final static String PROPERTY_COMPLEX="|Complex";
    public final static String PROPERTY_OBJPRIORITY="|ObjPriority";
    /**
     * Written in upper case, unlike the tokens around it, so a case-sensitive comparison must use
     * it exactly as written here.
     */
    public final static String PROPERTY_GENERATE_ANSI_JOINS="|GENERATE_ANSI_JOINS";
    public final static String PROPERTY_OVERRIDE_SYSTEM_COLUMNS="|OverrideSystemColumns";
    public final static String PROPERTY_LOG_VIEW="|LogView";
    public final static String PROPERTY_EXT_FORMAT="|ExtFormat";
    public final static String HIERARCHY_ATTR="|HierarchyAttr";
    
    public final static String DEF_0="0";
    public final static String DEF_1="1";
    public final static String DEF_2="2";
    public final static String DEF_3="3";

    /**
     * These hold the same text as ModelConstants.TYPE_REFERENCE and
     * ModelConstants.TYPE_COLLECTION.
     */
    public final static String COLUMN_TYPE_REFERENCE="REFERENCE";
    public final static String COLUMN_TYPE_COLLECTION="COLLECTION";
}
