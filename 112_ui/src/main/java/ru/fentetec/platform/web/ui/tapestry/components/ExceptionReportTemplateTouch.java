/*
 * Touch exception report component: messages go to the embedded PageMessageTemplateTouch, and
 * unlike the classic variant it takes a required style parameter and offers no CSS setup.
 */
package ru.fentetec.platform.web.ui.tapestry.components;

import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;

public class ExceptionReportTemplateTouch extends BaseExceptionReportTemplate {
	@Property
	@Parameter(required = true)
	private String style;
	@InjectComponent
	private PageMessageTemplateTouch pageMessageTemplateTouch;

	@Override
	protected BasePageMessageTemplate getBasePageMessageTemplate() {
		return pageMessageTemplateTouch;
	}
}
