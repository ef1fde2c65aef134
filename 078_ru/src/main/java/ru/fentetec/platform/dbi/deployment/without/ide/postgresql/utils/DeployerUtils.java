/*
 * Static helpers for building a ddlutils PostgreSQL model from Hibernate metadata. They look up
 * meta values and the root class, add columns, indexes and foreign keys only when they carry a
 * name, and map Java type names to SQL type codes and sizes. They also normalise table and column
 * names and read the current schema into a model. Further helpers derive system object names that
 * fit the 63-character identifier limit and cap string sizes from the "Max-String-Size" property.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils;

import com.google.common.base.Strings;

import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.ddlutils.Platform;
import org.apache.ddlutils.PlatformUtils;
import org.apache.ddlutils.model.Column;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.ForeignKey;
import org.apache.ddlutils.model.Index;
import org.apache.ddlutils.model.Table;
import org.apache.ddlutils.platform.postgresql.PostgreSqlPlatform;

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
    public static final String COLLECTION_INDEX_NAME_FORMAT = "Z#IX_%s_COL#";
    public static final String COLLECTION_ID_INDEX_NAME = "Z#IX_%s_COLL";
    public static final String REFERENCE_INDEX_NAME = "Z#IX_%s_REF#";
    public static final String REFERENCE_CONSTRAINT_NAME = "Z#FK_%s_REF#";
    public static final String FK_TO_PARENT_CONSTRAINT_NAME = "FK_%s_%s";
    public static final String BUSSINESS_ORM = "ru.fentetec.platform.business.orm.";
    public static final String CURRENT_MODEL = "currentModel";
    public static final String DESIRED_MODEL = "desiredModel";

    public enum ModelColumnType {
        ID,
        CLASS_ID,
        STATE_ID,
        COLLECTION_ID,
        SN,
        SU,
        REFERENCE,
        COLLECTION,
        SIMPLE_ATTRIBUTE,
        STRUCTURE_ATTRIBUTE,
        KEY,
        UNKNOWN
    }

    /**
     * 4000 is the default varchar cap, 63 is the identifier length limit used for generated names,
     * and 8 is how many md5 hex characters replace a shortened column name's tail.
     */
    private static final Integer MAX_VARCHAR_COLUMN_SIZE = 4000;
    private static final Integer MAX_LENGTH_IDENTIFIER = 63;
    private static final int COLUMN_NAME_SUFFIX_MD5_LENGTH = 8;

    /**
     * The meta attribute is matched ignoring case; the first match wins, and null is returned when
     * nothing matches.
     */
    public static String getMetaValue(HibernateClass hibernateClass, String metaName) {
        MetaElement m = hibernateClass.getMeta().stream()
                .filter(meta -> meta.getAttribute().equalsIgnoreCase(metaName)).findFirst().orElse(null);
        if (m != null) {
            return m.getValue();
        }
        return null;
    }

    /**
     * Walks up the parent chain recursively and returns the topmost class; a class without a
     * parent is its own result.
     */
    public static HibernateClass getParentClass(HibernateClass hibernateClass) {
        if (hibernateClass.getParentClass() != null) {
            return getParentClass(hibernateClass.getParentClass());
        } else {
            return hibernateClass;
        }
    }

    public static void addColumn(Table table, Column column) {
        addColumn(table, column, false);
    }

    /**
     * A null column, or one with a null or empty name, is silently skipped. A row-id column also
     * marks the whole table as a row-id table.
     */
    public static void addColumn(Table table, Column column, boolean pk) {
        if (column != null && !Strings.isNullOrEmpty(column.getName())) {
            table.addColumn(column);
            if (column.isRowIdColumn()) {
                table.setRowIdTable(true);
            }
            if (pk) {
                table.addPrimaryKeyColumn(column);
            }
        }
    }

    public static void addIndex(Table table, Index index) {
        if (index != null && !Strings.isNullOrEmpty(index.getName())) {
            table.addIndex(index);
        }
    }

    public static void addForeignKey(Table table, ForeignKey foreignKey) {
        if (foreignKey != null && !Strings.isNullOrEmpty(foreignKey.getName())) {
            table.addForeignKey(foreignKey);
        }
    }

    /**
     * Identifiers are always typed as long_version without time; precision 38 is passed unless
     * identifiersWithoutPrecision is set, in which case no size is applied.
     */
    public static void setColumnIdentifierType(Column column, boolean identifiersWithoutPrecision, Map<String, String> properties) {
        if (identifiersWithoutPrecision) {
            setColumnTypeAndSize(column, LONG_VERSION, null, "false", properties);
        } else {
            setColumnTypeAndSize(column, LONG_VERSION, 38, "false", properties);
        }
    }

    public static void setColumnTypeAndSize(Column column, String type, Integer size, String hasTime, Map<String, String> properties) {
        // Only the exact string "true" enables time; null or any other value means no time.
        boolean isHasTime = hasTime == null ? false : hasTime.equals("true");
        column.setTypeCode(PostgreSqlPlatform.getJavaToSqlTypes(type, isHasTime));

        Integer columnSize = null;
        // String size example: for a non-row-id String column, size 10000 with no
        // "Max-String-Size" property becomes 4000, and a null size becomes 128. Row-id String
        // columns fall through to the plain size branch.
        if (JAVA_LANG_BOOLEAN.equalsIgnoreCase(type)) {
            columnSize = 1;
        } else if (JAVA_LANG_STRING.equalsIgnoreCase(type) && !column.isRowIdColumn()) {
            if (size == null){
                columnSize = 128;
            } else {
                columnSize = convertMaxStringSize(properties, size);
            }
        } else if (JAVA_UTIL_DATE.equalsIgnoreCase(type) && isHasTime) {
            // A Date that has time gets size 0; a Date without time falls to the last branch and
            // keeps the given size.
            columnSize = 0;
        } else {
            if (size != null){
                columnSize = size;
            }
        }

        // With a null result, the column's existing size is left unchanged rather than cleared.
        if (columnSize != null) {
            column.setSize(columnSize.toString());
        }
    }

    public static String getTableName(String tableName) {
        // Table names are trimmed, upper-cased and stripped of quotes, so ' "orders" ' becomes
        // ORDERS; column names keep their case.
        return tableName.trim().toUpperCase().replace("\"", "");
    }

    public static String getColumnName(String columnName) {
        return columnName.trim().replace("\"", "");
    }

    public static Database prepareDBIModel(Platform platform, String schema, String[] tables) {
        // Both plain and partitioned tables are read, into a model named currentModel.
        String[] tableTypes = {"TABLE", "PARTITIONED TABLE"};
        return PlatformUtils.getModelTables(platform, CURRENT_MODEL, null, schema, tableTypes, tables);
    }

    public static Database prepareDBIModel(Platform platform, String schema, Set<String> tables) {
        return prepareDBIModel(platform, schema, tables.toArray(new String[tables.size()]));
    }

    public static String getSystemObjectName(String prefix, Table table, String columnName) {
        String lastSegment = columnName.toUpperCase();
        String objectName = String.format(prefix, table.getName().toUpperCase());
        int totalLength = objectName.length() + lastSegment.length();

        // shorten the column part and append an md5 suffix so the name fits the identifier limit
        if (totalLength > MAX_LENGTH_IDENTIFIER) {
            // Example: prefix "Z#IX_%s_REF#" with table ORDERS gives a 16-character prefix. A
            // 60-character column name totals 76, so it keeps 63-8-16=39 characters plus 8 hex
            // characters, giving exactly 63.
            lastSegment = lastSegment.substring(0, MAX_LENGTH_IDENTIFIER - COLUMN_NAME_SUFFIX_MD5_LENGTH -
                    objectName.length()) + DigestUtils.md5Hex(lastSegment).toUpperCase().
                    substring(0, COLUMN_NAME_SUFFIX_MD5_LENGTH);
        }

        objectName += lastSegment;
        return objectName;
    }

    /**
     * An unset property caps at 4000. A "DB" value caps at 10485760, so size 20000 stays 20000,
     * while any other value caps at 4000. The smaller of the cap and the current size is returned.
     */
    public static Integer convertMaxStringSize(Map<String, String> properties, Integer currentSize){
        if (properties.containsKey("Max-String-Size")){
            return Integer.min(checkMaxStringSizeDb(properties.get("Max-String-Size")), currentSize);
        } else {
            return Integer.min(MAX_VARCHAR_COLUMN_SIZE, currentSize);
        }
    }

    private static Integer checkMaxStringSizeDb(String val){
        if (val.equals("DB")){
            return 10485760;
        } else {
            return MAX_VARCHAR_COLUMN_SIZE;
        }
    }
}
