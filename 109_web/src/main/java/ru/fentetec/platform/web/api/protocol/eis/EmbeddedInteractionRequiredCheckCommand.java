/*
 * Binds the EmbeddedInteractionRequiredCheck root element to a command that declares no fields of
 * its own, so its XML content is whatever CommandBase maps.
 */
package ru.fentetec.platform.web.api.protocol.eis;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "EmbeddedInteractionRequiredCheck")
public class EmbeddedInteractionRequiredCheckCommand extends CommandBase {
}
