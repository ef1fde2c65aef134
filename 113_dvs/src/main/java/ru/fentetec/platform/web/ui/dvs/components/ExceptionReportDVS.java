/*
 * Desktop variant of the exception report page. It supplies the embedded ExceptionReportTemplate,
 * so the base class sends both icon setup and reportException to that one component.
 */
package ru.fentetec.platform.web.ui.dvs.components;

import org.apache.tapestry5.annotations.InjectComponent;

import ru.fentetec.platform.web.ui.tapestry.components.BaseExceptionReportTemplate;
import ru.fentetec.platform.web.ui.tapestry.components.ExceptionReportTemplate;

public class ExceptionReportDVS
    extends BaseExceptionReportDVS
{
    /**
     * Injected by field name, so the template must contain a component with id
     * exceptionReportTemplate.
     */
    @InjectComponent
    private ExceptionReportTemplate exceptionReportTemplate;

    @Override
    protected BaseExceptionReportTemplate getBaseExceptionReportTemplate()
    {
        return exceptionReportTemplate;
    }
}
