/*
 * Maps the ContextInformationStandardCommentsGet request element to a command with no fields of
 * its own beyond those of CommandBase.
 */
package ru.fentetec.platform.web.api.protocol.ci;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ContextInformationStandardCommentsGet")
public class ContextInformationStandardCommentsGetCommand extends CommandBase {

}
