/*
 * String literal item with element PLPConstant whose Value is passed unchanged to the business API
 * as a varchar2 value.
 */
package ru.fentetec.platform.web.api.protocol.method.plpcall;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.web.util.BusinessAPI;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "PLPConstant")
public class PLPCallConstant extends PLPCallBaseConstant {

	@Override
	public Object getValue(MethodStack stack) {
		// No parsing is done, so an absent Value reaches getVarchar2 as null.
		return BusinessAPI.get().getVarchar2(getValue());
	}

	@Override
	protected String getName() {
		return "Constant";
	}

}
