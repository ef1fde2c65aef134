/*
 * Fills a meta-class's related metadata from named queries run through DAOUtils.getElements
 * against MetaModelDAO.get(), each filtered by this class's id passed as CID. The list getters
 * query only while their inherited field is still null, store the result in that field, and then
 * return the parent getter's value, so the parent decides what callers finally see. States, table
 * columns and forms are instead turned into HashMaps keyed by state id, qualifier and short name.
 */
package ru.fentetec.platform.core1.orm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassAttribute;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTabColumn;
import ru.fentetec.platform.core.container.orm.metamodel.MetaForm;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaState;
import ru.fentetec.platform.core.container.orm.metamodel.MetaTransition;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core1.dao.MetaModelDAO;

public class Core1MetaClass extends MetaClass {

	private static final long serialVersionUID = 466740739467964358L;

	@Override
	public List<MetaMethod> getMethods() {
		// If the query returns null the field stays null, so the next call runs the query again;
		// the other list getters below behave the same way.
		if (methods == null) {
			methods = DAOUtils.getElements(MetaModelDAO.get(), "CLASS_METHODS", true, new String[] { "CID",
					id });
		}
		return super.getMethods();
	}

	@Override
	public List<MetaClassAttribute> getAttributes() {
		if (attributes == null) {
			attributes = DAOUtils.getElements(MetaModelDAO.get(), "CLASS_ATTRIBUTES", true, new String[] { "CID",
					id });
		}
		return super.getAttributes();
	}

	public Map<String, MetaState> getStates() {
		if (states == null) {
			List<MetaState> list = DAOUtils.getElements(MetaModelDAO.get(), "CLASS_STATES", true, new String[] { "CID", id });
			// The map is created even when the query returns null, so an empty result is cached
			// and not fetched again; when two rows share a state id, the later one replaces the
			// earlier one.
			states = new HashMap<String, MetaState>();
			if (list != null) {
				for (MetaState state : list) {
					states.put(state.getStateId(), state);
				}
			}
		}
		return states;
	}

	@Override
	public List<MetaTransition> getTransitions() {
		if (transitions == null) {
			transitions = DAOUtils.getElements(MetaModelDAO.get(), "CLASS_TRANSITIONS", true, new String[] { "CID",
					id });
		}
		return super.getTransitions();
	}

	@Override
	public List<MetaClass> getChildrenClasses() {
		if (childrenClasses == null) {
			childrenClasses = DAOUtils.getElements(MetaModelDAO.get(), "CLASS_CHILDREN", true, new String[] { "CID",
					id });
		}
		return super.getChildrenClasses();
	}

	@Override
	public List<MetaView> getViews() {
		if (views == null) {
			views = DAOUtils.getElements(MetaModelDAO.get(), "CLASS_VIEWS", true, new String[] { "CID", id });
		}
		return super.getViews();
	}

	public Map<String, MetaClassTabColumn> getTableColumns() {
		if (tableColumns == null) {
			List<MetaClassTabColumn> list = DAOUtils.getElements(MetaModelDAO.get(), "CLASS_TAB_COLUMNS", true, new String[] { "CID",
					id });
			// Same pattern as getStates: a null result leaves an empty cached map, and a repeated
			// qualifier keeps the last column.
			tableColumns = new HashMap<String, MetaClassTabColumn>();
			if (list != null) {
				for (MetaClassTabColumn column : list) {
					tableColumns.put(column.getQual(), column);
				}
			}
		}
		return tableColumns;
	}

	protected void loadOwnForms() {
		// There is no null check here, so each call runs the query again and replaces
		// formsByShortNames with a fresh map; duplicate short names keep the last form.
		List<MetaForm> forms = DAOUtils.getElements(MetaModelDAO.get(), "CLASS_FORMS", true, new String[] { "CID", id });
		formsByShortNames = new HashMap<String, MetaForm>();
		if (forms != null) {
			for (MetaForm form : forms) {
				formsByShortNames.put(form.getShortName(), form);
			}
		}
	}

}
