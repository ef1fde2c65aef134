/*
 * Request to delete one menu item, identified by the ItemID attribute of a UserMenuItemDelete
 * element.
 */
package ru.fentetec.platform.web.api.protocol.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UserMenuItemDelete")
public class UserMenuItemDeleteCommand extends CommandBase {

	/**
	 * Optional in the binding, so the field is null when the request omits ItemID.
	 */
	@XmlAttribute(name = "ItemID")
	private String itemID;

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getItemID() {
		return itemID;
	}

}
