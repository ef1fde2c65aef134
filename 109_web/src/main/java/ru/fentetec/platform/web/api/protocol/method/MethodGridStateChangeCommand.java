/*
 * MethodGridStateChange request that carries edits to a method's grid control: the method and
 * control IDs plus a list of GridCommand entries. createChange turns the request into a
 * ControlGridChange by loading the control from the metamodel and letting each grid command add
 * its row changes. hasDeleteCommand lets a caller check for deletions.
 */
package ru.fentetec.platform.web.api.protocol.method;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.business.runtime.method.ControlGridChange;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodGridStateChange")
public class MethodGridStateChangeCommand extends CommandBase {

	@XmlAttribute(name = "MethodID")
	private String methodID;

	@XmlAttribute(name = "ControlID")
	private String controlID;

	@XmlElementWrapper(name = "GridCommands")
	@XmlElement(name = "GridCommand")
	private List<GridCommand> gridCommands;

	public MethodGridStateChangeCommand() {
		gridCommands = new ArrayList<GridCommand>();
	}

	public ControlGridChange createChange() throws ApplicationException {
		// Looks the control up by ID through the shared MetamodelDataAccess instance; an unknown
		// ID stops the request with an ApplicationException whose message says the element does
		// not exist.
		MetaMethodControl control = MetamodelDataAccess.getInstance().getControlById(controlID);
		if (control == null)
			throw new ApplicationException("Элемент не существует");
		ControlGridChange change = new ControlGridChange(control);
		// Every command adds to the same change object, in the order the commands appear in the
		// request.
		for (GridCommand c : gridCommands)
			c.collectRowChanges(change);
		return change;
	}

	public String getMethodID() {
		return methodID;
	}

	public void setMethodID(String methodID) {
		this.methodID = methodID;
	}

	public String getControlID() {
		return controlID;
	}

	public void setControlID(String controlID) {
		this.controlID = controlID;
	}

	public Collection<GridCommand> getGridCommands() {
		return gridCommands;
	}

	public void setGridCommands(List<GridCommand> gridCommands) {
		this.gridCommands = gridCommands;
	}

	public boolean hasDeleteCommand() {
		for (GridCommand c : gridCommands)
			if (c.getCommand().equalsIgnoreCase("delete"))
				return true;
		return false;
	}

	@Override
	public CommandObject getCommandObject() {
		return new CommandObject(getMethodID(), null, null, CommandObject.CommandObjectType.METHOD_TYPE);
	}
}
