package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

import org.apache.ddlutils.util.ActionMode;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;

public class FillMapColumnTriggerGenerator {

    /**
     * Генерация отложенных DDL сценариев заполнения дублирующихся колонок дочерних таблиц.
     *
     * @return список скриптов, сгенерированных на основе информации, собранной в процессе
     * сравнения  файлов и xml хибернейта
     */
    public List<String> getPostponedDeployFillMapColumnScripts(ActionMode mode, Set<String> newColumns,
                                                               SortedMap<String, Map<String, SortedSet<HibernateClass>>> classesWithClonedColumns) {
        // Postponed-mode scripts come only from this method. The non-postponed counterpart returns
        // nothing in that mode, so each phase gets the fill scripts exactly once.
        if (!mode.isPostponedMode()) return Collections.emptyList();
        return getFillMapColumnScripts(mode.isPostponedMode(), newColumns, classesWithClonedColumns);
    }

    /**
     * Генерация DDL сценариев заполнения дублирующихся колонок дочерних таблиц.
     *
     * @return список скриптов, сгенерированных на основе информации, собранной в процессе
     * сравнения  файлов и xml хибернейта
     */
    public List<String> getFillMapColumnScripts(ActionMode mode, Set<String> newColumns,
                                                SortedMap<String, Map<String, SortedSet<HibernateClass>>> classesWithClonedColumns) {
        // This mirrors the postponed variant: in postponed mode the fill goes through
        // getPostponedDeployFillMapColumnScripts instead.
        if (mode.isPostponedMode()) return Collections.emptyList();
        return getFillMapColumnScripts(mode.isPostponedMode(), newColumns, classesWithClonedColumns);
    }

    private static List<String> getFillMapColumnScripts(boolean isPostponedMode, Set<String> newColumns,
                                                        SortedMap<String, Map<String, SortedSet<HibernateClass>>> classesWithClonedColumns) {
        // There is one entry per mapped table, in key order. An entry is an empty string when none
        // of its child columns needs filling.
        List<String> result = new ArrayList<>();
        for (SortedMap.Entry<String, Map<String, SortedSet<HibernateClass>>> entry : classesWithClonedColumns.entrySet()) {
            String mappedTableName = entry.getKey();
            Map<String, SortedSet<HibernateClass>> mappedColumns = entry.getValue();
            result.add(MapColumnTriggerGenerator.getFillMapColumn(isPostponedMode, newColumns, mappedTableName, mappedColumns));
        }
        return result;
    }

}
