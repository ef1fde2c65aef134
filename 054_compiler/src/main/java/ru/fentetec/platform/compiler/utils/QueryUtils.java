/*
 * Reads and writes the view metadata tables used by the view compiler: the criteria row and its
 * columns, the stored cursor text, error rows and the properties string. Each method takes a fresh
 * cursor from one provider, prepares a statement, binds values by position and runs it. Every
 * method except saveCursor closes its cursor in a finally block. View2Java calls getCriteria
 * several times during one compile so that it sees current data, and calls saveCursor once the
 * column texts exist.
 */
package ru.fentetec.platform.compiler.utils;

import java.util.ArrayList;
import java.util.Collection;

import ru.fentetec.platform.compiler.data.Criteria;
import ru.fentetec.platform.compiler.data.CriteriaColumn;
import ru.fentetec.platform.compiler.java.ViewTemplate;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class QueryUtils {
    /**
     * Resolved once when the class loads; every method takes its cursors from it.
     */
    protected static final SqlCursor.Provider cursorProvider = ServiceUtils.lookup(SqlCursor.Provider.class);

    /**
     * Вставляем или обновляем ошибку представления
     */
    public static void addError(Varchar2 viewId, Varchar2 text, Varchar2 errorType) {
        SqlCursor cursor = cursorProvider.get();
        // An error row is keyed by view id, error type (stored in class), zero line, position and
        // sequence, and type 'VIEW'. The count decides whether this method updates an existing row
        // or adds a new one.
        cursor.prepare("select count(*) cnt from errors where method_id = ? and class = ? and line = 0 and position = 0 and sequence = 0 and type = 'VIEW'");

        cursor.setVarchar2(1, viewId);
        cursor.setVarchar2(2, errorType);
        cursor.open(true);

        Number cnt = new Number(0);
        try {
            cursor.fetchExactlyOne();

            cursor.getNumber(1, cnt);
        } finally {
            cursor.close();
        }

        // A new cursor is taken because the counting one is already closed; a count of 1 or more
        // rewrites the text, otherwise a row is inserted with the same key values.
        cursor = cursorProvider.get();
        if (cnt.ge(1).booleanValue()) {
            cursor.prepare("update errors "
                    + "set text = ? " + "where method_id = ? and class = ? and line = 0 and position = 0 and sequence = 0 and type = 'VIEW'");
            cursor.setVarchar2(1, text);
            cursor.setVarchar2(2, viewId);
            cursor.setVarchar2(3, errorType);
        }
        else {
            cursor.prepare("insert into errors (method_id, type, class, sequence, line, position, text) " + "values(?, 'VIEW', ?, 0, 0, 0, ?)");
            cursor.setVarchar2(1, viewId);
            cursor.setVarchar2(2, errorType);
            cursor.setVarchar2(3, text);
        }
        try {
            cursor.open(false);
        } finally {
            cursor.close();
        }
    }

    /**
     * Получить значение элемента criteria
     */
    public static Criteria getCriteria(Varchar2 viewId) {
        Criteria criteria = null;
        SqlCursor cursor = cursorProvider.get();

        // The select column order matches the getter indexes below; columns are not loaded here,
        // and callers fetch them separately with getCriteriaColumns.
        cursor.prepare("select id, class_id, short_name, flags, properties, nested_qual, hierarchy_attr, "
                + "src_id, object_rights from criteria where id = ?");

        cursor.setVarchar2(1, viewId);
        cursor.open(true);
        try {
            cursor.fetchExactlyOne();

            criteria = new Criteria();
            cursor.getVarchar2(1, criteria.id);
            cursor.getVarchar2(2, criteria.classId);
            cursor.getVarchar2(3, criteria.shortName);
            cursor.getVarchar2(4, criteria.flags);
            cursor.getVarchar2(5, criteria.properties);
            cursor.getVarchar2(6, criteria.nestedQual);
            cursor.getVarchar2(7, criteria.hierarchyAttr);
            cursor.getVarchar2(8, criteria.srcId);
            cursor.getVarchar2(9, criteria.objectRights);
        } finally {
            cursor.close();
        }

        return criteria;
    }

    /**
     * Получить столбцы представления
     */
    public static Collection<CriteriaColumn> getCriteriaColumns(Varchar2 viewId) {
        Collection<CriteriaColumn> columns = new ArrayList<CriteriaColumn>();

        SqlCursor cursor = cursorProvider.get();
        // The left join keeps columns that have no target class, and their three class fields then
        // come from an unmatched row. There is no ORDER BY, so list order is whatever the database
        // returns; a view with no columns yields an empty list.
        cursor.prepare("select t.criteria_id, t.qual, t.position, t.data_source, t.unvisible, t.base_class_id, t.reference_id, "
                + "t.data_precision, t.alias, t.target_class_id, " + "cl.kernel, cl.key_attr, cl.properties from criteria_columns t "
                + "left join classes cl on t.target_class_id = cl.id " + "where t.criteria_id = ?");
        cursor.setVarchar2(1, viewId);
        cursor.open(true);

        try {
            while (cursor.fetch()) {
                CriteriaColumn column = new CriteriaColumn();
                cursor.getVarchar2(1, column.criteriaId);
                cursor.getVarchar2(2, column.qual);
                cursor.getNumber(3, column.position);
                cursor.getVarchar2(4, column.dataSource);
                cursor.getVarchar2(5, column.unvisible);
                cursor.getVarchar2(6, column.baseClassId);
                cursor.getVarchar2(7, column.referenceId);
                cursor.getNumber(8, column.dataPrecision);
                cursor.getVarchar2(9, column.alias);
                cursor.getVarchar2(10, column.targetClassId);
                cursor.getVarchar2(11, column.targetClassKernel);
                cursor.getVarchar2(12, column.targetClassKeyAttr);
                cursor.getVarchar2(13, column.targetClassProperties);
                columns.add(column);
            }
        } finally {
            cursor.close();
        }

        return columns;
    }

    /**
     * Обновить свойства запроса
     */
    public static void refreshProperties(Criteria criteria, boolean bHasClass, boolean bHasState, boolean bHasCollection) {
        // Выставляем признак наличия классов в свойствах.
        String properties = TextUtils.isNullOrEmpty(criteria.getProperties()) ? "|" : criteria.getProperties().toString();
        String propertiesBefore = properties;

        if (bHasClass) {
            properties = "|HasClass" + properties;
        } else {
            properties = properties.replace("|HasClass", "");
        }

        // Выставляем признак наличия состояний в свойствах.
        if (bHasState) {
            properties = "|HasState" + properties;
        } else {
            properties = properties.replace("|HasState", "");
        }

        if (bHasCollection) {
            properties = "|HasCollection" + properties;
        } else {
            properties = properties.replace("|HasCollection", "");
        }

        // The comparison uses the unnormalized text, so any set flag always triggers the update,
        // while clearing flags that are absent writes nothing.
        if (!propertiesBefore.equals(properties)) {
            properties = TextUtils.normalizePropertiesString(properties, "|");
            SqlCursor sql = cursorProvider.get();
            sql.prepare("update criteria set properties = ? " + "where id = ?");

            sql.setVarchar2(1, new Varchar2(properties));
            sql.setVarchar2(2, criteria.getId());
            try {
                sql.open(false);
            } finally {
                sql.close();
            }
        }
    }

    /**
     * Replaces the view's stored cursor by deleting the old row and inserting one row, whose text
     * getCursorText builds from the same pieces as the Java select. The one cursor object is
     * prepared again after it is closed.
     */
    public static void saveCursor(Varchar2 viewId, Varchar2 from, Varchar2 where, StringBuilder systemColumnsText, 
                                    StringBuilder columnsText, Varchar2 withText, Varchar2 next, Varchar2 text) {
        SqlCursor sql = cursorProvider.get();
        sql.prepare("delete from cursors_view where criteria_id = ?");
        sql.setVarchar2(1, viewId);
        sql.open(false);
        sql.close();

        CharSequence cursorText = ViewTemplate.getCursorText(withText.toString(), text.toString(), systemColumnsText, columnsText, from.toString(),
                        where.toString(), next.toString());
        
        sql.prepare("insert into cursors_view (criteria_id, text) values (?, ?)");
        sql.setVarchar2(1, viewId);
        sql.setVarchar2(2, new Varchar2(cursorText));
        sql.open(false);
        sql.close();
    }

    public static void deleteParamColumns(Varchar2 viewId) {
        SqlCursor cursor = cursorProvider.get();
        // Removes hidden parameter columns, which are marked by a negative position and
        // unvisible=1.
        cursor.prepare("delete criteria_columns where criteria_id=? and position<0 and unvisible=1");
        cursor.setVarchar2(1, viewId);
        try {
            cursor.open(false);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns condition, order_by and group_by concatenated in that order. Any exception,
     * including a failed fetch, yields null, which View2Java passes on as no source text.
     */
    public static Varchar2 getSource(Varchar2 viewId) {
        SqlCursor cursor = cursorProvider.get();
        cursor.prepare("select c.condition, c.order_by, c.group_by from criteria c where c.id = ?");
        cursor.setVarchar2(1, viewId);
        cursor.open(true);
        try {
            cursor.fetchExactlyOne();
            Varchar2 v1 = new Varchar2();
            Varchar2 v2 = new Varchar2();
            Varchar2 v3 = new Varchar2();
            cursor.getVarchar2(1, v1);
            cursor.getVarchar2(2, v2);
            cursor.getVarchar2(3, v3);
            return v1.concat(v2).concat(v3);
        } catch(Exception e){
            return null;
        } finally {
            cursor.close();
        }
    }
}
