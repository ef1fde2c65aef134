/*
 * Looks up users by name, by OS domain and user, by certificate subject and issuer DN, and by key
 * ID through EDOC_USER_GET, and reads a user's lock status with raw JDBC. The Hibernate lookups
 * use MetaModelDAO's current session, return the first row of query.iterate() or null, and close
 * the iterator in finally. checkLockStatus lowers the connection initialization level to
 * WITHOUT_INITIALIZATION for its query and restores the saved level afterwards.
 */
package ru.fentetec.platform.core1.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.function.Predicate;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;

import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core1.orm.Core1User;

/**
 * Реализация доступа к пользователям.
 */
public class UserDataAccessImpl implements UserDataAccess {

    public User getUserByName(String userName) {
        // The user name serves as the Core1User identifier passed to DAOUtils.getById.
        return (User) DAOUtils.getById(MetaModelDAO.get(), Core1User.class, userName);
    }

    public User getUserByOS(String osDomain, String osUser, boolean caseSensetive) {
        Session session = MetaModelDAO.get().getCurrentSession();

        Query query;

        // The case-insensitive variant applies upper() to both the stored columns and the bound
        // values, so "Dom"/"ivan" matches "DOM"/"IVAN".
        if (caseSensetive) {
            query = session.createQuery("from Core1User u where u.osDomain = :OS_DOMAIN and u.osUser = :OS_USER");
        } else {
            query = session.createQuery("from Core1User u " +
                            "where upper(u.osDomain) = upper(:OS_DOMAIN) " +
                            "and upper(u.osUser) = upper(:OS_USER)");
        }

        query.setString("OS_DOMAIN", osDomain);
        query.setString("OS_USER", osUser);
        query.setCacheable(false);

        Iterator<?> iterator = null;
        try {
            // Only the first match is returned and any further matches are ignored.
            // Hibernate.close releases the iterator's underlying result set even on early return.
            iterator = query.iterate();
            if (iterator.hasNext()) {
                User user = (User) iterator.next();
                //инициализируем ID сразу, пока сессия открыта
                user.getId();
                return user;
            } else {
                return null;
            }
        } finally {
            if (iterator != null) {
                Hibernate.close(iterator);
            }
        }
    }

    public User getUserByCert(String subjectDN, String issuerDN) {

        Session session = MetaModelDAO.get().getCurrentSession();

        // The certificate's subject DN is matched against osUser and its issuer DN against
        // osDomain, compared exactly.
        Query query = session.createQuery("from Core1User u where u.osUser = :OS_USER and u.osDomain = :OS_DOMAIN");
        query.setString("OS_USER", subjectDN);
        query.setString("OS_DOMAIN", issuerDN);
        query.setCacheable(false);

        Iterator<User> iterator = null;
        try {
            iterator = query.iterate();
            if (iterator.hasNext()) {
                return iterator.next();
            } else {
                return null;
            }
        } finally {
            if (iterator != null) {
                Hibernate.close(iterator);
            }
        }
    }

    public User getEdocUser(String keyID) {
        Session session = MetaModelDAO.get().getCurrentSession();
        // The named query is looked up on the Hibernate session itself and is bound with KEY_ID.
        Query query = session.getNamedQuery("EDOC_USER_GET");

        query.setString("KEY_ID", keyID);
        query.setCacheable(false);

        Iterator<User> iterator = null;
        try {
            iterator = query.iterate();
            if (iterator.hasNext()) {
                return iterator.next();
            } else {
                return null;
            }
        } finally {
            if (iterator != null) {
                Hibernate.close(iterator);
            }
        }
    }

    /**
     * Returns false when no USERS row has the user's name. Otherwise the checker decides on
     * LOCK_STATUS, which may be null.
     */
    public boolean checkLockStatus(User user, Predicate<String> checker) {
        PreparedStatement ps = null;
        InitSessionLevel initializationLevel = null;
        try {
            // The current level is saved first so that finally can put it back whatever the query
            // does.
            initializationLevel = ConnectionService.get().getRequiredInitializationLevel();
            ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
            // The connection belongs to MetaModelDAO's current session and is not closed here.
            // Only the statement is closed.
            ps = MetaModelDAO.get().getCurrentConnection().prepareStatement(JDBCUtil.replaceOwner("select LOCK_STATUS from $$$.USERS where USERNAME = ?"));
            ps.setString(1, user.getUserName());

            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return false;
            } else {
                return checker.test(rs.getString("LOCK_STATUS"));
            }
        } catch (SQLException e) {
            // SQLException is rethrown unchecked, so callers see a RuntimeException wrapping it.
            throw new RuntimeException(e);
        } finally {
            ConnectionService.get().setRequiredInitializationLevel(initializationLevel);
            JDBCUtil.closeQuietly(ps);
        }
    }
}
