/*
 * Set of methods that a challenge requires, parsed from JSON. The filter reads requiredMethods[0]
 * both for the method id sent in Verify and for the password prompt.
 */
package ru.fentetec.platform.web.auth.filter.rsa.model;

import com.google.api.client.util.Key;

public class ChallengeMethodSet {

	@Key
    private String methodSetId = null;

	@Key
	private AuthenticationMethod[] requiredMethods;

	public ChallengeMethodSet() {

	}

	public String getMethodSetId() {
		return methodSetId;
	}

	public void setMethodSetId(String methodSetId) {
		this.methodSetId = methodSetId;
	}

	public AuthenticationMethod[] getRequiredMethods() {
		return requiredMethods;
	}

	public void setRequiredMethods(AuthenticationMethod[] requiredMethods) {
		this.requiredMethods = requiredMethods;
	}

}
