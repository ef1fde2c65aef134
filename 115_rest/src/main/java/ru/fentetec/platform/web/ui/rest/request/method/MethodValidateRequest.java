/*
 * Validates a method form. After a possible redirect, it sends the form's control states and
 * validation info to the API in a MethodValidateCommand, applies any grid changes, and answers
 * with the method's bindings built from the validation result plus any out parameters. A method
 * without a form skips the API call, and its bindings are built from a null result.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.api.protocol.method.MethodValidateCommand;
import ru.fentetec.platform.web.api.protocol.method.ValidateResult;
import ru.fentetec.platform.web.ui.rest.model.MethodValidateResponse;
import ru.fentetec.platform.web.ui.rest.model.link.MethodLink;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.request.method.plpcall.PlpCallParametersConverter;

public class MethodValidateRequest extends MethodRequest<MethodValidateResponse> {
	private MethodValidateProperties properties;
	@Inject
	private PlpCallParametersConverter plpCallParametersConverter;
	@Inject
	private MethodValidateCommand methodValidateCommand;
	@Inject
	private MethodGridProcessor methodGridProcessor;

	@Override
	protected MethodValidateResponse getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException,
			ApplicationException {
		redirect(MethodLink::validate);
		MethodValidateResponse validateResponse = validate();
		// Any links already on the response are dropped, so it carries only the self link added
		// next.
		validateResponse.getLinks().clear();
		validateResponse.addLink(getSelfLink());
		return validateResponse;
	}

	public MethodValidateResponse validate() throws ApplicationException, SQLException {
		ValidateResult validateResult = null;
		if (metaModel.hasMethodForm(getMetaMethod())) {
			methodValidateCommand.setClassID(getClassId());
			methodValidateCommand.setCommitRequested(commitRequested);
			methodValidateCommand.setMethodId(getMetaMethod().getId());
			methodValidateCommand.setObjectID(getObjectId());
			methodValidateCommand.setOptimizedGridUpdates(true);
			methodValidateCommand.setSessionId(getSessionId());
			methodValidateCommand.setFillOutParameters(isFillOutParameters());
			methodValidateCommand.setAssignLobParameters(true);

			// The validation type defaults to "VALIDATE" and is replaced by the properties'
			// message when one is given; info stays null without properties and becomes "" when
			// the properties hold a null info.
			String info = null;
			String validationType = "VALIDATE";
			if (properties != null) {
				info = Strings.nullToEmpty(properties.getInfo());
				methodValidateCommand.setValidationInfo(info);
				if (!Strings.isNullOrEmpty(properties.getMessage())) {
					validationType = properties.getMessage();
				}
			}

			methodValidateCommand.setValidationType(validationType);

			if (properties != null && properties.getBindings() != null) {
				// When info equals the PLPCALL marker, ignoring case, the bindings are also
				// converted into PLP call input parameters for the command.
				if (Strings.nullToEmpty(info).equalsIgnoreCase(PLPCALL)) {
					plpCallParametersConverter.setMethodId(getMetaMethod().getId());
					plpCallParametersConverter.setProperties(properties);
					plpCallParametersConverter.convert();
					methodValidateCommand.setInPLPCallParameters(plpCallParametersConverter.getInPLPCallParameters());
				}
				methodBindingProcessor.setMetaMethod(getMetaMethod());
				// Control states derived from the bound values are appended to the command's own
				// controls list.
				List<ControlState> controls = methodBindingProcessor.getControls(properties.getBindings());
				methodValidateCommand.getControls().addAll(controls);
			}

			validateResult = getApi().handle(methodValidateCommand);
			methodGridProcessor.setMetaMethod(getMetaMethod());
			// Grid changes run after the API call, using the same validation type and info that
			// were sent with the command.
			methodGridProcessor.executeGridChange(validationType, info);
		}

		MethodValidateResponse validateResponse = new MethodValidateResponse();
		// isPrepare is false here; validateResult is null when the method has no form.
		validateResponse.setBindings(getBindings(validateResult, false));
		validateResponse.setClassId(classId);
		validateResponse.setShortName(shortName);
		validateResponse.setName(getMetaMethod().getName());
		fillOutParameters(validateResult, validateResponse);
		return validateResponse;
	}

	@Override
	protected ObjectLink getSelfLink() {
		return getSelfLink(MethodLink::validate);
	}

	public void setProperties(MethodValidateProperties properties) {
		this.properties = properties;
	}
}
