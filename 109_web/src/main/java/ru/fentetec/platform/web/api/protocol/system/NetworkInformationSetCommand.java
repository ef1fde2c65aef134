/*
 * Reports the caller's network context to the server as optional attributes of a
 * NetworkInformationSet element. These are the client machine's name, address and user, the
 * terminal server's name, address and user, and a module name. Fields are bound directly, so any
 * attribute missing from the XML leaves its field null, and the accessors exist for the handling
 * code.
 */
package ru.fentetec.platform.web.api.protocol.system;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "NetworkInformationSet")
public class NetworkInformationSetCommand extends CommandBase {

	@XmlAttribute(name = "ClientName")
	private String clientName;

	@XmlAttribute(name = "ClientIP")
	private String clientIP;

	@XmlAttribute(name = "ClientUser")
	private String clientUser;

	/**
	 * The terminal server trio is independent of the client trio, since every attribute is
	 * optional; either set may be sent alone or left out.
	 */
	@XmlAttribute(name = "TerminalServerName")
	private String terminalServerName;

	@XmlAttribute(name = "TerminalServerIP")
	private String terminalServerIP;

	@XmlAttribute(name = "TerminalServerUser")
	private String terminalServerUser;

    /**
     * Optional like the rest: null when the ModuleName attribute is absent, and left out of the
     * output when null.
     */
    @XmlAttribute(name = "ModuleName")
    private String moduleName;

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }


	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}

	public String getClientIP() {
		return clientIP;
	}

	public void setClientUser(String clientUser) {
		this.clientUser = clientUser;
	}

	public String getClientUser() {
		return clientUser;
	}

	public void setTerminalServerName(String terminalServerName) {
		this.terminalServerName = terminalServerName;
	}

	public String getTerminalServerName() {
		return terminalServerName;
	}

	public void setTerminalServerIP(String terminalServerIP) {
		this.terminalServerIP = terminalServerIP;
	}

	public String getTerminalServerIP() {
		return terminalServerIP;
	}

	public void setTerminalServerUser(String terminalServerUser) {
		this.terminalServerUser = terminalServerUser;
	}

	public String getTerminalServerUser() {
		return terminalServerUser;
	}

}
