/*
 * Handles an exception by passing it to a report page chosen for the device:
 * IPadActualExceptionReport for iPad requests and ActualExceptionReport for all others. It loads
 * that page by its simple class name, hands it the exception, and renders the page's markup as the
 * response.
 */
package ru.fentetec.platform.web.ui.dvs.pages;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.services.ComponentSource;
import org.apache.tapestry5.services.ExceptionReporter;
import org.apache.tapestry5.services.ResponseRenderer;

import ru.fentetec.platform.web.ui.tapestry.pages.BaseExceptionReport;
import ru.fentetec.platform.web.ui.utilities.WebUtilities;

/**
 * {@link ExceptionReport} is
 * <br>As a service</br>
 * <p/>
 * Generate intermediate html-page, which transmit a report exception to ActualExceptionReport.
 */
public class ExceptionReport extends BaseExceptionReport {
    @Inject
    private ComponentSource componentSource;
    @Inject
    private ResponseRenderer responseRenderer;
    @Inject
    private HttpServletRequest request;

    protected void reportExceptionSpecific(Throwable exception) {
        try {
            String pageName = getActualExceptionReportPageName();
            ExceptionReporter page = (ExceptionReporter) componentSource.getPage(pageName);

            page.reportException(exception);
            responseRenderer.renderPageMarkupResponse(pageName);
        }
        catch (Exception e) {
            // Any checked or unchecked failure while loading, reporting or rendering is rethrown
            // as a RuntimeException that keeps the original message and cause.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private String getActualExceptionReportPageName() {
        Class<? extends BaseExceptionReport> pageClass = null;

        if (WebUtilities.isIPad(request))
            pageClass = IPadActualExceptionReport.class;
        else
            pageClass = ActualExceptionReport.class;

        // The simple class name is used as the Tapestry page name, so renaming either report page
        // class changes the name that is looked up.
        return pageClass.getSimpleName();
    }

    protected ExceptionReporter getActualExceptionReporter() {
        return null;
    }
}
