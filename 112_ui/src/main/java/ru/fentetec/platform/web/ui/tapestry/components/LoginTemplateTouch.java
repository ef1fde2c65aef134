/*
 * Touch login template: activation and icon setup go through the embedded PageTouch component, and
 * it adds required style and full application name parameters for its template.
 */
package ru.fentetec.platform.web.ui.tapestry.components;

import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;

public class LoginTemplateTouch extends BaseLoginTemplate {
	@Property
	@Parameter(required = true)
	private String style;
	@Property
	@Parameter(required = true)
	private String applicationFullName;
	@InjectComponent
	private PageTouch pageTouch;

	@Override
	protected BasePage getBasePage() {
		return pageTouch;
	}
}
