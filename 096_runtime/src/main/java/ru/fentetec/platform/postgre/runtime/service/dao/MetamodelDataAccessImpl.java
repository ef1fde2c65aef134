/*
 * Lists metamodel classes for menus, using native SQL mapped onto Core1MetaClass and filtered by
 * what the authenticated user may see. Administrators see every matching class. Other users see a
 * class only when class_rights grants it, with not_in_menu '0' or null, to some subject the user
 * is equal to in subj_equal.
 */
package ru.fentetec.platform.postgre.runtime.service.dao;

import java.util.Collection;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core1.dao.MetaModelDAO;
import ru.fentetec.platform.core1.orm.Core1MetaClass;
import ru.fentetec.platform.hibernate.SQLQuery;

public class MetamodelDataAccessImpl extends ru.fentetec.platform.core1.dao.MetamodelDataAccessImpl {

	public Collection<MetaClass> getGuides() {

		User user = SessionContext.get().getAuthenticatedUser();

		MetaModelDAO dao = MetaModelDAO.get();

		String q = "select {c.*}";
		q += " FROM classes {c}";
		// Guides are autonomous classes of the TYPE entity, ordered by name.
		q += " WHERE c.autonomous = '1' AND c.entity_id = 'TYPE'";
		q += "  AND (:ADMIN='1' OR ";
		q += "   EXISTS (SELECT 1 FROM class_rights c_r, subj_equal s_e";
		q += "    WHERE c_r.obj_id = c.ID AND c_r.subj_id = s_e.equal_id AND s_e.subj_id = :USERNAME";
		q += "    AND (c_r.not_in_menu = '0' OR c_r.not_in_menu IS NULL)))";
		q += " ORDER BY c.NAME";

		SQLQuery query = dao.createSQLQuery(JDBCUtil.replaceOwner(q));

		query.setString("ADMIN", user != null && user.isAdministrator() ? "1" : "0");
		// With no authenticated user, ADMIN is '0' and USERNAME is null. An SQL comparison with
		// NULL is never true, so the list comes back empty.
		query.setString("USERNAME", user != null ? user.getUserName() : null);
		// The Hibernate query cache is used, keyed by both bound values.
		query.setCacheable(true);
		query.addEntity("c", Core1MetaClass.class);

		return query.list();
	}

	public Collection<MetaClass> getTypes() {

		User user = SessionContext.get().getAuthenticatedUser();

		MetaModelDAO dao = MetaModelDAO.get();

		String q = "select {c.*}";
		q += " FROM classes {c}, entities e";
		// Types are classes that have instances, excluding the TYPE entity and entities with no
		// menu caption. They are ordered by entity position, then class name.
		q += " WHERE c.has_instances = '1' AND c.entity_id = e.ID";
		q += "  AND e.id <> 'TYPE' AND e.menu_caption IS NOT NULL";
		q += "  AND (:ADMIN='1' OR ";
		q += "   EXISTS (SELECT 1 FROM class_rights c_r, subj_equal s_e";
		q += "    WHERE c_r.obj_id = c.ID AND c_r.subj_id = s_e.equal_id AND s_e.subj_id = :USERNAME";
		q += "    AND (c_r.not_in_menu = '0' OR c_r.not_in_menu IS NULL)))";
		q += " ORDER BY e.position, c.NAME";

		SQLQuery query = dao.createSQLQuery(JDBCUtil.replaceOwner(q));

		query.setString("ADMIN", user != null && user.isAdministrator() ? "1" : "0");
		query.setString("USERNAME", user != null ? user.getUserName() : null);
		query.setCacheable(true);
		query.addEntity("c", Core1MetaClass.class);

		return query.list();
	}
}
