/*
 * Requests the system menu; it carries no fields, so the SystemMenuGet element name alone makes
 * the request.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SystemMenuGet")
public class SystemMenuCommand extends CommandBase {


}
