package ru.fentetec.platform.business.remote;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * One parameter of a remote procedure call: its type (Varchar2, Number, Boolean, Date), its
 * direction (1 in, 2 out, 3 in out) and its value as text.
 */
@XStreamAlias("Param")
public class RemoteProcedureCallParam {
	@XStreamAlias("Type")
	@XStreamAsAttribute private String type;
	@XStreamAlias("Dir")
	@XStreamAsAttribute private String dir;
	@XStreamAlias("Value")
	private String value;

	public RemoteProcedureCallParam() {}

	public RemoteProcedureCallParam(String type, String dir) {
		this.type = type;
		this.dir = dir;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDir() {
		return dir;
	}
	public void setDir(String dir) {
		this.dir = dir;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
