/*
 * Base for inner page components: holds the required title parameter and forwards shortcut icon
 * setup to its embedded PageCommon child.
 */
package ru.fentetec.platform.web.ui.tapestry.components;

import org.apache.tapestry5.Asset;
import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;

import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageCommon;

public abstract class BasePageBase implements IPageCommon {
	@Property
	@Parameter(required = true)
	private String title;
	/**
	 * Resolved by field name from the component template.
	 */
	@InjectComponent
	private PageCommon pageCommon;

	@Override
	public void setupShortcutIcon(Asset shortcutIcon) {
		pageCommon.setupShortcutIcon(shortcutIcon);
	}
}
