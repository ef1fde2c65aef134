/*
 * Request with no fields of its own. The PrintMacrosInfoGet root element alone identifies it, and
 * any shared data comes from CommandBase.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PrintMacrosInfoGet")
public class PrintMacrosInfoCommand extends CommandBase {

}
