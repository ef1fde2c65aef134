package ru.fentetec.platform.web.ui.dvs.pages;

import ru.fentetec.platform.web.ui.tapestry.pages.BaseExceptionReport;

/**
 * {@link BaseActualExceptionReport} is
 * <br>As a service</br>
 * <p/>
 * Base for ActualExceptionReport and IPadActualExceptionReport.
 */
public abstract class BaseActualExceptionReport extends BaseExceptionReport {
    /**
     * The empty body replaces the base logging hook. A report forwarded here by ExceptionReport is
     * rendered without being logged a second time by this page.
     */
    protected void logException(Throwable exception) { // Intentionally does not log.
    }
}
