/*
 * Decides whether the authenticated user of the current session may reach metamodel classes,
 * views, methods and transitions, and passes through lookups of groups and accessible classes.
 * Class, view and method checks share one pattern: an administrator skips the rights lookup in
 * SecurityDataAccess, others must pass it, and then the session must hold no CLIENT_IDENTIFIER
 * user-environment item and no options item for the element's id. Transition and "only" checks
 * stop after the rights step. User name and role flags are read from SessionContext.get() on every
 * call, so a session with an authenticated user must be current.
 */
package ru.fentetec.platform.core.container.security;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaTransition;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;

public class MetamodelSecurity {

	/**
	 * Shared single instance; the class keeps no per-user state, since everything comes from the
	 * session on each call.
	 */
	private static final MetamodelSecurity INSTANCE = new MetamodelSecurity();

	public static MetamodelSecurity getInstance() {
		return INSTANCE;
	}

	/**
	 * Rights come first; the session-item tests run only when the rights check passes, and
	 * onlyInMenu is passed through to the rights lookup.
	 */
	public boolean checkClassAccessible(MetaClass metaClass, boolean onlyInMenu) {
		if(!checkClassAccessibleOnly(metaClass, onlyInMenu)){
			return false;
		}
		return checkClientIdentifier() && checkOwnerOptionsAccess(metaClass.getId());
	}

	public boolean checkClassAccessible(MetaClass metaClass) {
		return checkClassAccessible(metaClass, false);
	}

	/**
	 * Rights only, without the session-item tests; administrators get true without a database
	 * query.
	 */
	public boolean checkClassAccessibleOnly(MetaClass metaClass, boolean onlyInMenu) {
		return isUserAdmin() || SecurityDataAccess.getInstance().checkClassAccessible(metaClass.getId(),
				getUserName(), onlyInMenu);
	}

	public boolean checkClassAccessibleOnly(MetaClass metaClass) {
		return checkClassAccessibleOnly(metaClass, false);
	}

	public List<String> getUserGroups(String subjectId) {
		return SecurityDataAccess.getInstance().getUserGroups(subjectId);
	}

	public boolean checkPropertyPropogation(String subjectId, String property) {
		return SecurityDataAccess.getInstance().checkPropertyPropogation(subjectId, property);
	}

	/**
	 * A uadmin user passes outright, skipping even the session-item tests, while an administrator
	 * skips only the rights query. Rights are looked up by the source view id when one is set, so
	 * a derived view uses its source's rights, but the options item is looked up by the view's own
	 * id. A null metaClass sends a null class id.
	 */
	public boolean checkViewAccessible(MetaView metaView, MetaClass metaClass, String userName) {
		if (isUadmin()) {
			return true;
		}
		if (!isUserAdmin()) {
			boolean hasViewRights = SecurityDataAccess.getInstance().checkViewAccessible(metaView.getSourceViewId() == null ? metaView
					.getId()
					: metaView.getSourceViewId(), (metaClass == null ? null : metaClass.getId()), userName);
			if (!hasViewRights) {
				return false;
			}
		}
		return checkClientIdentifier() && checkOwnerOptionsAccess(metaView.getId());
	}

	public boolean checkViewAccessible(MetaView metaView, MetaClass metaClass) {
		return checkViewAccessible(metaView, metaClass, getUserName());
	}

	/**
	 * Methods flagged absolutely accessible skip the rights query but still face the session-item
	 * tests. A null metaClass selects the class-less rights lookup.
	 */
	public boolean checkMethodAccessible(MetaMethod metaMethod, MetaClass metaClass) {
		boolean absolutelyAccessible = metaMethod.isNullSafeAbsolutelyAccessible();
		if (!absolutelyAccessible && !isUserAdmin()) {
			boolean hasMethodRights;
			if (metaClass == null) {
				hasMethodRights = SecurityDataAccess.getInstance().checkMethodAccessibleNoClass(metaMethod.getId(),
						getUserName());
			} else {
				hasMethodRights = SecurityDataAccess.getInstance().checkMethodAccessible(metaMethod.getId(),
						metaClass.getId(), getUserName());
			}
			if (!hasMethodRights) {
				return false;
			}
		}
		return checkClientIdentifier() && checkOwnerOptionsAccess(metaMethod.getId());
	}

	/**
	 * True only when methodGroupUser is exactly "%SYSTEM%" (the value of
	 * User.SYSTEM_MENU_USERNAME) and the class rights pass; session items are not consulted.
	 */
	public boolean checkMethodGroupSystemAccessible(MetaClass metaClass, String methodGroupUser) {
		return "%SYSTEM%".equals(methodGroupUser) && checkClassAccessibleOnly(metaClass);
	}

	/**
	 * For non-administrators metaClass must be non-null, since its id is read; no session-item
	 * tests apply to transitions.
	 */
	public boolean checkTransitionAccessible(MetaTransition metaTransition, MetaClass metaClass) {
		if (! isUserAdmin())
		{
			boolean hasTransitionRights = SecurityDataAccess.getInstance().checkTransitionAccessible(
					metaTransition.getId(), metaClass.getId(), getUserName());
			if (!hasTransitionRights) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Uses the rights-propagation lookup with the group id and the current user name.
	 */
	public boolean checkUserBelongsGroup(String groupId) {
		return SecurityDataAccess.getInstance().checkRightsPropagation(groupId, getUserName());
	}

	@SuppressWarnings("unchecked")
	public Collection<String> getUserAccessibleClassesRights(String userName) {
		return SecurityDataAccess.getInstance().getAccessibleClassesRights(userName);
	}
	
	@SuppressWarnings("unchecked")
	public Collection<String> getAccessibleClassesRightsViewHierarchy(String userName, Set<String> hierarchyClasses) {
		return SecurityDataAccess.getInstance().getAccessibleClassesRightsViewHierarchy(userName, hierarchyClasses);
	}

	public Collection<String> getUserAccessibleClassesRights() {
		return getUserAccessibleClassesRights(getUserName());
	}

	@SuppressWarnings("unchecked")
	public Collection<String> getUserAccessibleClassesFromCriteria(MetaView metaView, String userName) {
		return SecurityDataAccess.getInstance().getAccessibleClassesFromCriteria(metaView, userName);
	}

	public Collection<String> getUserAccessibleClassesInCriteria(MetaView metaView) {
		return getUserAccessibleClassesFromCriteria(metaView, getUserName());
	}

	public String getUserName() {
		return SessionContext.get().getAuthenticatedUser().getUserName();
	}

	public boolean isUserAdmin() {
		return SessionContext.get().getAuthenticatedUser().isAdministrator();
	}

	public boolean isUserRevisor() {
		return SessionContext.get().getAuthenticatedUser().isRevisor();
	}

	public boolean isUadmin() {
		return SessionContext.get().getAuthenticatedUser().isUadmin();
	}
	
	public boolean hasProperty(String propertyName) {
		return SessionContext.get().getAuthenticatedUser().hasProperty(propertyName);
	}

	/**
	 * Any options item stored under the element id denies access; only its absence allows it.
	 */
	private boolean checkOwnerOptionsAccess(String modelElementId) {
		return SessionContext.get().getOptionsContextItem(modelElementId) == null;
	}

	/**
	 * Any CLIENT_IDENTIFIER item in the user environment denies access to the guarded elements.
	 */
	private boolean checkClientIdentifier() {
		return SessionContext.get().getUserEnvContextItem("CLIENT_IDENTIFIER") == null;
	}
	
}
