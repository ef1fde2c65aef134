/*
 * Answers a request about a call expression on a method. It records the expression in the redirect
 * and self links, binds the method's metadata and value getter to the injected CallValues, and
 * parses the expression. It returns the filled values with a self link added.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.inject.Inject;

import java.sql.SQLException;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.ui.rest.model.link.MethodLink;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.value.CallValues;
import ru.fentetec.platform.web.ui.rest.model.value.MethodQualificatorInfoGetter;

public class MethodPlpCallInfoRequest extends MethodRequest<CallValues> {
	private String expression;

	@Inject
	private MethodQualificatorInfoGetter methodQualificatorInfoGetter;
	@Inject
	private CallValues callValues;

	public MethodPlpCallInfoRequest() {

	}

	public void setExpression(String expression) {
		// Rejects a null or empty expression before it is stored.
		checkNullOrEmptyParameter(expression, "expression");
		this.expression = expression;
	}

	@Override
	protected CallValues getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
			SQLException, ApplicationException {
		redirect(link -> link.plpcall().expression(expression));
		// Both collaborators must be set before parse, which uses them.
		methodQualificatorInfoGetter.setMetaMethod(getMetaMethod());
		callValues.setMethodQualificatorInfoGetter(methodQualificatorInfoGetter);
		callValues.setMethodFeatureValueGetter(getValueGetter());
		callValues.parse(expression);

		callValues.getLinks()
				.add(getSelfLink());
		return callValues;
	}

	@Override
	protected ObjectLink getSelfLink() {
		return getSelfLink(link -> link.expression(expression)
				.plpcall());
	}
}
