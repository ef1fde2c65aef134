/*
 * Asks for one context value, addressed by a Namespace and an AttributeName carried as attributes
 * of a SystemContextGet element.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SystemContextGet")
public class SystemContextCommand extends CommandBase {

	/**
	 * Both attributes are optional in the binding, and either is null when omitted, so whatever
	 * reads them sees null for a missing namespace or name.
	 */
	@XmlAttribute(name = "Namespace")
	private String namespace;

	@XmlAttribute(name = "AttributeName")
	private String attributeName;

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getAttributeName() {
		return attributeName;
	}

}
