/*
 * Sets rights on an object by running a database block through an extended SQL query. When a class
 * id is given, the query first registers the entity classes mapped to that class, so the session
 * can synchronize them before the update runs. All three arguments are bound as strings under
 * named parameters.
 */
package ru.fentetec.platform.core1.core;

import ru.fentetec.platform.business.runtime.type.InstanceRef;
import ru.fentetec.platform.core.container.util.QueryHelper;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.ExtendedSQLQuery;

public class rules implements ru.fentetec.platform.business.runtime.core.rules.Service {
    @Override
    public void set_object_rights(Varchar2 classId, Varchar2 id, Varchar2 string) {
        try {
            Varchar2 classId_ = new Varchar2(classId);
            Varchar2 id_ = new Varchar2(id);
            Varchar2 string_ = new Varchar2(string);
            ExtendedSQLQuery query = QueryHelper.createExtendedSQLQuery("begin rules.set_object_rights(:classid, :objid, :flags); end;");
            // Entity synchronization is added only when classId holds a value; with no class id
            // the block still runs, just without any registered entity classes.
            if (!classId_.isNull_booleanValue()) {
                // The database class reference is instantiated only to ask it for its mapped
                // entity classes.
                InstanceRef<?, ?> r = (InstanceRef<?, ?>) ru.fentetec.platform.business.runtime.core.storage_mgr.getDbClassRef(
                        classId_.getValue()).newInstance();
                // addSynchronizedEntityClasses returns the query to use afterwards, so the result
                // is reassigned.
                query = query.addSynchronizedEntityClasses(r.get$EntityClasses());
            }
            query.setString("classid", classId_.getValue()).setString("objid", id_.getValue())
                    .setString("flags", string_.getValue());
            QueryHelper.executeUpdate(query);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            throw new CoreRuntimeException(CoreRuntimeException.INVALID_ARGVAL, e);
        }
    }

    @Override
    public void set_subj_class_rights(Varchar2 subjId, Varchar2 classId, Varchar2 flags) {
        throw new NotImplemented("rules.set_subj_class_rights");
    }
}
