/*
 * Response body for a system menu request, marshalled by JAXB as a SystemMenu root element whose
 * child SystemMenuItem elements come from the items list.
 */
package ru.fentetec.platform.web.api.protocol.system;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SystemMenu")
public class SystemMenuResult extends Result {

	/**
	 * Starts as an empty list, so a result with no items added marshals to an empty SystemMenu
	 * element.
	 */
	@XmlElement(name = "SystemMenuItem")
	private List<SystemMenuItem> items = new ArrayList<SystemMenuItem>();

	public void setItems(List<SystemMenuItem> items) {
		this.items = items;
	}

	public List<SystemMenuItem> getItems() {
		return items;
	}

}
