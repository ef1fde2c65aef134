package ru.fentetec.platform.core.container.dao;

import java.util.Collection;
import java.util.List;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.SequinceIdService;
import ru.fentetec.platform.core.container.orm.Setting;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroup;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroupMember;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.hibernate.Query;

public interface SystemDataAccess {

	/**
	 * Resolved once, when the interface is initialized; getInstance returns this shared object.
	 */
	SystemDataAccess INSTANCE = ServiceUtils.lookup(SystemDataAccess.class);

	static SystemDataAccess getInstance() {
		return INSTANCE;
	}

    enum WebAPIImplMode {
        APPSERVER, PROXY, CBR
    }

    enum NlsSource {
        USER, DATABASE
    }

    /**
     * Retrieves database session NLS parameter.
     *
     * @param parameterName parameter name
     * @param source source of parameter value (user nls settings, database settings)
     * @return nls parameter value
     */
    String getNlsParameterValue(String parameterName, NlsSource source);

    /**
     * Retrieves system context attribute value.
     *
     * @param namespace context namespace
     * @param attributeName attribute name
     * @return SysContextAttribute that contains value and attribute name
     * @throws DataAccessException
     */
    SysContextAttribute getSysContextAttribute(String namespace, String attributeName) throws DataAccessException;

    /**
     * @return the version of the database server.
     * @throws DataAccessException
     */
    String getDBServerVersion() throws DataAccessException;

    /**
     * Ids come from SequinceIdService, not from any implementation of this interface.
     */
    default long getIDSequenceNextValue() {
        return SequinceIdService.getSeqId();
    }

    /**
     * CBR mode takes precedence over proxy mode, and proxy mode over the web.api.impl setting. The
     * setting is read in every case but is used only when neither mode is on. A missing or empty
     * setting, or "appserver", means APPSERVER; any other value throws.
     */
    default WebAPIImplMode getWebAPIImplMode() {
    	String settings = GlobalSettings.get().getContainerSetting("web.api.impl");

		if(GlobalSettings.get().isCbrMode()) {
			return WebAPIImplMode.CBR;
		} else if (GlobalSettings.get().isProxyMode()) {
			return WebAPIImplMode.PROXY;
		} else if ("appserver".equals(settings) || settings == null || settings.isEmpty()) {
            return WebAPIImplMode.APPSERVER;
        } else {
            throw new RuntimeException("Неопознаный режим реализации WebAPI");
        }
    }

    
	/**
	 * Creates an instance of meta-information group of class methods. Modification
	 * operations of the group must be performed using the save/delete method
	 */
	MetaMethodGroup createMethodGroup();

	/**
	 * Saves a meta-information group of class methods in the meta-information
	 * repository.
	 *
	 * @param methodGroup meta-information group of class methods
	 */
	void save(MetaMethodGroup methodGroup);

	/**
	 * Deletes a meta-information group of class methods from the meta-information
	 * repository.
	 *
	 * @param methodGroup meta-information group of class methods
	 */
	void delete(MetaMethodGroup methodGroup);

	/**
	 * The implementation of method implementation via DAO
	 */
	public default MetaMethodGroup getMethodGroup(DAO dao, MetaMethod metaMethod, User user) {
		// setMaxResults(1) keeps uniqueResult from failing when the user has several groups
		// containing the method. The query has no ordering, so which group is returned is not
		// fixed. Returns null when there is none.
		return (MetaMethodGroup) dao
				.createQuery(
						"select mg from MetaMethodGroup mg, MetaMethodGroupMember mgm where mg.ownerUser = :USERNAME and mgm.ownerMethodId = :METHOD_ID and mgm.ownerGroup.id = mg.id")
				.setString("METHOD_ID", metaMethod.getId()).setString("USERNAME", user.getUserName()).setMaxResults(1)
				.uniqueResult();
	}

	/**
	 * Retrieves the meta-information group for the specified method and user.
	 */
	MetaMethodGroup getMethodGroup(MetaMethod metaMethod, User user);

	/**
	 * Retrieves the meta-information group by id.
	 *
	 * @param groupId group id
	 */
	MetaMethodGroup getMethodGroupById(String groupId);

	/**
	 * Creates an instance of meta-information group membership of class methods.
	 * Modification operations of the group membership must be performed using the
	 * {@link #save(MetaMethodGroupMember)} /
	 * {@link #delete(MetaMethodGroupMember)} method
	 */
	MetaMethodGroupMember createMethodGroupMember();

	/**
	 * Saves the membership in the meta-information groups of the class methods in
	 * the meta-information repository.
	 *
	 * @param methodGroupMember the membership in the meta-information groups of
	 *                          class methods
	 */
	void save(MetaMethodGroupMember methodGroupMember);

	/**
	 * Deletes a membership in the meta-information groups of class methods from the
	 * meta-information repository.
	 *
	 * @param methodGroupMember the membership in the meta-information groups of
	 *                          class methods
	 */
	void delete(MetaMethodGroupMember methodGroupMember);

	/**
	 * Implementation for the version of the method implementation using DAO
	 */
	public default Collection<MetaMethodGroup> getClassMethodGroups(DAO dao, User user, MetaClass metaClass) {
		// The parameter names USERNAME and CLASS_ID must match those in the
		// GET_CLASS_METHOD_GROUPS named query.
		Query query = dao.getNamedQuery("GET_CLASS_METHOD_GROUPS");
		query.setString("USERNAME", user.getUserName());
		query.setString("CLASS_ID", metaClass.getId());
		return query.list();
	}

	/**
	 * Retrieves all meta-information groups of class methods for the specified user
	 * with a specific class methods included.
	 */
	Collection<MetaMethodGroup> getClassMethodGroups(User user, MetaClass metaClass);

	/**
	 * Implementation for the version of the method implementation using DAO
	 */
	public default List<MetaMethodGroup> getMethodGroupSubGroups(DAO dao, MetaMethodGroup mg) {
		// The group id is bound to the GID parameter of the METHOD_GROUP_SUBGROUPS query.
		return DAOUtils.getElements(dao, "METHOD_GROUP_SUBGROUPS", false, "GID", mg.getId());
	}

	/**
	 * Retrieves all subgroups of the specified meta-information group.
	 */
	List<MetaMethodGroup> getMethodGroupSubGroups(MetaMethodGroup methodGroup);

	/**
	 * Implementation for the version of the method implementation using DAO
	 */
	public default List<MetaMethodGroupMember> getMethodGroupMembers(DAO dao, MetaMethodGroup mg) {
		// The group id is bound to the GROUP_ID parameter of the GET_METHOD_GROUP_MEMBERS query.
		return DAOUtils.getElements(dao, "GET_METHOD_GROUP_MEMBERS", false, "GROUP_ID", mg.getId());
	}

	/**
	 * Retrieves all the participants of the specified meta-information group.
	 */
	List<MetaMethodGroupMember> getMethodGroupMembers(MetaMethodGroup methodGroup);


	Collection<Setting> getSettings();

	Setting getSetting(String settingName);

}
