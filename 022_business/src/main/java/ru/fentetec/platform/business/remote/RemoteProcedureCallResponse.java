/*
 * Maps the Response root element, with a call result under RemoteProcedure and an error under
 * Error; either may be null.
 */
package ru.fentetec.platform.business.remote;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Response")
public class RemoteProcedureCallResponse {
	@XStreamAlias("RemoteProcedure")
	public RemoteProcedureCallResult rpcr;
	@XStreamAlias("Error")
	private RemoteProcedureCallError error;
	
	public RemoteProcedureCallResponse() {}
	
	/**
	 * Sets only the result and leaves error null, so XStream writes no Error element.
	 */
	public RemoteProcedureCallResponse(RemoteProcedureCallResult rpcr) {
		this.rpcr = rpcr;
	}
	
	public RemoteProcedureCallResult getRpcr() {
		return rpcr;
	}
	public void setRpcr(RemoteProcedureCallResult rpcr) {
		this.rpcr = rpcr;
	}

	public RemoteProcedureCallError getError() {
		return error;
	}

	public void setError(RemoteProcedureCallError error) {
		this.error = error;
	}

}
