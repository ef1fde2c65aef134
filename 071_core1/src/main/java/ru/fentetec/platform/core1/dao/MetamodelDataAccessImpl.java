/*
 * Loads menu metaclasses for the authenticated user with native SQL over the classes table, mapped
 * onto Core1MetaClass. Both queries keep rows only when the CLIENT_IDENTIFIER context is unset and
 * no option entry exists for the class. Administrators see all rows; other users need a
 * class_rights grant, reached through subj_equal, that is not flagged not_in_menu.
 */
package ru.fentetec.platform.core1.dao;

import java.util.Collection;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core1.orm.Core1MetaClass;

public class MetamodelDataAccessImpl extends AbstractMetamodelDataAccess {

    /**
     * Returns autonomous classes of the TYPE entity, ordered by name.
     */
    public Collection<MetaClass> getGuides() {
        User user = SessionContext.get().getAuthenticatedUser();
        Session session = MetaModelDAO.get().getCurrentSession();
        String q = "select {c.*}";
        q += " FROM classes {c}";
        q += " WHERE c.autonomous = '1' AND c.entity_id = 'TYPE'";
        q += "  AND SYS_CONTEXT('USERENV', 'CLIENT_IDENTIFIER') is null";
        q += "  AND SYS_CONTEXT('$$$_OPTIONS', c.ID) IS NULL";
        // ADMIN skips the rights check. With no user, ADMIN is '0' and USERNAME is null, so the
        // EXISTS never matches and the result is empty.
        q += "  AND (:ADMIN='1' OR ";
        q += "   EXISTS (SELECT 1 FROM class_rights c_r, subj_equal s_e";
        q += "    WHERE c_r.obj_id = c.ID AND c_r.subj_id = s_e.equal_id AND s_e.subj_id = :USERNAME";
        q += "    AND (c_r.not_in_menu = '0' OR c_r.not_in_menu IS NULL)))";
        q += " ORDER BY c.NAME";
        // The {c} alias and the addEntity call below let Hibernate map the selected columns onto
        // Core1MetaClass.
        SQLQuery query = session.createSQLQuery(JDBCUtil.replaceOwner(q));
        query.setString("ADMIN", user != null && user.isAdministrator() ? "1" : "0");
        query.setString("USERNAME", user != null ? user.getUserName() : null);
        query.setCacheable(true);
        query.addEntity("c", Core1MetaClass.class);
        return query.list();
    }

    /**
     * Lists instantiable classes of non-TYPE entities that have a menu caption, ordered by entity
     * position and then by name.
     */
    public Collection<MetaClass> getTypes() {
        User user = SessionContext.get().getAuthenticatedUser();
        Session session = MetaModelDAO.get().getCurrentSession();
        String q = "select {c.*}";
        q += " FROM classes {c}, entities e";
        q += " WHERE c.has_instances = '1' AND c.entity_id = e.ID";
        q += "  AND e.id <> 'TYPE' AND e.menu_caption IS NOT NULL";
        q += "  AND SYS_CONTEXT('USERENV', 'CLIENT_IDENTIFIER') is null";
        q += "  AND SYS_CONTEXT('$$$_OPTIONS', c.ID) IS NULL";
        q += "  AND (:ADMIN='1' OR ";
        q += "   EXISTS (SELECT 1 FROM class_rights c_r, subj_equal s_e";
        q += "    WHERE c_r.obj_id = c.ID AND c_r.subj_id = s_e.equal_id AND s_e.subj_id = :USERNAME";
        q += "    AND (c_r.not_in_menu = '0' OR c_r.not_in_menu IS NULL)))";
        q += " ORDER BY e.position, c.NAME";
        SQLQuery query = session.createSQLQuery(JDBCUtil.replaceOwner(q));
        query.setString("ADMIN", user != null && user.isAdministrator() ? "1" : "0");
        query.setString("USERNAME", user != null ? user.getUserName() : null);
        query.setCacheable(true);
        query.addEntity("c", Core1MetaClass.class);
        return query.list();
    }
}
