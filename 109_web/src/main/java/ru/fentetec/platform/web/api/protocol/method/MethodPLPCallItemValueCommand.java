/*
 * MethodPLPCallItemValueGet request carrying one PLPCallItem as a child element. It overrides no
 * getCommandObject of its own, and the item is null if the request omits that element.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallItem;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodPLPCallItemValueGet")
public class MethodPLPCallItemValueCommand extends CommandBase {

	@XmlElement(name = "PLPCallItem")
	private PLPCallItem item;

	public PLPCallItem getItem() {
		return item;
	}

	public void setItem(PLPCallItem item) {
		this.item = item;
	}
}
