/*
 * Second request of an attempt, posted to the verify endpoint: a context linked to the previous
 * reply and the credentials that answer its challenge.
 */
package ru.fentetec.platform.web.auth.filter.rsa.model;

import com.google.api.client.util.Key;

public class Verify implements AuthNRequest {

	@Key private MessageContext context;
	@Key private Credential[] subjectCredentials;

	public Verify() {

	}

	/**
	 * The filter passes exactly one credential here, so the array has one element.
	 */
	public Verify(MessageContext context, Credential ... subjectCredentials) {
		this.context = context;
		this.subjectCredentials = subjectCredentials;
	}

	@Override
	public MessageContext getContext() {
		return context;
	}

	public void setContext(MessageContext context) {
		this.context = context;
	}

	@Override
	public Credential[] getSubjectCredentials() {
		return subjectCredentials;
	}

	public void setSubjectCredentials(Credential[] subjectCredentials) {
		this.subjectCredentials = subjectCredentials;
	}

}
