/*
 * One authentication method offered in a challenge set, mapped from JSON through its @Key fields.
 * The filter sends methodId both as the credential's method and as the input's name, and reads the
 * prompt of versions[0].
 */
package ru.fentetec.platform.web.auth.filter.rsa.model;

import com.google.api.client.util.Key;

public class AuthenticationMethod {

	@Key
    private String methodId;

	/**
	 * Stays null unless the parsed JSON or a setter gives a value.
	 */
	@Key
	private Integer priority = null;

	@Key
	private AuthenticationMethodVersion[] versions;

	public AuthenticationMethod() {

	}

	public String getMethodId() {
		return methodId;
	}

	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public AuthenticationMethodVersion[] getVersions() {
		return versions;
	}

	public void setVersions(AuthenticationMethodVersion[] versions) {
		this.versions = versions;
	}

}
