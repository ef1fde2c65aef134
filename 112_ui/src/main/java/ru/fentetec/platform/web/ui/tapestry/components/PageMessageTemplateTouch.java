/*
 * Touch message page component whose inner component is the embedded PageBaseTouch; it takes a
 * required style parameter and has no CSS setup.
 */
package ru.fentetec.platform.web.ui.tapestry.components;

import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;

public class PageMessageTemplateTouch extends BasePageMessageTemplate {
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
