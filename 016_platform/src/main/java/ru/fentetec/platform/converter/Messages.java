package ru.fentetec.platform.converter;

import org.eclipse.osgi.util.NLS;

/**
 * Message texts of the converter, filled by NLS from the messages bundle in this package.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "ru.fentetec.platform.converter.messages"; //$NON-NLS-1$

	private Messages() {
	}

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String errorConvert;
	/**
	 * Formatted (String.format) with the input format and the output format.
	 */
	public static String notImplementedConvert;
}
