package ru.fentetec.platform.core.container.orm;

import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;

/**
 * The class of an object instance with a numeric id.
 */
public class InstanceMetaClass extends CoreObject {

	private static final long serialVersionUID = 1L;

	private Long id;

	private MetaClass instanceMetaClass;

	public MetaClass getInstanceMetaClass() {
		return instanceMetaClass;
	}
}
