/*
 * Parameterless command bound to the DebugPipeNameGet XML element; it declares no fields, so its
 * XML carries only what CommandBase maps.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "DebugPipeNameGet")
public class DebugPipeNameCommand extends CommandBase {
  // No specific fields required for this command
}
