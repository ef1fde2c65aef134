/*
 * Returns a print pattern's columns by querying VIEW_PRINT_COLUMNS on every call with the owner
 * view's id as VID and the pattern name as PNAME; a null result falls back to the parent's
 * getColumns.
 */
package ru.fentetec.platform.core1.orm;

import java.util.List;

import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewPrint;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewPrintColumn;
import ru.fentetec.platform.core1.dao.MetaModelDAO;

public class Core1MetaViewPrint extends MetaViewPrint {

	private static final long serialVersionUID = 8749766550478289590L;

	public List<MetaViewPrintColumn> getColumns() {
		List<MetaViewPrintColumn> list = DAOUtils.getElements(MetaModelDAO.get(), "VIEW_PRINT_COLUMNS", false, new String[] { "VID", ownerView.getId(), "PNAME", name });
		return list != null ? list : super.getColumns();
	}

}
