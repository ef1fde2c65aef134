/*
 * Answers system-level queries over SystemDAO's current connection: NLS parameters, SYS_CONTEXT
 * values and the Oracle server version through plain JDBC, plus storage and lookup of method
 * groups, their members and settings through the DAO layer. Method-group lookups try the system
 * database first and fall back to the metamodel database through MetaModelDAO when nothing is
 * found. Saves and deletes always go to the system database. Each JDBC query closes its result set
 * and statement but leaves the connection open, because the connection belongs to SystemDAO.
 */
package ru.fentetec.platform.core1.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.dao.SysContextAttribute;
import ru.fentetec.platform.core.container.dao.SystemDataAccess;
import ru.fentetec.platform.core.container.orm.Setting;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroup;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroupMember;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.hibernate.Query;

public class SystemDataAccessImpl implements SystemDataAccess {

    @Override
    public String getNlsParameterValue(String name, SystemDataAccess.NlsSource source) {
        Connection cn = SystemDAO.get().getCurrentConnection();

        // In a monitor session, NLS_CHARACTERSET is answered with a fixed value, before the
        // connection is initialized or queried.
        if (name.equals("NLS_CHARACTERSET") && SessionContext.get().isMonitorSession()) {
            return "ISO-8859-5";
        }

        // Heavy initialization is applied to SystemDAO's current connection, on which the query
        // itself runs.
        ConnectionService.setInitializationLevel(cn, InitSessionLevel.HEAVY_INITIALIZATION);

        String table = null;
        // USER reads the session values from v$nls_parameters, and DATABASE reads the
        // database-wide ones from nls_database_parameters. The view name is concatenated because
        // identifiers cannot be bound, while the parameter name is bound.
        if (source == NlsSource.USER) {
            table = "v$nls_parameters";
        } else if (source == NlsSource.DATABASE) {
            table = "nls_database_parameters";
        }

        PreparedStatement statement = null;
        ResultSet set = null;

        try {
            statement = cn.prepareStatement(
                    "select value from " + table + " where parameter = ?");
            statement.setString(1, name);
            set = statement.executeQuery();
            set.next();

            return set.getString("value");
        } catch (SQLException e) {
            throw new DataAccessException("Unable to query NLS parameter", e);
        } finally {
            JDBCUtil.closeQuietly(set);
            JDBCUtil.closeQuietly(statement);
        }
    }

