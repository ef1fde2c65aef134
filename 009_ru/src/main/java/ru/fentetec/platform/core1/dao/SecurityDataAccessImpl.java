/*
 * Provides Oracle-backed security operations for a user: it loads the login audit history into the
 * session context, reads the last successful registration record, lists the guides and types the
 * user may open from the menu, and updates a lock status. Its main routine makes a user's group
 * memberships match an externally supplied list over an AppSec connection. It maps the incoming
 * names through the database group table, deletes and adds memberships through secadmin
 * procedures, and then commits. The groups added and removed by the latest call are kept in two
 * instance lists, which every call clears first. Four access-right lookups always throw
 * NotImplemented.
 */
package ru.fentetec.platform.core1.dao;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.AppSec;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.dao.impl.AbstractSecurityDataAccess;
import ru.fentetec.platform.core.container.orm.UserLoginHistoryEntry;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core1.orm.Core1MetaClass;
import ru.fentetec.platform.hibernate.SQLQuery;

public class SecurityDataAccessImpl extends AbstractSecurityDataAccess {
    /**
     * Message templates for errorHandler; the last %s always takes the SQLException message, and
     * the delete and insert templates first take the user and group names.
     */
    private static final String ERROR_OPEN_CONNECTION = "Ошибка открытия соединения с БД: %s";
    private static final String ERROR_GETTING_GROUP_LIST = "Ошибка получения списка групп подсистемы доступа: %s";
    private static final String ERROR_GETTING_USER_GROUP_LIST = "Ошибка получения списка групп пользователя в подсистеме доступа: %s";
    private static final String ERROR_DELETING_USER = "Ошибка удаления пользователя [%s] из группы [%s]: %s";
    private static final String ERROR_INSERTING_USER = "Ошибка добавления пользователя [%s] в группу [%s]: %s";

    public SecurityDataAccessImpl() {
        super(MetaModelDAO::get);
    }

    /**
     * Runs only when SHOW_LOGINS_HISTORY resolves to YES in any case, looked up first in the
     * user's profile and then in DEFAULT; for a null user or any other value, the session's
     * history is left untouched.
     */
    public void loadUserLoginHistory(User u, Connection c) {
        String resName = "SHOW_LOGINS_HISTORY";

        if (u != null) {
            String resource = Core1ProfileDataAccessImpl.getResourceInConnection(c, u.getProfile(), resName);
            if (resource == null) {
                resource = Core1ProfileDataAccessImpl.getResourceInConnection(c, "DEFAULT", resName);
            }
            if ("YES".equalsIgnoreCase(resource)) {
                ResultSet rs = null;
                PreparedStatement st = null;

                try {
                    // Reads audit sessions other than the current one, newest first, from the time
                    // picked by the subquery up to SYSDATE. The subquery takes a session with
                    // RETURNCODE 0 at or before SYSDATE, limited to one row by ROWNUM.
                    String sql =
                        "WITH AUDIT_SESSION AS ( SELECT /*+ ALL_ROWS */SESSIONID, OS_USERNAME, TERMINAL, TIMESTAMP, "
                            + "LOGOFF_TIME, ACTION_NAME, RETURNCODE FROM USER_AUDIT_SESSION WHERE "
                            + "SESSIONID<>SYS_CONTEXT('USERENV','SESSIONID') ORDER BY TIMESTAMP DESC ) "
                            + "SELECT * FROM AUDIT_SESSION WHERE TIMESTAMP BETWEEN ( SELECT AUDS.TIMESTAMP FROM "
                            + "AUDIT_SESSION AUDS WHERE AUDS.TIMESTAMP <= SYSDATE AND AUDS.RETURNCODE = 0 "
                            + "AND ROWNUM <= 1 ) AND SYSDATE";
                    ArrayList<UserLoginHistoryEntry> userLoginHistory = new ArrayList<>();
                    st = c.prepareStatement(sql);
                    rs = st.executeQuery();

                    while (rs != null && rs.next()) {
                        userLoginHistory.add(new UserLoginHistoryEntry(rs.getString("ACTION_NAME"),
                                rs.getTimestamp("LOGOFF_TIME"), rs.getString("OS_USERNAME"),
                                rs.getString("RETURNCODE"), rs.getString("TERMINAL"),
                                rs.getTimestamp("TIMESTAMP"), rs.getString("SESSIONID"))
                        );
                    }
                    // The session context's history is replaced even when the list is empty.
                    SessionContext.get().setUserLoginHistory(userLoginHistory);
                } catch (SQLException e) {
                    throw new DataAccessException("Load user history error: " + e.getMessage(), e);
                } finally {
                    JDBCUtil.closeQuietly(st);
                }
            }
        }
    }

