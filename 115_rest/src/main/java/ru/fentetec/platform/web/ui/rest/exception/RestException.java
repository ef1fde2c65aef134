/*
 * Base for error exceptions that carry a prebuilt JAX-RS response. Every constructor builds a
 * response with the given status, an entity and a content type, and keeps the status for
 * getStatus. Plain-text bodies are UTF-8, and a core runtime exception is turned into a JSON
 * ErrorDetails body.
 */
package ru.fentetec.platform.web.ui.rest.exception;

import com.google.common.base.Strings;

import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public abstract class RestException extends WebApplicationException {

	private static final MediaType TEXT_PLAIN_TYPE = MediaType.TEXT_PLAIN_TYPE.withCharset(StandardCharsets.UTF_8.name());
	private static final long serialVersionUID = 1L;

	private final Response.Status status;

	public RestException(Response.Status status, Throwable e) {
		// Only the message reaches the body, trimmed by getText, and the throwable is not kept as
		// the cause.
		this(status, getText(e));
	}

	public RestException(Response.Status status, CoreRuntimeException e) {
		this(status, new ErrorDetails(e), MediaType.APPLICATION_JSON_TYPE);
	}

	public RestException(Response.Status status, String message) {
		this(status, message, TEXT_PLAIN_TYPE);
	}

	public RestException(Response.Status status, String message, Throwable cause) {
		// Like the String constructor, but it also records the cause.
		super(cause, Response.status(status).entity(message).type(TEXT_PLAIN_TYPE).build());
		this.status = status;
	}

	public RestException(Response.Status status, Object message, MediaType type) {
		super(Response.status(status).entity(message).type(type).build());
		this.status = status;
	}

	/**
	 * Adds one header, such as WWW-Authenticate, to a plain-text response.
	 */
	public RestException(Response.Status status, String header, Object headerValue, Object message) {
		super(Response.status(status).header(header, headerValue).entity(message).type(TEXT_PLAIN_TYPE).build());
		this.status = status;
	}

	private static String getText(Throwable e) {
		String message = e.getMessage();
		if (Strings.isNullOrEmpty(message)) return "";
		// For example, "Boom\n\tat a.B.c(B.java:1)" returns "Boom", and a null or empty message
		// returns "".
		String[] textLines = message.split("\n");
		if (textLines == null || textLines.length == 0) return "";
		StringJoiner text = new StringJoiner("\n");
		// keep only the message part, stopping at the first stack trace line
		for (int i = 0; i < textLines.length; i++) {
			if (textLines[i].trim().startsWith("at ")) break;
			text.add(textLines[i]);
		}
		return text.toString();
	}

	public Response.Status getStatus() {
		return status;
	}
}
