package ru.fentetec.platform.web.ui.dvs.pages;

import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.services.ExceptionReporter;

import ru.fentetec.platform.web.ui.dvs.components.ExceptionReportDVS;

/**
 * {@link ActualExceptionReport} is
 * <br>As a service</br>
 * <p/>
 * Generate html-page, which contains the report exception.
 */
public class ActualExceptionReport extends BaseActualExceptionReport {
    @InjectComponent
    private ExceptionReportDVS exceptionReportDVS;

    /**
     * The report is rendered by this page's injected ExceptionReportDVS component, so the template
     * must declare it.
     */
    protected ExceptionReporter getActualExceptionReporter() {
        return exceptionReportDVS;
    }
}
