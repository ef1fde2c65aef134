/*
 * Lazily loads a meta-method's parameters, variables, controls and topics through MetaModelDAO,
 * filtered by a method id under MID. Parameters and variables are stored directly in inherited
 * fields, while control and topic rows are handed to the parent's fillControls and fillTopics.
 * Each getter ends by returning the parent getter's result.
 */
package ru.fentetec.platform.core1.orm;

import java.util.List;
import java.util.Map;

import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodParameter;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodVariable;
import ru.fentetec.platform.core.container.orm.metamodel.MetaTopic;
import ru.fentetec.platform.core1.dao.MetaModelDAO;

public class Core1MetaMethod extends MetaMethod {

	private static final long serialVersionUID = -8158876701041505135L;

	@Override
	public List<MetaMethodParameter> getParameters() {
		if (parameters == null) {
			parameters = DAOUtils.getElements(MetaModelDAO.get(), "METHOD_PARAMETERS", true, new String[] { "MID",
					id });
		}
		return super.getParameters();
	}

	@Override
	public List<MetaMethodVariable> getVariables() {
		if (variables == null) {
			variables = DAOUtils.getElements(MetaModelDAO.get(), "METHOD_VARIABLES", true, new String[] { "MID", id });
		}
		return super.getVariables();
	}

	@Override
	public List<MetaMethodControl> getControls() {
		if (controls == null) {
			MetaMethod formMethod = getFormMethod();
			// Controls come from the form method when one exists: if getFormMethod returns a
			// method with id F, the query runs with MID = F; with no form method it uses this
			// method's own id.
			String formId = formMethod == null ? id : formMethod.getId();
			List<MetaMethodControl> list = DAOUtils.getElements(MetaModelDAO.get(), "METHOD_CONTROLS", true, new String[] { "MID", formId });
			super.fillControls(list);
		}
		return super.getControls();
	}

	@Override
	public Map<String, MetaTopic> getTopics() {
		if (topics == null) {
			List<MetaTopic> list = DAOUtils.getElements(MetaModelDAO.get(), "METHOD_TOPICS", true, new String[] { "MID", id });
			super.fillTopics(list);
		}
		return super.getTopics();
	}

}
