/*
 * Classic login template: activation and icon setup go through the embedded Page component, which
 * also receives CSS setup.
 */
package ru.fentetec.platform.web.ui.tapestry.components;

import org.apache.tapestry5.Asset;
import org.apache.tapestry5.annotations.InjectComponent;

import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageBase;

public class LoginTemplate extends BaseLoginTemplate implements IPageBase {
	@InjectComponent
	private Page page;

	@Override
	protected BasePage getBasePage() {
		return page;
	}

	/**
	 * Passed via Page to PageBase, where it replaces the default classic ExtJS theme stylesheet.
	 */
	@Override
	public void setupCSS(Asset css) {
		page.setupCSS(css);
	}
}
