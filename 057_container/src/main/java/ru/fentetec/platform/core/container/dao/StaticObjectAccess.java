package ru.fentetec.platform.core.container.dao;

import ru.fentetec.platform.core.container.orm.StaticObject;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Access to the static objects of classes (obj_static).
 * <br/>Instance: ServiceUtils.lookup(StaticObjectAccess.class)
 * <br/>Access: StaticObjectAccess.getInstance()
 */
public interface StaticObjectAccess {

    StaticObjectAccess INSTANCE = ServiceUtils.lookup(StaticObjectAccess.class);

    public static StaticObjectAccess getInstance() {
        return INSTANCE;
    }

    /**
     * The static object of the class, or null.
     */
    StaticObject getStaticObject(String classId);

    /**
     * Registers object p_id as a static object of class p_class.
     */
    void put_static(String p_class, String p_id);

    /**
     * Removes the static objects of class p_class.
     */
    void del_static(String p_class);
}
