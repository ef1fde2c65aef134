/*
 * Answers security questions for the PostgreSQL runtime: which views, classes and menu entries a
 * subject may reach, and which groups it belongs to. Group membership comes from the
 * GET_SUBJ_EQUALITY named query, and the equal ids of its SubjEqual rows serve as the subject list
 * for the view and class rights checks. Menu lists come from native SQL over classes, class_rights
 * and subj_equal, filtered for the authenticated user held in SessionContext. checkLicense does
 * nothing, while the other license, login-history and group-synchronisation methods throw
 * NotImplemented.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import ru.fentetec.platform.hibernate.Query;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.orm.LicenseData;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.security.orm.ClassRights;
import ru.fentetec.platform.core.container.security.orm.SubjEqual;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.security.orm.ViewRights;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core1.dao.MetaModelDAO;
import ru.fentetec.platform.core1.orm.Core1MetaClass;
import ru.fentetec.platform.hibernate.SQLQuery;
import ru.fentetec.platform.core.container.dao.impl.AbstractSecurityDataAccess;
import ru.fentetec.platform.postgre.runtime.service.dao.SecurityDAO;

public class SecurityDataAccessService extends AbstractSecurityDataAccess implements SecurityDataAccess {
	public SecurityDataAccessService() {
		// Hands SecurityDAO::get to AbstractSecurityDataAccess as its supplier.
		super(SecurityDAO::get);
	}

	public void loadUserLoginHistory(User u, Connection c) {
		throw new NotImplemented("SecurityDataAccess");
	}

	public Map<String, Object> getUserLastSuccessfulLoginInfo(User user) {
		throw new NotImplemented("SecurityDataAccess");		
	}

	public void checkAutoLogonLicense() {
		throw new NotImplemented("SecurityDataAccess");		
	}

	public void checkUserGroupLicense() {
		throw new NotImplemented("SecurityDataAccess");
	}

	public void checkLicense() {
		// Проверка лицензии не выполняется
	}

	public void synchronizeUserGroups(String userName, List<String> groups, Consumer<String> errorHandler) {
		throw new NotImplemented("SecurityDataAccess");				
	}

	public LicenseData getLicenseData(String id) {
		throw new NotImplemented("SecurityDataAccess");				
	}

	/**
	 * Without a classId the rights are matched on the subject id alone; with a classId the
	 * subject's groups are used, and a subject with no groups gets false at once.
	 */
	public boolean checkViewAccessible(String viewId, String classId, String subjectId) {
		List<String> userGroups = getUserGroups(subjectId);		
		MetaModelDAO session = MetaModelDAO.get();

		Query query = null;
		if (classId == null) {
			query = session.getNamedQuery("CHECK_VIEW_RIGHTS_NO_CLASS");
			query.setString("SUBJECT_ID", subjectId);
		}
		else {
			if (userGroups.isEmpty()) {
				return false;
			}
			query = session.getNamedQuery("CHECK_VIEW_RIGHTS_WITH_CLASS_FOR_SUBJECTS");
			query.setString("CLASS_ID", classId);
			query.setParameterList("SUBJECT_IDS", userGroups);
		}

		query.setString("VIEW_ID", viewId);
		query.setCacheable(false);
		// At most one row is fetched, so several matching rights still yield a single answer, and
		// any row means access.
		return query.setMaxResults(1).uniqueResult()!=null;

	}

	/**
	 * Each result row is an array whose first element is a ViewRights; class ids are collected
	 * without duplicates in first-seen order.
	 */
	public Collection<String> getAccessibleClassesFromCriteria(MetaView metaView, String subjectId) {
		List<String> classes=new ArrayList<>();
		MetaModelDAO session = MetaModelDAO.get();
		Query query = session.getNamedQuery("CHECK_VIEW_RIGHTS_NO_CLASS");
		query.setString("VIEW_ID", metaView.getId());
		query.setString("SUBJECT_ID", subjectId);
		query.setCacheable(false);
		List<?> list = query.list();
		for (Object o : list) {
			Object[] res = (Object[])o;
			ViewRights viewRights = (ViewRights)res[0]; 
			String id = viewRights.getViewClass().getId();
			if (!classes.contains(id)) {
				classes.add(id);
			}
		}
		return classes;
	}

	/**
	 * Same collection as for view rights, but from class rights matched on the subject id directly
	 * rather than on its groups.
	 */
	public Collection<String> getAccessibleClassesRights(String subjectId) {
		List<String> classes=new ArrayList<>();
		MetaModelDAO session = MetaModelDAO.get();
		Query query = session.getNamedQuery("GET_CLASS_RIGHTS_FOR_SUBJECT");
		query.setString("SUBJECT_ID", subjectId);
		query.setCacheable(false);
		List<?> list = query.list();
		for (Object o : list) {
			Object[] res = (Object[])o;
			ClassRights classRights = (ClassRights)res[0]; 
			String id = classRights.getObject().getId();
			if (!classes.contains(id)) {
				classes.add(id);
			}
		}
		return classes;
	}

	/**
	 * An unknown user name updates no rows and raises no error.
	 */
	public void changeLockStatus(String userName, String loginAccessStatus) {
		SQLQuery query = MetaModelDAO.get().createSQLQuery("update users set lock_status = :STATUS where username = :USERNAME");
		query.setString("STATUS", loginAccessStatus);
		query.setString("USERNAME", userName);
		query.executeUpdate();
	}

	/**
	 * The guides (autonomous classes of the entity TYPE) in the menu of the current user: all of
	 * them for an administrator, else those of his class rights that are not left out of the menu.
	 */
	public Collection<MetaClass> getAccessibleGuides() {
		// Rights are matched through subj_equal, so a right granted to any subject equal to the
		// user counts; a NULL not_in_menu counts as shown.
		String q = "select {c.*}"
				+ " FROM classes {c}"
				+ " WHERE c.autonomous = '1' AND c.entity_id = 'TYPE'"
				+ "  AND (:ADMIN='1' OR"
				+ "   EXISTS (SELECT 1 FROM class_rights c_r, subj_equal s_e"
				+ "    WHERE c_r.obj_id = c.ID AND c_r.subj_id = s_e.equal_id AND s_e.subj_id = :USERNAME"
				+ "    AND (c_r.not_in_menu = '0' OR c_r.not_in_menu IS NULL)))"
				+ " ORDER BY c.NAME";
		return listMenuClasses(q);
	}

	/**
	 * The types with instances whose entity has a menu caption, in the menu of the current user, as
	 * for the guides.
	 */
	public Collection<MetaClass> getAccessibleTypes() {
		// TYPE classes are left out here; the list is ordered by the entity's position, then by
		// class name.
		String q = "select {c.*}"
				+ " FROM classes {c}, entities e"
				+ " WHERE c.has_instances = '1' AND c.entity_id = e.id"
				+ "  AND e.id <> 'TYPE' AND e.menu_caption IS NOT NULL"
				+ "  AND (:ADMIN='1' OR"
				+ "   EXISTS (SELECT 1 FROM class_rights c_r, subj_equal s_e"
				+ "    WHERE c_r.obj_id = c.ID AND c_r.subj_id = s_e.equal_id AND s_e.subj_id = :USERNAME"
				+ "    AND (c_r.not_in_menu = '0' OR c_r.not_in_menu IS NULL)))"
				+ " ORDER BY e.position, c.name";
		return listMenuClasses(q);
	}

	@SuppressWarnings("unchecked")
	private Collection<MetaClass> listMenuClasses(String q) {
		User user = SessionContext.get().getAuthenticatedUser();
		SQLQuery query = MetaModelDAO.get().createSQLQuery(q);
		query.setString("ADMIN", user.isAdministrator() ? "1" : "0");
		query.setString("USERNAME", user.getUserName());
		query.setCacheable(true);
		query.addEntity("c", Core1MetaClass.class);
		return query.list();
	}

	/**
	 * The classes of the view hierarchy that the subject has class rights to.
	 */
	public Collection<String> getAccessibleClassesRightsViewHierarchy(String subjectId, Set<String> hierarchyClasses) {
		// Keeps the order of getAccessibleClassesRights, so rights [A, B, C] and hierarchy {B, C,
		// D} give [B, C].
		return getAccessibleClassesRights(subjectId).stream().filter(hierarchyClasses::contains).collect(Collectors.toList());
	}

	public boolean checkClassAccessible(String classId, String subjectId, boolean onlyInMenu) {
		List<String> groups = getUserGroups(subjectId);		
		return checkClassAccessibleForUser(groups, classId, onlyInMenu);
	}
	
	/**
	 * Each call hands the work to a new TransferUserGroupsJob.
	 */
	public void transferUserGroupsToModel(String userName) {
		TransferUserGroupsJob job = new TransferUserGroupsJob();
		job.transferUserGroupsToModel(userName);
	}

	public List<String> getSynchronizeUserGroupsHasAdded() {
		throw new NotImplemented("SecurityDataAccess");
	}

	public List<String> getSynchronizeUserGroupsHasRemoved() {
		throw new NotImplemented("SecurityDataAccess");
	}
	

	/**
	 * Returns the equal ids of all subjects equal to subjectId, in query order.
	 */
	public List<String> getUserGroups(String subjectId) {
		MetaModelDAO session = MetaModelDAO.get();		
		List<SubjEqual> subjEquals = getUserGroups(session, subjectId);
		return subjEquals.stream().map(SubjEqual::getEqualId).collect(Collectors.toList());

	}
	
	private boolean checkClassAccessibleForUser(List<String> userGroups, String classId, boolean onlyInMenu) {
		MetaModelDAO session = MetaModelDAO.get();
		Query query = session.getNamedQuery("CHECK_CLASS_RIGHTS_FOR_SUBJECTS");	
		query.setString("CLASS_ID", classId);
		// A null or empty group list is replaced by one empty string, so the SUBJECT_IDS list
		// parameter is never empty.
		query.setParameterList("SUBJECT_IDS", userGroups!=null && !userGroups.isEmpty() ? userGroups : new ArrayList<String>( Arrays.asList("")));
		query.setCacheable(true);		
		Object obj = query.setMaxResults(1).uniqueResult();
		ClassRights classRights = null;
		// Any result that is not a ClassRights, null included, means no access.
		if (obj instanceof ClassRights) {
			classRights =(ClassRights)obj;
		}
		else
			return false;
		// With onlyInMenu false any right is enough; with true the right must also not be marked
		// as left out of the menu.
		return !onlyInMenu || !classRights.isNullSafeNotInMenu();
	}

	private List<SubjEqual> getUserGroups(MetaModelDAO session, String subjectId) {
		Query query = session.getNamedQuery("GET_SUBJ_EQUALITY");
		query.setString("SUBJID", subjectId);
		// Unlike the class rights check, group lookups are not cached.
		query.setCacheable(false);
		List<SubjEqual> list = query.list();
		return list;
	}

}
