/*
 * Client for a binary protocol carried over one TCP socket obtained from SocketManager, using the
 * 4-byte-aligned layout of XDR. Integers travel as 4 bytes; strings and byte arrays travel as a
 * 4-byte length, the data, then zero padding up to a 4-byte boundary. A connection is opened with
 * rpc_begin and closed with rpc_end. In between, the snd_ methods write values, xdr_flush flushes
 * the socket, clnt_rcv_head reads and checks a status word, and the rcv_ methods read values back.
 * All transfer methods share the opened flag and the socket. A SocketException closes the
 * connection and is rethrown, and an unexpected byte count closes it and throws the unchecked
 * RemoteException.
 */
package ru.fentetec.platform.crypto.bcr;

import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.UtlRaw;
import ru.fentetec.platform.crypto.bcr.tcp.Socket;
import ru.fentetec.platform.crypto.bcr.tcp.SocketException;
import ru.fentetec.platform.crypto.bcr.tcp.SocketManager;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class RemoteCall {

	private final ILogger log = Logger.getLogger(RemoteCall.class);
	
	/**
	 * Per-call timer: each RemoteCall method creates one at entry, and at most one line is logged
	 * per instance because every log method clears started. If trace logging was off at
	 * construction, started stays null and nothing is logged.
	 */
	private class trace {
		
		private Long started = null;
		
		trace(){
			if (log.isTraceEnabled())started=System.currentTimeMillis();
		}
		
		private boolean started(){
			return started!=null;
		}
		
		/**
		 * Stack index 2 skips this method and the public overload that called it, so the name
		 * logged is the RemoteCall method that called the overload.
		 */
		private void recieved(String value){
			if (log.isTraceEnabled())if (started()) {
				log.trace(String.format("%s() = %s: %d ms",
							new Throwable().getStackTrace()[2].getMethodName(),
							value,
							System.currentTimeMillis()-started
							));
				started=null;
			}
		}
		
		private void sended(String value){
			if (log.isTraceEnabled())if (started()) {
				log.trace(String.format("%s(%s): %d ms",
						new Throwable().getStackTrace()[2].getMethodName(),
						value,
						System.currentTimeMillis()-started
						));
				started=null;
			}
		}
		
		/**
		 * Index 1 is the method that called ended directly, since no overload sits in between.
		 */
		public void ended(){
			if (log.isTraceEnabled())if (started()) {
				log.trace(String.format("%s: %d ms",
						new Throwable().getStackTrace()[1].getMethodName(),
						System.currentTimeMillis()-started
						));
				started=null;
			}
		}
		
		public void error(Throwable e){
			if (log.isTraceEnabled())if (started()) {
				log.trace(String.format("%s: %d ms: %s",
						new Throwable().getStackTrace()[1].getMethodName(),
						System.currentTimeMillis()-started,
						e.getMessage()
						));
				started=null;
			}
		}
		
		public void recieved(Raw value){
			if (log.isTraceEnabled())recieved(value.toString());
		}
		
		public void sended(Varchar2 value){
			if (log.isTraceEnabled())sended(value.toString());
		}
		
		public void recieved(Varchar2 value){
			if (log.isTraceEnabled())recieved(value.toString());
		}
		
		public void sended(Raw value){
			if (log.isTraceEnabled())sended(value.toString());
		}
		
	}	
	
	public enum STATUS {

		RPC_SUCCESS		(new Number(0),new Varchar2("SUCCESS"),new Varchar2("Success")), 
		RPC_CANTENCODE	(new Number(1),new Varchar2("RPC_CANTENCODE"),new Varchar2("Can't encode")), 
		RPC_CANTDECODE	(new Number(2),new Varchar2("RPC_CANTDECODE"),new Varchar2("Can't decode")), 
		RPC_CANTSEND	(new Number(3),new Varchar2("RPC_CANTSEND"),new Varchar2("Unable to send")), 
		RPC_CANTRECV	(new Number(4),new Varchar2("RPC_CANTRECV"),new Varchar2("Unable to receive")), 
		RPC_AUTHERROR	(new Number(5),new Varchar2("RPC_AUTHERROR"),new Varchar2("Authentication error")), 
		RPC_PROCUNAVAIL	(new Number(6),new Varchar2("RPC_PROCUNAVAIL"),new Varchar2("Procedure unavailable")), 
		RPC_BADARGS		(new Number(7),new Varchar2("RPC_BADARGS"),new Varchar2("Server can't decode arguments")), 
		RPC_SYSTEMERROR	(new Number(8),new Varchar2("RPC_SYSTEMERROR"),new Varchar2("Server system error")), 
		RPC_USERCODE	(new Number(9),new Varchar2("RPC_USERCODE"),new Varchar2("Server application error")), 
		RPC_BADPEER		(new Number(10),new Varchar2("RPC_BADPEER"),new Varchar2("Remote not an RPC Server")),
		RPC_NULL		(new Number(-1),new Varchar2("UNKNOWN_ERROR"),new Varchar2("Unknown error"));
		
		
		private Number code;
		private Varchar2 error;
		private Varchar2 message;

		STATUS(Number code,Varchar2 error,Varchar2 message) {
			setCode(code);
			setError(error);
			setMessage(message);
		}
		
		/**
		 * Linear search comparing each constant's code to value; a null or unmatched value yields
		 * RPC_NULL, as does -1 itself.
		 */
		public static STATUS which(Number value) {
			if (value != null)
				for (STATUS r : values()) {
					if (r.getCode().eq(value).booleanValue()) return r;
				}
			return STATUS.RPC_NULL;
		}

		public Number getCode() {
			return code;
		}

		public void setCode(Number code) {
			this.code = code;
		}

		public Varchar2 getError() {
			return error;
		}

		public void setError(Varchar2 err) {
			this.error = err;
		}

		public Varchar2 getMessage() {
			return message;
		}

		public void setMessage(Varchar2 message) {
			this.message = message;
		}

	}

	private final Varchar2 WRONG_LENGTH = new Varchar2("Неверная длинна = ");
	private final Varchar2 DEFAULT_CHARSET = new Varchar2("CL8MSWIN1251");
	/**
	 * Passed to SocketManager.open with the charset above on every rpc_begin.
	 */
	private final Number DEFAULT_TIMEOUT = new Number(120 * 1000);
	/**
	 * Lengths are rejected when MAX_STRING_SIZE <= len, so 31999 passes and 32000 is refused.
	 */
	private final Number MAX_STRING_SIZE = new Number(32 * 1000);
	private final Number LENGTH_FOUR = new Number(4);

	/**
	 * Guards rpc_begin and rpc_end so that repeated opens or closes do nothing.
	 */
	private boolean opened = false;
	private Socket socket = null;

	/**
	 * Safe to call when closed: it returns at once. This matters because every error path in this
	 * class calls it, sometimes after an inner method has already closed the connection.
	 */
	public void rpc_end() {
		trace TRACE=new trace();
		if (!opened) return;
		try {
			SocketManager.close(socket);
			opened = false;
			TRACE.ended();
		} catch (SocketException e) {
			e.printStackTrace();
			TRACE.error(e);
			// If a close fails, every managed socket is closed instead, and opened is cleared.
			SocketManager.closeAll();
			opened = false;
		}
	}

	/**
	 * Closes the connection before throwing. RemoteException is not a SocketException, so it
	 * passes through the catch blocks of the callers unchanged.
	 */
	public void throwLenthError(Number x) {
		rpc_end();
		throw new RemoteException(WRONG_LENGTH.concat(x));
	}

	/**
	 * a - (a & b) + b equals a | b; for 5 and 3 this is 5 - 1 + 3 = 7.
	 */
	private Number bitor(Number dec1, Number dec2) {
		return new Number((dec1.getIntValue() - (dec1.getIntValue() & dec2.getIntValue()) + dec2.getIntValue()));
	}

	/**
	 * Rounds up to a multiple of 4: 5 gives 8, and 8 stays 8.
	 */
	private Number xdr_rnd_len(Number value) {
		return new Number(((value.getIntValue() + 3) & ~3));
	}

	// Number of bytes needed to pad value up to a 4-byte boundary
	private Number pad_len(Number value) {
		// For 5, (5 + 3) & -4 = 8, and 8 - 5 = 3 pad bytes; for 8 the result is 0.
		return standard.bitand(value.add(3), new Number(-4)).subtract(value);
	}

	public RemoteCall() {
	}

	/**
	 * Does nothing if already open. On failure every managed socket is closed before the exception
	 * is rethrown.
	 */
	public void rpc_begin(Varchar2 host, Number port) throws SocketException {
		trace TRACE=new trace();
		if (opened) return;
		try {
			socket = SocketManager.open(host, port, DEFAULT_CHARSET,DEFAULT_TIMEOUT);
			opened = true;
			TRACE.sended(host.getValue());
		} catch (SocketException e) {
			TRACE.error(e);
			SocketManager.closeAll();
			throw e;
		}
	}

	/**
	 * Converts value to its 4-byte binary form and requires that exactly 4 bytes were written.
	 */
	public void snd_int(Number value) throws SocketException {
		trace TRACE=new trace();
		try {
			Raw buf = UtlRaw.cast_from_binary_integer(value);
			Number x = SocketManager.write(socket, buf, LENGTH_FOUR);
			if (!LENGTH_FOUR.eq(x).booleanValue()) throwLenthError(x);
			TRACE.sended(buf);
		} catch (SocketException e) {
			TRACE.error(e);
			rpc_end();
			throw e;
		}
	}

	/**
	 * Reads exactly 4 bytes and converts them back to a number; a short read closes the connection
	 * and throws RemoteException.
	 */
	public Number rcv_int() throws SocketException {
		trace TRACE=new trace();
		Raw buf = new Raw();
		Number x = new Number();
		try {
			x = SocketManager.read(socket, buf, LENGTH_FOUR);
			if (!LENGTH_FOUR.eq(x).booleanValue()) throwLenthError(x);
			TRACE.recieved(buf);
			return UtlRaw.cast_to_binary_integer(buf);
		} catch (SocketException e) {
			e.printStackTrace();
			TRACE.error(e);
			rpc_end();
			throw e;
		}
	}

	/**
	 * Writes up to 3 bytes taken from an encoded zero, so the padding is always zero bytes;
	 * nothing is written when value is already aligned.
	 */
	public void snd_pad(Number value) throws SocketException {
		trace TRACE=new trace();
		try {
			Number len = pad_len(value);
			if (!len.eq(0).booleanValue()) {
				Raw buf = UtlRaw.cast_from_binary_integer(new Number(0));
				Number x = SocketManager.write(socket, buf, len);
				if (!x.eq(len).booleanValue()) throwLenthError(x);
				TRACE.sended(buf);
			}
		} catch (SocketException e) {
			TRACE.error(e);
			rpc_end();
			throw e;
		}
	}

	/**
	 * Reads and discards the padding that follows a value of the given length.
	 */
	private void rcv_pad(Number length) throws SocketException {
		trace TRACE=new trace();
		try {
			Number len = pad_len(length);
			Raw buf = new Raw();
			Number x = new Number();
			if (!len.eq(0).booleanValue()) {
				x = SocketManager.read(socket, buf, len);
				if (!x.eq(len).booleanValue()) throwLenthError(x);
			}
			TRACE.recieved(buf);
		} catch (SocketException e) {
			TRACE.error(e);
			rpc_end();
			throw e;
		}

	}

	/**
	 * Sends length, characters and padding. A NUL is appended first, so "ab" goes out as length 3,
	 * three bytes, then 1 pad byte. A null value goes out as length 0 with no data.
	 */
	public void snd_string(Varchar2 value) throws SocketException {
		trace TRACE=new trace();
		if (value != null) value = value.concat(String.valueOf('\0'));
		Number len = (value == null) ? new Number(0) : value.length();
		// This check runs outside the try, but throwLenthError still closes the connection.
		if (MAX_STRING_SIZE.le(len).booleanValue()) throwLenthError(len);
		try {
			snd_int(len);
			Number x = new Number();
			if (len.gt(0).booleanValue()) {
				x = SocketManager.write(socket, value, len);
				if (!x.eq(len).booleanValue()) throwLenthError(x);
				snd_pad(len);
			}
			TRACE.sended(value);
		} catch (SocketException e) {
			TRACE.error(e);
			rpc_end();
			throw e;
		}
	}

	/**
	 * Reads the length prefix, then that many characters and their padding. A zero length returns
	 * an empty Varchar2 without reading further.
	 */
	public Varchar2 rcv_string() throws SocketException {
		trace TRACE=new trace();
		try {
			Number len = rcv_int();
			Varchar2 result = new Varchar2();
			if (len.eq(0).booleanValue()) return result;
			if (MAX_STRING_SIZE.le(len).booleanValue()) throwLenthError(len);
			Number x = SocketManager.read(socket, result, len);
			if (!x.eq(len).booleanValue()) throwLenthError(x);
			rcv_pad(len);
			TRACE.recieved(result);
			return result;
		} catch (SocketException e) {
			TRACE.error(e);
			rpc_end();
			throw e;
		}
	}

	// A null string is sent with length -1
	public void snd_nullstring(Varchar2 value) throws SocketException {
		trace TRACE=new trace();
		try {
			Number len;
			if (value == null) {
				len = new Number(-1);
			} else {
				len = value.length();
				// Unlike snd_string, no NUL is appended, so "ab" goes out as length 2 followed by
				// 2 pad bytes.
				if (len.eq(-1).booleanValue()) len = new Number(0);
			}
			if (MAX_STRING_SIZE.le(len).booleanValue()) throwLenthError(len);
			snd_int(len);
			Number x = new Number();
			if (len.gt(0).booleanValue()) {
				x = SocketManager.write(socket, value, len);
				if (!x.eq(len).booleanValue()) throwLenthError(x);
				snd_pad(len);
			}
			TRACE.sended(value);
		} catch (SocketException e) {
			TRACE.error(e);
			rpc_end();
			throw e;
		}
	}

	/**
	 * Counterpart of snd_nullstring: length -1 yields null, 0 yields an empty string, otherwise
	 * the data and its padding are read.
	 */
	public Varchar2 rcv_nullstring() throws SocketException {
		trace TRACE=new trace();
		try {
			Number len = rcv_int();
			if (len.eq(-1).booleanValue()) return null;
			Varchar2 result = new Varchar2("");
			if (len.eq(0).booleanValue()) return result;
			if (MAX_STRING_SIZE.le(len).booleanValue()) throwLenthError(len);
			Number x = SocketManager.read(socket, result, len);
			if (!x.eq(len).booleanValue()) throwLenthError(x);
			rcv_pad(len);
			TRACE.recieved(result);
			return result;
		} catch (SocketException e) {
			TRACE.error(e);
			rpc_end();
			throw e;
		}
	}

	/**
	 * Same layout as snd_string without the appended NUL; a null or SQL-null Raw is sent as length
	 * 0.
	 */
	public void snd_bytes(Raw value) throws SocketException {
		trace TRACE=new trace();
		
		Number len = ((value == null) || value.isNull_booleanValue()) ? new Number(0) : UtlRaw.length(value);
		if (MAX_STRING_SIZE.le(len).booleanValue()) throwLenthError(len);
		try {
			snd_int(len);
			Number x = new Number();
			if (len.gt(0).booleanValue()) {
				x = SocketManager.write(socket, value, len);
				if (!len.eq(x).booleanValue()) throwLenthError(x);
				snd_pad(len);
			}
			TRACE.sended(value);
		} catch (SocketException e) {
			TRACE.error(e);
			rpc_end();
			throw e;
		}
	}

	/**
	 * Reads a length-prefixed Raw and its padding; a zero length returns an empty Raw.
	 */
	public Raw rcv_bytes() throws SocketException {
		trace TRACE=new trace();
		try {
			Number len = rcv_int();
			Raw result = new Raw();
			if (len.eq(0).booleanValue()) return result;
			if (MAX_STRING_SIZE.le(len).booleanValue()) throwLenthError(len);
			Number x = SocketManager.read(socket, result, len);
			if (!x.eq(len).booleanValue()) throwLenthError(x);
			rcv_pad(len);
			TRACE.recieved(result);
			return result;
		} catch (SocketException e) {
			TRACE.error(e);
			rpc_end();
			throw e;
		}
	}

	/**
	 * Fixed-length data with no length prefix, so both sides must already agree on n; only the
	 * padding follows the data.
	 */
	public void snd_opaque(Raw data, Number n) throws SocketException {
		trace TRACE=new trace();
		try {
			if (MAX_STRING_SIZE.le(n).booleanValue()) throwLenthError(n);
			if (n.gt(0).booleanValue()) {
				Number x = SocketManager.write(socket, data, n);
				if (!x.eq(n).booleanValue()) throwLenthError(x);
				snd_pad(n);
			}
			TRACE.sended(data);
		} catch (SocketException e) {
			TRACE.error(e);
			rpc_end();
			throw e;
		}
	}

	/**
	 * Reads exactly n bytes plus padding, with no length prefix; an n of 0 reads nothing.
	 */
	public Raw rcv_opaque(Number n) throws SocketException {
		trace TRACE=new trace();
		try {
			Raw result = new Raw("");
			if (n.eq(0).booleanValue()) return result;
			if (MAX_STRING_SIZE.le(n).booleanValue()) throwLenthError(n);
			Number x = SocketManager.read(socket, result, n);
			if (!x.eq(n).booleanValue()) throwLenthError(x);
			rcv_pad(n);
			TRACE.recieved(result);
			return result;
		} catch (SocketException e) {
			TRACE.error(e);
			rpc_end();
			throw e;
		}
	}

	public void xdr_flush() throws SocketException {
		trace TRACE=new trace();
		try {
			SocketManager.flush(socket);
			TRACE.ended();
		} catch (SocketException e) {
			TRACE.error(e);
			rpc_end();
			throw e;
		}
	}

	/**
	 * Reads one status word. It returns normally only on RPC_SUCCESS; every other status closes
	 * the connection and throws RemoteException. A received -2147483648 becomes 0, RPC_SUCCESS,
	 * and -2147483646 becomes 2, RPC_CANTDECODE.
	 */
	public void clnt_rcv_head() throws SocketException {
		trace TRACE=new trace();
		Varchar2 err = new Varchar2();
		Number code = new Number();
		// There is no try here, because rcv_int already closes the connection and rethrows on a
		// SocketException.
		Number n = rcv_int();
		// the status arrives shifted by 2^31
		n = n.add(2147483648L);
		STATUS status = STATUS.which(n);
		TRACE.recieved(status.getError());
		switch (status) {
		case RPC_SUCCESS:
			return;

		case RPC_CANTENCODE:
		case RPC_CANTDECODE:
		case RPC_CANTSEND:
		case RPC_CANTRECV:
		case RPC_PROCUNAVAIL:
		case RPC_BADARGS:
		case RPC_BADPEER:
			err = status.getError();
			code = status.getCode();
			break;

		// These statuses carry one extra integer, which is read and appended as "=value" to the
		// error name.
		case RPC_USERCODE:
		case RPC_SYSTEMERROR:
		case RPC_AUTHERROR:
			err = status.getError().concat("=").concat(rcv_int());
			code = status.getCode();
			break;

		// Reached for RPC_NULL, meaning the shifted code matched no constant; the raw shifted
		// number is reported instead of -1.
		default:
			err = STATUS.RPC_NULL.getError();
			code = n;

		}
		rpc_end();
		throw new RemoteException(new Varchar2("Ошибка сервера (").concat(code).concat(") ").concat(err));
	}

	public Boolean isOpen() {
		return new Boolean(opened);
	}

}
