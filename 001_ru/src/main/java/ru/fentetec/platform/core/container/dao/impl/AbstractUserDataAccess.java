/*
 * Looks up User entities and their domains through a DAO that the supplier provides on each call.
 * Lookups by OS account, certificate DNs or key id unwrap the Hibernate session from SessionImpl
 * and iterate a non-cached query. They return the first match or null and close the iterator on
 * every path. checkLockStatus instead runs plain JDBC against USERS and, while it does, switches
 * ConnectionService to WITHOUT_INITIALIZATION, restoring the previous level afterwards.
 */
package ru.fentetec.platform.core.container.dao.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;

import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.orm.Domain;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.hibernate.impl.SessionImpl;

public abstract class AbstractUserDataAccess implements UserDataAccess {

    private Supplier<DAO> daoSupplier;

    protected AbstractUserDataAccess(Supplier<DAO> daoSupplier) {
        this.daoSupplier = daoSupplier;
    }

    @Override
    public User getUserByName(String userName) {
        return DAOUtils.getById(daoSupplier.get(), User.class, userName);
    }

    @Override
    public User getUserByOS(final String osDomain, final String osUser, final boolean caseSensitive) {
        // The cast throws ClassCastException unless the current session is a SessionImpl; the
        // unwrapped Hibernate session is what provides createQuery and iterate.
        Session session = ((SessionImpl) daoSupplier.get().getCurrentSession()).getHibernateSessionWrapper();
        final Query query;
        // When caseSensitive is false, both sides are upper-cased, so domain "corp" and user
        // "user1" match a stored "CORP" and "USER1".
        if (caseSensitive) {
            query = session.createQuery("from User u where u.osDomain = :OS_DOMAIN and u.osUser = :OS_USER");
        } else {
            query = session.createQuery("from User u where upper(u.osDomain) = upper(:OS_DOMAIN) and upper(u.osUser) = upper(:OS_USER)");
        }
        query.setString("OS_DOMAIN", osDomain);
        query.setString("OS_USER", osUser);
        query.setCacheable(false);
        Iterator<?> iterator = null;
        try {
            iterator = query.iterate();
            // If several users share the OS account, only the first row returned is used.
            if (iterator.hasNext()) {
                User user = (User) iterator.next();
                user.getId(); // Инициализация поля "id"
                return user;
            } else {
                return null;
            }
        } finally {
            // Hibernate.close releases the cursor behind iterate(). It runs on both return paths
            // and on exceptions, and the null check covers the case where iterate() itself fails.
            if (iterator != null) {
                Hibernate.close(iterator);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public User getUserByCert(final String subjectDN, final String issuerDN) {
        Session session = ((SessionImpl) daoSupplier.get().getCurrentSession()).getHibernateSessionWrapper();
        // The subject DN is matched against osUser and the issuer DN against osDomain, always
        // case-sensitively.
        Query query = session.createQuery("from User u where u.osUser = :OS_USER and u.osDomain = :OS_DOMAIN");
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

    @SuppressWarnings("unchecked")
    @Override
    public User getEdocUser(String keyId) {
        Session session = ((SessionImpl) daoSupplier.get().getCurrentSession()).getHibernateSessionWrapper();
        // The HQL comes from the named query EDOC_USER_GET; only KEY_ID is bound here.
        Query query = session.getNamedQuery("EDOC_USER_GET");
        query.setString("KEY_ID", keyId);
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

    @Override
    public boolean checkLockStatus(User user, Predicate<String> checker) {
        PreparedStatement ps = null;
        InitSessionLevel initializationLevel = null;
        try {
            // The current level is saved first so that the finally block can put it back.
            initializationLevel = ConnectionService.get().getRequiredInitializationLevel();
            // The level is lowered before the connection is requested for this query.
            ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
            ps = daoSupplier.get().getCurrentConnection().prepareStatement(JDBCUtil.replaceOwner("select LOCK_STATUS" +
                    " from $$$.USERS" +
                    " where USERNAME = ?"));
            ps.setString(1, user.getUserName());
            ResultSet rs = ps.executeQuery();
            // A user with no USERS row gives false without calling the checker. Otherwise the
            // checker receives LOCK_STATUS, which may be null.
            if (!rs.next()) {
                return false;
            } else {
                return checker.test(rs.getString("LOCK_STATUS"));
            }
        } catch (SQLException e) {
            // The SQLException is wrapped unchecked, so callers see it as a RuntimeException.
            throw new RuntimeException(e);
        } finally {
            // Restoring in finally keeps the saved level in place on every exit, including the
            // early false return.
            ConnectionService.get().setRequiredInitializationLevel(initializationLevel);
            JDBCUtil.closeQuietly(ps);
        }
    }

    @Override
    public List<Domain> getUserDomains(User user) {
        // USER_DOMAINS runs with UID bound to the user name, and a null result becomes a new empty
        // ArrayList, so callers never receive null.
        List<Domain> list = DAOUtils.getElements(daoSupplier.get(), "USER_DOMAINS", true, "UID", user.getUserName());
        return list != null ? list : new ArrayList<>();
    }
}
