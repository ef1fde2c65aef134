/*
 * Chooses when connections are released, parsed from a configuration attribute.
 */
package ru.fentetec.platform.core.dao;

public enum ConnectionReleaseMode {
	AFTER_STATEMENT,
	DEFAULT;
	static ConnectionReleaseMode parse(String attributeValue) {
		// Null or empty gives DEFAULT; other text is upper-cased, and unknown names throw
		// IllegalArgumentException from valueOf.
		return attributeValue == null || attributeValue.isEmpty() ? DEFAULT : valueOf(attributeValue.toUpperCase());
	}
}
