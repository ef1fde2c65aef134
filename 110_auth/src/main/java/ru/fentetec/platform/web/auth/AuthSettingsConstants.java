/*
 * Setting names for authentication modules; ADFSOAuth20Filter reads the leeway one as a filter
 * init parameter.
 */
package ru.fentetec.platform.web.auth;

public class AuthSettingsConstants {

	 public static final String LEEWAY_SETTING = "leeway";
	 public static final String SERVER_URI_SETTING = "server.uri";
	 public static final String SCOPE_SETTING = "scope";
	 public static final String CLIENT_ID_SETTING = "client_id";
	 public static final String CLIENT_SECRET_SETTING = "client_secret";
}
