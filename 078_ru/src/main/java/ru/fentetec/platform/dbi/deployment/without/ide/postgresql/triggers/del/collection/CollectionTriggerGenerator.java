/*
 * Finds, for PostgreSQL, the classes whose deleted rows must also remove their collection
 * elements, and writes that cleanup into the shared DelTriggersInfo map.
 * fillTriggersToDeleteCollection scans each eligible class and records its collection columns
 * under the table name. addInfoDropCreateCollectionTrigger then turns each recorded table into an
 * entry keyed by classId. It reuses entries already placed in the map by the OLE generator. clear
 * resets the recorded tables between runs.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del.collection;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.apache.ddlutils.pck.PckObject;

import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ComponentElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.AbstractTriggerDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del.DelTriggersInfo;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.ConnectType;

/**
 * Генератор триггеров удаления коллекций
 */
public class CollectionTriggerGenerator extends AbstractTriggerDeployer
{

    /**
     * Keyed by quoted table name and sorted, so classes are processed in a fixed order. Each value
     * holds that table's collection columns, possibly none.
     */
    protected final SortedMap<String, List<ColumnElement>> triggersInfo = Maps.newTreeMap();

    /**
     * @param classes    классы из map.xml
     * @param classesPck классы из templates pck
     */
    public CollectionTriggerGenerator(final Map<String, HibernateClass> classes,
                                final Map<String, PckObject> classesPck)
    {
        super(classes, classesPck);
    }
    //-----------------------------------------------------------------------------------------------
    /**
     * Заполняем мапу с классами, где нужно создавать триггера для удаления коллекций. Используется для Postgres!
     * @param conType тип БД
     * @param tempTableMappings    кэш временных таблиц
     */
    public void fillTriggersToDeleteCollection(ConnectType conType, Map<String, HibernateClass> tempTableMappings)
    {
        // Oracle does not use these triggers, so the map is left as it was.
        if (ConnectType.isOracle(conType))
        {
            return;
        }
        deploymentLogger.step(Messages.getString("fillTriggersToDeleteCollection"));

        for (HibernateClass mapClass : classes.values())
        {
            if (mapClass.isTemp() || isFilterByPck(mapClass))
            {
                continue;
            }

            // An entry is added even when no collection column turns up. That empty list later
            // produces the drop of old collection functions for the table.
            triggersInfo.put(mapClass.getTable(), new ArrayList<>());
            mapClass.getColumns().forEach(c-> addCollectionColumn(mapClass.getTable(), c, tempTableMappings));
        }
        deploymentLogger.info(String.format(Messages.getString("fillTriggersToDeleteCollectionSuccess"),
                triggersInfo == null ? "0" : triggersInfo.size()));
    }
    //-----------------------------------------------------------------------------------------------
    private void addCollectionColumn(String tableName, ColumnElement column, Map<String, HibernateClass> tempTableMappings)
    {
        // A column counts only if its base class is COLLECTION, its target class (underscores
        // removed) is not a temporary table, and it is not a mapped attribute. Otherwise a
        // component column is searched recursively, so nested collections land under the same
        // table.
        if ((column.getBaseClassId() != null && column.getBaseClassId().equals("COLLECTION")) &&
                (tempTableMappings.get(column.getTargetClassId().replace("_", "")) == null) &&
                !column.isMappedAttr())
        {
            triggersInfo.get(tableName).add(column);
        }
        else if (column instanceof ComponentElement)
        {
            ((ComponentElement) column).getColumns().forEach(c-> addCollectionColumn(tableName, c, tempTableMappings));
        }
    }

    /**
     * Empties the recorded tables so a later fill starts from nothing.
     */
    public void clear()
    {
        triggersInfo.clear();
    }
    //---------------------------------------------------------------------------------------------------------
    /**
     * По мапе с кандидатами триггеров удаления коллекций генерируем текст
     */
    public void addInfoDropCreateCollectionTrigger(Map<String, DelTriggersInfo> triggersToDelete)
    {
        triggersInfo.forEach((tableNameWithQuotes, columns)-> {
            // The table name is turned back into the class id, e.g. "Z#123" in quotes becomes 123.
            // The OLE generator uses the same key, so both generators fill one entry.
            String classId = tableNameWithQuotes.replaceAll("\"", "").replaceAll("Z#", "");
            DelTriggersInfo info;
            if (triggersToDelete.containsKey(classId))
            {
                info = triggersToDelete.get(classId);
            }
            else
            {
                info = new DelTriggersInfo(classId);
                triggersToDelete.put(classId, info);
            }

            // Only the old-function drop is set here; the flag is left alone, so an OLE trigger
            // already requested for this class survives.
            if (columns.isEmpty())//Коллекций для удаления не нашлось.
            {
                generateDDLDropCollectionTrigger(info);
            }
            else
            {
                generateDDLCollectionTrigger(info, columns);
            }
        });
    }
    //-----------------------------------------------------------------------------------------------
    /**
     * Если удаление коллекции нужно, то создаем триггер
     */
    private void generateDDLCollectionTrigger(DelTriggersInfo info, List<ColumnElement> columns)
    {
        // The function body is built from all classes, because collection columns refer to other
        // classes.
        info.setCollectionFunctionBody(CollectionTriggerTextGenerator.generateFuncBody(classes, columns));
        info.setCollectionDeleteOldFunction(CollectionTriggerTextGenerator.generateDropOldFunc(info.getClassId()));
        info.setIsNeedCreateTrigger(true);
    }

    //-----------------------------------------------------------------------------------------------
    /**
     * Генерируем DDL для удаления старых функций удаления коллекций
     */
    private static void generateDDLDropCollectionTrigger(DelTriggersInfo info)
    {
        info.setCollectionDeleteOldFunction(CollectionTriggerTextGenerator.generateDropOldFunc(info.getClassId()));
    }
    //-----------------------------------------------------------------------------------------------
}