    /**
     * Returns the newest REG_CLIENT diary row with topic I, dated from the first day of the
     * previous month onward, whose text names this user; the result is a map with keys TIME and
     * TEXT, or null when no row matches.
     */
    public Map<String,Object> getUserLastSuccessfulLoginInfo(User user) {
        // The user name is cut from TEXT between ' (' and ' - '. For 'x (ABC - y', instr(' (') is
        // 2, so the cut starts at 4; instr(' - ') is 7, so the length is 7 - 2 - 2 = 3, giving
        // ABC.
        String sql = "select TIME, TEXT from $$$.Diary_Lock_Info"
                + " where time >= trunc(add_months(sysdate,-1),'MONTH')"
                + " and code = 'REG_CLIENT'"
                + " and topic='I'"
                + " and substr(text, instr(text, ' (') + 2, instr(text, ' - ') - instr(text, ' (') - 2) = :USERNAME"
                + " order by time desc";

        SQLQuery query =SystemDAO.get().createSQLQuery(JDBCUtil.replaceOwner(sql));
        query.setString("USERNAME", user.getUserName());

        // Descending time order with at most one result yields the latest match, returned as an
        // Object array of TIME and TEXT.
        Object[] res = (Object[])query.setMaxResults(1).uniqueResult();
        
        Map<String,Object> map = null;
        if(res != null) {
            map = new HashMap<>();
            map.put("TIME", res[0]);
            map.put("TEXT", res[1]);
        }
        return map;
    }

    /**
     * Groups added and removed by the latest synchronizeUserGroups call; the getters return these
     * same list objects, so their content changes with the next call.
     */
    private List<String> synchronizeUserGroupsHasAdded = new ArrayList<>();
    private List<String> synchronizeUserGroupsHasRemoved = new ArrayList<>();

    /**
     * Names in groups are mapped to database group names, memberships missing from the list are
     * deleted, and new ones are added; each failure is passed to errorHandler. The groups list
     * must be modifiable because it is rewritten in place. An empty list skips the mapping, so
     * every current membership is deleted.
     */
    public void synchronizeUserGroups(String userName, List<String> groups, Consumer<String> errorHandler) {
        synchronizeUserGroupsHasAdded.clear();
        synchronizeUserGroupsHasRemoved.clear();
        Database db = SecurityDAO.get().getDatabaseUnit().getDatabase(DatabaseType.getDefault());
        AppSec appSec = AppSec.get(db);
        // With no AppSec for the default database, nothing is done and both result lists stay
        // empty.
        if (appSec == null) {
            return;
        }
        Connection conn = null;
        try {
            conn = appSec.getConnection();
        } catch (SQLException e) {
            errorHandler.accept(String.format(ERROR_OPEN_CONNECTION, e.getMessage()));
            JDBCUtil.closeQuietly(conn);
            return;
        }
        try {
            if (groups.size() > 0) {
                Map<String, String> dbGroups = null;
                try {
                    dbGroups = getGroups(conn);
                } catch (SQLException e) {
                    errorHandler.accept(String.format(ERROR_GETTING_GROUP_LIST, e.getMessage()));
                    // Returning here closes the connection in the finally block without a commit.
                    return;
                }

                // Empty names and names missing from dbGroups are dropped, and the rest are
                // replaced by their mapped value; for example, [A, "", Z] with the map {A -> GA}
                // leaves [GA].
                for (ListIterator<String> iterator = groups.listIterator(); iterator.hasNext();) {
                    String adGroup = iterator.next();

                    if (adGroup.isEmpty()) {
                        iterator.remove();
                        continue;
                    }

                    if (dbGroups.containsKey(adGroup)) {
                        iterator.set(dbGroups.get(adGroup));
                    } else {
                        iterator.remove();
                    }
                }
            }

            List<String> dbUserGroups = null;
            try {
                dbUserGroups = getUserGroups(conn, userName);
            } catch (SQLException e) {
                errorHandler.accept(String.format(ERROR_GETTING_USER_GROUP_LIST, e.getMessage()));
                JDBCUtil.closeQuietly(conn);
                return;
            }
            // Changes are made only when the two sets differ. For example, current [GA, GB]
            // against wanted [GA] is a size mismatch, so GB is deleted and nothing is added.
            if (dbUserGroups.size() != groups.size() || !dbUserGroups.containsAll(groups)) {
                // Deletes run before additions. A failed call is reported and the loop moves on,
                // so a group enters a result list only when its own call succeeded.
                List<String> groupsForDelete = new ArrayList<>(dbUserGroups);
                groupsForDelete.removeAll(groups);

                for (String group : groupsForDelete) {
                    try {
                        deleteUserFromGroup(conn, userName, group);
                        synchronizeUserGroupsHasRemoved.add(group);
                    } catch (SQLException e) {
                        errorHandler.accept(String.format(ERROR_DELETING_USER, userName, group, e.getMessage()));
                    }
                }

                List<String> groupsForAdd = new ArrayList<>(groups);
                groupsForAdd.removeAll(dbUserGroups);
                for (String group : groupsForAdd) {
                    try {
                        addUserToGroup(conn, userName, group);
                        synchronizeUserGroupsHasAdded.add(group);
                    } catch (SQLException e) {
                        errorHandler.accept(String.format(ERROR_INSERTING_USER, userName, group, e.getMessage()));
                    }
                }
            }
            // Whatever succeeded is committed, even when some memberships failed.
            JDBCUtil.commitQuietly(conn);
        } finally {
            JDBCUtil.closeQuietly(conn);
        }
    }

