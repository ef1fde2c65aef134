/*
 * Request with no attributes of its own, bound to the LicensingSystemIDGet element; all of its
 * state and behaviour comes from CommandBase.
 */
package ru.fentetec.platform.web.api.protocol.licensing;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "LicensingSystemIDGet")
public class LicensingSystemIDCommand extends CommandBase {
}
