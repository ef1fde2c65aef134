/*
 * Base for literal call items: the literal is kept as text in the Value attribute, and each
 * subclass converts it in getValue(stack).
 */
package ru.fentetec.platform.web.api.protocol.method.plpcall;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import ru.fentetec.platform.business.runtime.method.IBaseMethod;
import ru.fentetec.platform.business.runtime.method.MethodStack;

@XmlAccessorType(value = XmlAccessType.FIELD)
public abstract class PLPCallBaseConstant extends PLPCallStatementBase {

	@Override
	public IBaseMethod getMethod(MethodStack stack) {
		// Literals are not tied to any method, so none is resolved from the stack.
		return null;
	}

	@Override
	public void setValue(MethodStack stack, Object value) throws RuntimeException {
		// Writing to a literal always fails, and the message uses the subclass name, for example
		// "Date is read only".
		throw new UnsupportedOperationException(getName() + " is read only");
	}

	protected abstract String getName();

	@XmlAttribute(name = "Value")
	private String	value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
