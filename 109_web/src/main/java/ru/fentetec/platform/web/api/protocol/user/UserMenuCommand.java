/*
 * Parameterless request bound to the UserMenuGet element, carrying nothing beyond what CommandBase
 * defines.
 */
package ru.fentetec.platform.web.api.protocol.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UserMenuGet")
public class UserMenuCommand extends CommandBase {
}
