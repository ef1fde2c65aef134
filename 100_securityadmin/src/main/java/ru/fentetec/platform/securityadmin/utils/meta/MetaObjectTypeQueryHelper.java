/*
 * Maps each type code to the rights table and the SQL fragments that MetaObjectTypeMeta places
 * into its query. Constructor arguments run as type code, table name, implicit access expression,
 * class id column, not-in-menu expression.
 */
package ru.fentetec.platform.securityadmin.utils.meta;

public enum MetaObjectTypeQueryHelper {

    /**
     * Uses the literal null as its class id column and reads the table's not_in_menu column, while
     * the other three types use class_id and the constant 1.
     */
    CLASSES("0", "CLASS_RIGHTS", "0", "null", "not_in_menu"),

    /**
     * The only type whose implicit access depends on data: rows with implicit = 'Y' give 1, all
     * others give 0.
     */
    CRITERIONS("1", "CRITERIA_RIGHTS", "case when implicit = 'Y' then 1 else 0 end", "class_id", "1"),

    METHODS("2", "METHOD_RIGHTS", "0", "class_id", "1"),

    TRANSITIONS("3", "TRANSITION_RIGHTS", "0", "class_id", "1");

    private final String type;
    private final String tableName;
    private final String implicitlyAccessibleCondition;
    private final String classIdColumn;
    private final String notInMenu;

    MetaObjectTypeQueryHelper(String type, String tableName, String implicitlyAccessibleCondition, String classIdColumn, String notInMenu) {
        this.type = type;
        this.tableName = tableName;
        this.implicitlyAccessibleCondition = implicitlyAccessibleCondition;
        this.classIdColumn = classIdColumn;
        this.notInMenu = notInMenu;
    }

    public String getType() {
        return type;
    }

    public String getTableName() {
        return tableName;
    }

    public String getImplicitlyAccessibleCondition() {
        return implicitlyAccessibleCondition;
    }

    public String getClassIdColumn() {
        return classIdColumn;
    }

    public String getNotInMenuCondition() {
        return notInMenu;
    }

    /**
     * Scans the constants in declaration order with an exact string match, so "00" or " 0" do not
     * match; a null type matches nothing and also ends in IllegalArgumentException.
     */
    public static MetaObjectTypeQueryHelper getByType(String type) {
        for (MetaObjectTypeQueryHelper metaObjectType : values()) {
            if (metaObjectType.getType().equals(type)) {
                return metaObjectType;
            }
        }
        throw new IllegalArgumentException("Invalid type: " + type);
    }
}
