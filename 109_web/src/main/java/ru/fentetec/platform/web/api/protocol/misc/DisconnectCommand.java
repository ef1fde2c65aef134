/*
 * Parameterless command bound to the Disconnect XML element; it adds no fields, so only
 * CommandBase mappings reach the XML.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Disconnect")
public class DisconnectCommand extends CommandBase {
  // Empty command - no parameters needed
}
