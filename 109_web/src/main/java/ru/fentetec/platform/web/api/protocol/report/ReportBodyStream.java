/*
 * Maps a ReportBodyStream element that carries report content in the required Body attribute plus
 * an optional ClientPath attribute; ReportBodyStreamResult holds these as its repeated entries.
 */
package ru.fentetec.platform.web.api.protocol.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ReportBodyStream")

public class ReportBodyStream {
	@XmlAttribute(name = "Body", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String body;

	@XmlAttribute(name = "ClientPath")
	private String clientPath;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getClientPath() {
		return clientPath;
	}

	/**
	 * Turns an empty path into null for callers of this setter only, since JAXB field access
	 * assigns the field without calling it.
	 */
	public void setClientPath(String clientPath) {
		this.clientPath = "".equals(clientPath) ? null : clientPath;
	}

}
