/*
 * Adapts the page base to Tapestry's ExceptionReporter. One template component, supplied by the
 * subclass, serves both as the IPageCommon that receives the icon and as the object that
 * reportException forwards each exception to.
 */
package ru.fentetec.platform.web.ui.dvs.components;

import org.apache.tapestry5.services.ExceptionReporter;

import ru.fentetec.platform.web.ui.tapestry.components.BaseExceptionReportTemplate;
import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageCommon;

public abstract class BaseExceptionReportDVS
    extends BaseDVSPage
    implements ExceptionReporter
{
    // Protected methods

    @Override
    protected IPageCommon getPageCommon()
    {
        return getBaseExceptionReportTemplate();
    }

    /**
     * Both getPageCommon and reportException go through this, so subclasses return their single
     * injected report template.
     */
    protected abstract BaseExceptionReportTemplate getBaseExceptionReportTemplate();

    // ExceptionReporter implementation

    public void reportException(Throwable exception)
    {
        getBaseExceptionReportTemplate().reportException(exception);
    }
}
