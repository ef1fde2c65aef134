/*
 * Static facade that opens, writes, reads, flushes and closes Socket wrappers through the
 * platform's Varchar2, Number and Raw types. It rethrows every IOException as a SocketException. A
 * failing write, read or flush first closes the socket with linger, so the caller's socket is
 * unusable after the exception.
 */
package ru.fentetec.platform.crypto.bcr.tcp;

import java.io.IOException;
import java.net.UnknownHostException;

import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;

public final class SocketManager
{
	
	/**
	 * Defaults to linger true, so the connection is reset and pending output is dropped.
	 */
	public static void close(final Socket socket)
	{
		close(socket, true);
	}
	
	public static void close(final Socket socket, final boolean linger)
	{
		try
		{
			socket.close(linger);
		}
		catch (IOException e)
		{
			throw new SocketException(e, "close");
		}
	}
	
	public static void closeAll()
	{
	}
	
	public static Socket open(Varchar2 host, Number port, Varchar2 charset, Number timeOut)
	{	
		Socket socket = null;
		
		try
		{						
			socket = new Socket(host.getValue(), port.getIntValue(), charset.getValue(), timeOut.getIntValue());			
		}
		catch (UnknownHostException e)
		{
			throw new SocketException(e, "open");
		}
		catch (IOException e)
		{
			throw new SocketException(e, "open");
		}		
		
		return socket;
	}

	/**
	 * Sends at most length bytes. For example, a 10-byte Raw with length 4 is cut with substr(0,
	 * 4), and the return value is the length of the part actually sent. Null data sends nothing
	 * and returns a null Number.
	 */
	public static Number write(final Socket socket, Raw data, Number length)
	{		
		Number ret = null;
						
		if (data == null)
			ret = Null.toNumber();
		else
		{			
			Raw part;
		
			if (data.length().gt(length).booleanValue())			
				part = data.substr(new Number(0), length);
			else
				part = data;
			
			try
			{						
				socket.write(part.getValue());
								
				ret = part.length();
			}
			catch (IOException e)
			{
				close(socket);
				throw new SocketException(e, "write");
			}			
		}			
		
		return ret;
	}
	
	/**
	 * The returned length counts characters, not encoded bytes. An unknown charset name raises
	 * UnsupportedEncodingException, an IOException, which also closes the socket and is reported
	 * as a write error.
	 */
	public static Number write(final Socket socket, Varchar2 data, Number length)
	{		
		Number ret = null;
						
		if (data == null)
			ret = Null.toNumber();			
		else
		{			
			Varchar2 part;
		
			if (data.length().gt(length).booleanValue())			
				part = data.substr(new Number(0), length);
			else
				part = data;
			
			try
			{						
				socket.write(part.getValue().getBytes(StringLibrary.convertCharsetName(socket.getCharset())));				
				
				ret = part.length();
			}
			catch (IOException e)
			{
				close(socket);
				throw new SocketException(e, "write");
			}			
		}			
		
		return ret;
	}
	
	/**
	 * Performs a single read that may fill only part of the array. The whole array, including any
	 * zero tail, is assigned to buffer, and the actual count is returned.
	 */
	public static Number read(final Socket socket, Raw buffer, Number length)
	{
		byte[] answer = new byte[length.getIntValue()];
		
		int received_bytes = -1;
		
		try	
		{
			received_bytes = socket.read(answer);
			
			buffer.assign(answer);
			
			return new Number(received_bytes);
		}
		catch (IOException e)
		{
			close(socket);
			throw new SocketException(e, "read");
		}
	}
	
	public static Number read(final Socket socket, Varchar2 data, Number length)
	{			
		throw new NotImplemented("");
	}
	
	public static void flush(final Socket socket)
	{
		try
		{						
			socket.flush();
		}
		catch (IOException e)
		{
			close(socket);
			throw new SocketException(e, "flush");
		}
	}
	
}
