/*
 * Answers system-level queries for the Postgre runtime. NLS values come from built-in defaults,
 * session-context values come from database helpers, the security singleton or constants, and the
 * server version is a fixed string. Method groups, their members and settings are stored through
 * SystemDAO. The group, group-by-id, sub-group and member lookups fall back to MetaModelDAO when
 * SystemDAO gives nothing, while getClassMethodGroups falls back only for the %SYSTEM% user.
 */
package ru.fentetec.platform.postgre.runtime.service.dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.dao.SysContextAttribute;
import ru.fentetec.platform.core.container.dao.SystemDataAccess;
import ru.fentetec.platform.core.container.orm.Setting;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroup;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroupMember;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.DefaultNlsParameters;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core1.dao.MetaModelDAO;
import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.postgre.runtime.util.DatabaseUtils;

public class PgSystemDataAccess implements SystemDataAccess
{
    /**
     * getDBServerVersion returns this as it is, with no call to the server.
     */
    static final String DB_FIXED_VERSION = "12.2.0.1";

    @Override
    public String getNlsParameterValue(String paramName, NlsSource key)
    {
        // The NLS source key is ignored; each value is looked up by name in the process-wide
        // default NLS parameters.
        DefaultNlsParameters defaults = DefaultNlsParameters.getInstance();

        return defaults.getParams(paramName);
    }

    @Override
    public SysContextAttribute getSysContextAttribute(String namespace, String parameter) throws DataAccessException {
        try {
            // Namespaces and parameters match case-insensitively. Each recognised pair returns at
            // once, and any pair not matched below falls through to the NotImplemented throw at
            // the end.
            if (SessionContext.IBS_SYSTEM_NAMESPACE.equalsIgnoreCase(namespace)) {
                if ("SID".equalsIgnoreCase(parameter)) {
                    // SID is the database backend process id as reported by DatabaseUtils.
                    return new SysContextAttribute(namespace, parameter, DatabaseUtils.getBackendPID());
                } else if ("ALLOBJECTS".equalsIgnoreCase(parameter)) {
                    // ALLOBJECTS is "1" when any of these holds, tested in order with
                    // short-circuit evaluation: the user is the DB owner, belongs to ADMIN_GRP, is
                    // a revisor, or has the ALLOBJECTS property propagated. Otherwise it is "0".
                    boolean allObjects = GlobalSettings.get().getDbOwnerName().equalsIgnoreCase(MetamodelSecurity
                            .getInstance().getUserName()) ||
                            MetamodelSecurity.getInstance().checkUserBelongsGroup("ADMIN_GRP") ||
                            MetamodelSecurity.getInstance().isUserRevisor() ||
                            MetamodelSecurity.getInstance().checkPropertyPropogation(MetamodelSecurity
                                    .getInstance().getUserName(), "ALLOBJECTS");
                    return new SysContextAttribute(namespace, parameter, allObjects ? "1" : "0");
                } else if ("OSUSER".equalsIgnoreCase(parameter)) {
                    // OSUSER uses the two-argument constructor, so no value is supplied here.
                    return new SysContextAttribute(namespace, parameter);
                } else if ("RTL0".equalsIgnoreCase(parameter)) {
                    return new SysContextAttribute(namespace, parameter, "0");
                }
            } else if ("USERENV".equalsIgnoreCase(namespace)) {
                if ("SESSIONID".equalsIgnoreCase(parameter)) {
                    return new SysContextAttribute(namespace, parameter, DatabaseUtils.getSessionID());
                } else if ("CLIENT_IDENTIFIER".equalsIgnoreCase(parameter)) {
                    return new SysContextAttribute(namespace, parameter, null);
                } else if ("INSTANCE".equalsIgnoreCase(parameter)) {
                    return new SysContextAttribute(namespace, parameter, "1");
                }
            } else if (SessionContext.IBS_OPTIONS_NAMESPACE.equalsIgnoreCase(namespace)) {
                // NULL - Option not present.
                return new SysContextAttribute(namespace, parameter, null);
            } else if (SessionContext.IBS_SETTS.equalsIgnoreCase(namespace)) {
                // The options and settings namespaces accept any parameter name and return a null
                // value.
                return new SysContextAttribute(namespace, parameter, null);
            } else if ("IBS_KEYS".equalsIgnoreCase(namespace) && "ACTUAL_PARTITIONS".equalsIgnoreCase(parameter)) {
                // ACTUAL_PARTITIONS is the only IBS_KEYS parameter answered, and its value is
                // fixed at "1".
                return new SysContextAttribute(namespace, parameter, "1");
            }
        } catch (SQLException e) {
            // A database lookup failure is wrapped so that callers see the declared
            // DataAccessException.
            throw new DataAccessException("Unable to query system context", e);
        }
        // Reached for an unknown namespace, or for a known namespace with an unknown parameter
        // such as USERENV with LANGUAGE; the message names both.
        throw new NotImplemented(String.format("PgSystemDataAccess " + " namespace='%s' name='%s'", namespace, parameter));
    }

