/*
 * Queues a run of a report method through the API and returns the job's id and queue position. It
 * rejects a method that is not a report, a method whose report type lacks the ORACLE_REPORT
 * prefix, and a method whose JOB_CREATOR property is Y. The request properties pass to the
 * parameters processor first and then to the properties processor. Each processor needs its
 * setters called before process(), and its getters are read afterwards. Their outputs, with the
 * meta method's ids, names and template, fill the ReportQueueCommand sent to getApi().
 */
package ru.fentetec.platform.web.ui.rest.request.method.report;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.sql.SQLException;

import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.report.ReportQueueCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportQueueResult;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.BadRequestException;
import ru.fentetec.platform.web.ui.rest.model.link.MethodLink;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.report.MethodReportQueueResponse;
import ru.fentetec.platform.web.ui.rest.request.method.MethodRequest;

public class MethodReportQueueRequest extends MethodRequest<MethodReportQueueResponse> {

    /**
     * Name of a meta method property. A value of Y, in any case, makes the method unsupported
     * here.
     */
    private static final String JOB_CREATOR = "JOB_CREATOR";
    private static final String ORACLE_REPORT = "ORACLE";
    private static final String YES = "Y";
    /**
     * Every queued command is sent with job id 0.
     */
    private static final int JOBID_DEFAULT = 0;

    /**
     * Set through the setter before getResponse(). The same object feeds both processors.
     */
    private MethodReportProperties methodReportProperties;

    @Inject
    private MethodReportParametersProcessor methodReportParametersProcessor;
    @Inject
    private MethodReportPropertiesProcessor methodReportPropertiesProcessor;
    @Inject
    private MethodReportQueueResponse response;
    @Inject
    private ReportQueueCommand reportQueueCommand;

    @Override
    protected MethodReportQueueResponse getResponse() throws InstantiationException, IllegalAccessException,
            ClassNotFoundException, SQLException, ApplicationException {

        redirect(MethodLink::reportQueue);

        // A null report type is treated as empty, so it fails the prefix test. A missing
        // JOB_CREATOR property gives null, and equalsIgnoreCase then returns false, so the method
        // is not refused on that ground.
        if (!MethodType.REPORT.equals(getMetaMethod().getMethodType())
                || !Strings.nullToEmpty(getMetaMethod().getReportType()).startsWith(ORACLE_REPORT)
                || YES.equalsIgnoreCase(getPropertyStr(getMetaMethod(), JOB_CREATOR))) {
            throw new BadRequestException(Messages.getString("REPORT_METHOD_NOT_SUPPORTED"));
        }

        // These three setters must run before process(), which reads them to build the string that
        // getParameters() returns.
        methodReportParametersProcessor.setMetaMethod(getMetaMethod());
        methodReportParametersProcessor.setMethodReportProperties(methodReportProperties);
        methodReportParametersProcessor.setValueGetter(getValueGetter());
        methodReportParametersProcessor.process();

        String parameters = methodReportParametersProcessor.getParameters();

        methodReportPropertiesProcessor.setMethodReportProperties(methodReportProperties);
        // Throws BadRequestException on missing device, file or printer settings, so no command is
        // sent for incomplete properties.
        methodReportPropertiesProcessor.process();

        String properties = methodReportPropertiesProcessor.getPropertiesString();
        String reportTargetType = methodReportPropertiesProcessor.getReportTargetType();

        reportQueueCommand.setClassID(getClassId());
        reportQueueCommand.setJobID(JOBID_DEFAULT);
        reportQueueCommand.setMethodID(getMetaMethod().getId());
        reportQueueCommand.setOutName(getMetaMethod().getName());
        reportQueueCommand.setParametersString(parameters);
        reportQueueCommand.setReportName(getMetaMethod().getReportTemplate());
        reportQueueCommand.setSessionId(getSessionId());
        reportQueueCommand.setPropertiesString(properties);
        reportQueueCommand.setReportTargetType(reportTargetType);

        // The result may be null, in which case the report's job id, position and links are left
        // unset.
        ReportQueueResult reportQueueResult = getApi().handle(reportQueueCommand);

        response.setClassId(classId);
        response.setShortName(getMetaMethod().getShortName());
        response.setName(getMetaMethod().getName());
        if (reportQueueResult != null) {
            response.getReport().setJobId(String.valueOf(reportQueueResult.getJobID()));
            response.getReport().setPosition(String.valueOf(reportQueueResult.getPosition()));
            response.getReport().addLinks();
        }
        // Clearing first leaves the self link as the only top-level link.
        response.getLinks().clear();
        response.addLink(getSelfLink());

        return response;
    }

    @Override
    protected ObjectLink getSelfLink() {
        return getSelfLink(MethodLink::reportQueue);
    }

    public void setMethodReportProperties(MethodReportProperties methodReportProperties) {
        this.methodReportProperties = methodReportProperties;
    }

    /**
     * The value of the method property "|NAME value" (up to the next "|"), or null.
     */
    private static String getPropertyStr(ru.fentetec.platform.core.container.orm.metamodel.MetaMethod metaMethod, String name) {
        String properties = metaMethod.getPropertiesString();
        if (properties == null) {
            return null;
        }
        // "|JOB_CREATOR Y|X" splits into "", "JOB_CREATOR Y" and "X", and the second element
        // yields "Y". The first matching element wins.
        for (String property : properties.split("\\|")) {
            String trimmed = property.trim();
            // A bare name yields "", which the JOB_CREATOR test treats as not Y.
            if (trimmed.equals(name)) {
                return "";
            }
            if (trimmed.startsWith(name + " ")) {
                return trimmed.substring(name.length()).trim();
            }
        }
        return null;
    }
}
