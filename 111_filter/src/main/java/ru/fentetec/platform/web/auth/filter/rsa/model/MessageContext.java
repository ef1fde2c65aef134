package ru.fentetec.platform.web.auth.filter.rsa.model;

import com.google.api.client.util.Key;

/**
 * Ties the messages of one attempt together: every request carries a new messageId, a reply names
 * the request it answers in inResponseTo, and authnAttemptId names the attempt.
 */
public class MessageContext {

	@Key
	private String authnAttemptId;

	@Key
	private String messageId;

	@Key
	private String inResponseTo;

	/**
	 * The no-argument constructor lets the JSON parser create instances.
	 */
	public MessageContext() {
	}

	/**
	 * Context of the first request of an attempt: the server has not named the attempt yet.
	 */
	public MessageContext(String messageId) {
		this.messageId = messageId;
	}

	public MessageContext(String authnAttemptId, String messageId, String inResponseTo) {
		this.authnAttemptId = authnAttemptId;
		this.messageId = messageId;
		this.inResponseTo = inResponseTo;
	}

	public String getAuthnAttemptId() {
		return authnAttemptId;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getInResponseTo() {
		return inResponseTo;
	}
}