    /**
     * Calls secadmin.Insert_User_To_Group with named binds; the statement is closed in every case
     * and any SQLException goes to the caller.
     */
    private static void addUserToGroup(Connection conn, String username, String group) throws SQLException {
        CallableStatement cs = null;
        try {
            String sql = "begin $$$.secadmin.Insert_User_To_Group(:USERNAME, :GROUP); end;";
            cs = conn.prepareCall(JDBCUtil.replaceOwner(sql));
            cs.setString("USERNAME", username);
            cs.setString("GROUP", group);
            cs.executeUpdate();
        } finally {
            JDBCUtil.closeQuietly(cs);
        }
    }

    /**
     * Works like addUserToGroup, but calls secadmin.Delete_User_From_Group.
     */
    private static void deleteUserFromGroup(Connection conn, String username, String group) throws SQLException {
        CallableStatement cs = null;
        try {
            String sql = "begin $$$.secadmin.Delete_User_From_Group(:USERNAME, :GROUP); end;";
            cs = conn.prepareCall(JDBCUtil.replaceOwner(sql));
            cs.setString("USERNAME", username);
            cs.setString("GROUP", group);
            cs.executeUpdate();
        } finally {
            JDBCUtil.closeQuietly(cs);
        }
    }

    public List<String> getSynchronizeUserGroupsHasAdded() {
        return synchronizeUserGroupsHasAdded;
    }

    public List<String> getSynchronizeUserGroupsHasRemoved() {
        return synchronizeUserGroupsHasRemoved;
    }


    /**
     * This method and the next three always throw NotImplemented.
     */
    public Collection<String> getAccessibleClassesFromCriteria(MetaView metaView, String subjectId) {
        throw new NotImplemented("SecurityDataAccess.getAccessibleClassesFromCriteria()");
    }

    public Collection<String> getAccessibleClassesRights(String subjectId) {
        throw new NotImplemented("SecurityDataAccess.getAccessibleClassesRights()");
    }

    public Collection<String> getAccessibleClassesRightsViewHierarchy(String subjectId,
            Set<String> hierarchyСlasses) {
        throw new NotImplemented("SecurityDataAccess.getAccessibleClassesRightsViewHierarchy()");
    }

    public List<String> getUserGroups(String subjectId) {
        throw new NotImplemented("SecurityDataAccess.getUserGroups()");
    }

