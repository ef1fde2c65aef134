/*
 * Runs a whole method in one request by chaining prepare, validate, execute and end sub-requests.
 * Each sub-request gets this request's class, collection, object and method identifiers and has
 * redirection checking turned off. Prepare yields the frame id and savepoint; validate and execute
 * share the same properties object; end closes the frame with that frame id and savepoint. If a
 * step fails after prepare has returned and before end has returned, the finally block cancels the
 * frame instead. The end sub-request must answer 204, or the call fails.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.sql.SQLException;

import javax.ws.rs.core.Response;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.InternalServerErrorException;
import ru.fentetec.platform.web.ui.rest.model.MethodExecuteResponse;
import ru.fentetec.platform.web.ui.rest.model.MethodPrepareResponse;
import ru.fentetec.platform.web.ui.rest.model.link.MethodLink;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;

public class MethodExecuteNowRequest extends MethodRequest<MethodExecuteResponse> {

    private static final ILogger log = Logger.getLogger(MethodExecuteNowRequest.class);

    /**
     * Client-supplied properties, passed to both the validate and the execute sub-requests.
     */
    private MethodValidateProperties properties;

    /**
     * Injected instance handed to prepare; nothing here fills it from the request.
     */
    @Inject
    private MethodValidateProperties methodPrepareProperties;

    @Inject
    private MethodPrepareRequest methodPrepareRequest;

    @Inject
    private MethodValidateRequest methodValidateRequest;

    @Inject
    private MethodExecuteRequest methodExecuteRequest;

    /**
     * Shared by endMethod and cancelMethod, which both copy the frame id and savepoint from the
     * prepare response into it.
     */
    @Inject
    private MethodEndProperties methodEndProperties;

    @Inject
    private MethodEndRequest methodEndRequest;

    @Inject
    private MethodCancelRequest methodCancelRequest;

    @Override
    protected MethodExecuteResponse getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException, ApplicationException {
        redirect(MethodLink::executeNow);

        // Both start as null; the finally block uses them to tell a completed run from a failed
        // one.
        MethodPrepareResponse prepareResponse = null;
        Response endResponse = null;
        try {
            prepareResponse = prepareMethod();
            validateMethod();
            MethodExecuteResponse executeResponse = executeMethod();
            /* если мы дошли в конце блока try до этой строки, то все отработало без ошибок, значит можно закрыть
             * фрейм без отмены транзакции */
            endResponse = endMethod(prepareResponse);
            // A non-204 end answer fails the call; endResponse is already set then, so the finally
            // block does not cancel.
            if (endResponse == null || Response.Status.NO_CONTENT.getStatusCode() != endResponse.getStatus()) {
                throw new InternalServerErrorException(Messages.getString("METHOD_END_REQUEST_FAILURE"));
            }
            executeResponse.addLink(getSelfLink());
            return executeResponse;
        } finally {
            /* если мы не дошли сюда по обычному исходу, то надо закрыть фрейм и отменить транзакцию (с помощью вызова
             * метода cancelMethod). */
            if (prepareResponse != null && endResponse == null) {
                cancelMethod(prepareResponse);
            }
        }

    }

    @Override
    protected ObjectLink getSelfLink() {
        return getSelfLink(MethodLink::executeNow);
    }

    /**
     * Each step logs any exception and rethrows it unchanged.
     */
    private MethodPrepareResponse prepareMethod() throws InstantiationException, IllegalAccessException, ClassNotFoundException, ApplicationException, SQLException {
        log.debug(String.format("Prepare method %s.%s", getClassId(), getMetaMethod().getShortName()));
        try {
            setMethodRequestProperties(methodPrepareRequest);
            methodPrepareRequest.setProperties(methodPrepareProperties);
            return methodPrepareRequest.prepare();
        } catch (Exception e) {
            log.error(e);
            throw e;
        }
    }

    private void validateMethod() throws ApplicationException, SQLException {
        log.debug(String.format("Validate method %s.%s", getClassId(), getMetaMethod().getShortName()));
        try {
            setMethodRequestProperties(methodValidateRequest);
            methodValidateRequest.setProperties(properties);
            // Validation runs without filling out parameters; execution below runs with them.
            methodValidateRequest.setFillOutParameters(false);
            methodValidateRequest.validate();
        } catch (Exception e) {
            log.error(e);
            throw e;
        }
    }

    private MethodExecuteResponse executeMethod() throws ApplicationException, SQLException {
        try {
            setMethodRequestProperties(methodExecuteRequest);
            methodExecuteRequest.setProperties(properties);
            methodExecuteRequest.setFillOutParameters(true);
            return methodExecuteRequest.execute();
        } catch (Exception e) {
            log.error(e);
            throw e;
        }
    }

    /**
     * Needs a frame id from prepare; without one it throws METHOD_PREPARE_REQUEST_FAILURE, and
     * since endResponse stays null, the finally block then cancels.
     */
    private Response endMethod(MethodPrepareResponse prepareResponse) throws ApplicationException {
        if (prepareResponse != null && !Strings.isNullOrEmpty(prepareResponse.getFrameId())) {
            try {
                setMethodRequestProperties(methodEndRequest);
                methodEndProperties.setFrameId(prepareResponse.getFrameId());
                methodEndProperties.setSavepoint(prepareResponse.getSavepoint());
                methodEndRequest.setProperties(methodEndProperties);
                return methodEndRequest.end();
            } catch (Exception e) {
                log.error(e);
                throw e;
            }
        }
        throw new InternalServerErrorException(Messages.getString("METHOD_PREPARE_REQUEST_FAILURE"));
    }

    /**
     * Uses the same frame id and savepoint that end would have used.
     */
    private void cancelMethod(MethodPrepareResponse prepareResponse) throws ApplicationException, SQLException {
        try {
            setMethodRequestProperties(methodCancelRequest);
            methodEndProperties.setFrameId(prepareResponse.getFrameId());
            methodEndProperties.setSavepoint(prepareResponse.getSavepoint());
            methodCancelRequest.setProperties(methodEndProperties);
            methodCancelRequest.cancel();
        } catch (Exception e) {
            log.error(e);
            throw e;
        }
    }

    /**
     * Copies the identifiers shared by every sub-request.
     */
    private void setMethodRequestProperties(MethodRequest<?> methodRequest) {
        methodRequest.setCheckRedirection(false);
        methodRequest.setClassId(this.classId);
        methodRequest.setCollectionId(this.collectionId);
        methodRequest.setCommitRequested(this.commitRequested);
        methodRequest.setObjectClassId(this.objectClassId);
        methodRequest.setObjectId(this.objectId);
        methodRequest.setShortName (this.shortName);
    }

    public void setProperties(MethodValidateProperties properties) {
        this.properties = properties;
    }
}
