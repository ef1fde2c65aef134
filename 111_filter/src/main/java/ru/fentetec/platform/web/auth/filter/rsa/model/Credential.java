/*
 * Credential carried in a request: a method id and the inputs collected for it, serialized to JSON
 * through the @Key fields.
 */
package ru.fentetec.platform.web.auth.filter.rsa.model;

import com.google.api.client.util.Key;

public class Credential {

	@Key
    private String methodId;

	@Key
    private NameValuePair[] collectedInputs;

	public Credential() {

	}

	/**
	 * Stores the given array; the filter passes one pair, holding the password under the method
	 * id.
	 */
	public Credential(String methodId, NameValuePair ... collectedInputs) {
		this.methodId = methodId;
		this.collectedInputs = collectedInputs;
	}

	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}

	public void setCollectedInputs(NameValuePair[] collectedInputs) {
		this.collectedInputs = collectedInputs;
	}

	public String getMethodId() {
		return methodId;
	}

	public NameValuePair[] getCollectedInputs() {
		return collectedInputs;
	}

}
