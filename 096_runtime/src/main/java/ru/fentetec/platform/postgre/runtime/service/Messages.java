package ru.fentetec.platform.postgre.runtime.service;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the runtime services, read from the bundle service/messages. A missing key gives the key
 * between exclamation marks.
 */
public class Messages {
	private static final String BUNDLE_NAME = "ru.fentetec.platform.postgre.runtime.service.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
