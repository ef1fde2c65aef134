package ru.fentetec.platform.business.remote;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The error of a remote procedure call: the text of the exception it raised.
 */
@XStreamAlias("Error")
public class RemoteProcedureCallError {
	@XStreamAlias("Text")
	private String text;

	public RemoteProcedureCallError() {}

	public RemoteProcedureCallError(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
