/*
 * Protocol command with root element SavePointDelete that names a save point by number in its
 * SavePoint attribute. savePoint stays null when the attribute is absent.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "SavePointDelete")
public class SavePointDeleteCommand extends CommandBase {

	@XmlAttribute(name = "SavePoint")
	private Integer	savePoint;

	public void setSavePoint(Integer savePoint) {
		this.savePoint = savePoint;
	}

	public Integer getSavePoint() {
		return savePoint;
	}

	@Override
	public CommandObject getCommandObject() {
		// Targets no specific class, object or method: only the METHOD_TYPE category is given, and
		// the other three arguments are null.
		return new CommandObject(null, null, null, CommandObject.CommandObjectType.METHOD_TYPE);
	}

}