    @Override
    public SysContextAttribute getSysContextAttribute(String namespace, String name) throws DataAccessException {
        Connection cn = SystemDAO.get().getCurrentConnection();

        // Heavy initialization is requested only for the IBS system namespace; other namespaces
        // are read from the connection as it is.
        if (SessionContext.IBS_SYSTEM_NAMESPACE.equals(namespace)) {
            ConnectionService.setInitializationLevel(cn, InitSessionLevel.HEAVY_INITIALIZATION);
        }

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // Selecting from dual returns exactly one row, so an unset attribute comes back as a
            // null value rather than as no row.
            ps = cn.prepareStatement("select sys_context(?, ?) as value from dual");
            ps.setString(1, namespace);
            ps.setString(2, name);
            rs = ps.executeQuery();
            rs.next();

            return new SysContextAttribute(namespace, name, rs.getString("value"));
        } catch (SQLException e) {
            throw new DataAccessException("Unable to query system context", e);
        } finally {
            JDBCUtil.closeQuietly(rs);
            JDBCUtil.closeQuietly(ps);
        }
    }


    @Override
    public String getDBServerVersion() throws DataAccessException {
        PreparedStatement statement = null;
        ResultSet set = null;

        try {
            // Takes the version from the first product row whose name starts with Oracle or
            // Personal Oracle.
            statement = SystemDAO.get().getCurrentConnection().prepareStatement(
                    "SELECT version as value FROM product_component_version " +
                    "WHERE product LIKE 'Oracle%' or product LIKE 'Personal Oracle%'");
            set = statement.executeQuery();
            set.next();

            return set.getString("value");
        } catch (SQLException e) {
            throw new DataAccessException("Unable to query server version", e);
        } finally {
            JDBCUtil.closeQuietly(set);
            JDBCUtil.closeQuietly(statement);
        }
    }

    @Override
    public MetaMethodGroup createMethodGroup() {
        return new MetaMethodGroup();
    }

    @Override
    public void save(MetaMethodGroup mg) {
        SystemDAO.get().save(mg);
    }

    @Override
    public void delete(MetaMethodGroup mg) {
        SystemDAO.get().delete(mg);
    }

    /**
     * The system database is checked first, the metamodel only when nothing is found there.
     */
    @Override
    public MetaMethodGroup getMethodGroup(MetaMethod metaMethod, User user) {
        MetaMethodGroup mg = getMethodGroup(SystemDAO.get(), metaMethod, user);
        return mg != null ? mg : getMethodGroup(MetaModelDAO.get(), metaMethod, user);
    }

    @Override
    public MetaMethodGroup getMethodGroupById(String groupId) {
        // Uses the same order as getMethodGroup: the id is looked up in the system database first,
        // then in the metamodel.
        MetaMethodGroup mg = DAOUtils.getById(SystemDAO.get(), MetaMethodGroup.class, groupId);
        return mg != null ? mg : DAOUtils.getById(MetaModelDAO.get(), MetaMethodGroup.class, groupId);
    }

    @Override
    public MetaMethodGroupMember createMethodGroupMember() {
        return new MetaMethodGroupMember();
    }

    @Override
    public void save(MetaMethodGroupMember mgm) {
        SystemDAO.get().save(mgm);
    }

    @Override
    public void delete(MetaMethodGroupMember mgm) {
        SystemDAO.get().delete(mgm);
    }

    /**
     * The metamodel is asked only for the %SYSTEM% user and only when the system database has no
     * groups for the class.
     */
    @Override
    public Collection<MetaMethodGroup> getClassMethodGroups(User user, MetaClass mc) {
        Collection<MetaMethodGroup> groups = getClassMethodGroups(SystemDAO.get(), user, mc);
        if ("%SYSTEM%".equals(user.getId()) && groups.isEmpty()) {
            groups = getClassMethodGroups(MetaModelDAO.get(), user, mc);
        }
        return groups;
    }

    @Override
    public List<MetaMethodGroup> getMethodGroupSubGroups(MetaMethodGroup mg) {
        // A null or empty system result falls back to the metamodel, and a null from there becomes
        // a new empty list, so callers never receive null.
        List<MetaMethodGroup> list = getMethodGroupSubGroups(SystemDAO.get(), mg);
        list = (list == null || list.isEmpty()) ? getMethodGroupSubGroups(MetaModelDAO.get(), mg) : list;
        return list != null ? list : new ArrayList<MetaMethodGroup>();
    }

    @Override
    public List<MetaMethodGroupMember> getMethodGroupMembers(MetaMethodGroup mg) {
        List<MetaMethodGroupMember> list = getMethodGroupMembers(SystemDAO.get(), mg);
        list = (list == null || list.isEmpty()) ? getMethodGroupMembers(MetaModelDAO.get(), mg) : list;
        // Handles members the same way as the sub-groups above.
        return list != null ? list : new ArrayList<MetaMethodGroupMember>();
    }

    /**
     * Read afresh on each call (SETTINGS), not from the query cache.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Collection<Setting> getSettings() {
        Query query = SystemDAO.get().createQuery("FROM ru.fentetec.platform.core.container.orm.Setting");
        // With caching off, each call reads every Setting row from the system database.
        query.setCacheable(false);
        return query.list();
    }

    @Override
    public Setting getSetting(String name) {
        // The name is the id, and only the system database is searched, with no metamodel
        // fallback.
        return DAOUtils.getById(SystemDAO.get(), Setting.class, name);
    }
}
