/*
 * Wraps the "org.apache.ddlutils.messages" resource bundle, loaded once when the class is
 * initialised, in a static lookup by key.
 */
package org.apache.ddlutils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

    private static final String BUNDLE_NAME = "org.apache.ddlutils.messages";

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key comes back marked rather than thrown, e.g. key "foo" yields "!foo!".
            return '!' + key + '!';
        }
    }
}
