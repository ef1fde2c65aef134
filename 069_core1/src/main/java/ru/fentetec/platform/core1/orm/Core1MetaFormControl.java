/*
 * Lazily loads a form control's parameters with the FORM_CONTROL_PARAMETERS query, filtered by
 * parametersCollectionId under CollID; the result is kept in the inherited field, and a null
 * result leaves it null so the query repeats next call.
 */
package ru.fentetec.platform.core1.orm;

import java.util.List;

import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFormControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFormControlParameter;
import ru.fentetec.platform.core1.dao.MetaModelDAO;

public class Core1MetaFormControl extends MetaFormControl {

	private static final long serialVersionUID = 4497468633327943311L;

	@Override
	public List<MetaFormControlParameter> getParameters() {
		if (parameters == null) {
			parameters = DAOUtils.getElements(MetaModelDAO.get(), "FORM_CONTROL_PARAMETERS", true, new String[]{"CollID", parametersCollectionId});
		}
		return super.getParameters();
	}
}
