/*
 * Request message shape shared by Initialize and Verify; send reads its context.
 */
package ru.fentetec.platform.web.auth.filter.rsa.model;

public interface AuthNRequest {
	
	MessageContext getContext();

	Credential[] getSubjectCredentials();
	
}
