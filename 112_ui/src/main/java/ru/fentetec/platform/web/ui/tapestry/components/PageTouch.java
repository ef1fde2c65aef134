/*
 * Touch outer page component: activation goes through BasePage's request handler and icon setup
 * through the embedded PageBaseTouch, and it adds a required style parameter.
 */
package ru.fentetec.platform.web.ui.tapestry.components;

import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;

public class PageTouch extends BasePage {
	@Property
	@Parameter(required = true)
	private String style;
	@InjectComponent
	private PageBaseTouch pageBaseTouch;

	@Override
	protected BasePageBase getBasePageBase() {
		return pageBaseTouch;
	}
}
