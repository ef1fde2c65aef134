/*
 * Serves the value of one qualificator of a method's feature. It resolves any redirection first,
 * then reads the raw value through MethodFeatureValueGetter. Next it asks the API which class that
 * qualificator belongs to, and finally turns the raw value into a typed BaseValue inside the
 * injected response. getResponse drives this flow and adds a self link, while getValue can also be
 * called on its own and fills the same injected response object.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.sql.SQLException;

import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorInfoCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorInfoResult;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.ResourceNotFoundException;
import ru.fentetec.platform.web.ui.rest.model.MethodQualificatorValueResponse;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.ViewLink;
import ru.fentetec.platform.web.ui.rest.model.value.BaseValue;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBindingUtils;
import ru.fentetec.platform.web.ui.rest.model.value.MethodFeatureValueGetter;
import ru.fentetec.platform.web.ui.rest.model.value.ValueFactory;
import ru.fentetec.platform.web.ui.rest.request.ObjectClassGetter;

public class MethodQualificatorValueRequest extends MethodRequest<MethodQualificatorValueResponse> {
	private String qualificator;
	@Inject
	private ObjectClassGetter objectClassGetter;
	@Inject
	private ViewLink viewLink;
	@Inject
	private MethodQualificatorValueResponse response;
	@Inject
	private MethodQualificatorInfoCommand methodQualificatorInfoCommand;
	@Inject
	private ValueFactory valueFactory;

	/**
	 * Rejects a null or empty qualificator through the inherited check and stores it in normalized
	 * form, so getValue, the redirect link and the self link all use the same spelling.
	 */
	public void setQualificator(String qualificator) {
		checkNullOrEmptyParameter(qualificator, "qualificator");
		this.qualificator = MethodBindingUtils.normalizeQualificator(qualificator);
	}

	@Override
	protected MethodQualificatorValueResponse getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException,
			ApplicationException {
		// Runs before anything else: if the method must be served elsewhere, redirect throws with
		// a link ending in this value and qualificator, so the lines below run only for a request
		// that is not redirected.
		redirect(l -> l.value().qualificator(qualificator));
		getValue();
		response.addLink(getSelfLink());
		return response;
	}

	public MethodQualificatorValueResponse getValue() throws ApplicationException, SQLException {
		MethodFeatureValueGetter valueGetter = getValueGetter();
		valueGetter.setQualificator(qualificator);
		String value = valueGetter.getValue();
		methodQualificatorInfoCommand.setSessionId(getSessionId());
		methodQualificatorInfoCommand.setClassID(getClassId());
		methodQualificatorInfoCommand.setMethodID(getMetaMethod().getId());
		methodQualificatorInfoCommand.setQualificator(qualificator);
		MethodQualificatorInfoResult result = getApi().handle(methodQualificatorInfoCommand);
		// A missing result or an empty class id means the qualificator was not recognized, and it
		// is reported as a not-found resource naming the qualificator.
		if (result == null || Strings.isNullOrEmpty(result.getClassID())) {
			throw new ResourceNotFoundException(String.format(Messages.getString("QUALIFICATOR_CLASS_NOT_RECOGNIZED"), qualificator));
		}
		String classId = result.getClassID();
		// The lookup may return null, which the check below handles: the view link then keeps no
		// class id and the response gets none.
		MetaClass metaClass = metaModel.getClassById(classId, false);
		ViewLink viewToLink = viewLink.newInstance();
		if (metaClass != null) {
			viewToLink = viewToLink.classId(metaClass.getId());
			response.setClassId(metaClass.getId());
		}
		String classIdForValue = result.getClassID();
		// With a target class present, the raw value is passed as an object id and its actual
		// class is resolved from the target class; otherwise the value is typed by the class the
		// API reported for the qualificator.
		if (!Strings.isNullOrEmpty(result.getTargetClassID())) {
			classIdForValue = objectClassGetter.checkObjectClassId(result.getTargetClassID(), value, true);
		}
		MetaClass metaClassForValue = metaModel.getClassById(classIdForValue, false);

		// Empty base and target class ids are sent to the client as null rather than as an empty
		// string, and both blocks below follow the same rule.
		if (result.getBaseClassID() != null && !result.getBaseClassID().equals("")) {
			response.setBaseClassId(result.getBaseClassID());
		} else {
			response.setBaseClassId(null);
		}
		if (result.getTargetClassID() != null && !result.getTargetClassID().equals("")) {
			response.setTargetClassId(result.getTargetClassID());
		} else {
			response.setTargetClassId(null);
		}
		BaseValue valueResponse = valueFactory.getValue(metaClassForValue, value, viewToLink, valueGetter);
		response.setValue(valueResponse);
		return response;
	}

	@Override
	protected ObjectLink getSelfLink() {
		return getSelfLink(l -> l.qualificator(qualificator).value());
	}
}
