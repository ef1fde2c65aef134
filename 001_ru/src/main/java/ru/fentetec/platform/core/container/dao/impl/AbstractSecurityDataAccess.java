/*
 * Answers access-right questions for subjects by running named queries on the security DAO, where
 * a returned row means permission. Most checks pick a named query, bind string parameters, disable
 * caching and cap the result at one row, so the answer is whether uniqueResult returns non-null.
 * Several checks choose between a with-class and a no-class query variant depending on whether
 * classId is null. User permission is delegated to UserAccessChecker along with the database owner
 * name from GlobalSettings. Two static helpers read group data over a JDBC Connection supplied by
 * the caller, closing their statement and result set but leaving the connection open.
 */
package ru.fentetec.platform.core.container.dao.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.security.UserAccessChecker;
import ru.fentetec.platform.core.container.security.orm.ClassRights;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.hibernate.Query;

public abstract class AbstractSecurityDataAccess implements SecurityDataAccess {

    private Supplier<DAO> securityDaoSupplier;

    protected AbstractSecurityDataAccess(Supplier<DAO> securityDaoSupplier) {
        this.securityDaoSupplier = securityDaoSupplier;
    }

    /**
     * The supplier is called on each use, so no DAO is held between calls.
     */
    protected DAO getSecurityDAO() {
        return securityDaoSupplier.get();
    }

    /**
     * Unlike the other checks, this one inspects the returned row instead of only testing it for
     * null.
     */
    @Override
    public boolean checkClassAccessible(String classId, String subjectId, boolean onlyInMenu) {
        DAO dao = getSecurityDAO();
        Query query = dao.getNamedQuery("CHECK_CLASS_RIGHTS");
        query.setString("CLASS_ID", classId);
        query.setString("SUBJECT_ID", subjectId);
        query.setCacheable(false);
        // With the result capped at one row, the value is an Object[] whose first element is the
        // ClassRights entity.
        Object[] obj = (Object[]) query.setMaxResults(1).uniqueResult();
        ClassRights classRights = null;
        if (obj != null) {
            classRights = (ClassRights) obj[0];
        }
        if (classRights == null) {
            return false;
        } else {
            // When onlyInMenu is false, any found row grants access. When it is true, a row whose
            // isNullSafeNotInMenu is true gives false.
            return !onlyInMenu || !classRights.isNullSafeNotInMenu();
        }
    }


    @Override
    public boolean checkViewAccessible(String viewId, String classId, String subjectId) {
        DAO dao = getSecurityDAO();
        Query query;
        // A null classId selects the query without CLASS_ID, so that parameter is bound only on
        // the with-class variant.
        if (classId == null) {
            query = dao.getNamedQuery("CHECK_VIEW_RIGHTS_NO_CLASS");
        } else {
            query = dao.getNamedQuery("CHECK_VIEW_RIGHTS_WITH_CLASS");
            query.setString("CLASS_ID", classId);
        }
        query.setString("VIEW_ID", viewId);
        query.setString("SUBJECT_ID", subjectId);
        query.setCacheable(false);
        return query.setMaxResults(1).uniqueResult() != null;
    }

    @Override
    public boolean checkRightsPropagation(String subjectFrom, String subjectTo) {
        DAO dao = getSecurityDAO();
        Query query = dao.getNamedQuery("CHECK_RIGHTS_PROPAGATION");
        query.setCacheable(false);
        // subjectFrom is bound to EQUALID and subjectTo to SUBJID; any matching row gives true.
        query.setString("EQUALID", subjectFrom);
        query.setString("SUBJID", subjectTo);
        return query.setMaxResults(1).uniqueResult() != null;
    }

