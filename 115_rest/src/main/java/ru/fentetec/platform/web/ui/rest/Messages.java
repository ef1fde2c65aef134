package ru.fentetec.platform.web.ui.rest;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the REST API, from the bundle ru/fentetec/platform/web/ui/rest/messages.
 */
public class Messages {
	private static final String BUNDLE_NAME = "ru.fentetec.platform.web.ui.rest.messages";

	private Messages() {
	}

	/**
	 * A missing key gives the key itself.
	 */
	public static String getString(String key) {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
