/*
 * Collects, during a pass over the Hibernate class hierarchies, which mapped columns belong to
 * which parent table and which child classes hold copies of them, plus every class id passed to
 * addTbpName. From that shared state it builds create scripts (an is-parent function, a map
 * function and an after-update trigger per parent table), drop scripts for every collected class
 * id, and fill scripts through FillMapColumnTriggerGenerator. init clears both collections before
 * a new collecting pass, and the script methods read whatever has been collected so far.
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

/**
 * Деплоер триггеров для маппинга колонок
 *
 */
public class MapColumnTriggerDeployer extends AbstractTriggerDeployer {
    /**
     * Keyed first by the column's mapped class, used as the parent table name, then by column
     * name, mapping to the child classes that carry a copy; the outer TreeMap makes script order
     * alphabetical by parent.
     */
    private final SortedMap<String, Map<String, SortedSet<HibernateClass>>> classesWithClonedColumns = Maps.newTreeMap();
    /**
     * Drop scripts come from this set rather than from the mapped columns, so a table whose mapped
     * columns were all removed still gets its old trigger dropped.
     */
    private final SortedSet<String> allTbpNames = new TreeSet<>();

    private final FillMapColumnTriggerGenerator fillMapGenerator = new FillMapColumnTriggerGenerator();
    private final HibernateClassComparator comparator = new HibernateClassComparator();


    public MapColumnTriggerDeployer(Map<String, HibernateClass> classes, Map<String, PckObject> infoFromPck) {
        super(classes, infoFromPck);
    }

    // Сохраняем данные о колонках, которые описаны в иерархиях c признаком mapped="true" чтобы создать на них триггеры
    public void saveCloneColumnInfo(ColumnElement hibernateColumn, HibernateClass hibernateClass) {
        // A null mapped attribute counts as not mapped. Only an explicit true is kept, and the
        // OBJECT class is skipped.
        if (!Boolean.TRUE.equals(hibernateColumn.isMappedAttr()) || hibernateColumn.getMappedClass().equals("OBJECT")) {
            return;
        }
        // getOrDefault hands back a fresh map that is not yet stored for an unseen parent; the put
        // at the end stores it.
        Map<String, SortedSet<HibernateClass>> cloneColumnClasses =
                classesWithClonedColumns.getOrDefault(hibernateColumn.getMappedClass(), Maps.newHashMap());
        if (cloneColumnClasses.containsKey(hibernateColumn.getColumn()))
            cloneColumnClasses.get(hibernateColumn.getColumn()).add(hibernateClass);
        else {
            // Ordered by HibernateClassComparator; a class it ranks equal to one already in the
            // set is not added again.
            SortedSet<HibernateClass> ts = new TreeSet<>(comparator);
            ts.add(hibernateClass);
            cloneColumnClasses.put(hibernateColumn.getColumn(), ts);
        }
        // Required for a first-seen parent, whose map came from the getOrDefault default; for a
        // known parent it just stores the same map again.
        classesWithClonedColumns.put(hibernateColumn.getMappedClass(), cloneColumnClasses);
    }

    // Наполняем список tbp-таблиц, найденных в иерархии хибернейта. На все таблицы надо удалить триггеры, даже если для таблицы были удалены колонки
    public void addTbpName(HibernateClass hibernateClass) {
        allTbpNames.add(hibernateClass.getClassId());
    }

    public void init() {
        classesWithClonedColumns.clear();
        allTbpNames.clear();
    }

    @Override
    public List<String> getTriggerCreateDdlScripts() {
        List<String> result = new ArrayList<>();
        for (SortedMap.Entry<String, Map<String, SortedSet<HibernateClass>>> entry : classesWithClonedColumns.entrySet()) {
            String mappedTableName = entry.getKey();
            Map<String, SortedSet<HibernateClass>> mappedColumns = entry.getValue();
            // Parents rejected by the pck check, which also looks at child classes, get neither
            // functions nor trigger.
            if (isTriggerFilteredByPckWithChildrenCheck(mappedTableName)) {
                continue;
            }
            // хранимая процедура обработки переноса данных из мама в потомков
            result.add(MapColumnTriggerGenerator.getIsParentFunction(mappedTableName, mappedColumns));
            // The map function must come before the trigger, because PostgreSQL looks up the
            // trigger's procedure when the trigger is created.
            result.add(MapColumnTriggerGenerator.getMapFunction(mappedTableName, mappedColumns));
            // сам триггер
            result.add(MapColumnTriggerGenerator.getMapTrigger(mappedTableName));
        }
        return result;
    }

    @Override
    public List<String> getTriggerDropDdlScripts() {
        // ансамбль на каждую папу
        List<String> result = new ArrayList<>();
        allTbpNames.forEach(c -> {
            // Without pck info every collected class id gets a drop script; with it, ids rejected
            // by the pck check are skipped.
            if (infoFromPck == null || !isTriggerFilteredByPckWithChildrenCheck(c)) {
                String ddl = MapColumnTriggerGenerator.generateDDLDropMapTrigger(c);
                result.add(ddl);
            }
        });
        return result;
    }

    /**
     * For a given mode only one of the two fill methods yields scripts, the other an empty list,
     * because the generator checks isPostponedMode in opposite ways.
     */
    public List<String> getFillMapColumnScripts(ActionMode mode, Set<String> newColumns) {
        return fillMapGenerator.getFillMapColumnScripts(mode, newColumns, classesWithClonedColumns);
    }

    public List<String> getPostponedDeployFillMapColumnScripts(ActionMode mode, Set<String> newColumns) {
        return fillMapGenerator.getPostponedDeployFillMapColumnScripts(mode, newColumns, classesWithClonedColumns);
    }

}
