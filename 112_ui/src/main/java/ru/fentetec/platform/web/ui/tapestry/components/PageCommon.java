/*
 * Innermost shared page component: holds the title and the shortcut icon asset its template
 * renders, falling back to a bundled icon when none was set.
 */
package ru.fentetec.platform.web.ui.tapestry.components;

import org.apache.tapestry5.Asset;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Path;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.ioc.annotations.Inject;

import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageCommon;

public class PageCommon implements IPageCommon {
	@Property
	@Parameter(required = true)
	private String title;
	@Property
	private Asset shortcutIcon;
	@Inject
	@Path("images/CFT.ico")
	private Asset iconCFT;

	@Override
	public void setupShortcutIcon(Asset shortcutIcon) {
		this.shortcutIcon = shortcutIcon;
	}

	/**
	 * Tapestry render phase; an icon passed down earlier through the setupShortcutIcon chain is
	 * kept, otherwise the injected iconCFT asset is used.
	 */
	public void beforeRenderTemplate() {
		if (shortcutIcon == null) {
			setupShortcutIcon(iconCFT);
		}
	}
}
