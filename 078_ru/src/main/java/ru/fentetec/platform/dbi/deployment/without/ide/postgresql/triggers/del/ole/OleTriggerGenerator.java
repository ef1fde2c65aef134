/*
 * Finds, for PostgreSQL, the classes whose deleted rows must also remove their OLE data, and marks
 * their DelTriggersInfo entries to build the trigger. fillTriggersToDeleteOle collects the table
 * names of classes that have an id and at least one OLE column, nested components included.
 * addInfoDropCreateOleTrigger then converts each name to a classId. It reuses or creates the entry
 * in the map shared with the collection generator and sets the OLE body and the flag.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del.ole;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.ddlutils.pck.PckObject;

import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ComponentElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.AbstractTriggerDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del.DelTriggersInfo;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.ConnectType;

/**
 * Holds the sorted table names of classes needing OLE cleanup; a set, so each table appears once.
 */
public class OleTriggerGenerator extends AbstractTriggerDeployer
{

    //Классы - кандидаты для удаления ole
    protected final SortedSet<String> triggersInfo = new TreeSet<>();


    /**
     * @param classes    классы из map.xml
     * @param classesPck классы из templates pck
     */
    public OleTriggerGenerator(final Map<String, HibernateClass> classes,
                                final Map<String, PckObject> classesPck)
    {
        super(classes, classesPck);
    }


    //----------------------------------------------------------------------------------------------------------
    /**
     * Заполняем набор таблиц классов, где нужно создавать триггер для удаления ole. Используется для Postgres!
     *
     * @param conType тип БД
     */
    public void fillTriggersToDeleteOle(ConnectType conType)
    {
        // Nothing is collected for Oracle.
        if (ConnectType.isOracle(conType))
        {
            return;
        }

        deploymentLogger.step(Messages.getString("fillTriggersToDeleteOle"));

        for (HibernateClass mapClass : classes.values())
        {
            // Classes without an id are skipped, because the trigger body reads OLD.id.
            if (mapClass.isTemp() || !mapClass.isHasId() || isFilterByPck(mapClass))
            {
                continue;
            }
            if (isHasOleColumn(mapClass.getColumns()))
            {
                triggersInfo.add(mapClass.getTable());
            }
        }
        deploymentLogger.info(String.format(Messages.getString("fillTriggersToDeleteOleSuccess"),
                triggersInfo == null ? "0" : triggersInfo.size()));
    }
    //--------------------------------------------------------------------------------------------------------
    /**
     * Проверяем, есть ли на уровне класса хоть 1 ole
     */
    private static boolean isHasOleColumn(List<ColumnElement> columns)
    {
        // Stops at the first OLE column found at any depth of nested components; returns false for
        // an empty list.
        for (ColumnElement column : columns)
        {
            if ((column.getBaseClassId() != null && column.getBaseClassId().equals("OLE")) ||
                    (column instanceof ComponentElement && isHasOleColumn(((ComponentElement) column).getColumns())))
            {
                return true;
            }
        }
        return false;
    }

    //---------------------------------------------------------------------------------------------------------
    public void clear()
    {
        triggersInfo.clear();
    }
    //---------------------------------------------------------------------------------------------------------
    /**
     * По набору кандидатов триггеров удаления ole генерируем текст
     */
    public void addInfoDropCreateOleTrigger(Map<String, DelTriggersInfo> triggersToDelete)
    {
        triggersInfo.forEach(tableNameWithQuotes-> {
            // Same key derivation as the collection generator, e.g. "Z#123" in quotes gives 123,
            // so both fill one entry.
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
            generateDDLOleTrigger(info);
        });
    }
    //-----------------------------------------------------------------------------------------------
    /**
     * Если удаление ole нужно, то создаем триггер
     */
    private static void generateDDLOleTrigger(DelTriggersInfo info)
    {
        // Only ever sets the flag to true, so the flag combined with the collection generator ends
        // up true if either needs the trigger.
        info.setIsNeedCreateTrigger(true);
        //тело команды, удаляем данные ole удаленной записи из long_data
        info.setOleFunctionBody("delete from long_data where object_id=cast(OLD.id as varchar); \r\n");
    }
}
