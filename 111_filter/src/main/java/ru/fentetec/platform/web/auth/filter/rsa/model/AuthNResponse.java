/*
 * JSON reply of the authentication API, filled through its @Key fields by the HTTP client's
 * parser. The filter branches on attemptResponseCode, puts attemptReasonCode in the error text,
 * matches context against the message it sent, and reads challengeMethods for the verify step.
 */
package ru.fentetec.platform.web.auth.filter.rsa.model;

import com.google.api.client.util.Key;

import java.util.List;

public class AuthNResponse {

    @Key private MessageContext context;
    @Key private String attemptResponseCode;
    @Key private String attemptReasonCode;
    @Key private List<CredentialValidationResult> credentialValidationResults;
	@Key private ChallengeMethods challengeMethods;

	public MessageContext getContext() {
		return context;
	}

	public String getAttemptResponseCode() {
		return attemptResponseCode;
	}

	public String getAttemptReasonCode() {
		return attemptReasonCode;
	}

	public List<CredentialValidationResult> getCredentialValidationResults() {
		return credentialValidationResults;
	}

	public ChallengeMethods getChallengeMethods() {
		return challengeMethods;
	}

}
