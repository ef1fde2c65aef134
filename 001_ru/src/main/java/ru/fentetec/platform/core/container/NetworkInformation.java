/*
 * Immutable holder for the network details of a connection: the client's name, IP address and
 * user, a module name, and the same three details for a terminal server. The constructor sets
 * every value once and the getters expose them; nothing is validated, so any value may be null.
 */
package ru.fentetec.platform.core.container;

/**
 * Holds client and terminal server network information.
 */
public class NetworkInformation {
	private final String clientName;
	private final String clientIP;
	private final String clientUser;
	
	private final String moduleName;
	
	private final String terminalServerName;
	private final String terminalServerIP;
	private final String terminalServerUser;
	
	/**
	 * All seven arguments are Strings, so order matters: the client triple, then the module name,
	 * then the terminal server triple; a swapped pair still compiles.
	 */
	public NetworkInformation(String clientName, String clientIP, String clientUser, String moduleName, String terminalServerName, String terminalServerIP, String terminalServerUser) {
		this.clientName = clientName;
		this.clientIP = clientIP;
		this.clientUser = clientUser;
		this.moduleName = moduleName;
		this.terminalServerName = terminalServerName;
		this.terminalServerIP = terminalServerIP;
		this.terminalServerUser = terminalServerUser;
	}
	
	public String getClientName() {
		return clientName;
	}
	
	public String getClientIP() {
		return clientIP;
	}
	
	public String getClientUser() {
		return clientUser;
	}
	
	public String getModuleName() {
		return moduleName;
	}
	
	public String getTerminalServerName() {
		return terminalServerName;
	}
	
	public String getTerminalServerIP() {
		return terminalServerIP;
	}
	
	public String getTerminalServerUser() {
		return terminalServerUser;
	}
}
