/*
 * Reply describing a user's last successful login, marshalled as a UserLastSuccessfulLoginInfo
 * element with TerminalInfo and Time attributes. Both values pass through required-value adapters
 * on their way to XML.
 */
package ru.fentetec.platform.web.api.protocol.user;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.DateRequiredAdapter;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UserLastSuccessfulLoginInfo")
public class UserLastSuccessfulLoginInfoResult extends Result {

	/**
	 * required = true marks the attribute as mandatory in a generated schema, but JAXB does not
	 * check it when marshalling, so a null value reaches StringRequiredAdapter.
	 */
	@XmlAttribute(name = "TerminalInfo", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String terminalInfo;
	
	@XmlAttribute(name = "Time", required = true)
	@XmlJavaTypeAdapter(DateRequiredAdapter.class)
	private Date time;

	public void setTerminalInfo(String terminalInfo) {
		this.terminalInfo = terminalInfo;
	}

	/**
	 * Returns the terminalInfo field; with field access the getter's name has no effect on the XML
	 * attribute name.
	 */
	public String getTerminalIP() {
		return terminalInfo;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Date getTime() {
		return time;
	}

}
