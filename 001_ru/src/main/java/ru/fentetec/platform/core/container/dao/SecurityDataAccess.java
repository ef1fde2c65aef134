/*
 * Defines the security data-access contract and resolves one implementation into INSTANCE through
 * ServiceUtils.lookup. The three authenticateUser defaults each wrap one login mechanism (user
 * name and password, a JAAS Subject, or an NTLM message) in its own authenticator, call
 * authenticate(), then read the resulting user back from that same authenticator.
 * checkAdministratorRights combines a system option, the group-rights check and the user's revisor
 * status. The remaining abstract methods cover class, view, object, method and transition access
 * checks and the synchronisation of user groups.
 */
package ru.fentetec.platform.core.container.dao;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import ru.fentetec.platform.core.container.dao.authentication.BasicUserDAOAuthenticator;
import ru.fentetec.platform.core.container.dao.authentication.NTLMProtocolAuthenticationContext;
import ru.fentetec.platform.core.container.dao.authentication.NTLMProtocolAuthenticationException;
import ru.fentetec.platform.core.container.dao.authentication.NTLMProtocolUserDAOAuthenticator;
import ru.fentetec.platform.core.container.dao.authentication.SpecificDAOAuthenticationException;
import ru.fentetec.platform.core.container.dao.authentication.SubjectDAOAuthenticator;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * The interface contains the methods necessary to implement 
 * security policies of both at the level of system settings and at the level of application objects.
 */
public interface SecurityDataAccess {

	/**
	 * Resolved once, when the interface is initialised; getInstance hands back this same object on
	 * every call.
	 */
	SecurityDataAccess INSTANCE = ServiceUtils.lookup(SecurityDataAccess.class);
	/**
	 * Group id passed to checkRightsPropagation when checkAdministratorRights tests group-based
	 * admin rights.
	 */
	String ADMIN_GROUP = "ADMIN_GRP";

	static  SecurityDataAccess getInstance() {
		return INSTANCE;
	}

	default User authenticateUser(String userName, String userPassword, String clientInfo) throws LoginException, RuntimeException, PasswordExpiredException {
		BasicUserDAOAuthenticator authenticator = new BasicUserDAOAuthenticator(userName, userPassword, clientInfo);
		try {
			authenticator.authenticate();
		} catch (SpecificDAOAuthenticationException e) {
			throw authenticator.getSpecificException();
		}
		return authenticator.getUser();
	}

	/**
	 * Unlike the other two overloads, no exception is translated here; anything authenticate
	 * throws reaches the caller unchanged.
	 */
	default User authenticateUser(Subject subject) throws RuntimeException{
		SubjectDAOAuthenticator authenticator = new SubjectDAOAuthenticator(subject);
		authenticator.authenticate();
		return authenticator.getUser();
	}

	default User authenticateUser(NTLMProtocolAuthenticationContext context, byte[] ntlmType1Or3Message)
			throws LoginException, RuntimeException, NTLMProtocolAuthenticationException {
		NTLMProtocolUserDAOAuthenticator authenticator = new NTLMProtocolUserDAOAuthenticator(context, ntlmType1Or3Message);
		try {
			authenticator.authenticate();
		} catch (SpecificDAOAuthenticationException e) {
			throw authenticator.getSpecificException();
		}
		return authenticator.getUser();
	}

	void changeLockStatus(String userId, String lockStatus);

	/**
	 * The four-argument constructor carries the new password, so authenticate performs the change;
	 * true means only that no exception was thrown, and a DataAccessException is rewrapped with an
	 * "unsupported" message.
	 */
	static boolean changeUserPassword(String originlogin, String newPassword, String originPassword, String hostIPAddress) throws Exception {
		try {
			new BasicUserDAOAuthenticator(originlogin, originPassword, newPassword, hostIPAddress).authenticate();
		} catch (DataAccessException e) {
			throw new DataAccessException("Password Change Service not supported in current configuration.", e);
		}

		return true;
	}

	@Deprecated
	void loadUserLoginHistory(User user,Connection connection);

	boolean checkClassAccessible(String classid, String subject, boolean write);

	/**
	 * Read-only variant: passes write=false.
	 */
	default boolean checkClassAccessible(String classid, String subject) {
		return checkClassAccessible(classid, subject, false);
	}

	boolean checkViewAccessible(String viewId, String anId, String type);

	Collection<MetaClass> getAccessibleGuides();

	Collection<MetaClass> getAccessibleTypes();

	boolean checkRightsPropagation(String attr_id, String classId);

	boolean checkPropertyPropogation(String aid, String anId);

	boolean checkAddressAccessible(String classid, String subject);

	boolean checkRefAccessible(String vid, String refid, String subject, String klass);

	boolean checkObjAccessible(String classid, String subject, String id, String klass);

	boolean checkMethodAccessibleNoClass(String mid, String subject);

	boolean checkMethodAccessible(String mid, String cid, String subject);

	boolean checkTransitionAccessible(String tid, String id, String subject);

	List<String> getAccessibleCheckMethodIds(final String classId, final String username);

	Map<String, Object> getUserLastSuccessfulLoginInfo(final User user);

	default Boolean checkAdministratorRights(User user) {

		// A null result (option unknown) and false are handled alike: b then never becomes true.
		Boolean b = SystemOptions.getInstance().checkOptionEnabled("ADMIN_GRP_ENABLED");
		if (b != null && b.booleanValue()) {
			// When the option is on, the option value is replaced by the group check, so
			// membership in ADMIN_GRP decides.
			b = checkRightsPropagation(ADMIN_GROUP, user.getUserName());
		}
		// A revisor with no domains is an admin regardless of the option. For example, if the
		// option is disabled and the user is a revisor whose getUserDomains is empty, the result
		// is true; with one domain, it is false.
		return b != null && b.booleanValue() || user.isRevisor() && UserDataAccess.getInstance().getUserDomains(user).isEmpty() ;
	}

	void synchronizeUserGroups(String userName, List<String> groups, Consumer<String> onGroupNotFound);
	
	Collection<String> getAccessibleClassesFromCriteria(MetaView view, String userId);

	Collection<String> getAccessibleClassesRights(String userId);
	
	Collection<String> getAccessibleClassesRightsViewHierarchy(String userId, Set<String> viewIds);

	List<String> getUserGroups(String userName);

	List<String> getSynchronizeUserGroupsHasAdded();

	List<String> getSynchronizeUserGroupsHasRemoved();

	boolean checkUserAllowed(User user, boolean loginProfileCheck);

}
