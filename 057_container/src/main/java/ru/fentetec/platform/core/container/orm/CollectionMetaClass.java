package ru.fentetec.platform.core.container.orm;

import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;

/**
 * The class of the elements of a collection, by collection id.
 */
public class CollectionMetaClass extends CoreObject {

	private static final long serialVersionUID = 1L;

	private Long id;

	private MetaClass collectionMetaClass;

	public MetaClass getCollectionMetaClass() {
		return collectionMetaClass;
	}
}
