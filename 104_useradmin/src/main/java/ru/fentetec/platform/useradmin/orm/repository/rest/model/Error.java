/*
 * Jackson-mapped error body whose JSON keys are capitalised, "Text" and "ServerErrorInfo", so each
 * field and its setter carry an explicit name.
 */
package ru.fentetec.platform.useradmin.orm.repository.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Error {
	@JsonProperty("Text")
	String text;
	/**
	 * Nested detail object; it stays null when the key is absent.
	 */
	@JsonProperty("ServerErrorInfo")
	ServerErrorInfo serverErrorInfo;
	public String getText() {
		return text;
	}
	public ServerErrorInfo getServerErrorInfo() {
		return serverErrorInfo;
	}
	@JsonProperty("Text")
	public void setText(String text) {
		this.text = text;
	}
	@JsonProperty("ServerErrorInfo")
	public void setServerErrorInfo(ServerErrorInfo serverErrorInfo) {
		this.serverErrorInfo = serverErrorInfo;
	}
}
