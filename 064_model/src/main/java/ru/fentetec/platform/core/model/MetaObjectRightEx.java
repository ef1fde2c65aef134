package ru.fentetec.platform.core.model;

/**
 * Right of a subject to the objects of a class that refer to one object of another class: objId
 * is the referenced object, referenceClassId the class whose objects are granted.
 */
public class MetaObjectRightEx extends MetaObjectRight {

	private static final long serialVersionUID = 1L;

	private String referenceClassId;

	public String getReferenceClassId() {
		return referenceClassId;
	}

	public void setReferenceClassId(String referenceClassId) {
		this.referenceClassId = referenceClassId;
	}
}
