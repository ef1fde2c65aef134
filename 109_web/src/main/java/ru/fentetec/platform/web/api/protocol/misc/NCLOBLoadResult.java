/*
 * JAXB reply whose NCLOB root element returns the text content in a single required NCLOBContent
 * attribute.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "NCLOB")
public class NCLOBLoadResult extends Result {

	/**
	 * Declared required and passed through StringRequiredAdapter when marshalling. It is read and
	 * written only through setCLOBContent and getCLOBContent.
	 */
	@XmlAttribute(name = "NCLOBContent", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String nclobContent;

	public void setCLOBContent(String nclobContent) {
		this.nclobContent = nclobContent;
	}

	public String getCLOBContent() {
		return nclobContent;
	}
}
