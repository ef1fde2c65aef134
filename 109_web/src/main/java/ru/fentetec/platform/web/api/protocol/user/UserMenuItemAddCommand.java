/*
 * Request to add an item to the user's menu, bound to a UserMenuItemAdd element. Its five
 * attributes mirror the visible attributes of UserMenuItem, but it has no item ID and carries none
 * of that class's three transient values.
 */
package ru.fentetec.platform.web.api.protocol.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UserMenuItemAdd")
public class UserMenuItemAddCommand extends CommandBase {

	/**
	 * Every attribute is optional in the binding, so any field may be null after unmarshalling;
	 * this class does no validation.
	 */
	@XmlAttribute(name = "Name")
	private String name;
	
	@XmlAttribute(name = "ClassID")
	private String classID;
	
	/**
	 * ViewID here matches the ViewID attribute that UserMenuItem fills from its criterion id.
	 */
	@XmlAttribute(name = "ViewID")
	private String viewID;
	
	@XmlAttribute(name = "CollectionID")
	private String collectionID;
	
	/**
	 * Empty strings are kept as received here; only the UserMenuItem constructor runs its optional
	 * values through StrUtil.getNullIfEmpty.
	 */
	@XmlAttribute(name = "Properties")
	private String properties;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getViewID() {
		return viewID;
	}

	public void setViewID(String viewID) {
		this.viewID = viewID;
	}

	public String getCollectionID() {
		return collectionID;
	}

	public void setCollectionID(String collectionID) {
		this.collectionID = collectionID;
	}
	
	public String getProperties(){
		return properties;
	}
	
	public void setProperties(String properties){
		this.properties = properties;
	}
	
}
