/*
 * Implements IUadmDao over one JDBC connection that setConnection must supply before any other
 * call, since every method builds its own SqlCursor from it and prepares, binds by 1-based
 * position, executes and closes it in turn. Subjects are rows of the users table, read column by
 * column into UserImpl; groups are rows of type "G" whose properties lack "|KERNEL". Rights checks
 * look for a marker row and turn the no-row code 100 raised by SqlCursor.fetchExactlyOne into
 * false. Group membership lives in subj_equal as (subject, equal, owner) triples: createUser
 * writes a self row, and addSubjEqual uses those rows to add the implied pairs.
 */
package ru.fentetec.platform.securityadmin;

import com.google.common.base.Strings;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class UadmDao implements IUadmDao {

    /**
     * Shared by every cursor this class opens; while it is null, SqlCursor.prepare fails with a
     * NullPointerException from prepareStatement.
     */
    private Connection connection;

    @Override
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    @Override
    public IUser getUser(String shortName) throws SecadminException {
        // An empty extra clause means the lookup is by username alone, so a group row or a
        // "|KERNEL" row is returned here too.
        return getUser(shortName, "");
    }

    @Override
    public Collection<IUser> getUsers() throws SecadminException {
        // The clause starts with " where" because getUsers appends it directly after "from users
        // u"; only rows of type "U" come back.
        return getUsers(" where type = '" + SubjectType.SubjectTypeConverter.USER + "'");
    }


    @Override
    public IUser getGroup(String shortName) throws SecadminException {
        // Appended after "where u.username = ?", so it starts with " and". instr gives 0 when
        // "|KERNEL" is absent and null for null properties, which nvl also turns into 0; with
        // properties "|ADMIN|KERNEL" instr gives 7 and the group is skipped.
        return getUser(shortName, " and type = '" + SubjectType.SubjectTypeConverter.GROUP + "' and nvl(instr(properties, '|KERNEL'), 0) = 0");
    }

    @Override
    public Collection<IUser> getGroups() throws SecadminException {
        return getUsers(" where type = '" + SubjectType.SubjectTypeConverter.GROUP + "' and nvl(instr(properties, '|KERNEL'), 0) = 0");
    }

    @Override
    public void createUser(String username, String fullname, SubjectType userType,
                           String properties, String currentUser) throws SecadminException {

        BigDecimal v_id = fill_userid();

        SqlCursor sql = new SqlCursor(connection);
        sql.prepare("insert into users (username, name, type, properties, userid, created, user_created) " +
                "values(?, ?, ?, ?, ?, current_timestamp, ?)");
        sql.setString(1, username);
        sql.setString(2, fullname);
        // UNKNOWN converts to null, which SqlCursor.setString binds as a CHAR NULL.
        sql.setString(3, SubjectType.SubjectTypeConverter.convertToDatabaseColumn(userType));
        sql.setString(4, properties);
        sql.setBigDecimal(5, v_id);
        sql.setString(6, currentUser);
        // The finally closes the statement even when the insert fails; the exception still
        // propagates, so the subj_equal row below is not written.
        try {
            sql.open(false);
        }
        finally {
            sql.close();
        }

        // Adds the self row in which the subject is equal to itself and owns that row;
        // addSubjEqual joins on such rows, so without it a new subject would not get even its
        // direct pair.
        SqlCursor sql1 = new SqlCursor(connection);
        sql1.prepare("insert into subj_equal (subj_id, equal_id, owner_id) values(?, ?, ?)");
        sql1.setString(1, username);
        sql1.setString(2, username);
        sql1.setString(3, username);
        sql1.open(false);
        sql1.close();

    }

    @Override
    public void editUser(String username, String fullname, String properties, String os_user) throws SecadminException {
        SqlCursor sql = new SqlCursor(connection);
        // A null or empty os_user leaves the os_user column unchanged, so this method cannot clear
        // it.
        if (Strings.isNullOrEmpty(os_user)) {
            sql.prepare("update users set name = ?, properties = ? where username = ?");
        }else {
            sql.prepare("update users set name = ?, properties = ?, os_user = ? where username = ?");
        }

        // Placeholders are numbered to match the chosen text: without os_user username is
        // parameter 3, with it os_user is 3 and username is 4.
        int paramNum = 1;
        sql.setString(paramNum, fullname);
        paramNum++;
        sql.setString(paramNum, properties);
        paramNum++;
        if (!Strings.isNullOrEmpty(os_user)) {
            sql.setString(paramNum, os_user);
            paramNum++;
        }
        sql.setString(paramNum, username);
        sql.open(false);
        sql.close();
    }

    private BigDecimal fill_userid() {
        //TODO: пока заглушка.
        return null;
    }

    @Override
    public String getUserDomain(String userName) throws SecadminException {

        SqlCursor sql = new SqlCursor(connection);
        // FETCH FIRST ROW ONLY keeps one domain even if the user has several entries.
        sql.prepare("select domain_id from sec_domain_entries where user_id = ? FETCH FIRST ROW ONLY");

        sql.setString(1, userName);

        sql.open(true);

        try {
            // No row gives an empty string; a row with a null domain_id gives null from getString.
            if (sql.fetch())
                return sql.getString(1);
            else
                return "";
        }
        finally {
            sql.close();
        }

    }

    @Override
    public boolean hasClassRights(String username, String classId) throws SecadminException {
        // Empty or null arguments answer false without touching the database.
        if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(classId)) {
            return false;
        }

        try {
            SqlCursor sql = new SqlCursor(connection);

            sql.prepare("select '1' from Class_Rights where Subj_Id = ? and Obj_Id = ?");
            sql.setString(1, username);
            sql.setString(2, classId);

            sql.open(true);

            try {
                // Succeeds on the first row and does not look for more, so duplicate rights rows
                // still give true.
                sql.fetchExactlyOne();
            }
            catch (SecadminException _e) {
                // Code 100 means no matching row; other errors rethrow, and the finally closes the
                // cursor either way.
                if (_e.equalsTo(100)) {
                    return false;
                }
                else {
                    throw _e;
                }
            } finally {
                sql.close();
            }
        }
        catch (SecadminException _e) {
            // Covers errors from prepare, binding and open, which happen before the inner try.
            if (_e.equalsTo(100)) {
                return false;
            }
            else {
                throw _e;
            }
        }

        // Reached only after a row was fetched.
        return true;
    }

    @Override
    public void addClassRights(String username, String classId, String notInMenu) throws SecadminException {
        SqlCursor sql = new SqlCursor(connection);
        sql.prepare("insert into Class_Rights (Subj_Id, Obj_Id, Not_In_Menu) values(?, ?, ?)");
        sql.setString(1, username);
        sql.setString(2, classId);
        sql.setString(3, notInMenu);
        sql.open(false);
        sql.close();
    }

    @Override
    public void updateClassRights(String username, String classId, String notInMenu) throws SecadminException {
        SqlCursor sql = new SqlCursor(connection);
        // nvl keeps the stored Not_In_Menu when notInMenu is null, so a null argument changes
        // nothing.
        sql.prepare("update Class_Rights set Not_In_Menu = nvl(?, Not_In_Menu) where Subj_Id = ? and Obj_Id = ?");
        sql.setString(1, notInMenu);
        sql.setString(2, username);
        sql.setString(3, classId);
        sql.open(false);
        sql.close();
    }

    @Override
    public boolean hasMethodRights(String username, String classId, String methodId) throws SecadminException {
        if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(classId) || Strings.isNullOrEmpty(methodId)) {
            return false;
        }

        try {
            SqlCursor sql = new SqlCursor(connection);

            // Obj_Id holds the method id and Class_Id the class, so methodId is bound second and
            // classId third.
            sql.prepare("select '1' from METHOD_RIGHTS where Subj_Id = ? and Obj_Id = ? and Class_Id = ?");
            sql.setString(1, username);
            sql.setString(2, methodId);
            sql.setString(3, classId);

            sql.open(true);

            try {
                sql.fetchExactlyOne();
            }
            catch (SecadminException _e) {
                if (_e.equalsTo(100)) {
                    return false;
                }
                else {
                    throw _e;
                }
            } finally {
                sql.close();
            }
        }
        catch (SecadminException _e) {
            if (_e.equalsTo(100)) {
                return false;
            }
            else {
                throw _e;
            }
        }

        return true;
    }

    @Override
    public void addMethodRights(String username, String classId, String methodId) throws SecadminException {
        SqlCursor sql = new SqlCursor(connection);
        sql.prepare("insert into METHOD_RIGHTS (SUBJ_ID, OBJ_ID, CLASS_ID) values(?, ?, ?)");
        sql.setString(1, username);
        sql.setString(2, methodId);
        sql.setString(3, classId);
        sql.open(false);
        sql.close();
    }

    @Override
    public boolean hasCriteriaRights(String username, String classId, String criteriaId, Boolean implicit) throws SecadminException {
        if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(classId) || Strings.isNullOrEmpty(criteriaId)) {
            return false;
        }

        try {
            SqlCursor sql = new SqlCursor(connection);
            // A null implicit needs "is null" because "implicit = NULL" matches no row in SQL.
            if (implicit == null) {
                sql.prepare("select '1' from CRITERIA_RIGHTS where Subj_Id = ? and Obj_Id = ? and Class_Id = ? and implicit is null FETCH FIRST ROW ONLY");
            } else {
                sql.prepare("select '1' from CRITERIA_RIGHTS where Subj_Id = ? and Obj_Id = ? and Class_Id = ? and implicit = ? FETCH FIRST ROW ONLY");
            }

            sql.setString(1, username);
            sql.setString(2, criteriaId);
            sql.setString(3, classId);

            if (implicit != null) {
                // Stored as "Y" or "N"; for example implicit true binds "Y" as parameter 4.
                sql.setString(4, implicit ? "Y" : "N");
            }

            sql.open(true);

            try {
                sql.fetchExactlyOne();
            }
            catch (SecadminException _e) {
                if (_e.equalsTo(100)) {
                    return false;
                }
                else {
                    throw _e;
                }
            } finally {
                sql.close();
            }
        }
        catch (SecadminException _e) {
            if (_e.equalsTo(100)) {
                return false;
            }
            else {
                throw _e;
            }
        }

        return true;
    }

    @Override
    public void addCriteriaRights(String username, String classId, String criteriaId, Boolean implicit, Boolean toFile, Boolean toPrinter) throws SecadminException {
        // A null flag becomes the literal null in the SQL text rather than a placeholder, so the
        // count of "?" always equals the count of values bound below.
        StringBuilder sqlText = new StringBuilder("insert into CRITERIA_RIGHTS " +
                "(SUBJ_ID, OBJ_ID, CLASS_ID, IMPLICIT, To_Printer, To_File) values (?, ?, ?, ");
        sqlText.append(implicit != null ? "?" : "null");
        sqlText.append(", ");
        // To_Printer comes before To_File in the column list, so toPrinter is appended and bound
        // before toFile even though the parameters arrive in the other order.
        sqlText.append(toPrinter != null ? "?" : "null");
        sqlText.append(", ");
        sqlText.append(toFile != null ? "?" : "null");
        sqlText.append(")");


        SqlCursor sql = new SqlCursor(connection);
        sql.prepare(sqlText.toString());

        // Example: implicit null, toPrinter true, toFile false gives "values (?, ?, ?, null, ?,
        // ?)", with parameter 4 = "1" and parameter 5 = "0".
        int paramNum = 1;
        sql.setString(paramNum, username);
        paramNum++;
        sql.setString(paramNum, criteriaId);
        paramNum++;
        sql.setString(paramNum, classId);
        paramNum++;
        if (implicit != null) {
            sql.setString(paramNum, implicit ? "Y" : "N");
            paramNum++;
        }
        if (toPrinter != null) {
            sql.setString(paramNum, toPrinter ? "1" : "0");
            paramNum++;
        }
        if (toFile != null) {
            sql.setString(paramNum, toFile ? "1" : "0");
        }
        sql.open(false);
        sql.close();
    }

    @Override
    public boolean updateCriteriaRights(String username, String classId, String criteriaId, Boolean implicit, Boolean toFile, Boolean toPrinter) throws SecadminException {
        // With neither flag there is nothing to set, so false is returned and no statement runs.
        if (toFile == null && toPrinter == null) {
            return false;
        }

        StringBuilder sqlText = new StringBuilder("update CRITERIA_RIGHTS set");
        if (toFile != null) {
            sqlText.append(" To_File = ?");
        }
        if (toPrinter != null) {
            // The comma is needed only when both columns are set.
            if (toFile != null) {
                sqlText.append(",");
            }
            sqlText.append(" To_Printer = ?");
        }
        sqlText.append(" where Subj_Id = ? and Obj_Id = ? and Class_Id = ? and implicit ");
        if (implicit == null) {
            sqlText.append("is null");
        }else {
            sqlText.append("= ?");
        }


        SqlCursor sql = new SqlCursor(connection);
        sql.prepare(sqlText.toString());

        // Example: toFile true, toPrinter null, implicit false builds "set To_File = ? where ...
        // and implicit = ?" and binds "1", username, criteriaId, classId, "N" as parameters 1 to
        // 5.
        int paramNum = 1;
        if (toFile != null) {
            sql.setString(paramNum, toFile ? "1" : "0");
            paramNum++;
        }
        if (toPrinter != null) {
            sql.setString(paramNum, toPrinter ? "1" : "0");
            paramNum++;
        }
        sql.setString(paramNum, username);
        paramNum++;
        sql.setString(paramNum, criteriaId);
        paramNum++;
        sql.setString(paramNum, classId);
        paramNum++;
        if (implicit != null) {
            sql.setString(paramNum, implicit ? "Y" : "N");
        }

        sql.open(false);
        sql.close();
        // True means the update ran, not that a row matched.
        return true;
    }

    @Override
    public boolean hasTransitionRights(String username, String classId, String transitionId) throws SecadminException {
        if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(classId) || Strings.isNullOrEmpty(transitionId)) {
            return false;
        }

        try {
            SqlCursor sql = new SqlCursor(connection);

            // Obj_Id holds the transition id, bound second, and Class_Id the class, bound third.
            sql.prepare("select '1' from TRANSITION_RIGHTS where Subj_Id = ? and Obj_Id = ? and Class_Id = ?");
            sql.setString(1, username);
            sql.setString(2, transitionId);
            sql.setString(3, classId);

            sql.open(true);

            try {
                sql.fetchExactlyOne();
            }
            catch (SecadminException _e) {
                if (_e.equalsTo(100)) {
                    return false;
                }
                else {
                    throw _e;
                }
            } finally {
                sql.close();
            }
        }
        catch (SecadminException _e) {
            if (_e.equalsTo(100)) {
                return false;
            }
            else {
                throw _e;
            }
        }

        return true;
    }

    @Override
    public void addTransitionRights(String username, String classId, String transitionId) throws SecadminException {
        SqlCursor sql = new SqlCursor(connection);
        sql.prepare("insert into TRANSITION_RIGHTS (SUBJ_ID, OBJ_ID, CLASS_ID) values(?, ?, ?)");
        sql.setString(1, username);
        sql.setString(2, transitionId);
        sql.setString(3, classId);
        sql.open(false);
        sql.close();
    }

    private IUser getUser(String shortName, String whereClause) throws SecadminException {
        // A null or empty name gives null without a query.
        if (Strings.isNullOrEmpty(shortName))
            return null;

        try {
            SqlCursor sql = new SqlCursor(connection);


            // Columns are read below by position 1 to 13, so changing this select list means
            // renumbering every getter call.
            sql.prepare("select u.name,\r\n" +
                    "       u.username,\r\n" +
                    "       u.type,\r\n" +
                    "       u.properties,\r\n" +
                    "       u.date_lock,\r\n" +
                    "       u.date_unlock,\r\n" +
                    "       u.created,\r\n" +
                    "       u.user_created,\r\n" +
                    "       u.os_domain,\r\n" +
                    "       u.os_user,\r\n" +
                    "       u.user_locked,\r\n" +
                    "       u.userid,\r\n" +
                    "       u.Lock_Status\r\n" +
                    "  from users u\r\n" +
                    " where u.username = ?" +
                    whereClause);

            sql.setString(1, shortName);

            sql.open(true);

            try {
                // Throws code 100 when no row matches, which the outer catch turns into null; only
                // the first matching row is mapped.
                sql.fetchExactlyOne();

                UserImpl user = new UserImpl();
                user.setFullName(sql.getString(1));
                user.setShortName(sql.getString(2));
                user.setType(SubjectType.SubjectTypeConverter.convertToEntityAttribute(sql.getString(3)));
                user.setProperties(sql.getString(4));
                // SqlCursor.getDate reads a timestamp, so the time of day is kept.
                user.setDateLock(sql.getDate(5));
                user.setDateUnlock(sql.getDate(6));
                user.setCreated(sql.getDate(7));
                user.setUserCreated(sql.getString(8));
                user.setOsDomain(sql.getString(9));
                user.setOsUser(sql.getString(10));
                user.setUserLocked(sql.getString(11));
                user.setUserId(sql.getBigDecimal(12));
                user.setUserLockStatus(UserLockStatus.UserLockStatusConverter.convertToEntityAttribute(sql.getString(13)));

                return user;
            }
            finally {
                sql.close();
            }
        }
        catch (SecadminException _e) {
            if (!_e.equalsTo(100)) {
                throw _e;
            }
            else {
                return null;
            }
        }
    }

    private Collection<IUser> getUsers(String whereClause) throws SecadminException {
        // An empty clause gives an empty list rather than every row of the table.
        if (Strings.isNullOrEmpty(whereClause))
            return Collections.emptyList();

        try {
            SqlCursor sql = new SqlCursor(connection);


            sql.prepare("select u.name,\r\n" +
                    "       u.username,\r\n" +
                    "       u.type,\r\n" +
                    "       u.properties,\r\n" +
                    "       u.date_lock,\r\n" +
                    "       u.date_unlock,\r\n" +
                    "       u.created,\r\n" +
                    "       u.user_created,\r\n" +
                    "       u.os_domain,\r\n" +
                    "       u.os_user,\r\n" +
                    "       u.user_locked,\r\n" +
                    "       u.userid,\r\n" +
                    "       u.Lock_Status\r\n" +
                    "  from users u\r\n" +
                    whereClause);

            sql.open(true);

            try {
                List<IUser> result = new ArrayList<>();
                // fetch returns false once the rows run out, so a query with no rows yields an
                // empty list without any exception.
                while (sql.fetch()) {
                    UserImpl user = new UserImpl();
                    user.setFullName(sql.getString(1));
                    user.setShortName(sql.getString(2));
                    user.setType(SubjectType.SubjectTypeConverter.convertToEntityAttribute(sql.getString(3)));
                    user.setProperties(sql.getString(4));
                    user.setDateLock(sql.getDate(5));
                    user.setDateUnlock(sql.getDate(6));
                    user.setCreated(sql.getDate(7));
                    user.setUserCreated(sql.getString(8));
                    user.setOsDomain(sql.getString(9));
                    user.setOsUser(sql.getString(10));
                    user.setUserLocked(sql.getString(11));
                    user.setUserId(sql.getBigDecimal(12));
                    user.setUserLockStatus(UserLockStatus.UserLockStatusConverter.convertToEntityAttribute(sql.getString(13)));
                    result.add(user);
                }
                return result;
            }
            finally {
                sql.close();
            }
        }
        catch (SecadminException _e) {
            if (!_e.equalsTo(100)) {
                throw _e;
            }
            else {
                return Collections.emptyList();
            }
        }
    }

    @Override
    public void updateSubjEqual(String subjId, String equalId) throws SecadminException {
        // Empty or null ids are ignored silently.
        if (Strings.isNullOrEmpty(subjId) || Strings.isNullOrEmpty(equalId)) return;

        SqlCursor sql = new SqlCursor(connection);
        // Moves ownership of an existing pair to subjId; rows already owned by subjId are left
        // alone, so a second call changes nothing.
        sql.prepare("update subj_equal set owner_id = ?" +
                " where subj_id = ? and equal_id = ? and owner_id <> ?");
        sql.setString(1, subjId);
        sql.setString(2, subjId);
        sql.setString(3, equalId);
        sql.setString(4, subjId);
        sql.open(false);
        sql.close();
    }

    @Override
    public void addSubjEqual(String subjId, String equalId) throws SecadminException {
        if (Strings.isNullOrEmpty(subjId) || Strings.isNullOrEmpty(equalId)) return;

        try {
            SqlCursor sql = new SqlCursor(connection);
            // Rows a are every subject already equal to subjId (subjId itself through its self
            // row); rows b are everything equalId is equal to (equalId itself included). The not
            // exists drops pairs already stored. Owner: the direct pair (subjId, equalId) gets
            // subjId, other pairs of subjId get equalId, and pairs of other subjects get subjId.
            sql.prepare("select a.subj_id, b.equal_id, \r\n" +
                    "case a.subj_id when ? then case b.equal_id when ? then ? else ? end else ? end owner_id \r\n" +
                    "from subj_equal a, subj_equal b \r\n" +
                    "where a.equal_id = ? and b.subj_id = ? \r\n" +
                    "and not exists (select 1 from subj_equal se where se.subj_id = a.subj_id and se.equal_id = b.equal_id)");
            // Parameters 1 to 5 feed the case expression and 6 and 7 the join. Example: with self
            // rows for U1 and G1 and a row (G1, G2), addSubjEqual("U1", "G1") inserts (U1, G1,
            // owner U1) and (U1, G2, owner G1).
            sql.setString(1, subjId);
            sql.setString(2, equalId);
            sql.setString(3, subjId);
            sql.setString(4, equalId);
            sql.setString(5, subjId);
            sql.setString(6, subjId);
            sql.setString(7, equalId);
            sql.open(true);

            try {
                while (sql.fetch()) {
                    // Each insert uses its own cursor on the same connection while the select's
                    // result set is still being read.
                    SqlCursor insertSql = new SqlCursor(connection);
                    insertSql.prepare("insert into subj_equal (subj_id, equal_id, owner_id) values(?, ?, ?)");
                    insertSql.setString(1, sql.getString(1));
                    insertSql.setString(2, sql.getString(2));
                    insertSql.setString(3, sql.getString(3));
                    insertSql.open(false);
                    insertSql.close();
                }
            }
            finally {
                sql.close();
            }
        }
        catch (SecadminException _e) {
            // Other errors propagate; code 100 is treated as nothing to add.
            if (!_e.equalsTo(100)) {
                throw _e;
            }
        }
    }

    @Override
    public void insertUserToGroup(String username,String groupId) throws SecadminException {


        SqlCursor sql1 = new SqlCursor(connection);
        // Writes only the direct pair, owned by the user, and adds no pairs implied by the group's
        // own memberships, unlike addSubjEqual.
        sql1.prepare("insert into subj_equal (subj_id, equal_id, owner_id) values(?, ?, ?)");
        sql1.setString(1, username);
        sql1.setString(2, groupId);
        sql1.setString(3, username);
        sql1.open(false);
        sql1.close();
    }

    @Override
    public void deleteUserFromGroup(String username,String groupId) throws SecadminException {
        SqlCursor sql1 = new SqlCursor(connection);
        // Deletes only the pair owned by the user, so pairs owned by another subject, such as
        // those addSubjEqual wrote with equalId as owner, remain.
        sql1.prepare("delete from subj_equal where subj_id=? and equal_id=? and owner_id=?");
        sql1.setString(1, username);
        sql1.setString(2, groupId);
        sql1.setString(3, username);
        sql1.open(false);
        sql1.close();
    }
}
