/*
 * An exception report page that hands the actual reporting to its injected ExceptionReportFS
 * component, which getActualExceptionReporter supplies to the base class.
 */
package ru.fentetec.platform.web.ui.fs.pages;

import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.services.ExceptionReporter;

import ru.fentetec.platform.web.ui.fs.components.ExceptionReportFS;
import ru.fentetec.platform.web.ui.tapestry.pages.BaseExceptionReport;

public class ExceptionReport extends BaseExceptionReport {

    @InjectComponent
    private ExceptionReportFS exceptionReportFS;

    protected ExceptionReporter getActualExceptionReporter() {
        return exceptionReportFS;
    }

}