    @Override
    public boolean checkPropertyPropogation(String subject, String property) {
        DAO dao = getSecurityDAO();
        Query query = dao.getNamedQuery("USER_EQUALS");
        query.setString("SUBJID", subject);
        query.setCacheable(false);
        // Walks every User returned by USER_EQUALS for the subject and returns true at the first
        // one that has the property. Users with null properties are skipped before hasProperty is
        // called, and an empty list gives false.
        for (Object result : query.list()) {
            User res = (User) result;
            if (res.getProperties() != null && res.hasProperty(property)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean checkBelongGroupLocked(String groupId) {
        DAO dao = getSecurityDAO();
        Query query = dao.getNamedQuery("CHECK_BELONGGROUP_LOCKED");
        query.setCacheable(false);
        // Any row returned for the group id gives true.
        query.setString("GROUPID", groupId);
        return query.setMaxResults(1).uniqueResult() != null;
    }

    @Override
    public boolean checkAddressAccessible(String address, String subjectId) {
        DAO dao = getSecurityDAO();
        Query query = dao.getNamedQuery("CHECK_ADDRESS_RIGHTS");
        query.setString("SUBJECT_ID", subjectId);
        query.setString("ADDRESS", address);
        query.setCacheable(false);
        // Any rights row matching the subject and address gives true.
        return query.setMaxResults(1).uniqueResult() != null;
    }

    @Override
    public boolean checkRefAccessible(String subjectId, String objectId, String rightClassId, String classId) {
        DAO dao = getSecurityDAO();
        Query query;
        // CLASS_ID is bound only on the with-class query, while SUBJECT_ID, OBJECT_ID and
        // RCLASS_ID are bound on both variants.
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

    @Override
    public boolean checkObjAccessible(String subjectId, String objectId, String classId, String accessGroup) {
        DAO dao = getSecurityDAO();
        Query query;
        // There are three variants. A null classId ignores accessGroup entirely. A classId with a
        // null accessGroup uses the class-only query, and when both are set the query that also
        // binds ACCESS_GROUP is used. For example, classId "A" with accessGroup null selects
        // CHECK_OBJ_ACCESSIBLE_WITH_CLASS.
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

    @Override
    public boolean checkMethodAccessibleNoClass(String methodId, String subjectId) {
        // The no-class case is a separate entry point rather than a null test on classId, and no
        // CLASS_ID is bound here.
        Query query = getSecurityDAO().getNamedQuery("CHECK_METHOD_RIGHTS_NO_CLASS");
        query.setString("METHOD_ID", methodId);
        query.setString("SUBJECT_ID", subjectId);
        query.setCacheable(false);
        return query.setMaxResults(1).uniqueResult() != null;
    }

    @Override
    public boolean checkMethodAccessible(String methodId, String classId, String subjectId) {
        // classId is bound as given, whether or not it is null; the no-class case is served by
        // checkMethodAccessibleNoClass.
        Query query = getSecurityDAO().getNamedQuery("CHECK_METHOD_RIGHTS_WITH_CLASS");
        query.setString("CLASS_ID", classId);
        query.setString("METHOD_ID", methodId);
        query.setString("SUBJECT_ID", subjectId);
        query.setCacheable(false);
        return query.setMaxResults(1).uniqueResult() != null;
    }

    @Override
    public boolean checkTransitionAccessible(String transitionId, String classId, String subjectId) {
        DAO dao = getSecurityDAO();
        // Transition rights always take a class, so there is only one query variant.
        Query query = dao.getNamedQuery("CHECK_TRANSITION_RIGHTS");
        query.setString("TRANSITION_ID", transitionId);
        query.setString("CLASS_ID", classId);
        query.setString("SUBJECT_ID", subjectId);
        query.setCacheable(false);
        return query.setMaxResults(1).uniqueResult() != null;
    }

    @Override
    public List<String> getAccessibleCheckMethodIds(String subjectId, String methodId) {
        DAO dao = getSecurityDAO();
        Query query = dao.getNamedQuery("GET_ACCESSIBLE_CHECK_METHODS");
        query.setString("SUBJECT_ID", subjectId);
        query.setString("METHOD_ID", methodId);
        query.setCacheable(false);
        // Returns every row of GET_ACCESSIBLE_CHECK_METHODS with no row limit, typed unchecked as
        // List<String>.
        return query.list();
    }

    @Override
    public boolean checkUserAllowed(User user, boolean allowUAdmin) {
        // A new UserAccessChecker is built on each call.
        return new UserAccessChecker()
                .checkUserAllowed(user, allowUAdmin, GlobalSettings.get().getDbOwnerName());
    }

    /**
     * Builds a map from the OS_USER group name to USERNAME for each row of type 'G', reading
     * through the given connection, which stays with the caller.
     */
    protected static Map<String, String> getGroups(Connection conn) throws SQLException {
        Map<String, String> groups = new HashMap<>();
        ResultSet set = null;
        PreparedStatement statement = null;
        try {
            String sql = "SELECT USERNAME, OS_USER AS OS_USER FROM $$$.USERS WHERE TYPE='G'";
            // The $$$ placeholders in the SQL text go through JDBCUtil.replaceOwner before the
            // statement is prepared.
            statement = conn.prepareStatement(JDBCUtil.replaceOwner(sql));

            set = statement.executeQuery();
            while (set.next()) {
                String secGroup = set.getString("USERNAME");
                String adGroup = set.getString("OS_USER");

                // A group with a null or empty OS_USER is keyed by its own USERNAME; for example,
                // the row (ADMINS, '') maps ADMINS to ADMINS.
                if ((adGroup == null) || adGroup.isEmpty()) {
                    adGroup = secGroup;
                }

                // When two groups share a key, the first row read wins and later ones are ignored.
                // The query fixes no row order.
                if (!groups.containsKey(adGroup)) {
                    groups.put(adGroup, secGroup);
                }
            }
        } finally {
            // The result set is closed before the statement, and both are closed even if the query
            // throws.
            JDBCUtil.closeQuietly(set);
            JDBCUtil.closeQuietly(statement);
        }
        return groups;
    }

    /**
     * Returns the usernames of users and groups linked to the given subject through subj_equal, in
     * the order the database returns them.
     */
    protected static List<String> getUserGroups(final Connection conn, final String username) throws SQLException {
        List<String> userGroups = new ArrayList<>();
        ResultSet set = null;
        PreparedStatement statement = null;
        try {
            // A row qualifies when the link's owner is the subject itself or a user of type 'U',
            // the linked name differs from the subject, its lock status is neither DELETED nor
            // TO_DELETE, its type is U or G, and its properties do not contain '|KERNEL'. Through
            // coalesce, a null lock status or null properties still pass these tests.
            String sql = "select u.username from $$$.users u, $$$.subj_equal se where (se.subj_id = se.owner_id or se.owner_id=(select username from $$$.users where username=se.owner_id and type='U'))"
                    + "and se.equal_id = u.username and se.subj_Id = ? and se.subj_id <> se.equal_id and"
                    + " coalesce(u.lock_status, ' ') not in ('DELETED', 'TO_DELETE') and u.type in ('U', 'G') and instr(coalesce(u.properties, '|'), '|KERNEL') = 0";
            statement = conn.prepareStatement(JDBCUtil.replaceOwner(sql));
            // The only placeholder is se.subj_Id, which is bound to username.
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
