/*
 * Turns an IOException into an unchecked exception whose message names the socket operation, or
 * "unknown", and the cause's message. getCode returns a fixed numeric code.
 */
package ru.fentetec.platform.crypto.bcr.tcp;

import java.io.IOException;

public class SocketException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	private final static int code = -29260;
	
	public SocketException(IOException e)
	{
		super(getClause(e, "unknown"));
	}
	
	public SocketException(IOException e, String socket_operation)
	{
		super(getClause(e, socket_operation));
	}
	
	/**
	 * For example, operation "read" with cause message "Connection reset" gives "Cryptobox socket
	 * read error: Connection reset".
	 */
	private static String getClause(IOException e, String socket_operation)
	{
		return String.format("Cryptobox socket %s error: %s", socket_operation, e.getMessage());
	}
	public static int getCode() {return code;}	
}
