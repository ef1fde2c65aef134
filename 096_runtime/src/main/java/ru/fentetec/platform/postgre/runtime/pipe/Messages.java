/*
 * Loads the pipe runtime's localized message formats: NLS fills each public static String field
 * with the bundle entry of the same name when the class initializes.
 */
package ru.fentetec.platform.postgre.runtime.pipe;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "ru.fentetec.platform.postgre.runtime.pipe.messages"; //$NON-NLS-1$
	public static String FilesPipeImpl_DoNotLockFile;
	public static String FilesPipeImpl_FailedToWrite;
	public static String FilesPipeImpl_FailedToRead;
	public static String FilesPipeImpl_FailedToGetSize;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }

}
