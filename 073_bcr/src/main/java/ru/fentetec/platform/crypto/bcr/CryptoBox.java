/*
 * CryptoBox is a client for a remote service over one shared RemoteCall connection, which begin
 * sets up and connected reports on. Each request writes an integer opcode, then its argument
 * struct through the matching snd_ helper. Most requests then flush, read the reply header and
 * decode the result. hsh_set_for_sgn, hsh_set_for_chk, hsh_add and hsh_set_for_chk_sgns only
 * buffer their data, so it reaches the server with the next flushing call such as sgn_hsh or
 * chk_hsh. Each rcv_ helper reads fields in the same order its snd_ counterpart writes them.
 */
package ru.fentetec.platform.crypto.bcr;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class CryptoBox {

	ILogger log = Logger.getLogger(getClass());
	
	/**
	 * Logs the calling method's name at trace level: index 0 of the stack trace is trace itself,
	 * so index 1 is its caller.
	 */
	private void trace() {
		if (log.isTraceEnabled()) {
			log.trace(new Throwable().getStackTrace()[1].getMethodName());
		}
	}
	
	private RemoteCall rpc = new RemoteCall();

	public Boolean connected() {
		return rpc.isOpen();
	}
	
	public void begin(Varchar2 host, ru.fentetec.platform.core.runtime.type.Number port) {
		rpc.rpc_begin(host, port);
	}
	
	public void end() {
		rpc.rpc_end();
	}
	
public static class hello {
		/**
		 * Field order here is the wire order used by snd_hello and rcv_hello.
		 */
		Varchar2 hostname; Number proccessid; Number time;

		public hello(Varchar2 hostname, Number proccessid, Number time) {
			this.hostname = hostname;
			this.proccessid = proccessid;
			this.time = time;
		}
		public hello(){}
}
 
public static class chk_any {
	Number status; Raw key_id;

	public chk_any(Number status, Raw keyId) {
		this.status = status;
		key_id = keyId;
	}
	public chk_any(){}
}
public static class sgn_buf{
	Varchar2 key_id;
	Raw data;
	public sgn_buf(Varchar2 key_id, Raw data) {
		this.key_id = key_id;
		this.data = data;
	}
	public sgn_buf(){}
}

public static class chk_buf{
	Varchar2 keys;
	Raw data;
	Raw sign;
	public chk_buf(Varchar2 keys, Raw data, Raw sign) {
		this.keys = keys;
		this.data = data;
		this.sign = sign;
	}
	public chk_buf(){}	
}

/**
 * Writes the fields only, without opcode or flush; hello and register add those around it.
 */
public void snd_hello(hello msg) {
	trace();
	rpc.snd_string(msg.hostname);
	rpc.snd_int(msg.proccessid);
	rpc.snd_int(msg.time);
}

public hello rcv_hello() {
	trace();
	hello msg = new hello();

	msg.hostname = rpc.rcv_string();
	msg.proccessid = rpc.rcv_int();
	msg.time = rpc.rcv_int();

	return msg;
}

/**
 * Opcode 0 goes before the body; xdr_flush sends the buffered request and clnt_rcv_head reads the
 * reply header, with no reply body decoded.
 */
public void hello(hello msg) {
	trace();
	rpc.snd_int(new Number(0));
	snd_hello(msg);
	rpc.xdr_flush();
	rpc.clnt_rcv_head();
}

public void snd_chk_any(chk_any msg) {
	trace();
	rpc.snd_int(msg.status);
	rpc.snd_bytes(msg.key_id);
}

public chk_any rcv_chk_any() {
	trace();
	chk_any msg = new chk_any();
	msg.status = rpc.rcv_int();
	msg.key_id = rpc.rcv_bytes();
	return msg;
}

public void snd_sgn_buf(sgn_buf msg) {
	trace();
	rpc.snd_string(msg.key_id);
	rpc.snd_bytes(msg.data);
}

public sgn_buf rcv_sgn_buf() {
	trace();
	sgn_buf msg = new sgn_buf();
	msg.key_id = rpc.rcv_string();
	msg.data = rpc.rcv_bytes();
	return msg;
}

/**
 * Opcode 1; after the header, the reply body is read as one byte array and returned.
 */
public Raw sgn_buf(sgn_buf msg) {
	trace();
	rpc.snd_int(new Number(1));
	snd_sgn_buf(msg);
	rpc.xdr_flush();
	rpc.clnt_rcv_head();
	return rpc.rcv_bytes();
}

public void snd_chk_buf(chk_buf msg) {
	trace();
	rpc.snd_string(msg.keys);
	rpc.snd_bytes(msg.data);
	rpc.snd_bytes(msg.sign);
}

public chk_buf rcv_chk_buf() {
	trace();
	chk_buf msg = new chk_buf();
	msg.keys = rpc.rcv_string();
	msg.data = rpc.rcv_bytes();
	msg.sign = rpc.rcv_bytes();
	return msg;
}

/**
 * Opcode 2; the reply body is decoded as a chk_any, status first, then key_id.
 */
public chk_any chk_buf(chk_buf msg) {
	trace();
	rpc.snd_int(new Number(2));
	snd_chk_buf(msg);
	rpc.xdr_flush();
	rpc.clnt_rcv_head();
	return rcv_chk_any();
}
/**
 * Opcode 8 sends no argument body, only the opcode.
 */
public Raw err_msg() {
	trace();
	rpc.snd_int(new Number(8));
	rpc.xdr_flush();
	rpc.clnt_rcv_head();
	return rpc.rcv_bytes();
}
/**
 * Sends the same body as hello, differing only in opcode 10.
 */
public void register(hello data) {
	trace();
	rpc.snd_int(new Number(10));
	snd_hello(data);
	rpc.xdr_flush();
	rpc.clnt_rcv_head();
}
/**
 * Opcode 13; the reply body is a single string.
 */
public Varchar2 get_ver() {
	trace();
	rpc.snd_int(new Number(13));
	rpc.xdr_flush();
	rpc.clnt_rcv_head();
	return rpc.rcv_string();
}
public static class hsh_set_for_sgn {
	Varchar2 key_id;

	public hsh_set_for_sgn(){}	
	public hsh_set_for_sgn(Varchar2 key_id) {
		this.key_id = key_id;
	}
}
public void snd_hsh_set_for_sgn(hsh_set_for_sgn params) {
	trace();
	rpc.snd_string(params.key_id);
}

public hsh_set_for_sgn rcv_hsh_set_for_sgn() {
	trace();
	hsh_set_for_sgn params = new hsh_set_for_sgn();
	params.key_id = rpc.rcv_string();
	return params;
}

/**
 * Opcode 11 with no flush or header read, so the request stays buffered until a later flushing
 * call sends it.
 */
public void hsh_set_for_sgn(hsh_set_for_sgn params) {
	trace();
	rpc.snd_int(new Number(11));
	snd_hsh_set_for_sgn(params);
}

public void hsh_set_for_chk(Number params) {
	trace();
	rpc.snd_int(new Number(12));
	rpc.snd_int(params);
}
/**
 * Opcode 5, buffered like hsh_set_for_sgn; several hsh_add calls can queue before one flushing
 * call sends them together.
 */
public void hsh_add(Raw data) {
	trace();
	rpc.snd_int(new Number(5));
	rpc.snd_bytes(data);
}
/**
 * Opcode 6; its flush also sends any requests buffered before it.
 */
public Raw sgn_hsh() {
	trace();
	rpc.snd_int(new Number(6));
	rpc.xdr_flush();
	rpc.clnt_rcv_head();
	return rpc.rcv_bytes();
}
public static class chk_hsh {
	Varchar2 keys; Raw signature;
	public chk_hsh(){}
	public chk_hsh(Varchar2 keys, Raw signature) {
		this.keys = keys;
		this.signature = signature;
	}
}

public void snd_chk_hsh(chk_hsh params)  {
	trace();
	rpc.snd_string(params.keys);
	rpc.snd_bytes(params.signature);
}

public chk_hsh rcv_chk_hsh() {
	trace();
	chk_hsh params = new chk_hsh();
	params.keys = rpc.rcv_string();
	params.signature = rpc.rcv_bytes();
	return params;
}

/**
 * Opcode 7; the reply is decoded the same way as chk_buf's.
 */
public chk_any chk_hsh(chk_hsh params) {
	trace();
	rpc.snd_int(new Number(7));
	snd_chk_hsh(params);
	rpc.xdr_flush();
	rpc.clnt_rcv_head();
	return rcv_chk_any();
}
/**
 * Opcode 20 with no body; returns the reply bytes.
 */
public Raw ret_hsh() {
	trace();
	rpc.snd_int(new Number(20));
	rpc.xdr_flush();
	rpc.clnt_rcv_head();
	return rpc.rcv_bytes();
}
public static class hsh_set_for_chk_sgns_info{
	Number first;
	Number second;
	Number third;
	public hsh_set_for_chk_sgns_info(){}
	public hsh_set_for_chk_sgns_info(Number first, Number second, Number third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
public static class hsh_set_for_chk_sgns{
	Number i_len;
	hsh_set_for_chk_sgns_info[] i_val;
	public hsh_set_for_chk_sgns(){}
	public hsh_set_for_chk_sgns(Number i_len, hsh_set_for_chk_sgns_info[] infs) {
		this.i_len = i_len;
		this.i_val = infs;
	}
}

/**
 * Opcode 18 is buffered without a flush, and unlike the other requests this one is not traced.
 */
public void hsh_set_for_chk_sgns(hsh_set_for_chk_sgns params) {
	rpc.snd_int(new Number(18));
	snd_hsh_set_for_chk_sgns(params);
}

/**
 * Writes i_len, then that many entries of three ints each; for example, i_len 2 writes 1 + 2×3 = 7
 * ints. i_val needs at least i_len entries, or indexing throws ArrayIndexOutOfBoundsException.
 */
public void snd_hsh_set_for_chk_sgns(hsh_set_for_chk_sgns params) {
	rpc.snd_int(params.i_len);
	for(int i = 0; i < params.i_len.getIntValue(); i++)
		snd_fun_hsh_set_for_chk_sgns_info_t(params.i_val[i]);
}

/**
 * Opcode 19 sends the same body as chk_hsh, but the reply is returned as raw bytes rather than
 * decoded into a chk_any.
 */
public Raw chk_hsh_for_chk_sgns(chk_hsh params) {
	trace();
	rpc.snd_int(new Number(19));
	snd_chk_hsh(params);
	rpc.xdr_flush();
	rpc.clnt_rcv_head();
	return rpc.rcv_bytes();
}

public void snd_fun_hsh_set_for_chk_sgns_info_t(hsh_set_for_chk_sgns_info params) {
	trace();
	rpc.snd_int(params.first);
	rpc.snd_int(params.second);
	rpc.snd_int(params.third);
}
}
