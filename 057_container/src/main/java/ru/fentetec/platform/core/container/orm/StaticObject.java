package ru.fentetec.platform.core.container.orm;

import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;

/**
 * The static object registered for a class (table OBJ_STATIC).
 */
public class StaticObject extends CoreObject {

	private static final long serialVersionUID = 1L;

	private String id;

	private MetaClass staticMetaClass;
}
