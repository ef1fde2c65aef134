/*
 * Command with root element SavePointSet and no attributes of its own, so unlike delete and
 * rollback it carries no save point number.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "SavePointSet")
public class SavePointSetCommand extends CommandBase {

	@Override
	public CommandObject getCommandObject() {
		// The same untargeted METHOD_TYPE command object as the other save point commands.
		return new CommandObject(null, null, null, CommandObject.CommandObjectType.METHOD_TYPE);
	}

}
