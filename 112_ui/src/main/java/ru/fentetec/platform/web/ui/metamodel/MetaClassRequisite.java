/*
 * Wraps one class attribute record together with the class that owns it; the short name is the
 * attribute id, and getClassId returns the attribute's own class id.
 */
package ru.fentetec.platform.web.ui.metamodel;

import ru.fentetec.platform.web.api.protocol.classes.ClassAttribute;

public class MetaClassRequisite implements IMetaClassable {

	private final MetaClass ownClass;
	private final ClassAttribute data;

	public MetaClassRequisite(MetaClass ownClass, ClassAttribute data) {
		this.ownClass = ownClass;
		this.data = data;
	}

	public MetaClass getOwnClass() {
		return ownClass;
	}

	public String getShortName() {
		return data.getAttributeID();
	}

	@Override
	public String getClassId() {
		return data.getClassID();
	}


}
