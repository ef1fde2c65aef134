/*
 * Maps a ReportBody element that holds one report's content as the required Data attribute text
 * plus an optional ClientPath attribute; ReportBodyResult collects these as its repeated entries.
 */
package ru.fentetec.platform.web.api.protocol.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ReportBody")
public class ReportBody {
	/**
	 * Stored exactly as the Data attribute text; no decoding happens in this class.
	 */
	@XmlAttribute(name = "Data", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String encodedData;

	@XmlAttribute(name = "ClientPath")
	private String clientPath;

	public String getEncodedData() {
		return encodedData;
	}

	public void setEncodedData(String encodedData) {
		this.encodedData = encodedData;
	}

	public String getClientPath() {
		return clientPath;
	}

	public void setClientPath(String clientPath) {
		// Turns an empty path into null so callers only need to test for null; JAXB assigns the
		// field directly through field access and never calls this setter.
		this.clientPath = "".equals(clientPath) ? null : clientPath;
	}
}
