/*
 * Replies with the help system item count as the ItemsCount attribute of a HelpSystemInfo element.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "HelpSystemInfo")
public class SystemHelpSystemInfoResult extends Result {

	/**
	 * A primitive int, so the attribute is always written, as 0 when never set.
	 */
	@XmlAttribute(name = "ItemsCount")
	private int itemsCount;

	public int getItemsCount() {
		return itemsCount;
	}

	public void setItemsCount(int itemsCount) {
		this.itemsCount = itemsCount;
	}

}
