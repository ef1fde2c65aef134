/*
 * First request of an attempt, posted to the initialize endpoint: the configured agent name as
 * client id, the username as subject name, and a fresh message context.
 */
package ru.fentetec.platform.web.auth.filter.rsa.model;

import com.google.api.client.util.Key;

public class Initialize implements AuthNRequest {

	@Key private MessageContext context;
	@Key private Credential[] subjectCredentials;
	@Key private String clientId;
	@Key private String subjectName;

	public Initialize() {

	}

	public Initialize(String clientId, String subjectName, MessageContext context, Credential ... subjectCredentials) {
		this.clientId = clientId;
		this.subjectName = subjectName;
		this.context = context;
		this.subjectCredentials = subjectCredentials;
	}

	/**
	 * The filter uses this constructor, which leaves subjectCredentials null. A call with exactly
	 * three arguments picks it over the varargs constructor; passing an explicit empty array to
	 * that one stores an empty array instead.
	 */
	public Initialize(String clientId, String subjectName, MessageContext context) {
		this.clientId = clientId;
		this.subjectName = subjectName;
		this.context = context;
	}

	public String getClientId() {
		return clientId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	@Override
	public MessageContext getContext() {
		return context;
	}

	@Override
	public Credential[] getSubjectCredentials() {
		return subjectCredentials;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public void setContext(MessageContext context) {
		this.context = context;
	}

	public void setSubjectCredentials(Credential[] subjectCredentials) {
		this.subjectCredentials = subjectCredentials;
	}

}
