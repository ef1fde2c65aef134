/*
 * Base for message page components: stores a message converted through Utilities.toJavaScriptValue
 * for rendering, and forwards icon setup to a subclass-chosen inner component.
 */
package ru.fentetec.platform.web.ui.tapestry.components;

import org.apache.tapestry5.Asset;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;

import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageCommon;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public abstract class BasePageMessageTemplate implements IPageCommon {
	@Property
	@Parameter(required = true)
	private String title;
	@Property
	private String message;

	@Override
	public void setupShortcutIcon(Asset shortcutIcon) {
		getBasePageBase().setupShortcutIcon(shortcutIcon);
	}

	protected abstract BasePageBase getBasePageBase();

	public void setupMessage(String message) {
		this.message = Utilities.toJavaScriptValue(message);
	}

	/**
	 * Tapestry render phase: if setupMessage was never called, an empty string is converted
	 * instead, so the template gets a converted value rather than null.
	 */
	public void beforeRenderTemplate() {
		if (message == null) {
			setupMessage("");
		}
	}
}
