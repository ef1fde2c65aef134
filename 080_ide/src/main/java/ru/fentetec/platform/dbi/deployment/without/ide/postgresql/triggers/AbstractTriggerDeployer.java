/*
 * Decides whether a class's triggers are left out by package (pck) filtering, for use by
 * PostgreSQL trigger deployers. Classes are looked up in the shared map under "Z#" plus the class
 * id. A class counts as filtered only when PckFilter does not require it as a system object and
 * every component column's struct class found in the map is filtered too. The children check
 * applies the same rule to every child class, recursively. Both script getters throw
 * NotImplementedException unless a subclass overrides them.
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
        this.classes = classes;
        this.infoFromPck = infoFromPck;
    }

    public boolean isFilterByPck(HibernateClass hibernateClass) {
        // The starting value is true when PckFilter reports that this class id is not needed as a
        // system object.
        boolean isFilteredByPck = !PckFilter.isNeedSystemObject(infoFromPck, hibernateClass.getClassId());
        for (ColumnElement column: hibernateClass.getColumns()) {
            if (column instanceof ComponentElement) {
                String classId = column.getStructId();
                // A component with a null struct id, or with no mapped class, is skipped and
                // leaves the result unchanged.
                if (classId != null && classes.get("Z#" + classId) != null) {
                    // The &= does not short-circuit, so every struct class is visited, and a
                    // single unfiltered struct makes this class unfiltered.
                    isFilteredByPck &= isFilterByPck(classes.get("Z#" + classId));
                }
            }
        }

        return isFilteredByPck;
    }

    protected boolean isTriggerFilteredByPckWithChildrenCheck(String className) {
        // The name must be mapped; a null class fails with NullPointerException in the overload
        // when getChildClasses is called.
        HibernateClass hibernateClass = classes.get("Z#" + className);
        return isTriggerFilteredByPckWithChildrenCheck(hibernateClass);
    }

    protected boolean isTriggerFilteredByPckWithChildrenCheck(HibernateClass hibernateClass) {
        // Starts at true, so a class with no children is decided by isFilterByPck alone.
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
