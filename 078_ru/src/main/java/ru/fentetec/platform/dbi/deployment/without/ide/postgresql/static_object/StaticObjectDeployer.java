/*
 * Sorts model classes into those that should get a static object and those whose static object
 * should be dropped. init passes each class through processHibernateClass, which adds to two sets
 * that keep growing until clear is called, and the getters hand out those same sets. The
 * infoFromPck map narrows the work: when it is empty every eligible class is considered, otherwise
 * creation is limited to classes listed in it and nothing is added for removal.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.static_object;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.ddlutils.pck.ElementPck;
import org.apache.ddlutils.pck.PckObject;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;

public class StaticObjectDeployer {

    private final Map<String, PckObject> infoFromPck;
    private final Set<HibernateClass> classesForCreateStaticObject = new HashSet<>();
    private final Set<HibernateClass> classesForRemoveStaticObject = new HashSet<>();

    public StaticObjectDeployer(Map<String, PckObject> infoFromPck) {
        this.infoFromPck = infoFromPck;
    }

    public void clear() {
        classesForCreateStaticObject.clear();
        classesForRemoveStaticObject.clear();
    }

    public void init(Collection<HibernateClass> hibernateClasses) {
        hibernateClasses.forEach(this::processHibernateClass);
    }

    public Set<HibernateClass> getClassesForCreateStaticObject() {
        return classesForCreateStaticObject;
    }

    public Set<HibernateClass> getClassesForRemoveStaticObject() {
        return classesForRemoveStaticObject;
    }

    private void processHibernateClass(HibernateClass hibernateClass) {
        // Abstract classes, and classes with no qualifying static column along their parent chain,
        // are removal candidates; temporary classes that do qualify end up in neither set.
        if (hibernateClass.isAbstractClass() || !hasStaticColumn(hibernateClass)) {
            addForRemove(hibernateClass);
        } else {
            if (hibernateClass.isTemp()) return;
            addForCreate(hibernateClass);
        }
    }

    private void addForCreate(HibernateClass hibernateClass) {
        if (infoFromPck.isEmpty() || infoFromPck.containsKey(hibernateClass.getClassId())) {
            classesForCreateStaticObject.add(hibernateClass);
        }
    }

    private void addForRemove(HibernateClass hibernateClass) {
        if (infoFromPck.isEmpty()) {
            classesForRemoveStaticObject.add(hibernateClass);
        }
    }

    /**
     * Walks up the parent chain until some class declares a static column. The answer is then
     * decided at that level: true when the map is empty, otherwise true only if the map entry for
     * that class lists one of its static columns, without looking further up.
     */
    private boolean hasStaticColumn(HibernateClass hibernateClass) {
        if (hibernateClass == null) return false;
        boolean hasStaticColumn = hibernateClass.getColumns().stream().anyMatch(ColumnElement::isStatic);
        if (hasStaticColumn) {
            if (infoFromPck.isEmpty()) return true;
            return hasStaticColumnInPck(hibernateClass);
        }
        return hasStaticColumn(hibernateClass.getParentClass());
    }

    private boolean hasStaticColumnInPck(HibernateClass hibernateClass) {
        PckObject pckObj = infoFromPck.get(hibernateClass.getClassId());
        if (pckObj == null) {
            return false;
        }
        Set<String> staticColumns = hibernateClass.getColumns().stream()
                .filter(ColumnElement::isStatic).map(ColumnElement::getQual).collect(Collectors.toSet());
        // Compares the entry's attribute names with the static columns' qual values; a single
        // match is enough.
        return pckObj.getAttributes().stream().map(ElementPck::getElementName).anyMatch(staticColumns::contains);
    }

}
