package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.map;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.ddlutils.util.ActionMode;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;

public class MapColumnTriggerGenerator {

    /**
     * Sorted by mapped class, so scripts come out in the same order on every run.
     */
    private final SortedMap<String, Map<String, List<HibernateClass>>> cloneColumns = Maps.newTreeMap();
    private final List<String> allTbpNames = new ArrayList<>();

    /**
     * Сохраняет информацию о столбце, копируемом в атрибут mapAtr, и классе, которому он принадлежит
     *
     * @param column  - текущий столбец
     * @param context - текущий класс
     */
    public void saveCloneColumnInfo(ColumnElement column, HibernateClass context) {
        // Only an explicit FALSE skips the column, so a null isMappedAttr is still recorded.
        // Columns mapped to OBJECT are never recorded.
        if (Boolean.FALSE.equals(column.isMappedAttr()) || column.getMappedClass().equals("OBJECT")) {
            return;
        }

        Map<String, List<HibernateClass>> cloneColumnClasses = cloneColumns.getOrDefault(
                column.getMappedClass(), Maps.newHashMap());

        if (cloneColumnClasses.containsKey(column.getColumn())) {
            cloneColumnClasses.get(column.getColumn()).add(context);
        } else {
            // Later saves of the same column append their class to this list.
            cloneColumnClasses.put(column.getColumn(), Stream.of(context).collect(Collectors.toList()));
        }
        // Put back is required because getOrDefault hands out a new map that is not yet stored in
        // cloneColumns.
        cloneColumns.put(column.getMappedClass(), cloneColumnClasses);
    }

    public void addTbpName(HibernateClass hibernateClass) {
        allTbpNames.add(hibernateClass.getClassId());
    }

    /**
     * State accumulates across saves until cleared here.
     */
    public void init() {
        cloneColumns.clear();
        allTbpNames.clear();
    }

    /**
     * This method and getPostponedDeployFillMapColumnScripts split by mode: for any mode exactly
     * one of them returns scripts.
     */
    public List<String> getFillMapColumnScripts(ActionMode mode, Set<String> newColumns) {
        if (mode.isPostponedMode()) {
            return Collections.emptyList();
        }

        // Always false here, since postponed mode returned above.
        return getFillMapColumnScripts(mode.isPostponedMode(), newColumns);
    }

    private List<String> getFillMapColumnScripts(boolean isPostponedMode, Set<String> newColumns) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, List<HibernateClass>>> entry : cloneColumns.entrySet()) {
            String mappedTableName = entry.getKey();
            Map<String, List<HibernateClass>> mappedColumns = entry.getValue();
            result.add(GenerateMapColumnTrigger.getFillMapColumn(isPostponedMode, newColumns, mappedTableName,
                    mappedColumns));
        }
        return result;
    }

    public List<String> getPostponedDeployFillMapColumnScripts(ActionMode mode, Set<String> newColumns) {
        if (!mode.isPostponedMode()) {
            return Collections.emptyList();
        }
        // Always true here.
        return getFillMapColumnScripts(mode.isPostponedMode(), newColumns);
    }

    /**
     * Get function and trigger scripts
     *
     * @return scripts
     */
    public List<String> getMapTriggerAndFunctionScriptsCreate() {
        List<String> result = new ArrayList<>();
        // Each mapped class gives three scripts in this order: is-parent function, map function,
        // trigger.
        for (Map.Entry<String, Map<String, List<HibernateClass>>> entry : cloneColumns.entrySet()) {
            String mappedTableName = entry.getKey();
            Map<String, List<HibernateClass>> mappedColumns = entry.getValue();
            result.add(GenerateMapColumnTrigger.getIsParentFunction(mappedTableName, mappedColumns));
            result.add(GenerateMapColumnTrigger.getMapFunction(mappedTableName, mappedColumns));
            result.add(GenerateMapColumnTrigger.getMapTrigger(mappedTableName));
        }
        return result;
    }

    public List<String> getCloneColumnTriggerDropDdlScripts() {
        List<String> result = new ArrayList<>();
        // One drop script per recorded class id, repeated if the same class was added twice.
        allTbpNames.forEach(c -> {
            String ddl = GenerateMapColumnTrigger.generateDDLDropLoggingTrigger(c);

            result.add(ddl);
        });
        return result;
    }
}
