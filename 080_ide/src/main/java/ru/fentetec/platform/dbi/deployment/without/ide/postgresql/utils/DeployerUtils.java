/*
 * Static helpers for building a ddlutils table model from Hibernate mapping data and for loading
 * the current model of a schema. They read meta attributes, find the root class of a hierarchy,
 * and add columns, indexes and foreign keys to a Table only when they carry a name. They also map
 * Java type names to SQL type codes and sizes, normalise identifier names, and fetch existing
 * tables through PlatformUtils.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils;

import com.google.common.base.Strings;

import java.util.Set;

import org.apache.ddlutils.model.DbiModel;
import org.apache.ddlutils.Platform;
import org.apache.ddlutils.PlatformUtils;
import org.apache.ddlutils.model.Column;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.ForeignKey;
import org.apache.ddlutils.model.Index;
import org.apache.ddlutils.model.Table;
import org.apache.ddlutils.platform.postgresql.PostgreSql12Platform;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.MetaElement;

public class DeployerUtils {

    public static final String LONG_VERSION = "long_version";
    public static final String JAVA_SQL_CLOB = "java.sql.Clob";
    public static final String JAVA_SQL_BLOB = "java.sql.Blob";
    public static final String JAVA_UTIL_DATE = "java.util.Date";
    public static final String JAVA_TIMESTAMP = "java.sql.Timestamp";
    public static final String JAVA_LANG_BOOLEAN = "java.lang.Boolean";
    public static final String JAVA_MATH_BIG_DECIMAL = "java.math.BigDecimal";
    public static final String JAVA_LANG_STRING = "java.lang.String";
    public static final String JAVA_LANG_LONG = "java.lang.Long";
    /**
     * The name formats below are String.format patterns; for example, COLLECTION_INDEX_NAME_FORMAT
     * with "T" and "C" gives "Z#IX_T_COL#C".
     */
    public static final String COLLECTION_INDEX_NAME_FORMAT  = "Z#IX_%s_COL#%s";
    public static final String COLLECTION_ID_INDEX_NAME      = "Z#IX_%s_COLL";
    public static final String REFERENCE_INDEX_NAME          = "Z#IX_%s_REF#%s";
    public static final String REFERENCE_CONSTRAINT_NAME     = "Z#FK_%s_REF#%s";
    public static final String FK_TO_PARENT_CONSTRAINT_NAME  = "FK_%s_%s";
    public static final String BUSSINESS_ORM                 = "ru.fentetec.platform.business.orm.";
    /**
     * prepareDBIModel passes CURRENT_MODEL as the name of the model it reads from the database.
     */
    public static final String CURRENT_MODEL                 = "currentModel";
    public static final String DESIRED_MODEL                 = "desiredModel";

    public static enum ModelColumnType {ID, CLASS_ID, STATE_ID, COLLECTION_ID, SN, SU, REFERENCE, COLLECTION, SIMPLE_ATTRIBUTE, STRUCTURE_ATTRIBUTE, KEY, UNKNOWN}

    /**
     * Upper bound that setColumnTypeAndSize applies to String column sizes.
     */
    private static final Integer MAX_VARCHAR_COLUMN_SIZE = 4000;

    /**
     * Compares attribute names case-insensitively and returns the value of the first match, or
     * null when no meta element matches.
     */
    public static String getMetaValue(HibernateClass hibernateClass, String metaName) {
        MetaElement m = hibernateClass.getMeta().stream().filter(meta -> meta.getAttribute().equalsIgnoreCase(metaName)).findFirst().orElse(null);
        if (m != null) {
            return m.getValue();
        }
        return null;
    }

    /**
     * Recurses up the parent chain to the topmost class, so a class with no parent is returned as
     * is.
     */
    public static HibernateClass getParentClass(HibernateClass hibernateClass) {
        if (hibernateClass.getParentClass() != null) {
            return getParentClass(hibernateClass.getParentClass());
        }
        return hibernateClass;
    }

    public static void addColumn(Table table, Column column){
        addColumn(table, column, false);
    }

    /**
     * A null column or one with an empty name is skipped without error. A row-id column also marks
     * its table as a row-id table, and the primary-key flag registers the column only after it is
     * added.
     */
    public static void addColumn(Table table, Column column, boolean pk){
        if(column != null && !Strings.isNullOrEmpty(column.getName())) {
            table.addColumn(column);
            if (DbiModel.isRowIdColumn(column)) {
                DbiModel.setRowIdTable(table, true);
            }
            if(pk){
                DbiModel.addPrimaryKeyColumn(table, column);
            }
        }
    }

    public static void addIndex(Table table, Index index){
        if(index != null && !Strings.isNullOrEmpty(index.getName())) {
            table.addIndex(index);
        }
    }

    public static void addForeignKey(Table table, ForeignKey foreignKey){
        if(foreignKey != null && !Strings.isNullOrEmpty(foreignKey.getName())) {
            table.addForeignKey(foreignKey);
        }
    }


    /**
     * Identifiers always use the LONG_VERSION type without time. They get precision 38 unless
     * identifiersWithoutPrecision is set, in which case the size is left as it was.
     */
    public static void setColumnIdentifierType(Column column, boolean identifiersWithoutPrecision) {
        if (identifiersWithoutPrecision) {
            setColumnTypeAndSize(column, LONG_VERSION, null, "false");
        } else {
            setColumnTypeAndSize(column, LONG_VERSION, 38, "false");
        }
    }

    /**
     * The SQL type code comes from PostgreSql12Platform; only the exact string "true" enables the
     * time variant. Sizes: Boolean gets 1. A String that is not a row-id column gets 128 when no
     * size is given, otherwise min(4000, size), so 5000 becomes 4000. Other types take size as
     * given, and a null result leaves the column size untouched.
     */
    public static void setColumnTypeAndSize(Column column, String type, Integer size, String hasTime) {
        column.setTypeCode(PostgreSql12Platform.getJavaToSqlTypes(type, hasTime == null ? false : hasTime.equals("true")));
        Integer columnSize = null;
        if (JAVA_LANG_BOOLEAN.equalsIgnoreCase(type)) {
            columnSize = 1;
        } else if (JAVA_LANG_STRING.equalsIgnoreCase(type) && !DbiModel.isRowIdColumn(column)) {
            if (size == null) {
                columnSize = 128;
            } else {
                columnSize = Integer.min(MAX_VARCHAR_COLUMN_SIZE, size);
            }
        } else if (size != null) {
            columnSize = size;
        }
        if (columnSize != null) {
            column.setSize(columnSize.toString());
        }
    }

    /**
     * Example: " \"my_tab\" " becomes "MY_TAB". Column names below keep their case.
     */
    public static String getTableName(String tableName) {
        return tableName.trim().toUpperCase().replace("\"", "");
    }

    public static String getColumnName(String columnName) {
        return columnName.trim().replace("\"", "");
    }

    public static Database prepareDBIModel(Platform platform, String schema, String[] tables) {
        // Only ordinary and partitioned tables of the schema are read into the model.
        String[] tableTypes = {"TABLE", "PARTITIONED TABLE"};
        return PlatformUtils.getModelTables(platform, CURRENT_MODEL, null, schema, tableTypes, tables);
    }

    public static Database prepareDBIModel(Platform platform, String schema, Set<String> tables) {
        // The array order follows the set's iteration order.
        return prepareDBIModel(platform, schema, tables.toArray(new String[tables.size()]));
    }


}
