/*
 * Boolean literal item with element PLPBoolean that wraps its Value as a business-layer boolean.
 */
package ru.fentetec.platform.web.api.protocol.method.plpcall;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.web.util.BusinessAPI;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "PLPBoolean")
public class PLPCallBoolean extends PLPCallBaseConstant {

	@Override
	public Object getValue(MethodStack stack) {
		String value = getValue();
		// A missing Value stays null. Any text other than "true" in any letter case becomes false,
		// so "TRUE" gives true and "yes" gives false.
		Boolean b = value == null ? null : Boolean.parseBoolean(value);
		return BusinessAPI.get().getBoolean(b);
	}

	@Override
	protected String getName() {
		return "Boolean";
	}

}
