/*
 * FS-styled exception report page: Tapestry passes the thrown exception to reportException, which
 * hands it to the injected report template, and that same template receives the FS icon and CSS
 * from the base class.
 */
package ru.fentetec.platform.web.ui.fs.components;

import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.services.ExceptionReporter;

import ru.fentetec.platform.web.ui.tapestry.components.ExceptionReportTemplate;
import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageBase;

public class ExceptionReportFS extends BaseFSPage implements ExceptionReporter
{
	@InjectComponent
	private ExceptionReportTemplate exceptionReportTemplate;

	@Override
	protected IPageBase getPageBase()
	{
		return exceptionReportTemplate;
	}

	public void reportException(Throwable exception)
	{
		exceptionReportTemplate.reportException(exception);
	}
}
