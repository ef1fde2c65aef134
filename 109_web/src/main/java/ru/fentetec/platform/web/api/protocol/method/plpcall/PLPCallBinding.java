/*
 * Read-only call item with element PLPBinding that asks a resolved method for a binding value.
 * getValue first resolves the method through the inherited MethodID and SubMethodKey. It then
 * works out an object id from a nested PLPParameter or PLPVariable, and passes that id to
 * getBindingValue together with the ObjectQualificator, the resolved method's own id and the
 * ClassID.
 */
package ru.fentetec.platform.web.api.protocol.method.plpcall;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.business.runtime.method.IBaseMethod;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.web.api.protocol.ApplicationException;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "PLPBinding")
public class PLPCallBinding extends PLPCallBindable {

	@XmlAttribute(name = "ClassID")
	private String				classID;

	@XmlAttribute(name = "ObjectQualificator")
	private String				objectQual;

	@XmlElement(name = "PLPParameter")
	private PLPCallParameter	objectIDParameter;
	@XmlElement(name = "PLPVariable")
	private PLPCallVariable		objectIDVariable;

	public PLPCallBinding() {
	}

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getObjectQualificator() {
		return objectQual;
	}

	public void setObjectQualificator(String objectQualificator) {
		this.objectQual = objectQualificator;
	}

	public PLPCallParameter getParameter() {
		return objectIDParameter;
	}

	public void setParameter(PLPCallParameter parameter) {
		this.objectIDParameter = parameter;
	}

	public PLPCallVariable getVariable() {
		return objectIDVariable;
	}

	public void setVariable(PLPCallVariable variable) {
		this.objectIDVariable = variable;
	}

	@Override
	public Object getValue(MethodStack stack) throws ApplicationException, RuntimeException {
		// getMethod returns null when MethodID is absent, so a binding can only be evaluated with
		// MethodID set.
		IBaseMethod method = getMethod(stack);
		// The method id passed on is read from the resolved method object, not from the MethodID
		// attribute.
		String methodId = method.getMethodId();
		Object objectId = getObjectID(stack);

		return method.getBindingValue(objectId, objectQual, methodId, classID);
	}

	private Object getObjectID(MethodStack stack) throws ApplicationException, RuntimeException {
		// If neither nested element is present, the object id stays null and is passed on as null.
		// If both are present, the parameter takes precedence and the variable is ignored.
		Object objectIDValue = null;
		if (objectIDParameter != null) {
			objectIDValue = objectIDParameter.getValue(stack);
		} else if (objectIDVariable != null) {
			objectIDValue = objectIDVariable.getValue(stack);
		}
		return objectIDValue;
	}

	@Override
	public void setValue(MethodStack stack, Object value) throws RuntimeException {
		// Bindings are values to be read only, so any attempt to assign to one throws.
		throw new UnsupportedOperationException("Binding is read only");
	}

}
