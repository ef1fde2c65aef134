/*
 * Server error detail with one text field, mapped to the capitalised JSON key "Text".
 */
package ru.fentetec.platform.useradmin.orm.repository.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ServerErrorInfo {
	@JsonProperty("Text")
	String text;

	public String getText() {
		return text;
	}

	@JsonProperty("Text")
	public void setText(String text) {
		this.text = text;
	}
}
