/*
 * Wraps a java.net.Socket that opens a TCP connection in its constructor. It exposes raw byte
 * writes, reads, flush and close, and keeps a charset name that callers use to encode text.
 */
package ru.fentetec.platform.crypto.bcr.tcp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Socket
{		
	java.net.Socket socket;
	private String charset;
	
		
	public Socket(final String host, int port) throws UnknownHostException, IOException
	{
		socket = new java.net.Socket(host, port);
	}
	
	/**
	 * Sets the read timeout in milliseconds and disables Nagle's algorithm so small writes go out
	 * at once. It also requests 4096-byte buffers, which the OS treats as hints. A null port or
	 * timeOut throws NullPointerException on unboxing.
	 */
	public Socket(final String host, Integer port, final String charset, Integer timeOut) throws UnknownHostException, IOException
	{
		socket = new java.net.Socket(host, port);
		socket.setSoTimeout(timeOut);
		socket.setTcpNoDelay(true);
		socket.setReceiveBufferSize(4096);
		socket.getReceiveBufferSize();
		socket.setSendBufferSize(4096);
		socket.getSendBufferSize();
		socket.setTrafficClass(8);
		
		this.setCharset(charset);
	}
	
	public InetAddress getInetAddress()
	{
		return socket.getInetAddress();
	}
	
	public int getLocalPort()
	{
		return socket.getLocalPort();
	}	
	
	public String getCharset()
	{
		return charset;
	}
	
	public void setCharset(String charset)
	{
		this.charset = charset;
	}
	
	public void write(byte[] value) throws IOException
	{		
		socket.getOutputStream().write(value);
	}

	
	/**
	 * Blocks until some data arrives and returns how many bytes were read, up to value.length, or
	 * -1 at end of stream. A timeout raises SocketTimeoutException.
	 */
	public int read(byte[] value) throws IOException
	{		
		return socket.getInputStream().read(value);
	}
	
	/**
	 * Acts only on an open, connected socket. With linger true and a zero timeout, close discards
	 * unsent data and resets the connection.
	 */
	public void close(boolean linger) throws IOException
	{
		if (socket != null)
			if (socket.isConnected() && !socket.isClosed())
			{							
				socket.setSoLinger(linger, 0);				
				socket.close();
			}
	}
	
	public void flush() throws IOException
	{		
		socket.getOutputStream().flush();		
	}
	
}
