/*
 * Defines the request element UserMenuItemUpdate, which adds ItemID, Name and Properties
 * attributes to CommandBase. JAXB fills the three fields directly from the XML.
 */
package ru.fentetec.platform.web.api.protocol.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UserMenuItemUpdate")
public class UserMenuItemUpdateCommand extends CommandBase {

	/**
	 * The item is named by its ID; its new name and properties replace the stored ones.
	 */
	@XmlAttribute(name = "ItemID")
	private String itemID;

	/**
	 * Name and Properties are optional attributes. An absent one arrives as null and an empty one
	 * as an empty string, and this class treats both alike by storing them as given.
	 */
	@XmlAttribute(name = "Name")
	private String name;

	@XmlAttribute(name = "Properties")
	private String properties;

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

}
