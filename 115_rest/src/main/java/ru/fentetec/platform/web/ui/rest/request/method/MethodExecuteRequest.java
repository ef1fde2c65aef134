/*
 * Executes a method once. getResponse refuses a second execution for the same method id, then
 * execute fills a MethodExecuteCommand from the request identifiers and from control states
 * converted from the bindings. It adds PLP call out parameters when asked, sends the command,
 * marks the method executed and maps the result into the response. Report methods parse the raw
 * value into a report queue value; methods with a result class convert it through the value
 * factory.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;

import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteResult;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.BadRequestException;
import ru.fentetec.platform.web.ui.rest.model.MethodExecuteResponse;
import ru.fentetec.platform.web.ui.rest.model.link.MethodLink;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.value.ReportQueueValue;
import ru.fentetec.platform.web.ui.rest.request.method.plpcall.PlpCallParametersConverter;

public class MethodExecuteRequest extends MethodRequest<MethodExecuteResponse> {

    private MethodExecuteProperties properties;

    @Inject
    private ReportQueueValue reportQueueValue;

    @Inject
    private PlpCallParametersConverter plpCallParametersConverter;


    @Inject
    private MethodExecuteCommand methodExecuteCommand;

    public void setProperties(MethodExecuteProperties properties) {

        // A null properties object is rejected at once.
        checkNullParameter(properties, "properties");

        this.properties = properties;
    }

    @Override
    protected MethodExecuteResponse getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException, ApplicationException {

        redirect(MethodLink::execute);

        // The check happens before sending; the method is marked executed only after the handle
        // call returns, so a failing call leaves it unmarked.
        if (getExecuteChecker().checkExecuted(getMetaMethod().getId()))
            throw new BadRequestException(Messages.getString("METHOD_EXECUTED_TWICE"));

        MethodExecuteResponse executeResponse = execute();
        executeResponse.addLink(getSelfLink());
        return executeResponse;
    }

    public MethodExecuteResponse execute() throws ApplicationException, SQLException {

        methodExecuteCommand.setClassID(getClassId());
        methodExecuteCommand.setCommitRequested(commitRequested);
        methodExecuteCommand.setFillOutParameters(isFillOutParameters());
        methodExecuteCommand.setMethodId(getMetaMethod().getId());
        methodExecuteCommand.setObjectID(getObjectId());
        methodExecuteCommand.setOptimizedGridUpdates(true);
        methodExecuteCommand.setResultValueAsObject(true);
        methodExecuteCommand.setSessionId(getSessionId());
        methodExecuteCommand.setAssignLobParameters(true);

        methodBindingProcessor.setMetaMethod(getMetaMethod());
        List<ControlState> controls = (methodBindingProcessor.getControls(this.properties.getBindings()));
        methodExecuteCommand.setControls(controls);

        // PLP out parameters are converted only when both the original method and the result
        // binding are present.
        if (properties.getOriginalMethod() != null && properties.getResultBinding() != null) {
            plpCallParametersConverter.setMethodId(getMetaMethod().getId());
            plpCallParametersConverter.setProperties(this.properties);
            plpCallParametersConverter.convert();
            methodExecuteCommand.setOutPLPCallParameters(plpCallParametersConverter.getOutPLPCallParameters());
        }

        MethodExecuteResult result = getApi().handle(methodExecuteCommand);
        getExecuteChecker().setExecuted(getMetaMethod().getId());

        MethodExecuteResponse executeResponse = new MethodExecuteResponse();
        executeResponse.setClassId(classId);
        executeResponse.setShortName(shortName);
        executeResponse.setName(getMetaMethod().getName());

        // With a null result, the response carries only the class id, short name and method name.
        if (result != null) {

            fillOutParameters(result, executeResponse);

            // Reports take the plain value, not the object value.
            if (MethodType.REPORT.equals(getMetaMethod().getMethodType())) {

                reportQueueValue.parse(result.getValue());
                executeResponse.setResult(reportQueueValue);

            } else if (getMetaMethod().getResultClass() != null) {

                // The object value is preferred because the command requests it; the plain value
                // is the fallback.
                Object value = result.getValueAsObject() != null ? result.getValueAsObject() : result.getValue();
                getViewLink().newInstance().classId(getMetaMethod().getResultClass().getId());

                executeResponse.setResult(getValueFactory().getValue(
                        getMetaMethod().getResultClass(),
                        value,
                        getViewLink(),
                        null));
            }
        }

        return executeResponse;
    }

    @Override
    protected ObjectLink getSelfLink() {
        // The self link carries the current fill-out-parameters flag.
        return getSelfLink(l -> l.fillOutParameters(isFillOutParameters()).execute());
    }
}
