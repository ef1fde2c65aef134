/*
 * Classic message page component whose icon and CSS setup both go to the embedded PageBase.
 */
package ru.fentetec.platform.web.ui.tapestry.components;

import org.apache.tapestry5.Asset;
import org.apache.tapestry5.annotations.InjectComponent;

import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageBase;

public class PageMessageTemplate extends BasePageMessageTemplate implements IPageBase {
	@InjectComponent
	private PageBase pageBase;

	@Override
	protected BasePageBase getBasePageBase() {
		return pageBase;
	}

	/**
	 * PageBase keeps this asset instead of its classic theme default.
	 */
	@Override
	public void setupCSS(Asset css) {
		pageBase.setupCSS(css);
	}
}
