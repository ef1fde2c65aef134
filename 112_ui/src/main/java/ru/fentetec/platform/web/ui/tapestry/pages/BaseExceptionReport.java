/*
 * Tapestry exception reporter that logs each uncaught exception with its stack trace first, then
 * hands it to a reporter chosen by the subclass. Because of this order, the log entry is written
 * before the delegate renders its report.
 */
package ru.fentetec.platform.web.ui.tapestry.pages;

import org.apache.log4j.Logger;
import org.apache.tapestry5.services.ExceptionReporter;

public abstract class BaseExceptionReport implements ExceptionReporter {
    private static final String UNCAUGHT_EXCEPTION_ERROR_TEXT = "Неперехваченное исключение: ";
    private static final Logger LOG = Logger.getLogger(BaseExceptionReport.class);

    @Override
    public void reportException(Throwable exception) {
        logException(exception);
        reportExceptionSpecific(exception);
    }

    protected void logException(Throwable exception) {
        LOG.error(UNCAUGHT_EXCEPTION_ERROR_TEXT + exception.getMessage(), exception);
    }

    /**
     * A subclass may override this step to replace the delegation, and reportException still does
     * the logging before it.
     */
    protected void reportExceptionSpecific(Throwable exception) {
        getActualExceptionReporter().reportException(exception);
    }

    protected abstract ExceptionReporter getActualExceptionReporter();
}
