/*
 * MethodBegin request that carries a method ID and reports that same ID, taken from its base
 * class, as its command identifier.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodBegin")
public class MethodBeginCommand extends MethodBasedCommand {

	@Override
	protected String getCommandID() {
		return getMethodID();
	}

}
