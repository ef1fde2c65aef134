/*
 * Turns the sets chosen by StaticObjectDeployer into PostgreSQL DO blocks that create or delete
 * one static instance per class. A create block inserts a row with a shared id into the class's
 * table and each ancestor table and registers it in obj_static; a remove block deletes those rows
 * and the registration. Each public method returns one block per class, ordered by class id.
 * afterModel, when not null, is consulted only to decide whether a CLASS_ID column exists.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.static_object;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.Table;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;

public class StaticObjectScriptsGenerator {

    public static final String NL = " \r\n";
    public static final String TAB = "\t";
    public static final String TAB2 = "\t\t";
    private final StaticObjectDeployer staticObjectDeployer;
    private final Database afterModel;

    public StaticObjectScriptsGenerator(StaticObjectDeployer staticObjectDeployer, Database afterModel) {
        this.staticObjectDeployer = staticObjectDeployer;
        this.afterModel = afterModel;
    }

    public Collection<String> generateCreate() {
        // A TreeMap keyed by class id yields the values sorted by id, so script order does not
        // depend on HashSet iteration; a second class with the same id would replace the first.
        SortedMap<String, String> sql = Maps.newTreeMap();
        for (HibernateClass hibernateClass : staticObjectDeployer.getClassesForCreateStaticObject()) {
            sql.put(hibernateClass.getClassId(), generateInsertBlock(hibernateClass));
        }
        return sql.values();
    }

    public Collection<String> generateRemove() {
        SortedMap<String, String> sql = Maps.newTreeMap();
        for (HibernateClass hibernateClass : staticObjectDeployer.getClassesForRemoveStaticObject()) {
            sql.put(hibernateClass.getClassId(), generateRemoveBlock(hibernateClass));
        }
        return sql.values();
    }

    private String generateInsertBlock(HibernateClass hibernateClass) {
        String classId = hibernateClass.getClassId();
        List<String> sql = generateCreateInstance(hibernateClass, classId);
        if (sql.isEmpty()) return "";
        StringBuilder script = new StringBuilder();
        script.append("DO").append(NL);
        // The block body is a single-quoted string, so each literal inside it is written with
        // doubled quotes: for class id ORD, ''ORD'' becomes 'ORD' when the block runs.
        script.append("'").append(NL);
        script.append("declare").append(NL);
        script.append(TAB).append("v_id numeric(38);").append(NL);
        script.append("begin").append(NL);
        // The not exists check makes the block do nothing when obj_static already has a row for
        // this class, so running it again creates no second instance.
        script.append(TAB).append("if (select not exists(select 1 from obj_static where class_id = ''" + classId + "'')) then").append(NL);
        // One id from seq_id is shared by the inserts into every table of the hierarchy and by the
        // obj_static row.
        script.append(TAB2).append("v_id := nextval(''seq_id'');").append(NL);
        script.append(String.join(NL, sql)).append(NL);
        script.append(TAB2).append("insert into obj_static (class_id, id) values (''" + classId + "'', v_id);").append(NL);
        script.append(TAB).append("end if;").append(NL);
        script.append("end;").append(NL);
        script.append("';");
        return script.toString();
    }

    private String generateRemoveBlock(HibernateClass hibernateClass) {
        String classId = hibernateClass.getClassId();
        List<String> sql = generateRemoveInstance(hibernateClass, classId);
        if (sql.isEmpty()) return "";
        StringBuilder script = new StringBuilder();
        script.append("DO").append(NL);
        script.append("'").append(NL);
        script.append("declare").append(NL);
        script.append(TAB).append("v_id numeric(38);").append(NL);
        script.append("begin").append(NL);
        // When obj_static has no row for the class, select into leaves v_id null and the if skips
        // all deletes.
        script.append(TAB).append("select id from obj_static into v_id where class_id = ''" + classId + "'';").append(NL);
        script.append(TAB).append("if v_id is not null then").append(NL);
        script.append(String.join(NL, sql)).append(NL);
        script.append(TAB2).append("delete from obj_static where class_id = ''" + classId + "'';").append(NL);
        script.append(TAB).append("end if;").append(NL);
        script.append("end;").append(NL);
        script.append("';");
        return script.toString();

    }

    private List<String> generateCreateInstance(HibernateClass hibernateClass, String classId) {
        String tableName = hibernateClass.getTable();
        Map<String, String> columnsValues = new HashMap<>();

        // Only CLASS_ID, ID, SN and SU get values (the class id literal, v_id, 0 and 0); any other
        // column is left out of the insert.
        for (ColumnElement column : hibernateClass.getColumns()) {
            String columnName = column.getColumn();
            String value;
            if ("CLASS_ID".equalsIgnoreCase(columnName)) {
                // When a target model is given, CLASS_ID is dropped if that model lacks the table
                // or the column; without a model it is always written.
                if (afterModel != null) {
                    Table table = afterModel.findTable(DeployerUtils.getTableName(tableName));
                    if (table == null || table.findColumn(column.getColumn()) == null) {
                        continue;
                    }
                }
                value = "''" + classId + "''";
            } else if ("ID".equalsIgnoreCase(columnName)) {
                value = "v_id";
            } else if ("SN".equalsIgnoreCase(columnName)) {
                value = "0";
            } else if ("SU".equalsIgnoreCase(columnName)) {
                value = "0";
            } else {
                continue;
            }
            columnsValues.put(columnName, value);
        }

        // Keys and values are read from the same unchanged HashMap, so column and value positions
        // line up, though their order is arbitrary.
        String columns = String.join(",", columnsValues.keySet());
        String values = String.join(",", columnsValues.values());
        List<String> sql = new ArrayList<>();
        sql.add(TAB2 + "insert into " + tableName + " (" + columns + ") values (" + values + ");");
        HibernateClass parent = hibernateClass.getParentClass();
        if (parent != null) {
            // Ancestor inserts go in front, so for class C with parent P and grandparent R the
            // order is R, P, C, filling parent tables before child ones.
            sql.addAll(0, generateCreateInstance(parent, classId));
        }
        return sql;
    }

    private List<String> generateRemoveInstance(HibernateClass hibernateClass, String classId) {
        String tableName = hibernateClass.getTable();
        List<String> sql = new ArrayList<>();
        sql.add(TAB2 + "delete from " + tableName + " where id = v_id;");
        HibernateClass parent = hibernateClass.getParentClass();
        if (parent != null) {
            // Parent deletes are appended after, giving C, P, R, the reverse of the insert order.
            sql.addAll(generateRemoveInstance(parent, classId));
        }
        return sql;
    }

}
