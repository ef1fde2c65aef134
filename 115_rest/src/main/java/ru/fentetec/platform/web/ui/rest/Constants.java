/*
 * Holds the REST module's shared constants: endpoint paths, authorization scheme names, session
 * keys, default parameter values, database date patterns and plain-text media types.
 */
package ru.fentetec.platform.web.ui.rest;

import com.google.common.net.MediaType;

import java.nio.charset.Charset;

import ru.fentetec.platform.core.container.security.orm.User;

public class Constants {

	private Constants() {}

	public static final String REST = "/rest";
	public static final String USER_ROLE = "user";
	/**
	 * The key is User's fully qualified class name, so renaming or moving User changes it.
	 */
	public static final String ATTRIBUTE_USER = User.class.getName();

	public static final String AUTH_V1_SESSION = "/rest/auth/v1/session";

	public static final String API_V1 = "/rest/api/v1";
	/**
	 * Built on API_V1, so changing that base moves every API path below it.
	 */
	public static final String API_V1_METHOD = API_V1 + "/method";
	public static final String API_V1_VIEW = API_V1 + "/view";
	public static final String API_V1_MODEL = API_V1 + "/model";
	public static final String API_V1_SYSTEM = API_V1 + "/system";
	public static final String API_V1_REPORT = API_V1 + "/report";
	public static final String API_V1_FILE = API_V1 + "/file";
	public static final String API_V1_OBJECT = API_V1 + "/object";

	public static final String AUTHORIZATION_NTLM = "NTLM";
	public static final String AUTHORIZATION_BEARER = "BEARER";
	public static final String AUTHORIZATION_ADFS = "ADFS";
	public static final String AUTHORIZATION_KEYCLOAK = "KEYCLOAK";
	public static final String AUTHORIZATION_TOKEN = "TOKEN";

	public static final String AUTH_REDIRECTED = "authRedirected";
	public static final String AUTH_SUCCESS = "Authentication success";

	public static final String NTLM_REDIRECT_URL = "NTLM_REDIRECT_URL";
	
	/**
	 * Russian user-facing text meaning the user is not registered in the system.
	 */
	public static final String IBSO_USER_NOT_EXISTS_WITH = "Пользователь не зарегистрирован в системе!";

	/**
	 * These defaults are kept as text, so callers must parse them into booleans or numbers.
	 */
	public static final String PARAM_DEPENDENCY_FILTER_IGNORE_CASE = "false";
	public static final String VIEW_DEFAULT_ALIAS = "false";
	public static final String VIEW_CHECK_OBJECT_CLASS = "true";
	public static final String VIEW_MAX_RESULTS = "100";
	/**
	 * The two patterns differ only in the date separator, and both use a 24-hour clock.
	 */
	public static final String DB_DATE_FORMAT_SLASH = "yyyy/MM/dd HH:mm:ss";
	public static final String DB_DATE_FORMAT_DASH = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Looked up at class load, so a JVM without IBM866 would make the whole class fail to
	 * initialize.
	 */
	private static final Charset IBM866 = Charset.forName("IBM866");
	private static final String TEXT_TYPE = "text";
	private static final String PLAIN_SUBTYPE = "plain";

	public static final MediaType DOS_TEXT_MEDIATYPE = MediaType.create(TEXT_TYPE, PLAIN_SUBTYPE).withCharset(IBM866);
	public static final MediaType TEXT_MEDIATYPE = MediaType.create(TEXT_TYPE, PLAIN_SUBTYPE);

}
