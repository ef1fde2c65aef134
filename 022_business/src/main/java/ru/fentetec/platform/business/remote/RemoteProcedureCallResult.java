/*
 * Carries the returned arguments as a Params list inside a RemoteProcedure element.
 */
package ru.fentetec.platform.business.remote;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

@XStreamAlias("RemoteProcedure")
public class RemoteProcedureCallResult {
	@XStreamAlias("Params")
	private List<RemoteProcedureCallParam> params;

	public RemoteProcedureCallResult() {}
	
	public RemoteProcedureCallResult(List<RemoteProcedureCallParam> params) {
		this.params = params;
	}
	
	public List<RemoteProcedureCallParam> getParams() {
		return params;
	}

	public void setParams(List<RemoteProcedureCallParam> params) {
		this.params = params;
	}
	
	
}
