package ru.fentetec.platform.core.container.orm;

import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;

/**
 * The class of an object instance whose id is a string.
 */
public class InstanceWithStringIdMetaClass extends CoreObject {

	private static final long serialVersionUID = 1L;

	private String id;

	private MetaClass instanceMetaClass;

	public MetaClass getInstanceMetaClass() {
		return instanceMetaClass;
	}
}
