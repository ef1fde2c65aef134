package ru.fentetec.platform.web.ui.dvs.pages;

import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.services.ExceptionReporter;

import ru.fentetec.platform.web.ui.dvs.components.ExceptionReportDVSTouch;

/**
 * {@link IPadActualExceptionReport} is
 * <br>As a service</br>
 * <p/>
 * Generate html-page, which contains the report exception
 */
public class IPadActualExceptionReport extends BaseActualExceptionReport {
    @InjectComponent
    private ExceptionReportDVSTouch exceptionReportDVSTouch;

    /**
     * The touch component renders the report, so iPad requests get the ExceptionReportDVSTouch
     * layout.
     */
    protected ExceptionReporter getActualExceptionReporter() {
        return exceptionReportDVSTouch;
    }
}
