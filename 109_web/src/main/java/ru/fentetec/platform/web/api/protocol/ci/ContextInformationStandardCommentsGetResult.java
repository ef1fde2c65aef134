/*
 * Answers a standard comments request with a single required StandardComments attribute, written
 * through StringRequiredAdapter.
 */
package ru.fentetec.platform.web.api.protocol.ci;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ContextInformationStandardCommentsGetResult")
public class ContextInformationStandardCommentsGetResult extends Result {

	/**
	 * Has no initial value, so it is null after the no-argument constructor until
	 * setStandardComments runs, unlike the empty-string defaults in ContextInformationData.
	 */
	@XmlAttribute(name = "StandardComments", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String standardComments;
	
	/**
	 * JAXB needs this no-argument constructor to create instances when unmarshalling.
	 */
	public ContextInformationStandardCommentsGetResult() {
	}
	
	public ContextInformationStandardCommentsGetResult(String standardComments) {
		this.standardComments = standardComments;
	}
	
	public String getStandardComments() {
		return standardComments;
	}
	
	public void setStandardComments(String standardComments) {
		this.standardComments = standardComments;
	}
}
