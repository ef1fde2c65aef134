/*
 * Turns a subject's access rules on one class into two SQL texts: an insert into object_rights for
 * the instances matching the allowing rules, and a delete for those matching the rejecting ones.
 * init must run first. It reads the class's table, resolves each rule attribute to a column and
 * groups the resulting equality conditions by level. The two getters only assemble text from that
 * state. Values are inlined as quoted literals, not bound.
 */
package ru.fentetec.platform.securityadmin;

import com.google.common.base.Strings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ru.fentetec.platform.core.model.MetaObjectRule;
import ru.fentetec.platform.securityadmin.dao.IDao;

/**
 * Строит по правилам доступа (object_rules) субъекта на класс выражения, которые выдают права на
 * подходящие экземпляры (object_rights) и снимают их для запрещающих правил (access_group '-').
 * Условия одного уровня (attr_level) объединяются через AND, уровни - через OR.
 */
public class ObjectRights {

    private static final String REJECT = "-";

    private final IDao dao;

    /**
     * Set by init; before any init tableName is null and both getters return null.
     */
    private String subjectId;
    private String classId;
    private String tableName;
    /** уровень -> условия уровня; отдельно разрешающие и запрещающие */
    private final Map<Integer, List<String>> allowed = new TreeMap<>();
    private final Map<Integer, List<String>> rejected = new TreeMap<>();

    public ObjectRights(IDao dao) {
        this.dao = dao;
    }

    public void init(String subjectId, String classId) throws SecadminException {
        this.subjectId = subjectId;
        this.classId = classId;
        allowed.clear();
        rejected.clear();
        Connection connection = dao.getUadmDao().getConnection();
        tableName = queryString(connection, "select table_name from class_tables where class_id = ?", classId);
        Collection<MetaObjectRule> rules = dao.getUadmDao().getObjectRules(subjectId, classId);
        for (MetaObjectRule rule : rules) {
            // The attribute is looked up on the class and its ancestors through class_relations,
            // taking the closest by distance; without a match the attribute id itself is used as
            // the column name.
            String column = queryString(connection,
                    "select ctc.column_name from class_tab_columns ctc, class_relations cr"
                            + " where ctc.class_id = cr.parent_id and ctc.qual = ? and ctc.deleted = '0' and cr.child_id = ?"
                            + " order by cr.distance FETCH FIRST ROW ONLY", rule.getAttributeId(), classId);
            if (column == null) {
                column = rule.getAttributeId();
            }
            // Rules with access group '-' go to rejected; every other group, null included, counts
            // as allowing.
            Map<Integer, List<String>> target = REJECT.equals(rule.getAccessGroup()) ? rejected : allowed;
            target.computeIfAbsent(rule.getAttributeLevel(), level -> new ArrayList<>())
                    .add("t." + column + " = " + literal(rule.getAttributeValue()));
        }
    }

    /**
     * @return insert в object_rights для экземпляров, подходящих под разрешающие правила, или null
     */
    public String getAddRightsSql() {
        if (tableName == null || allowed.isEmpty()) {
            return null;
        }
        return "insert into object_rights (subj_id, obj_id, class_id, access_group) select " + literal(subjectId)
                + ", cast(t.id as varchar), " + literal(classId) + ", null from " + tableName + " t where "
                + where(allowed);
    }

    /**
     * @return delete из object_rights экземпляров, подходящих под запрещающие правила, или null
     */
    public String getDeleteRightsSql() {
        if (tableName == null || rejected.isEmpty()) {
            return null;
        }
        return "delete from object_rights where subj_id = " + literal(subjectId) + " and class_id = " + literal(classId)
                + " and obj_id in (select cast(t.id as varchar) from " + tableName + " t where " + where(rejected) + ")";
    }

    /**
     * TreeMap keeps the levels in ascending order, so the text is stable. Example: allowed level 1
     * {t.A = '1', t.B = '2'} and level 2 {t.C = '3'} give (t.A = '1' and t.B = '2') or (t.C =
     * '3').
     */
    private static String where(Map<Integer, List<String>> levels) {
        List<String> parts = new ArrayList<>();
        for (List<String> conditions : levels.values()) {
            parts.add("(" + String.join(" and ", conditions) + ")");
        }
        return String.join(" or ", parts);
    }

    /**
     * null becomes the empty literal '' and single quotes are doubled, so it's gives 'it''s'.
     */
    private static String literal(String value) {
        return "'" + Strings.nullToEmpty(value).replace("'", "''") + "'";
    }

    private static String queryString(Connection connection, String sql, String... params) throws SecadminException {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                // Returns the first column of the first row, or null when there is no row; SQL
                // errors become a SecadminException carrying the database error code.
                return rs.next() ? rs.getString(1) : null;
            }
        } catch (SQLException e) {
            throw new SecadminException(e);
        }
    }
}
