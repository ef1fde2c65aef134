/*
 * Classic outer page component whose inner component is the embedded PageBase.
 */
package ru.fentetec.platform.web.ui.tapestry.components;

import org.apache.tapestry5.Asset;
import org.apache.tapestry5.annotations.InjectComponent;

import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageBase;

public class Page extends BasePage implements IPageBase {
	@InjectComponent
	private PageBase pageBase;

	@Override
	protected BasePageBase getBasePageBase() {
		return pageBase;
	}

	/**
	 * PageBase stores this; if it is never called, PageBase falls back to the classic ExtJS theme
	 * before render.
	 */
	@Override
	public void setupCSS(Asset css) {
		pageBase.setupCSS(css);
	}
}
