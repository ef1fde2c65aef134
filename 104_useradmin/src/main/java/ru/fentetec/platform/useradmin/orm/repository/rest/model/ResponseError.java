/*
 * Outer JSON wrapper whose single "Error" key holds the Error object with its text and server
 * details.
 */
package ru.fentetec.platform.useradmin.orm.repository.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseError {
	@JsonProperty("Error")
	Error error;

	public Error getError() {
		return error;
	}

	@JsonProperty("Error")
	public void setError(Error error) {
		this.error = error;
	}
}
