package ru.fentetec.platform.dbi.deployment.without.ide.view.c2o;

import java.util.ArrayList;
import java.util.List;

import org.apache.ddlutils.model.Database;

/**
 * DDL of the VW_C2O_<class> views: for each collection id (ID) the owner object (OBJECT_ID) and its
 * class (CLASS_ID), read by the runtime's collection-owner lookups.
 */
public final class ViewC2OUtils {

    private static final String VIEW_PREFIX = "VW_C2O_";
    private static final String TABLE_PREFIX = "Z#";

    private ViewC2OUtils() {
    }

    /**
     * One select per owning column, joined by union all. Temporary tables and tables the model does
     * not hold are left out; with none left the script is empty.
     */
    public static String generateDDLViewC2O(String targetClassId, List<ViewC2OData> data, Database dbModel) {
        List<String> selects = new ArrayList<>();
        for (ViewC2OData item : data) {
            if (item.getTempType() != null || item.getTableName() == null || item.getColumnName() == null) {
                continue;
            }
            if (dbModel != null && dbModel.findTable(item.getTableName(), false) == null) {
                continue;
            }
            String keyColumn = item.isRowId() ? "rowid" : (item.getKeyAttr() != null ? item.getKeyAttr() : "id");
            selects.add("select t." + item.getColumnName() + " as ID, t." + keyColumn + "::varchar as OBJECT_ID, "
                    + classIdExpression(item) + " as CLASS_ID from " + quote(item.getTableName()) + " t where t."
                    + item.getColumnName() + " is not null");
        }
        if (selects.isEmpty()) {
            return "";
        }
        return "create or replace view " + VIEW_PREFIX + classId(targetClassId) + " as\r\n"
                + String.join("\r\nunion all\r\n", selects) + ";\r\n";
    }

    public static String generateDropViewC2O(String targetClassId) {
        return "drop view if exists " + VIEW_PREFIX + classId(targetClassId) + ";\r\n";
    }

    /**
     * The row's own class: the first child table holding the row, else the owner table's class.
     */
    private static String classIdExpression(ViewC2OData item) {
        String own = "'" + classId(item.getTableName()) + "'";
        if (item.getChildClassIds().isEmpty()) {
            return own;
        }
        StringBuilder expression = new StringBuilder("case");
        for (String child : item.getChildClassIds()) {
            expression.append(" when exists(select 1 from ").append(quote(child)).append(" c where c.id = t.id) then '")
                    .append(classId(child)).append("'");
        }
        return expression.append(" else ").append(own).append(" end").toString();
    }

    private static String classId(String name) {
        return name.startsWith(TABLE_PREFIX) ? name.substring(TABLE_PREFIX.length()) : name;
    }

    private static String quote(String tableName) {
        String table = tableName.startsWith(TABLE_PREFIX) ? tableName : TABLE_PREFIX + tableName;
        return '"' + table.toUpperCase() + '"';
    }
}
