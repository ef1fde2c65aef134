/*
 * Looks up UI strings for the auth pages in the "messages" resource bundle, using the requesting
 * client's locale. get does the lookup, and every other method is a fixed-key shortcut over it;
 * error texts sit under keys prefixed "error.". A failed lookup never reaches the caller as an
 * exception: the key itself comes back instead.
 */
package ru.fentetec.platform.web.auth.l10n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class Messages {

	/**
	 * A missing bundle and a missing entry both raise MissingResourceException. For example,
	 * get(request, "log_in") returns the plain string "log_in" when no translation exists, so
	 * pages still render, showing the raw key.
	 */
	public static String get(HttpServletRequest request, String key) {
		String val = key;
		try {
			ResourceBundle bundle;

			try {
				// getBundle picks the bundle closest to the request locale and falls back through
				// parent bundles to the base one.
				bundle = ResourceBundle.getBundle("ru.fentetec.platform.web.auth.l10n.messages", request.getLocale());
			} catch (NullPointerException e) {
				// A null request or a null locale throws NullPointerException; in that case the
				// bundle for the JVM default locale is used.
				bundle = ResourceBundle.getBundle("ru.fentetec.platform.web.auth.l10n.messages");
			}

			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return val;
		}
	}

	public static String identification(HttpServletRequest request) {
		return get(request, "identification");
	}

	public static String identification_type(HttpServletRequest request) {
		return get(request, "identification_type");
	}

	public static String identification_error(HttpServletRequest request) {
		return get(request, "identification_error");
	}

	/**
	 * The bundle key uses a dot after "error" where the method name uses an underscore.
	 */
	public static String error_max_attempts_count(HttpServletRequest request) {
		return get(request, "error.max_attempts_count");
	}

	public static String error_conflicted_users(HttpServletRequest request) {
		return get(request, "error.conflicted_users");
	}

	public static String error_user_not_found(HttpServletRequest request) {
		return get(request, "error.user_not_found");
	}

	public static String error_bad_message_sequence(HttpServletRequest request) {
		return get(request, "error.bad_message_sequence");
	}

	public static String error_enter_new_password(HttpServletRequest request) {
		return get(request, "error.enter_new_password");
	}

	public static String error_new_passwords_does_not_match(HttpServletRequest request) {
		return get(request, "error.new_passwords_does_not_match");
	}

	public static String error_password_expired(HttpServletRequest request) {
		return get(request, "error.password_expired");
	}

	public static String error_authentication_failed(HttpServletRequest request) {
		return get(request, "error.authentication_failed");
	}

	public static String error_oauth_failed(HttpServletRequest request) {
		return get(request, "error.oauth_failed");
	}

	public static String username(HttpServletRequest request) {
		return get(request, "username");
	}

	public static String password(HttpServletRequest request) {
		return get(request, "password");
	}

	public static String new_password(HttpServletRequest request) {
		return get(request, "new_password");
	}

	public static String new_password_confirm(HttpServletRequest request) {
		return get(request, "new_password_confirm");
	}

	public static String log_in(HttpServletRequest request) {
		return get(request, "log_in");
	}

	public static String identification_success(HttpServletRequest request) {
		return get(request, "identification_success");
	}

	public static String identification_welcome(HttpServletRequest request) {
		return get(request, "identification_welcome");
	}

}
