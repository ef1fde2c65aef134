/*
 * Collects the tables of non-temporary classes that have an id, are not excluded by isFilterByPck,
 * and hold an OLE column, either directly or nested in a component. Oracle connections are
 * skipped. For each such class, addTriggers marks its delete-trigger generator for creation and
 * gives it a clause that removes the row's long_data entries. fillTriggersInfo must run before
 * addTriggers, because addTriggers only reads the sorted table set that fillTriggersInfo fills.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del.ole;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.apache.ddlutils.pck.PckObject;

import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ComponentElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del.AbstractDelTriggerDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del.DelTriggersGenerator;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.ConnectType;

/**
 * Класс для установки OLE триггера
 * 
 */
public class OleTriggerDeployer extends AbstractDelTriggerDeployer<SortedSet<String>> {

    public OleTriggerDeployer(Map<String, HibernateClass> classes, Map<String, PckObject> infoFromPck) {
        // A TreeSet keeps each table name once and yields the names in sorted order, so generators
        // are touched in a stable order.
        super(new TreeSet<String>(), classes, infoFromPck);
    }

    @Override
    public void fillTriggersInfo(ConnectType conType) {
        // On Oracle nothing is added, so addTriggers gets no tables to process from this deployer.
        if (ConnectType.isOracle(conType)) {
            return;
        }

        deploymentLogger.step(Messages.getString("fillTriggersToDeleteOle"));
        for (HibernateClass mapClass : classes.values()) {
            if (!mapClass.isTemp() && mapClass.isHasId() && !isFilterByPck(mapClass)) {
                if (hasOleColumn(mapClass.getColumns())) {
                    triggersInfo.add(mapClass.getTable());
                }
            }
        }
        deploymentLogger.info(String.format(Messages.getString("fillTriggersToDeleteOleSuccess"), triggersInfo == null ? "0" : triggersInfo.size()));
    }

    private static boolean hasOleColumn(List<ColumnElement> columns) {
        for (ColumnElement column : columns) {
            // Because && binds tighter than ||, a column matches if its base class is OLE, or if
            // it is a component whose own columns (searched recursively to any depth) contain an
            // OLE column.
            if (column.getBaseClassId() != null && column.getBaseClassId().equals("OLE") || column instanceof ComponentElement
                    && hasOleColumn(((ComponentElement) column).getColumns())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addTriggers(Map<String, DelTriggersGenerator> triggersToDelete) {
        // Для каждой таблицы с OLE атрибутом добавляем удаление данных из long_data
        triggersInfo.forEach((Consumer<String>) tableNameWithQuotes -> {
            // Turns a quoted table name into a class id: for example "\"Z#DOC\"" becomes "DOC".
            // Every quote and every Z# occurrence is removed, not only the prefix.
            String classId = tableNameWithQuotes.replaceAll("\"", "").replaceAll("Z#", "");
            DelTriggersGenerator generator;
            // If the map already holds a generator for this class, it is reused, so the OLE clause
            // is added to it rather than a second generator replacing it.
            if (triggersToDelete.containsKey(classId)) {
                generator = triggersToDelete.get(classId);
            } else {
                generator = new DelTriggersGenerator(classId);
                triggersToDelete.put(classId, generator);
            }
            generateDDLOleTrigger(generator);
        });
    }

    private static void generateDDLOleTrigger(DelTriggersGenerator generator) {
        generator.setIsNeedCreateTrigger(true);
        // The generated body deletes long_data rows whose object_id equals the deleted row's id
        // cast to varchar.
        generator.setOleFunctionBody("delete from long_data where object_id=cast(OLD.id as varchar); \r\n");
    }
}
