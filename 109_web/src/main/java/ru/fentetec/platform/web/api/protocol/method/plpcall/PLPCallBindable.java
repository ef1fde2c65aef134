/*
 * Base for call items that resolve to a method on the runtime MethodStack, addressed by a MethodID
 * attribute and an optional SubMethodKey attribute. getMethod looks the method up through the
 * stack's adapter and, when a key is set, moves down to that sub-method. Both values are plain
 * fields with interface accessors and deprecated aliases spelled with an uppercase ID.
 */
package ru.fentetec.platform.web.api.protocol.method.plpcall;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import ru.fentetec.platform.business.runtime.method.IBaseMethod;
import ru.fentetec.platform.business.runtime.method.IMethod;
import ru.fentetec.platform.business.runtime.method.MethodStack;

@XmlAccessorType(value = XmlAccessType.FIELD)
public abstract class PLPCallBindable  extends PLPCallStatementBase implements IPLPCallBindable {

	@XmlAttribute(name = "MethodID")
	private String	methodId;

	@XmlAttribute(name = "SubMethodKey")
	private String	subMethodKey;

	@Override
	public IBaseMethod getMethod(MethodStack stack) throws RuntimeException {
		// With no method id the item is unbound and null is returned, so callers must handle a
		// null method.
		if (methodId == null) {
			return null;
		}

		// With MethodID "M1" and no key, the M1 adapter is returned; with key "k", M1's sub-method
		// k is returned instead.
		IMethod method = stack.getMethodAdapter(methodId);
		if (subMethodKey == null) {
			return method;
		} else {
			return method.getSubMethod(subMethodKey);
		}

	}

	/* (non-Javadoc)
	 * @see ru.fentetec.platform.web.api.protocol.method.plpcall.IPLPCallBindable#getMethodId()
	 */
	@Override
	public String getMethodId() {
		return methodId;
	}
	
	@Deprecated
	public String getMethodID() {
		return getMethodId();
	}

	/* (non-Javadoc)
	 * @see ru.fentetec.platform.web.api.protocol.method.plpcall.IPLPCallBindable#setMethodId(java.lang.String)
	 */
	@Override
	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}

	@Deprecated
	public void setMethodID(String methodID) {
		setMethodId(methodID);
	}

	/* (non-Javadoc)
	 * @see ru.fentetec.platform.web.api.protocol.method.plpcall.IPLPCallBindable#getSubMethodKey()
	 */
	@Override
	public String getSubMethodKey() {
		return subMethodKey;
	}

	/* (non-Javadoc)
	 * @see ru.fentetec.platform.web.api.protocol.method.plpcall.IPLPCallBindable#setSubMethodKey(java.lang.String)
	 */
	@Override
	public void setSubMethodKey(String subMethodKey) {
		this.subMethodKey = subMethodKey;
	}

}
