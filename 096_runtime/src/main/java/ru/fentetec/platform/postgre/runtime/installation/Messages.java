package ru.fentetec.platform.postgre.runtime.installation;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Log texts of the licence container, read from the bundle installation/messages. A missing key
 * gives the key between exclamation marks.
 */
public class Messages {
	private static final String BUNDLE_NAME = "ru.fentetec.platform.postgre.runtime.installation.messages"; //$NON-NLS-1$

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
