/*
 * Decides from package data whether a class's triggers are left out of deployment. isFilterByPck
 * counts a class as filtered only when the package filter needs neither the class nor anything
 * reached through its component columns. That covers each embedded structure class and its
 * ancestors, and the bare structure id when no class entry exists.
 * isTriggerFilteredByPckWithChildrenCheck extends the test to the whole subclass tree. Classes are
 * looked up under "Z#" plus the class id, and both script methods throw NotImplementedException
 * unless overridden.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;
import org.apache.ddlutils.pck.PckFilter;
import org.apache.ddlutils.pck.PckObject;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ComponentElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.DdlDeployer;

public abstract class AbstractTriggerDeployer extends DdlDeployer {

	protected Map<String, HibernateClass> classes;

	protected Map<String, PckObject> infoFromPck;

	protected AbstractTriggerDeployer(Map<String, HibernateClass> classes, Map<String, PckObject> infoFromPck) {
		super();
		this.classes = classes;
		this.infoFromPck = infoFromPck;
	}

	/**
	 * True means filtered out. Returns false at once if the class itself is needed; otherwise each
	 * structure is ANDed in, so one needed structure makes the result false.
	 */
	public boolean isFilterByPck(HibernateClass hibernateClass) {

		boolean isFilteredByPck = !PckFilter.isNeedSystemObject(infoFromPck, hibernateClass.getClassId());

		if (!isFilteredByPck) {
			return isFilteredByPck;
		}

		for (ColumnElement column : hibernateClass.getColumns()) {
			if (column instanceof ComponentElement) {
				String classId = column.getStructId();
				if (classId != null) {

					if (classes.get("Z#" + classId) != null) {

						// The recursion also covers components nested inside the structure class.
						isFilteredByPck &= isFilterByPck(classes.get("Z#" + classId));
						HibernateClass parrentClass = classes.get("Z#" + classId).getParentClass();
						// Walks the structure's ancestors, e.g. S extends P extends Q checks P and
						// then Q, and stops at the first one that is needed.
						while (parrentClass != null) {
							isFilteredByPck &= !PckFilter.isNeedSystemObject(infoFromPck, parrentClass.getClassId());

							if (!isFilteredByPck) {
								return isFilteredByPck;
							}

							parrentClass = parrentClass.getParentClass();
						}

						if (!isFilteredByPck) {
							return isFilteredByPck;
						}

					}
				}

				// A structure with no class entry but present in the package data is checked by
				// its id alone; a structure known to neither is ignored.
				if (classes.get("Z#" + classId) == null && infoFromPck.get(classId) != null) {

					isFilteredByPck &= !PckFilter.isNeedSystemObject(infoFromPck, classId);
				}

			}
		}

		return isFilteredByPck;
	}

	/**
	 * The class must be in classes under "Z#" plus classId, or the overload receives null.
	 */
	protected boolean isTriggerFilteredByPckWithChildrenCheck(String classId) {
		HibernateClass hibernateClass = classes.get("Z#" + classId);
		return isTriggerFilteredByPckWithChildrenCheck(hibernateClass);
	}

	/**
	 * True only when the class and every descendant are filtered; e.g. one needed grandchild
	 * yields false. All children are visited even after one returns false.
	 */
	protected boolean isTriggerFilteredByPckWithChildrenCheck(HibernateClass hibernateClass) {
		boolean filteredByChild = true;
		for (HibernateClass child : hibernateClass.getChildClasses()) {
			filteredByChild &= isTriggerFilteredByPckWithChildrenCheck(child);
		}
		return isFilterByPck(hibernateClass) && filteredByChild;
	}

	public List<String> getTriggerDropDdlScripts() {
		throw new NotImplementedException();
	}

	public List<String> getTriggerCreateDdlScripts() {
		throw new NotImplementedException();
	}
}