    /**
     * Получение доступных пользователю справочников
     */
    public Collection<MetaClass> getAccessibleGuides() {
        // The user may be null; then ADMIN binds '0' and USERNAME binds null, and because
        // s_e.subj_id = NULL is never true, no class is returned.
        User user = SessionContext.get().getAuthenticatedUser();

        String q = "select {c.*}";
        q += " FROM classes {c}";
        // Autonomous classes of entity TYPE are listed; all are hidden when the session has a
        // CLIENT_IDENTIFIER, and a class is hidden when the $$$_OPTIONS context holds a value for
        // its id.
        q += " WHERE c.autonomous = '1' AND c.entity_id = 'TYPE'";
        q += "  AND SYS_CONTEXT('USERENV', 'CLIENT_IDENTIFIER') is null";
        q += "  AND SYS_CONTEXT('$$$_OPTIONS', c.ID) IS NULL";
        q += "  AND (:ADMIN='1' OR "; //Для системного администратора доступны все
        q += "   EXISTS (SELECT 1 FROM class_rights c_r, subj_equal s_e";
        // A non-administrator sees a class only when a right on it is granted to a subject the
        // user is equal to in subj_equal, and that right's not_in_menu is '0' or null.
        q += "    WHERE c_r.obj_id = c.ID AND c_r.subj_id = s_e.equal_id AND s_e.subj_id = :USERNAME";
        q += "    AND (c_r.not_in_menu = '0' OR c_r.not_in_menu IS NULL)))";
        q += " ORDER BY c.NAME";

        SQLQuery query = MetaModelDAO.get().createSQLQuery(JDBCUtil.replaceOwner(q));
        query.setString("ADMIN", user!=null && user.isAdministrator()? "1": "0");
        query.setString("USERNAME", user != null ? user.getUserName() : null);
        query.setCacheable(true);
        query.addEntity("c", Core1MetaClass.class);

        return query.list();
    }

    /**
     * Writes the login access status of the user into USERS.LOCK_STATUS; a null status clears it.
     */
    @Override
    public void changeLockStatus(String userName, String loginAccessStatus) {
        // Matches the exact username; an unknown user updates no row and raises no error here.
        SQLQuery query = MetaModelDAO.get().createSQLQuery(
                JDBCUtil.replaceOwner("update $$$.users set lock_status = :STATUS where username = :USERNAME"));
        query.setString("STATUS", loginAccessStatus);
        query.setString("USERNAME", userName);
        query.executeUpdate();
    }

    /**
     * Получение доступных типов
     */
    public Collection<MetaClass> getAccessibleTypes() {
        // Uses the same user handling and rights filter as getAccessibleGuides, but over classes
        // with instances whose entity is not TYPE and has a menu caption, ordered by entity
        // position and then class name.
        User user = SessionContext.get().getAuthenticatedUser();
        String q = "select {c.*}";
        q += " FROM classes {c}, entities e";
        q += " WHERE c.has_instances = '1' AND c.entity_id = e.id";
        q += "  AND e.id <> 'TYPE' AND e.menu_caption IS NOT NULL"; // в меню должны входить только типы с заголовком меню
        q += "  AND SYS_CONTEXT('USERENV', 'CLIENT_IDENTIFIER') is null";
        q += "  AND SYS_CONTEXT('$$$_OPTIONS', c.id) IS NULL";
        q += "  AND (:ADMIN='1' OR "; //Для системного администратора доступны все
        q += "   EXISTS (SELECT 1 FROM class_rights c_r, subj_equal s_e";
        q += "    WHERE c_r.obj_id = c.ID AND c_r.subj_id = s_e.equal_id AND s_e.subj_id = :USERNAME";
        q += "    AND (c_r.not_in_menu = '0' OR c_r.not_in_menu IS NULL)))";
        q += " ORDER BY e.position, c.name";

        SQLQuery query = MetaModelDAO.get().createSQLQuery(JDBCUtil.replaceOwner(q));
        query.setString("ADMIN", user!=null && user.isAdministrator()? "1": "0");
        query.setString("USERNAME", user != null ? user.getUserName() : null);
        query.setCacheable(true);
        query.addEntity("c", Core1MetaClass.class);

        return query.list();
    }
}
