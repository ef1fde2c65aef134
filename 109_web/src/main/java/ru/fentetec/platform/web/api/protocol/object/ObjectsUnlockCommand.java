/*
 * Maps the ObjectsUnlock request element to a command object whose one optional ClearAllLocks
 * attribute JAXB reads straight into the field.
 */
package ru.fentetec.platform.web.api.protocol.object;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ObjectsUnlock")
public class ObjectsUnlockCommand extends CommandBase {

	/**
	 * Starts as false, so a request without the ClearAllLocks attribute reads as false; boxed so
	 * the package-level Boolean adapters can convert it.
	 */
	@XmlAttribute(name = "ClearAllLocks")
	private Boolean clearAllLocks = false;

	public boolean isClearAllLocks() {
		return clearAllLocks;
	}

	public void setClearAllLocks(boolean clearAllLocks) {
		this.clearAllLocks = clearAllLocks;
	}

}
