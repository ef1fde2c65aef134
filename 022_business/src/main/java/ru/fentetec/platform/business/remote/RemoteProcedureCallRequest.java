/*
 * Wraps one command in the Request root element under a RemoteProcedureCall child; the no-arg
 * constructor leaves that child null until setRpcc is called.
 */
package ru.fentetec.platform.business.remote;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Request")
public class RemoteProcedureCallRequest {
	@XStreamAlias("RemoteProcedureCall")
	public RemoteProcedureCallCommand rpcc;
	
	public RemoteProcedureCallRequest() {}
	
	public RemoteProcedureCallRequest(RemoteProcedureCallCommand rpcc) {
		this.rpcc = rpcc;
	}
	
	public RemoteProcedureCallCommand getRpcc() {
		return rpcc;
	}
	public void setRpcc(RemoteProcedureCallCommand rpcc) {
		this.rpcc = rpcc;
	}
}