    @Override
    public String getDBServerVersion() throws DataAccessException
    {
        return DB_FIXED_VERSION;
    }

    @Override
    public MetaMethodGroup createMethodGroup()
    {
        return new MetaMethodGroup();
    }

    @Override
    public void save(MetaMethodGroup mg)
    {
        // Save and delete go only to SystemDAO, even though the reads may fall back to
        // MetaModelDAO.
        SystemDAO.get().save(mg);
    }

    @Override
    public void delete(MetaMethodGroup mg)
    {
        SystemDAO.get().delete(mg);
    }

    @Override
    public MetaMethodGroup getMethodGroup(MetaMethod metaMethod, User sysUser)
    {
        // SystemDAO is consulted first, and a null result falls back to the same lookup on
        // MetaModelDAO.
        MetaMethodGroup mg = getMethodGroup(SystemDAO.get(), metaMethod, sysUser);
        return mg != null ? mg : getMethodGroup(MetaModelDAO.get(), metaMethod, sysUser);
    }

    @Override
    public MetaMethodGroup getMethodGroupById(String groupId)
    {
        // Uses the same two-step lookup by id, so an id present in both stores resolves to the
        // SystemDAO copy.
        MetaMethodGroup mg = DAOUtils.getById(SystemDAO.get(), MetaMethodGroup.class, groupId);
        return mg != null ? mg : DAOUtils.getById(MetaModelDAO.get(), MetaMethodGroup.class, groupId);
    }

    //--------------------------------------------MethodGroupMember ---------------------------------------------------
    @Override
    public MetaMethodGroupMember createMethodGroupMember()
    {
        return new MetaMethodGroupMember();
    }

    @Override
    public void save(MetaMethodGroupMember mgm)
    {
        SystemDAO.get().save(mgm);
    }

    @Override
    public void delete(MetaMethodGroupMember mgm)
    {
        SystemDAO.get().delete(mgm);
    }

    @Override
    public Collection<MetaMethodGroup> getClassMethodGroups(User sysUser, MetaClass mc)
    {
        Collection<MetaMethodGroup> groups = getClassMethodGroups(SystemDAO.get(), sysUser, mc);
        // The fallback happens only for the user with id %SYSTEM% and only when SystemDAO finds no
        // groups; other users get the SystemDAO result even when it is empty.
        if ("%SYSTEM%".equals(sysUser.getId()) && groups.isEmpty()) {
            groups = getClassMethodGroups(MetaModelDAO.get(), sysUser, mc);
        }
        return groups;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<MetaMethodGroup> getMethodGroupSubGroups(MetaMethodGroup metaMethodGroup)
    {
        List<MetaMethodGroup> list = getMethodGroupSubGroups(SystemDAO.get(), metaMethodGroup);
        // A null or empty result from SystemDAO triggers the MetaModelDAO lookup, and the next
        // line turns a remaining null into an empty list, so this never returns null.
        list = (list == null || list.isEmpty())? getMethodGroupSubGroups(MetaModelDAO.get(), metaMethodGroup) : list;
        return list != null ? list : new ArrayList<MetaMethodGroup>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<MetaMethodGroupMember> getMethodGroupMembers(MetaMethodGroup metaMethodGroup)
    {
        List<MetaMethodGroupMember> list = getMethodGroupMembers(SystemDAO.get(), metaMethodGroup);
        // Follows the same fallback and empty-list rule as the sub-group lookup.
        list = (list == null || list.isEmpty())? getMethodGroupMembers(MetaModelDAO.get(), metaMethodGroup) : list;
        return list != null ? list : new ArrayList<MetaMethodGroupMember>();
    }

    @Override
    public Collection<Setting> getSettings() throws RuntimeException
    {
        Query query = SystemDAO.get().createQuery("FROM ru.fentetec.platform.core.container.orm.Setting");
        // Caching is switched off so that each call reads the current Setting rows instead of a
        // cached query result.
        query.setCacheable(false);
        return query.list();
    }

    @Override
    public Setting getSetting(String application) throws RuntimeException
    {
        // Settings are keyed by application, and the lookup uses only SystemDAO, with no
        // MetaModelDAO fallback.
        return  DAOUtils.getById(SystemDAO.get(), Setting.class, application);
    }


}
