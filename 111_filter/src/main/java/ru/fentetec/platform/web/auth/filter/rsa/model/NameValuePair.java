package ru.fentetec.platform.web.auth.filter.rsa.model;

import com.google.api.client.util.Key;

/**
 * One named value: a collected input of a credential or an attribute of a method version.
 */
public class NameValuePair {

	@Key
	private String name;

	@Key
	private String value;

	/**
	 * The no-argument constructor lets the JSON parser create instances.
	 */
	public NameValuePair() {
	}

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
