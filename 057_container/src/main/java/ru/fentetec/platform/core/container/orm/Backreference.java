package ru.fentetec.platform.core.container.orm;

import java.io.Serializable;

import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTabColumn;

/**
 * A reference to an object found in another class: the referencing class and the column that
 * holds the reference.
 */
public class Backreference implements Serializable {

	private static final long serialVersionUID = 1L;

	private MetaClass referencingClass;

	private MetaClassTabColumn referenceColumn;

	public MetaClass getReferencingClass() {
		return referencingClass;
	}

	public void setReferencingClass(MetaClass referencingClass) {
		this.referencingClass = referencingClass;
	}

	public MetaClassTabColumn getReferenceColumn() {
		return referenceColumn;
	}

	public void setReferenceColumn(MetaClassTabColumn referenceColumn) {
		this.referenceColumn = referenceColumn;
	}
}
