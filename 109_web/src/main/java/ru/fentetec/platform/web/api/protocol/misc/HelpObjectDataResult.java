/*
 * JAXB reply whose HelpObjectData root element holds one repeated HelpData child for each entry in
 * the list.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "HelpObjectData")
public class HelpObjectDataResult extends Result {

	/**
	 * Starts as an empty list, so an unfilled result marshals with no HelpData children. The
	 * setter swaps in the caller's list reference as it is.
	 */
	@XmlElement(name="HelpData")
	private List<HelpData> helpData = new ArrayList<HelpData>();

	public void setHelpData(List<HelpData> helpData) {
		this.helpData = helpData;
	}

	public List<HelpData> getHelpData() {
		return helpData;
	}
}
