/*
 * Lazily loads a form's controls and main-panel parameters through MetaModelDAO, selected by
 * collection ids under CollID, caching each in its inherited field before returning the parent
 * getter's result.
 */
package ru.fentetec.platform.core1.orm;

import java.util.List;

import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.orm.metamodel.MetaForm;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFormControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFormControlParameter;
import ru.fentetec.platform.core1.dao.MetaModelDAO;

public class Core1MetaForm extends MetaForm {
	
	private static final long serialVersionUID = -601242690998520393L;

	@Override
	public List<MetaFormControl> getControls() {
		if (controls == null) controls = DAOUtils.getElements(MetaModelDAO.get(), "FORM_CONTROLS", true, new String[]{"CollID", controlsCollectionId});
		return super.getControls();
	}

	@Override
	public List<MetaFormControlParameter> getMainPanelParameters() {
		if (mainPanelParameters == null) {
			// Uses the same FORM_CONTROL_PARAMETERS query as form control parameters, but picks
			// the collection by mainPanelParametersCollectionId rather than controlsCollectionId.
			mainPanelParameters = DAOUtils.getElements(MetaModelDAO.get(), "FORM_CONTROL_PARAMETERS", true, new String[]{"CollID", mainPanelParametersCollectionId});
		}
		return super.getMainPanelParameters();
	}
}
