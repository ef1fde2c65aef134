/*
 * Per-method result codes in an API reply, parsed from JSON and exposed only through getters.
 */
package ru.fentetec.platform.web.auth.filter.rsa.model;

import com.google.api.client.util.Key;

public class CredentialValidationResult {

	@Key
    private String methodId;

	@Key
	private String methodResponseCode;

	@Key
	private String methodReasonCode;

	public CredentialValidationResult() {

	}

	public String getMethodId() {
		return methodId;
	}

	public String getMethodResponseCode() {
		return methodResponseCode;
	}

	public String getMethodReasonCode() {
		return methodReasonCode;
	}

}
