/*
 * Tapestry component base that also acts as an ExceptionReporter: a reported exception's message
 * is placed into a fixed error text and handed to the message template the subclass supplies,
 * which also receives shortcut icon setup.
 */
package ru.fentetec.platform.web.ui.tapestry.components;

import org.apache.tapestry5.Asset;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.services.ExceptionReporter;

import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageCommon;

public abstract class BaseExceptionReportTemplate implements IPageCommon, ExceptionReporter {
	/**
	 * Format string with a single %s slot after a CRLF line break; reportException fills it with
	 * the exception message.
	 */
	private static final String UNEXPECTED_ERROR_ERROR_TEXT = "При обработке запроса произошла непредвиденная ошибка:\r\n%s";

	@Property
	@Parameter(required = true)
	private String title;

	@Override
	public void setupShortcutIcon(Asset shortcutIcon) {
		getBasePageMessageTemplate().setupShortcutIcon(shortcutIcon);
	}

	protected abstract BasePageMessageTemplate getBasePageMessageTemplate();

	@Override
	public void reportException(Throwable exception) {
		// If getMessage() returns null, String.format inserts the text null into the slot.
		getBasePageMessageTemplate().setupMessage(String.format(UNEXPECTED_ERROR_ERROR_TEXT, exception.getMessage()));
	}
}
