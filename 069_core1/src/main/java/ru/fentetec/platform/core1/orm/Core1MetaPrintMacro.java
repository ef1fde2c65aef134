/*
 * Lazily loads a print macro's values with the PRINTMACRO_VALUES query, filtered by the macro id
 * under MID, caching them in the inherited field before returning the parent getter's result.
 */
package ru.fentetec.platform.core1.orm;

import java.util.List;

import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.orm.metamodel.MetaPrintMacro;
import ru.fentetec.platform.core.container.orm.metamodel.MetaPrintMacroValue;
import ru.fentetec.platform.core1.dao.MetaModelDAO;

public class Core1MetaPrintMacro extends MetaPrintMacro {
	
	private static final long serialVersionUID = 4309685895981355055L;

	@Override
	public List<MetaPrintMacroValue> getValues() {
		if (values == null) values = DAOUtils.getElements(MetaModelDAO.get(), "PRINTMACRO_VALUES", true, new String[]{"MID", id});
		return super.getValues();
	}

}
