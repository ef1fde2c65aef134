/*
 * Core implementation of user-administration data access: rule and right changes go straight to
 * stored procedures in anonymous PL/SQL blocks, and user lookup reads one row of the users table.
 * Each write method makes a SqlCursor on the inherited connection, prepares the call and binds
 * positional arguments. It then opens the cursor without a result set and closes it in finally.
 * The two logging methods do nothing.
 */
package ru.fentetec.platform.securityadmin.dao;

import com.google.common.base.Strings;

import java.math.BigDecimal;

import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.securityadmin.model.SubjectType;
import ru.fentetec.platform.securityadmin.model.UserImpl;
import ru.fentetec.platform.securityadmin.model.UserLockStatus;

public class Core1UadmDao extends UadmDao {

    @Override
    public void writeLog(
            String currentUserName,
            String code,
            String message,
            BigDecimal audsid
    ) throws SecadminException {
        // no implementation
    }

    @Override
    public void writeLogUserRegister(
            String applicationName,
            String code,
            String message,
            BigDecimal audsid
    ) throws SecadminException {
        // no implementation
    }

    /**
     * Trims and upper-cases the name before lookup, so " admin " and "ADMIN" find the same user;
     * null becomes an empty string, for which the lookup returns null.
     */
    @Override
    public IUser getUser(String shortName) throws SecadminException {
        return getUser(Strings.nullToEmpty(shortName).trim().toUpperCase(), "");
    }

    @Override
    public void deleteRule(
            String classId,
            String username,
            String attributeId,
            String attributeValue,
            Integer attributeLevel,
            String accessGroup
    ) throws SecadminException {
        SqlCursor sql = new SqlCursor(connection);
        try {
            sql.prepare("begin RULES.REMOVE_RULES(?, ?); end;");
            sql.setString(1, classId);
            sql.setString(2, username);
            // open(false) runs the block without expecting rows; the finally below closes the
            // cursor even if the call fails.
            sql.open(false);
        } finally {
            sql.close();
        }
    }

    @Override
    public void addRule(
            String classId,
            String username,
            String attributeId,
            String attributeValue,
            Integer attributeLevel,
            String accessGroup
    ) throws SecadminException {
        SqlCursor sql = new SqlCursor(connection);
        try {
            sql.prepare("begin RULES.SET_RULES(?, ?, ?, ?, ?, ?); end;");
            sql.setString(1, classId);
            sql.setString(2, username);
            sql.setString(3, attributeId);
            // Values over 4000 characters keep only their first 4000; a 4500-character value loses
            // its last 500. attributeValue must not be null, because its length is read.
            attributeValue = attributeValue.length() > 4000 ? attributeValue.substring(0, 4000) : attributeValue;
            sql.setString(4, attributeValue);
            sql.setInteger(5, attributeLevel);
            sql.setString(6, accessGroup);
            sql.open(false);
        } finally {
            sql.close();
        }
    }

    @Override
    public void purgeRules(String classId, String subjectId) throws SecadminException {
        SqlCursor sql = new SqlCursor(connection);
        try {
            sql.prepare("begin RULES.PurgeRules(?, ?); end;");
            sql.setString(1, classId);
            sql.setString(2, subjectId);
            sql.open(false);
        } finally {
            sql.close();
        }
    }

    @Override
    public void addObjectRights(String subjectId, String classId) throws SecadminException {
        SqlCursor sql = new SqlCursor(connection);
        try {
            // Subject id comes first and class id second here, the reverse of the method's own
            // parameter order.
            sql.prepare("begin RULES.Set_Subj_Class_Rights(?, ?); end;");
            sql.setString(1, subjectId);
            sql.setString(2, classId);
            sql.open(false);
        } finally {
            sql.close();
        }
    }

    @Override
    public void deleteObjectRights(String subjectId, String classId) throws SecadminException {
        SqlCursor sql = new SqlCursor(connection);
        try {
            // Calls the same procedure as addObjectRights; the only difference is the literal
            // third argument 'DELETE'.
            sql.prepare("begin RULES.Set_Subj_Class_Rights(?, ?, 'DELETE'); end;");
            sql.setString(1, subjectId);
            sql.setString(2, classId);
            sql.open(false);
        } finally {
            sql.close();
        }
    }

    @Override
    public void setObjRights(String objectId, String subjectId, String sign, String accessGroup, String classId) throws SecadminException {
        SqlCursor sql = new SqlCursor(connection);
        try {
            // All five values go to secadmin.SetObjRights unchanged; none is checked here.
            sql.prepare("begin secadmin.SetObjRights(?, ?, ?, ?, ?); end;");
            sql.setString(1, objectId);
            sql.setString(2, subjectId);
            sql.setString(3, sign);
            sql.setString(4, accessGroup);
            sql.setString(5, classId);
            sql.open(false);
        } finally {
            sql.close();
        }
    }
    
    /**
     * Returns null for a null or empty name, or when the cursor reports code 100; otherwise it
     * reads one row. whereClause is appended right after the username placeholder, so a non-empty
     * value must begin with its own " and ..." connector; the one caller passes "".
     */
    private IUser getUser(String shortName, String whereClause) throws SecadminException {
        if (Strings.isNullOrEmpty(shortName)) {
            return null;
        }
        try {
            SqlCursor sql = new SqlCursor(connection);
            // oracle_user counts rows in sys.all_users with the same username, so it is positive
            // when a matching database account exists.
            String query = "select u.name,\r\n"
                    + "       u.username,\r\n"
                    + "       u.type,\r\n"
                    + "       u.properties,\r\n"
                    + "       u.date_lock,\r\n"
                    + "       u.date_unlock,\r\n"
                    + "       u.created,\r\n"
                    + "       u.user_created,\r\n"
                    + "       u.os_domain,\r\n"
                    + "       u.os_user,\r\n"
                    + "       u.description,\r\n"
                    + "       u.user_locked,\r\n"
                    + "       u.userid,\r\n"
                    + "       u.Lock_Status,\r\n"
                    + "\t\tcoalesce((select count(1) from sys.all_users a where a.username = u.username), 0) as oracle_user\r\n"
                    + "  from users u\r\n"
                    + " where u.username = ?"
                    + whereClause;
            try {
                sql.prepare(query);
                sql.setString(1, shortName);
                sql.open(true);
                sql.fetchExactlyOne();
                UserImpl user = new UserImpl();
                user.setFullName(sql.getString(1));
                user.setShortName(sql.getString(2));
                // Type and lock status strings go through their enum converters; the other columns
                // are copied in select order.
                user.setType(SubjectType.SubjectTypeConverter.convertToEntityAttribute(sql.getString(3)));
                user.setProperties(sql.getString(4));
                user.setDateLock(sql.getDate(5));
                user.setDateUnlock(sql.getDate(6));
                user.setCreated(sql.getDate(7));
                user.setUserCreated(sql.getString(8));
                user.setOsDomain(sql.getString(9));
                user.setOsUser(sql.getString(10));
                user.setDescription(sql.getString(11));
                user.setUserLocked(sql.getString(12));
                user.setUserId(sql.getBigDecimal(13));
                user.setUserLockStatus(UserLockStatus.UserLockStatusConverter.convertToEntityAttribute(
                        sql.getString(14)
                ));
                // Any positive count marks the user as a database user.
                user.setOracleUser(sql.getInteger(15) > 0);
                return user;
            } finally {
                sql.close();
            }
        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return null;
            }
            throw e;
        }
    }
}
