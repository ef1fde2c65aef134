/*
 * Classic exception report component: reports go to its embedded PageMessageTemplate, which also
 * receives CSS setup.
 */
package ru.fentetec.platform.web.ui.tapestry.components;

import org.apache.tapestry5.Asset;
import org.apache.tapestry5.annotations.InjectComponent;

import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageBase;

public class ExceptionReportTemplate extends BaseExceptionReportTemplate implements IPageBase {
	@InjectComponent
	private PageMessageTemplate pageMessageTemplate;

	@Override
	protected BasePageMessageTemplate getBasePageMessageTemplate() {
		return pageMessageTemplate;
	}

	/**
	 * Forwarded through PageMessageTemplate to PageBase, which keeps it in place of its classic
	 * theme default.
	 */
	@Override
	public void setupCSS(Asset css) {
		pageMessageTemplate.setupCSS(css);
	}
}
