/*
 * Gathers constants for the database model: entity kind names, column feature words, temporary
 * table types, property keys paired with the values they take, attribute flags, the service
 * attribute used for variants, padding styles, storage group names and a criteria view prefix.
 */
package ru.fentetec.platform.core.model.constant;

public class DbModelConstants {
	public static final String ENTITY_ACCOUNT    = "ACCOUNT";
	public static final String ENTITY_CLIENT     = "CLIENT";
	public static final String ENTITY_DOCUMENT   = "DOCUMENT";
	public static final String ENTITY_FINTOOL    = "FINTOOL";
	public static final String ENTITY_KERNEL     = "KERNEL";
	public static final String ENTITY_PLAN       = "PLAN";
	public static final String ENTITY_PRODUCT    = "PRODUCT";
	public static final String ENTITY_SYSTEM     = "SYSTEM";
	public static final String ENTITY_TYPE       = "TYPE";
	public static final String ENTITY_USER       = "USER";

	/**
	 * These are lower case, and not null contains a space, while FEATURE_STATIC below is upper
	 * case; an equals comparison has to match each one exactly.
	 */
	public static final String FEATURE_EDITABLE      = "editable";
	public static final String FEATURE_NOT_NULL      = "not null";
	public static final String FEATURE_UNCONSTRAINED = "unconstrained";
	
	public static final String FEATURE_STATIC        = "STATIC";

	public static final String TEMP_TYPE_DELETE      = "D";
	public static final String TEMP_TYPE_PRESERVE    = "P";
	
	public static final String DEFAULT_CLASSES_SHORT_NAME = "0000000000100000002000000"; 

    /**
     * Same text as CriteriaConstant.PROPERTIES_SEPARATOR; it is unescaped, so splitting with
     * String.split needs CriteriaConstant.REGEX_PROPERTIES_SEPARATOR instead.
     */
    public static final String SEPARATOR_PROPERTIES="|";
	/**
	 * Each key comes with the value or values it takes: ROWID pairs with 1, PlpIgnoreReadOnly with
	 * Y, and DigitalGrouping with Y or N.
	 */
	public static final String PROPERTY_ROWID = "ROWID";
	public static final String PROPERTY_ROWID_VALUE = "1";
	public static final String PROPERTY_PLP_IGNORE_READ_ONLY = "PlpIgnoreReadOnly";
	public static final String PROPERTY_PLP_IGNORE_READ_ONLY_VALUE = "Y";
	public static final String PROPERTY_GROUPING = "DigitalGrouping";
	public static final String PROPERTY_GROUPING_ON = "Y";
	public static final String PROPERTY_GROUPING_OFF = "N";
	
	public static final String KEY_ATTRIBUTE = "P";
	public static final String ATTR_REQUIRED_DEFAULT = "0";
	
	/**
	 * Name, id and position describe one service attribute; its id is the text "0", while its
	 * position is the int 0.
	 */
	public static final String NAME_SERVICE_ATTR_FOR_VARIANT = "Вариант";
	public static final String ID_SERVICE_ATTR_FOR_VARIANT = "0";
	public static final int POSITION_SERVICE_ATTR_FOR_VARIANT = 0;
	
	public static final String LPAD_STYLE_VALUE = "L";
	public static final String RPAD_STYLE_VALUE = "R";

    // ------------------------------- Группы хранения -------------------------------------------------------------//
    public static final String STORAGE_GROUP_DEFAULT = "SMALL";
    public static final String STORAGE_GROUP_PARTITION = "PARTITION";
    public static final String STORAGE_GROUP_PART_VIEW = "PART_VIEW";
    public static final String STORAGE_GROUP_PRT_PROF = "PRT_PROF";
    
    // ------------------------------- Вспомогательные константы для представления критериев ------------------------//
    public static final String PREFIX_PARAMS_VIEW = "VW_CRIT";
    /**
     * Same text as ModelConstants.TYPE_VARIANT. PREFIX_PARAMS_VIEW above is also the start of
     * CriteriaConstant.PREFIX_CRIT, so names with that longer prefix match both.
     */
    public static final String VARIANT_ARGREGATE = "VARIANT";
}
