/*
 * Attaches named extra values to DdlUtils model objects through one static map shared by every
 * caller. set and the list helper create an object's inner map on first use, while get only reads
 * and falls back to the caller's default. Each typed accessor below fixes one key name and default
 * over these three. Entries vanish once the model object itself is garbage collected, because the
 * keys are weak.
 */
package org.apache.ddlutils.model;

import com.google.common.collect.MapMaker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the deployer adds to DdlUtils' own model objects (tables, columns, indexes, index columns,
 * foreign keys, platforms): class ids, temp type, row-id marks, check constraints, view DDL, index
 * type, NOT VALID and the like. The values are kept beside each object (by identity), so they hold
 * for objects of the model read from the database as well.
 */
public final class DbiModel {

    /**
     * Each model object maps to its own map from key name to value, such as "rowId" to a Boolean
     * or "checks" to a list.
     */
    private static final Map<Object, Map<String, Object>> VALUES = new MapMaker().weakKeys().makeMap();

    private DbiModel() {
    }

    /**
     * Creates the inner map on first use, so only writers and list ever add entries.
     */
    private static Map<String, Object> of(Object object) {
        return VALUES.computeIfAbsent(object, o -> new HashMap<>());
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object object, String name, T defaultValue) {
        // Never creates an entry: a null object, or one with nothing stored, yields defaultValue.
        // For example, get(index, "type", TypeIndex.USER) on an unmarked index gives USER.
        Map<String, Object> values = object == null ? null : VALUES.get(object);
        Object value = values == null ? null : values.get(name);
        // A stored null also gives the default, and a stored value of another type fails with
        // ClassCastException where the caller uses it.
        return value == null ? defaultValue : (T) value;
    }

    public static void set(Object object, String name, Object value) {
        of(object).put(name, value);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Object object, String name) {
        // Stores an empty ArrayList on the first call, even from a getter, and returns the stored
        // list itself, so the caller's adds reach the model.
        return (List<T>) of(object).computeIfAbsent(name, n -> new ArrayList<T>());
    }

    public static void setTempType(Table table, String tempType) {
        set(table, "tempType", tempType);
    }

    public static String getTempType(Table table) {
        return get(table, "tempType", null);
    }

    /** The class id of a table or of a column. */
    public static void setClassId(Object tableOrColumn, String classId) {
        set(tableOrColumn, "classId", classId);
    }

    public static String getClassId(Object tableOrColumn) {
        return get(tableOrColumn, "classId", null);
    }

    public static void setParentClassId(Table table, String parentClassId) {
        set(table, "parentClassId", parentClassId);
    }

    /** A table is identified by ROWID when it was marked so or has a ROWID column. */
    public static boolean isRowIdTable(Table table) {
        // Either test suffices: the stored mark defaults to false, and DdlUtils' findColumn with
        // false matches the name ignoring case.
        return get(table, "rowId", false) || table.findColumn("ROWID", false) != null;
    }

    public static void setRowIdTable(Table table, boolean rowId) {
        set(table, "rowId", rowId);
    }

    public static boolean isRowIdColumn(Column column) {
        // Only the name counts, and ROWID matches in any case.
        return "ROWID".equalsIgnoreCase(column.getName());
    }

    public static void removeAllColumns(Table table) {
        // getColumns returns an array, so removing columns inside the loop leaves the iteration
        // intact.
        for (Column column : table.getColumns()) {
            table.removeColumn(column);
        }
    }

    public static void addPrimaryKeyColumn(Table table, Column column) {
        // Only the column's own flag is set, and getPrimaryKeyColumnCount reads it back through
        // the table's primary key columns.
        column.setPrimaryKey(true);
    }

    public static int getPrimaryKeyColumnCount(Table table) {
        return table.getPrimaryKeyColumns().length;
    }

    public static void addCheckConstraint(Table table, CheckConstraint constraint) {
        list(table, "checks").add(constraint);
    }

    public static List<CheckConstraint> getCheckConstraints(Table table) {
        return list(table, "checks");
    }

    public static CheckConstraint findCheckConstraint(Table table, String name) {
        // The name match ignores case; the first of several same-named constraints wins, and null
        // comes back when none matches.
        return DbiModel.<CheckConstraint>list(table, "checks").stream()
                .filter(c -> c.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public static void addViewDdl(Table table, ViewDdl viewDdl) {
        list(table, "views").add(viewDdl);
    }

    public static List<ViewDdl> getViewDdls(Table table) {
        return list(table, "views");
    }

    public static void setColumnQual(Column column, String qual) {
        set(column, "qual", qual);
    }

    public static void setTypesNestedStructures(Column column, List<String> types) {
        set(column, "nestedTypes", types);
    }

    public static void setAutoIncrementSeq(Column column, String sequence) {
        set(column, "sequence", sequence);
    }

    public static void setComponentStructId(Column column, String structId) {
        set(column, "structId", structId);
    }

    public static void setNullsNotDistinct(Index index, boolean nullsNotDistinct) {
        set(index, "nullsNotDistinct", nullsNotDistinct);
    }

    public static boolean isNullsNotDistinct(Index index) {
        return get(index, "nullsNotDistinct", false);
    }

    public static void setTypeIndex(Index index, TypeIndex type) {
        set(index, "type", type);
    }

    public static TypeIndex getTypeIndex(Index index) {
        // Indexes never marked count as USER, so TypeIndex.isSysIndex is false for them.
        return get(index, "type", TypeIndex.USER);
    }

    /** "DESC" (any case) orders the index column descending. */
    public static void setDescending(IndexColumn column, String descending) {
        set(column, "desc", "DESC".equalsIgnoreCase(descending) || "true".equalsIgnoreCase(descending));
    }

    public static boolean isDescending(IndexColumn column) {
        return get(column, "desc", false);
    }

    /**
     * Typed as Object, so any model object can carry the mark, which the PostgreSQL builder reads
     * for foreign keys.
     */
    public static void setNotValid(Object foreignKey, boolean notValid) {
        set(foreignKey, "notValid", notValid);
    }

    public static boolean isNotValid(Object foreignKey) {
        return get(foreignKey, "notValid", false);
    }

    public static void setPartitioningInfo(Table table, PartitioningInfo info) {
        set(table, "partitioning", info);
    }

    public static PartitioningInfo getPartitioningInfo(Table table) {
        // Null when never set, which the PostgreSQL builder takes as a plain table without
        // partitions.
        return get(table, "partitioning", null);
    }
}
