/*
 * Lazily loads a print driver's macro values with the PRINTDRIVER_VALUES query, filtered by the
 * driver id under DID, storing them in the inherited field and returning the parent getter's
 * result.
 */
package ru.fentetec.platform.core1.orm;

import java.util.List;

import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.orm.metamodel.MetaPrintDriver;
import ru.fentetec.platform.core.container.orm.metamodel.MetaPrintMacroValue;
import ru.fentetec.platform.core1.dao.MetaModelDAO;

public class Core1MetaPrintDriver extends MetaPrintDriver {

	private static final long serialVersionUID = 6536113540822559289L;

	@Override
	public List<MetaPrintMacroValue> getMacroValues() {
		if (macroValues == null) macroValues = DAOUtils.getElements(MetaModelDAO.get(), "PRINTDRIVER_VALUES", true, new String[]{"DID", id});
		return super.getMacroValues();
	}
}
