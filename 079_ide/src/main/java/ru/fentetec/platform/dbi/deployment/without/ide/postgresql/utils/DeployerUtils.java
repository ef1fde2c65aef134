package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils;

import com.google.common.base.Strings;

import java.util.Set;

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

    public static final String COLLECTION_INDEX_NAME_FORMAT = "Z#IX_%s_COL#%s";
    public static final String COLLECTION_ID_INDEX_NAME = "Z#IX_%s_COLL";
    public static final String REFERENCE_INDEX_NAME = "Z#IX_%s_REF#%s";
    public static final String REFERENCE_CONSTRAINT_NAME = "Z#FK_%s_REF#%s";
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

    private static final Integer MAX_VARCHAR_COLUMN_SIZE = 4000;

    /**
     * поиск значения метатэга по имени
     *
     * @param hibernateClass Хибернейт сущность
     * @param metaName       имя метатэга
     * @return значение метатэга или null
     */
    public static String getMetaValue(HibernateClass hibernateClass, String metaName) {
        // Attribute names match case-insensitively and the first match wins if a name repeats.
        // Returns null when the tag is absent, and also when the tag exists but its value is null.
        MetaElement m = hibernateClass.getMeta().stream()
                .filter(meta -> meta.getAttribute().equalsIgnoreCase(metaName))
                .findFirst()
                .orElse(null);

        if (m != null) {
            return m.getValue();
        }
        return null;
    }

    /**
     * Поиск корневого родителя для сущности
     *
     * @param hibernateClass сущность Хибернейт
     * @return Хибернейт сущность
     */
    public static HibernateClass getParentClass(HibernateClass hibernateClass) {
        // Walks the parent chain up to the top. A class with no parent is returned as is.
        if (hibernateClass.getParentClass() != null) {
            return getParentClass(hibernateClass.getParentClass());
        }
        return hibernateClass;
    }

    /**
     * Проверка и добавление в модель колонки
     * Если есть колонка, добавляется в модель
     *
     * @param table  проверяемая таблица
     * @param column добавляемая колонка
     */
    public static void addColumn(Table table, Column column) {
        addColumn(table, column, false);
    }

    /**
     * Проверка и добавление в модель колонки
     * Если есть колонка, добавляется в модель
     * Если колонка помечена как key - добавляет ее в primaryKey
     *
     * @param table  проверяемая таблица
     * @param column добавляемая колонка
     * @param key    признак того, что колонка является primary key
     */
    public static void addColumn(Table table, Column column, boolean key) {
        // Null or unnamed columns are skipped silently, so callers can pass the result of an
        // optional column builder.
        if (column != null && !Strings.isNullOrEmpty(column.getName())) {
            table.addColumn(column);
            // A row-id column also marks its whole table as a row-id table.
            if (column.isRowIdColumn()) {
                table.setRowIdTable(true);
            }
            // The column is always added to the table's columns before it is registered as a
            // primary key column.
            if (key) {
                table.addPrimaryKeyColumn(column);
            }
        }
    }

    /**
     * Проверка и добавление в модель индекса
     * Если есть индекс, добавляется в модель
     *
     * @param table проверяемая таблица
     * @param index добавляемый индекс
     */
    public static void addIndex(Table table, Index index) {
        if (index != null && !Strings.isNullOrEmpty(index.getName())) {
            table.addIndex(index);
        }
    }

    /**
     * Проверка и добавление в модель внешнего ключа
     * Если есть внешний ключ, добавляется в модель
     *
     * @param table проверяемая таблица
     * @param fk    добавляемый внешний ключ
     */
    public static void addForeignKey(Table table, ForeignKey fk) {
        if (fk != null && !Strings.isNullOrEmpty(fk.getName())) {
            table.addForeignKey(fk);
        }
    }


    /**
     * Установка типа и размера для колонки идентификатора
     *
     * @param column                      колонка идентификатора
     * @param identifiersWithoutPrecision признак что идентификаторы создаются без decimal precision
     */
    public static void setColumnIdentifierType(Column column, boolean identifiersWithoutPrecision) {
        // Identifiers use LONG_VERSION with precision 38, or with no size when
        // identifiersWithoutPrecision is set. hasTime is always "false" here.
        if (identifiersWithoutPrecision) {
            setColumnTypeAndSize(column, LONG_VERSION, null, "false");
        } else {
            setColumnTypeAndSize(column, LONG_VERSION, 38, "false");
        }
    }

    /**
     * Установка типа и размера для колонки
     *
     * @param column колонка
     * @param type   тип данных
     * @param size   рамер типа данных
     */
    public static void setColumnTypeAndSize(Column column, String type, Integer size, String hasTime) {
        // Only the exact, case-sensitive string "true" turns hasTime on. Null or any other value
        // means false.
        boolean isHasTime = hasTime == null ? false : hasTime.equals("true");
        // The type code depends on both the type and hasTime, and is set even when no size is set
        // below.
        column.setTypeCode(PostgreSqlPlatform.getJavaToSqlTypes(type, isHasTime));
        Integer columnSize = null;
        if (JAVA_LANG_BOOLEAN.equalsIgnoreCase(type)) {
            // Boolean is always size 1, whatever size was passed.
            columnSize = 1;
        } else if (JAVA_LANG_STRING.equalsIgnoreCase(type) && !column.isRowIdColumn()) {
            if (size == null) {
                // A string with no size defaults to 128. A given size is capped at
                // MAX_VARCHAR_COLUMN_SIZE, so 5000 becomes 4000 and 200 stays 200.
                columnSize = 128;
            } else {
                columnSize = Integer.min(MAX_VARCHAR_COLUMN_SIZE, size);
            }
        } else if (JAVA_UTIL_DATE.equalsIgnoreCase(type) && isHasTime) {
            // A date with time gets size 0, ignoring the size argument. A date without time falls
            // through to the generic branch.
            columnSize = 0;
        } else if (size != null) {
            columnSize = size;
        }

        // With no derived size, setSize is not called, and the column keeps any size it already
        // had.
        if (columnSize != null) {
            column.setSize(columnSize.toString());
        }
    }

    /**
     * Приводим имя таблицы к общему виду (обрезание пробелов, верхний регистр, удаление кавычек)
     *
     * @param tableName наименование таблицы
     * @return приведенное имя таблицы (по умолчанию для бд)
     */
    public static String getTableName(String tableName) {
        // Quotes are removed anywhere in the name, not only at the ends, and the result is
        // upper-cased: ` "my_tab" ` becomes `MY_TAB`.
        return tableName.trim().toUpperCase().replace("\"", "");
    }

    /**
     * Приводим имя колонки к общему виду (обрезание пробелов, удаление кавычек)
     *
     * @param columnName наименование колонки
     * @return приведенное имя колонки (по умолчанию для бд)
     */
    public static String getColumnName(String columnName) {
        // Unlike table names, column case is kept: ` "Col" ` becomes `Col`.
        return columnName.trim().replace("\"", "");
    }

    /**
     * Метод для захвата существующей модели под необходимые таблицы
     *
     * @return захваченная модель
     */
    public static Database prepareDBIModel(Platform platform, String schema, String[] tables) {
        // Both plain and partitioned tables are read into a model named CURRENT_MODEL. The catalog
        // is passed as null.
        String[] tableTypes = new String[]{"TABLE", "PARTITIONED TABLE"};
        return PlatformUtils.getModelTables(platform, CURRENT_MODEL, null, schema, tableTypes, tables);
    }

    public static Database prepareDBIModel(Platform platform, String schema, Set<String> tables) {
        return prepareDBIModel(platform, schema, tables.toArray(new String[tables.size()]));
    }
}
