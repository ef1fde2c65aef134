/*
 * Holds one remote call as XStream XML: a RemoteProcedureCall element with ClassSN and MethodSN as
 * attributes and the arguments in a Params child.
 */
package ru.fentetec.platform.business.remote;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("RemoteProcedureCall")
public class RemoteProcedureCallCommand {
	@XStreamAlias("ClassSN")
	@XStreamAsAttribute private String classSN;
	@XStreamAlias("MethodSN")
	@XStreamAsAttribute private String methodSN;
	@XStreamAlias("Params")
	private List<RemoteProcedureCallParam> params = new ArrayList<RemoteProcedureCallParam>();
	
	public RemoteProcedureCallCommand() {}
	
	public String getClassSN() {
		return classSN;
	}
	public void setClassSN(String classSN) {
		this.classSN = classSN;
	}
	public String getMethodSN() {
		return methodSN;
	}
	public void setMethodSN(String methodSN) {
		this.methodSN = methodSN;
	}
	public List<RemoteProcedureCallParam> getParams() {
		return params;
	}
	public void setParams(List<RemoteProcedureCallParam> params) {
		this.params = params;
	}
	
	
}
