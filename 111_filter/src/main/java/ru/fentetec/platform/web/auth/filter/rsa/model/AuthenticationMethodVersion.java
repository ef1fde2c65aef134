/*
 * One version of an authentication method, parsed from JSON. The filter reads only prompt, whose
 * resource id selects the password placeholder text.
 */
package ru.fentetec.platform.web.auth.filter.rsa.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationMethodVersion {

	@Key private String versionId;
	/**
	 * Starts as an empty list, so it is null only if a setter or the parser stores null.
	 */
	@Key private List<NameValuePair> methodAttributes = new ArrayList<NameValuePair>();
	@Key private Boolean valueRequired;
	@Key private MethodPrompt prompt;

	public AuthenticationMethodVersion() {

	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public List<NameValuePair> getMethodAttributes() {
		return methodAttributes;
	}

	public void setMethodAttributes(List<NameValuePair> methodAttributes) {
		this.methodAttributes = methodAttributes;
	}

	public Boolean getValueRequired() {
		return valueRequired;
	}

	public void setValueRequired(Boolean valueRequired) {
		this.valueRequired = valueRequired;
	}

	public MethodPrompt getPrompt() {
		return prompt;
	}

	public void setPrompt(MethodPrompt prompt) {
		this.prompt = prompt;
	}

}
