package ru.fentetec.platform.core.container.orm;

import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;

/**
 * Links a collection to the object that owns it and the class of that object.
 */
public class Col2Obj extends CoreObject {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String objectId;

	private MetaClass ownerClass;

	public String getObjectId() {
		return objectId;
	}

	public MetaClass getOwnerClass() {
		return ownerClass;
	}
}
