/*
 * Collects which Hibernate classes carry cloned copies of each mapped column, and turns that into
 * PostgreSQL trigger DDL and fill scripts. Callers first clear state with init, then feed columns
 * through saveCloneColumnInfo and class ids through addTbpName. The accumulated map yields three
 * create scripts per mapped table, the id set yields one drop script per class, and both
 * fill-script methods hand the same map to FillMapColumnTriggerGenerator. Sorted keys and sets
 * keep the generated script order stable between runs.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.map;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.ddlutils.pck.PckObject;
import org.apache.ddlutils.util.ActionMode;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.AbstractTriggerDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.HibernateClassComparator;

public class MapColumnTriggerDeployer extends AbstractTriggerDeployer {

    /**
     * key: "mapped class name"; value: Map
     * key: "mapped column name"; value: Set
     * value: Set of classes that contains clone column name
     * used for create "map fun" column to trigger
     */
    private final SortedMap<String, Map<String, SortedSet<HibernateClass>>> classesWithClonedColumns = Maps.newTreeMap();
    /**
     * all tbp names delivery package
     */
    private final SortedSet<String> allTbpNames = new TreeSet<>();
    private final FillMapColumnTriggerGenerator fillMapGenerator = new FillMapColumnTriggerGenerator();
    private final HibernateClassComparator comparator = new HibernateClassComparator();

    public MapColumnTriggerDeployer(Map<String, HibernateClass> classes, Map<String, PckObject> infoFromPck) {
        super(classes, infoFromPck);
    }


    /**
     * save info about cloned column for map
     */
    public void saveCloneColumnInfo(ColumnElement hibernateColumn, HibernateClass hibernateClass) {
        // Only an explicit FALSE skips the column; a null isMappedAttr passes this check. Columns
        // mapped to "OBJECT" are never recorded.
        if ((Boolean.FALSE.equals(hibernateColumn.isMappedAttr()) || hibernateColumn.getMappedClass().equals("OBJECT"))) {
            return;
        }

        Map<String, SortedSet<HibernateClass>> cloneColumnClasses;
        // When the mapped class is new, getOrDefault returns a fresh HashMap that is not yet
        // stored, so the put at the end of the method is required for it to be kept.
        cloneColumnClasses = classesWithClonedColumns.getOrDefault(hibernateColumn.getMappedClass(), Maps.newHashMap());
        if (cloneColumnClasses.containsKey(hibernateColumn.getColumn())) {
            cloneColumnClasses.get(hibernateColumn.getColumn()).add(hibernateClass);
        } else {
            // The set is ordered by HibernateClassComparator, so two classes that compare equal
            // under it collapse into one entry.
            TreeSet<HibernateClass> ts = new TreeSet<>(comparator);
            ts.add(hibernateClass);
            cloneColumnClasses.put(hibernateColumn.getColumn(), ts);
        }
        // Re-putting an existing inner map is harmless; for a new mapped class this is the only
        // place the inner map is stored.
        classesWithClonedColumns.put(hibernateColumn.getMappedClass(), cloneColumnClasses);
    }

    public void addTbpName(HibernateClass hibernateClass) {
        allTbpNames.add(hibernateClass.getClassId());
    }

    public void addTbpName(String classId) {
        allTbpNames.add(classId);
    }

    /**
     * Both collections are cumulative, so without this call a second deployment round would also
     * contain the previous round's tables and ids.
     */
    public void init() {
        classesWithClonedColumns.clear();
        allTbpNames.clear();
    }

    @Override
    public List<String> getTriggerCreateDdlScripts() {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, SortedSet<HibernateClass>>> entry : classesWithClonedColumns.entrySet()) {
            String mappedTableName = entry.getKey();
            Map<String, SortedSet<HibernateClass>> mappedColumns = entry.getValue();

            // Tables excluded by the package check get no scripts at all.
            if (isTriggerFilteredByPckWithChildrenCheck(mappedTableName)) {
                continue;
            }

            // Each kept table yields three scripts in this order: is-parent function, map
            // function, trigger. The trigger is created last, after both functions are emitted.
            result.add(MapColumnTriggerGenerator.getIsParentFunction(mappedTableName, mappedColumns));
            result.add(MapColumnTriggerGenerator.getMapFunction(mappedTableName, mappedColumns));
            result.add(MapColumnTriggerGenerator.getMapTrigger(mappedTableName));
        }
        return result;
    }

    @Override
    public List<String> getTriggerDropDdlScripts() {
        List<String> result = new ArrayList<>();
        // Unlike the create path, the package filter here applies only when infoFromPck is
        // present; with no package info, every collected id gets a drop script.
        allTbpNames.forEach(c -> {
            if (infoFromPck != null && isTriggerFilteredByPckWithChildrenCheck(c)) {
                return;
            }
            String ddl = MapColumnTriggerGenerator.generateDDLDropMapTrigger(c);
            result.add(ddl);
        });
        return result;
    }

    public List<String> getFillMapColumnScripts(ActionMode mode, Set<String> newColumns) {
        // The live map is passed, so the scripts reflect everything saved since the last init.
        return fillMapGenerator.getFillMapColumnScripts(mode, newColumns, classesWithClonedColumns);
    }

    public List<String> getPostponedDeployFillMapColumnScripts(ActionMode mode, Set<String> newColumns) {
        return fillMapGenerator.getPostponedDeployFillMapColumnScripts(mode, newColumns, classesWithClonedColumns);
    }
}
