/*
 * Prepares a method for execution and reports what the client needs to display it. prepare opens a
 * method frame, creates a savepoint unless a commit was requested, and runs default validation
 * when the method has a form. It then builds the parameter and variable bindings and their
 * constraints, fills in the response, and starts the execution checker for the method. getClassId
 * and getObjectId switch the target to a collection when a collection id is present.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.method.MethodBeginCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodFrame;
import ru.fentetec.platform.web.api.protocol.method.MethodValidateDefaultCommand;
import ru.fentetec.platform.web.api.protocol.method.ValidateResult;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.InternalServerErrorException;
import ru.fentetec.platform.web.ui.rest.model.MethodFeatureConstraint;
import ru.fentetec.platform.web.ui.rest.model.MethodPrepareResponse;
import ru.fentetec.platform.web.ui.rest.model.link.MethodLink;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBinding;
import ru.fentetec.platform.web.ui.rest.request.SessionHelper;

public class MethodPrepareRequest extends MethodRequest<MethodPrepareResponse> {

	private static final ILogger log = Logger.getLogger(MethodPrepareRequest.class);
	/**
	 * This field is optional, and only its info string is passed on to default validation.
	 */
	private MethodValidateProperties properties;

	@Inject
	private SessionHelper session;
	@Inject
	private SavepointHelper savepointHelper;
	@Inject
	private MethodFeatureConstraintsBuilder constraintsBuilder;

	public MethodPrepareRequest() {
	}

	@Override
	protected MethodPrepareResponse getResponse() throws InstantiationException, IllegalAccessException,
			ClassNotFoundException, SQLException, ApplicationException {
		redirect(MethodLink::prepare);
		MethodPrepareResponse prepareResponse = prepare();
		// Drops any links that prepare left, so the response carries only the self link.
		prepareResponse.getLinks()
				.clear();
		prepareResponse.addLink(getSelfLink());
		return prepareResponse;
	}

	public MethodPrepareResponse prepare() throws ApplicationException, InstantiationException, IllegalAccessException,
			ClassNotFoundException, SQLException {
		// A commit cannot be requested while the session holds a long transaction.
		if (commitRequested && session.hasLongTransaction()) {
			throw new InternalServerErrorException(Messages.getString("METHOD_HAS_LONG_TRANSACTION"));
		}
		String info = null;
		if (properties != null) {
			info = properties.getInfo();
		}
		MethodFrame methodFrame = getMetaFrame();
		Integer savepoint = null;
		// When a commit is requested the savepoint stays null, and the response reports it as
		// null.
		if (!commitRequested) {
			savepoint = savepointHelper.createSavepoint();
		}
		// Returns null when the method has no form, so later fields fall back to request values.
		ValidateResult validateResult = getMethodValidateDefault(info, commitRequested);
		Collection<MethodBinding> methodBindings = getBindings(validateResult, true);

		constraintsBuilder.setMetaMethod(getMetaMethod());
		constraintsBuilder.setMethodFeatureValueGetter(getValueGetter());
		List<MethodFeatureConstraint> constraints = constraintsBuilder.getConstraints();

		MethodPrepareResponse prepareResponse = new MethodPrepareResponse();
		prepareResponse.setFrameId(methodFrame.getFrameID());
		prepareResponse.setSavepoint(savepoint);
		prepareResponse.setClassId(classId);
		prepareResponse.setShortName(shortName);
		// Without validation the request's object id is echoed back; otherwise the id returned by
		// validation is used.
		prepareResponse.setObjectId(validateResult == null ? objectId : validateResult.getObjectID());
		prepareResponse.setName(getMetaMethod().getName());
		prepareResponse.setBindings(methodBindings);
		prepareResponse.setConstraints(constraints);

		// The checker starts only after the response is fully built, so any failure above leaves
		// it unstarted.
		getExecuteChecker().start(getMetaMethod().getId());
		return prepareResponse;
	}

	@Override
	protected String getClassId() {
		// objectClassId takes precedence over classId when it is set.
		String classId = Strings.isNullOrEmpty(objectClassId) ? this.classId : objectClassId;
		if (!Strings.isNullOrEmpty(collectionId)) {
			// When a collection id is present, the class id gets the "$$$_" prefix.
			return "$$$_" + classId;
		} else {
			return classId;
		}
	}

	@Override
	protected String getObjectId() {
		String result = objectId;
		// Example: objectId "7" with collectionId "C" gives "C"; with neither set, the result is
		// "".
		if (!Strings.isNullOrEmpty(collectionId)) {
			result = collectionId;
		}
		return Strings.nullToEmpty(result);
	}

	@Override
	protected ObjectLink getSelfLink() {
		return getSelfLink(MethodLink::prepare);
	}

	private ValidateResult getMethodValidateDefault(String info, boolean commitRequested) throws ApplicationException,
			SQLException {
		if (!metaModel.hasMethodForm(getMetaMethod())) {
			return null;
		}
		MethodValidateDefaultCommand methodValidate = new MethodValidateDefaultCommand();
		methodValidate.setCalledFromAnotherMethod(true);
		methodValidate.setClassID(getClassId());
		methodValidate.setCommitRequested(commitRequested);
		methodValidate.setDebugLevel("0");
		methodValidate.setDebugTextRequested(false);
		methodValidate.setMethodId(getMetaMethod().getId());
		methodValidate.setObjectID(getObjectId());
		methodValidate.setOptimizedGridUpdates(true);
		methodValidate.setReadOnly(false);
		methodValidate.setSessionId(getSessionId());
		methodValidate.setValidationInfo(Strings.nullToEmpty(info));
		return getApi().handle(methodValidate);
	}

	private MethodFrame getMetaFrame() throws ApplicationException, InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		try {
			MethodBeginCommand methodBegin = new MethodBeginCommand();
			methodBegin.setSessionId(getSessionId());
			methodBegin.setMethodID(getMetaMethod().getId());
			return getApi().handle(methodBegin);
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			throw new InternalServerErrorException(e);
		}
	}

	public void setProperties(MethodValidateProperties properties) {
		this.properties = properties;
	}

}
