/*
 * Answers access-right questions for a subject by running named queries from MetaModelDAO.get(),
 * binding their parameters and switching off the query cache, and treats any returned row as a
 * grant. The check methods are independent of one another. Several of them choose between a
 * no-class and a with-class query variant according to whether classId is null. Two static helpers
 * take a raw JDBC Connection to read group rows from USERS and a user's equal subjects from
 * subj_equal. They pass the $$$ placeholder through JDBCUtil.replaceOwner before preparing and
 * close the result set and statement in finally.
 */
package ru.fentetec.platform.core1.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.security.orm.ClassRights;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.hibernate.Query;

/**
 * Общий класс чтения прав доступа.
 */
public class SecurityMetaModelAccess {

    //Проверка на доступность класса для субьекта с возможностью видимости/отображения в меню
    public boolean checkClassAccessible(final String classId, final String subjectId, final boolean onlyInMenu) {
        // The CHECK_CLASS_RIGHTS row comes back as an Object array whose first element is the
        // ClassRights entity.
        MetaModelDAO dao = MetaModelDAO.get();
        Query query = dao.getNamedQuery("CHECK_CLASS_RIGHTS");

        query.setString("CLASS_ID", classId);
        query.setString("SUBJECT_ID", subjectId);
        // Results are not served from the query cache, so each call reads the rights as currently
        // stored.
        query.setCacheable(false);

        // Limiting to one row lets uniqueResult return a single match instead of throwing when
        // several rights rows match.
        Object[] obj = (Object[]) query.setMaxResults(1).uniqueResult();

        ClassRights classRights = null;
        if (obj != null) {
            classRights = (ClassRights) obj[0];
        }

        // No row means no access. A row grants access unless onlyInMenu is true and
        // isNullSafeNotInMenu() is true. For example, onlyInMenu=false gives true for any row,
        // while onlyInMenu=true with a not-in-menu row gives false.
        if (classRights == null) {
            return false;
        } else if (!onlyInMenu || ! classRights.isNullSafeNotInMenu()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkViewAccessible(final String viewId, final String classId, final String subjectId) {
        MetaModelDAO dao = MetaModelDAO.get();
        Query query;

        // Only the with-class query receives CLASS_ID, so a null classId is never bound as a
        // parameter.
        if (classId == null) {
            query = dao.getNamedQuery("CHECK_VIEW_RIGHTS_NO_CLASS");
        } else {
            query = dao.getNamedQuery("CHECK_VIEW_RIGHTS_WITH_CLASS");
            query.setString("CLASS_ID", classId);
        }

        query.setString("VIEW_ID", viewId);
        query.setString("SUBJECT_ID", subjectId);
        query.setCacheable(false);

        // Any single matching row means the view is accessible. With no rows, uniqueResult is null
        // and the result is false.
        return query.setMaxResults(1).uniqueResult() != null;
    }

    public boolean checkRightsPropagation(final String subjectFrom, final String subjectTo) {
        MetaModelDAO dao = MetaModelDAO.get();
        Query query = dao.getNamedQuery("CHECK_RIGHTS_PROPAGATION");

        query.setCacheable(false);
        // subjectFrom is bound as EQUALID and subjectTo as SUBJID. Swapping the arguments asks the
        // reverse question.
        query.setString("EQUALID", subjectFrom);
        query.setString("SUBJID", subjectTo);

        return query.setMaxResults(1).uniqueResult() != null;
    }

    public boolean checkBelongGroupLocked(final String groupId) {
        MetaModelDAO dao = MetaModelDAO.get();
        Query query = dao.getNamedQuery("CHECK_BELONGGROUP_LOCKED");

        query.setCacheable(false);
        query.setString("GROUPID", groupId);

        // Returns true as soon as CHECK_BELONGGROUP_LOCKED yields at least one row for the group.
        return query.setMaxResults(1).uniqueResult() != null;
    }

    public boolean checkAddressAccessible(final String address, final String subjectId) {
        MetaModelDAO dao = MetaModelDAO.get();
        Query query = dao.getNamedQuery("CHECK_ADDRESS_RIGHTS");

        query.setString("SUBJECT_ID", subjectId);
        query.setString("ADDRESS", address);
        query.setCacheable(false);

        return query.setMaxResults(1).uniqueResult() != null;
    }

    /**
     * rightClassId is always bound as RCLASS_ID, while classId only selects the variant and is
     * bound just when non-null.
     */
    public boolean checkRefAccessible(final String subjectId, final String objectId, final String rightClassId, final String classId) {
        MetaModelDAO dao = MetaModelDAO.get();
        Query query;

        if (classId == null) {
            query = dao.getNamedQuery("CHECK_REF_ACCESSIBLE_NO_CLASS");
        } else {
            query = dao.getNamedQuery("CHECK_REF_ACCESSIBLE_WITH_CLASS");
            query.setString("CLASS_ID", classId);
        }

        query.setCacheable(false);
        query.setString("SUBJECT_ID", subjectId);
        query.setString("OBJECT_ID", objectId);
        query.setString("RCLASS_ID", rightClassId);

        return query.setMaxResults(1).uniqueResult() != null;
    }

    public boolean checkObjAccessible(final String subjectId, final String objectId, final String classId, final String accessGroup) {
        MetaModelDAO dao = MetaModelDAO.get();
        Query query;

        // Three variants are possible. With classId null, the no-class query is used and
        // accessGroup is ignored. With classId set and accessGroup null, the plain with-class
        // query is used. With both set, the access-group query is used.
        if (classId == null) {
            query = dao.getNamedQuery("CHECK_OBJ_ACCESSIBLE_NO_CLASS");
        } else {
            if (accessGroup == null) {
                query = dao.getNamedQuery("CHECK_OBJ_ACCESSIBLE_WITH_CLASS");
            } else {
                query = dao.getNamedQuery("CHECK_OBJ_ACCESSIBLE_WITH_CLASS_AND_ACCESSGROUP");
                query.setString("ACCESS_GROUP", accessGroup);
            }
            query.setString("CLASS_ID", classId);
        }

        query.setString("SUBJECT_ID", subjectId);
        query.setString("OBJECT_ID", objectId);
        query.setCacheable(false);

        return query.setMaxResults(1).uniqueResult() != null;
    }

    public boolean checkMethodAccessibleNoClass(final String methodId, final String subjectId) {
        Query query = MetaModelDAO.get().getNamedQuery("CHECK_METHOD_RIGHTS_NO_CLASS");
        query.setString("METHOD_ID", methodId);
        query.setString("SUBJECT_ID", subjectId);
        query.setCacheable(false);

        return query.setMaxResults(1).uniqueResult() != null;
    }

    /**
     * Unlike the other class-aware checks, there is no null branch here, and classId is bound as
     * given. Callers without a class use checkMethodAccessibleNoClass.
     */
    public boolean checkMethodAccessible(final String methodId, final String classId, final String subjectId) {
        Query query = MetaModelDAO.get().getNamedQuery("CHECK_METHOD_RIGHTS_WITH_CLASS");
        query.setString("CLASS_ID", classId);
        query.setString("METHOD_ID", methodId);
        query.setString("SUBJECT_ID", subjectId);
        query.setCacheable(false);

        return query.setMaxResults(1).uniqueResult() != null;
    }

    /** Проверяет, доступен ли переход при переводе объекта стейтмашины */
    public boolean checkTransitionAccessible(final String transitionId, final String classId, final String subjectId) {
        MetaModelDAO dao = MetaModelDAO.get();
        Query query = dao.getNamedQuery("CHECK_TRANSITION_RIGHTS");

        query.setString("TRANSITION_ID", transitionId);
        query.setString("CLASS_ID", classId);
        query.setString("SUBJECT_ID", subjectId);
        query.setCacheable(false);

        return query.setMaxResults(1).uniqueResult() != null;
    }

    public List<MetaMethod> getAccessibleCheckMethods(final String subjectId, final String methodId) {
        MetaModelDAO dao = MetaModelDAO.get();
        Query query = dao.getNamedQuery("GET_ACCESSIBLE_CHECK_METHODS");

        query.setString("SUBJECT_ID", subjectId);
        query.setString("METHOD_ID", methodId);
        query.setCacheable(false);

        // Returns every matching row as MetaMethod through an unchecked cast. The list is empty
        // when nothing matches.
        return (List<MetaMethod>)query.list();
    }

    /**
     * Builds a map from OS group name (OS_USER) to security group name (USERNAME) for rows of TYPE
     * 'G'.
     */
    protected static Map<String, String> getGroups(final Connection conn) throws SQLException {
        Map<String, String> groups = new HashMap<String, String>();
        ResultSet set = null;
        PreparedStatement statement = null;
        try {
            final String sql = "SELECT USERNAME, OS_USER AS OS_USER FROM $$$.USERS WHERE TYPE='G'";
            statement = conn.prepareStatement(JDBCUtil.replaceOwner(sql));
            set = statement.executeQuery();
            while (set.next()) {
                String secGroup = set.getString("USERNAME");
                String adGroup = set.getString("OS_USER");
                // A null or empty OS_USER falls back to the group's own USERNAME. For example, row
                // (SALES, null) yields the key SALES mapped to SALES.
                if (adGroup == null || adGroup.isEmpty()) {
                    adGroup = secGroup;
                }
                // On duplicate OS names the first row read wins. The SQL has no ORDER BY, so which
                // row that is depends on the database's row order.
                if (!groups.containsKey(adGroup)) {
                    groups.put(adGroup, secGroup);
                }
            }
        } finally {
            // The result set is closed before its statement, and both are closed even when the
            // query throws.
            JDBCUtil.closeQuietly(set);
            JDBCUtil.closeQuietly(statement);
        }
        return groups;
    }

    /**
     * Lists the usernames that the given subject is linked to as equal_id in subj_equal.
     */
    protected static List<String> getUserGroups(final Connection conn, final String username) throws SQLException {
        List<String> userGroups = new ArrayList<String>();

        ResultSet set = null;
        PreparedStatement statement = null;
        try {
            final String sql =
                "select u.username from $$$.users u, $$$.subj_equal se "
                    + "where (se.subj_id = se.owner_id or se.owner_id=(select username from $$$.users where username=se.owner_id and type='U'))"
                    + "and se.equal_id = u.username "
                    + "and se.subj_Id = ? "
                    //если subj  и owner совпадают, значит записи соответствует subjEqual по владельцу, но он может не быть группой, нужно это проверить
                    + "and se.subj_id <> se.equal_id "
                    + "and coalesce(u.lock_status, ' ') not in ('DELETED', 'TO_DELETE') "
                    + "and u.type in ('U', 'G') "
                    + "and instr(coalesce(u.properties, '|'), '|KERNEL') = 0";

            statement = conn.prepareStatement(JDBCUtil.replaceOwner(sql));
            // The only bind parameter is se.subj_Id, which takes the username.
            statement.setString(1, username);

            set = statement.executeQuery();
            while (set.next()) {
                userGroups.add(set.getString("USERNAME"));
            }
        } finally {
            JDBCUtil.closeQuietly(set);
            JDBCUtil.closeQuietly(statement);
        }

        return userGroups;
    }
}
