/*
 * Reply listing the user's menu, marshalled as a UserMenu element with one UserMenuItem child per
 * list entry in list order.
 */
package ru.fentetec.platform.web.api.protocol.user;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UserMenu")
public class UserMenuResult extends Result {

	/**
	 * Starts empty, so a menu with no items gives a childless UserMenu element; setItems replaces
	 * the list outright.
	 */
	@XmlElement(name = "UserMenuItem")
	private List<UserMenuItem> items = new ArrayList<UserMenuItem>();

	public void setItems(List<UserMenuItem> items) {
		this.items = items;
	}

	public List<UserMenuItem> getItems() {
		return items;
	}

}
