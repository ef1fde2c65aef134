package ru.fentetec.platform.core.container.security.orm;

/**
 * Properties of a user (entries of USERS.PROPERTIES) that decide whether the user may work with
 * the application. The constant name is the property name.
 */
public enum UserProperty {

	/** May open sessions. */
	SESSION,

	/** Locked by the administrator. */
	LOCK,

	/** User administrator; with a value, a restricted one. */
	UADMIN,

	REVISOR,

	INIT_SESSION,

	OPEN_SESSION,

	PDADMIN
}
