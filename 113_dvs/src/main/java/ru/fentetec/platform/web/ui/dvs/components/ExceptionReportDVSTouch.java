/*
 * Touch variant of the exception report page. It supplies the embedded
 * ExceptionReportTemplateTouch, through which the base class routes both icon setup and
 * reportException.
 */
package ru.fentetec.platform.web.ui.dvs.components;

import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;

import ru.fentetec.platform.web.ui.tapestry.components.BaseExceptionReportTemplate;
import ru.fentetec.platform.web.ui.tapestry.components.ExceptionReportTemplateTouch;

public class ExceptionReportDVSTouch
    extends BaseExceptionReportDVS
{
    @Property
    @Parameter(required = true)
    private String style;

    /**
     * Tapestry resolves this by field name to the component with id exceptionReportTemplateTouch.
     */
    @InjectComponent
    private ExceptionReportTemplateTouch exceptionReportTemplateTouch;

    @Override
    protected BaseExceptionReportTemplate getBaseExceptionReportTemplate()
    {
        return exceptionReportTemplateTouch;
    }
}
