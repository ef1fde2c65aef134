/*
 * Wraps the records returned for a data get request, writing each as a repeated
 * ContextInformationData element directly under the root, with no wrapper element.
 */
package ru.fentetec.platform.web.api.protocol.ci;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ContextInformationDataGetResult")
public class ContextInformationDataGetResult extends Result {

	/**
	 * Starts as an empty list, so add works at once; after setData(null), add would throw
	 * NullPointerException.
	 */
	@XmlElement(name = "ContextInformationData")
	private List<ContextInformationData> data = new ArrayList<ContextInformationData>();
    
	
	public List<ContextInformationData> getData() {
		return data;
	}
	
	public void setData(List<ContextInformationData> data) {
		this.data = data;
	}
	
	public void add(ContextInformationData dataItem) {
		data.add(dataItem);
	}
}
