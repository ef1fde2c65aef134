/*
 * Finds, for each non-temporary class, the columns that hold collections stored in another table
 * and turns them into the collection part of that class's delete trigger. fillTriggersInfo maps
 * each table name to its collection columns, searching inside component columns too. addTriggers
 * then either gives the generator a body that deletes the collection rows or, for a table with no
 * such columns, only schedules the drop of the old collection function.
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
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del.AbstractDelTriggerDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del.DelTriggersGenerator;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.ConnectType;

public class CollectionTriggerDeployer extends AbstractDelTriggerDeployer<SortedMap<String, List<ColumnElement>>> {

  /**
   * Temporary-table mappings keyed by class id without underscores; set them before
   * fillTriggersInfo, because addCollectionColumn reads them for every COLLECTION column.
   */
  Map<String, HibernateClass> tableMappings;

  public CollectionTriggerDeployer(Map<String, HibernateClass> classes, Map<String, PckObject> infoFromPck) {
    super(Maps.newTreeMap(), classes, infoFromPck);
  }

  public void setTableMappings(Map<String, HibernateClass> tableMappings) {
    this.tableMappings = tableMappings;
  }

  @Override
  public void fillTriggersInfo(ConnectType conType) {
    if (ConnectType.isOracle(conType)) {
      return;
    }

    deploymentLogger.step(Messages.getString("fillTriggersToDeleteCollection"));

    for (HibernateClass mapClass : classes.values()) {
      if (mapClass.isTemp() || isFilterByPck(mapClass)) {
        continue;
      }

      // Every kept table gets an entry, even one with no collection columns, so addTriggers still
      // visits it and emits the old-function drop.
      triggersInfo.put(mapClass.getTable(), new ArrayList<>());
      mapClass.getColumns().forEach(c -> addCollectionColumn(mapClass.getTable(), c, tableMappings));
    }
    deploymentLogger
        .info(String.format(Messages.getString("fillTriggersToDeleteCollectionSuccess"),
            triggersInfo == null ? "0" : triggersInfo.size()));
  }

  private void addCollectionColumn(String tableName, ColumnElement column,
      Map<String, HibernateClass> tempTableMappings) {
    // A column counts only if its base class id is COLLECTION, its target class is not a temporary
    // mapping once underscores are removed (A_B is looked up as AB), and it is not a mapped
    // attribute. Any other component column is searched recursively, so nested collections count
    // for the owning table.
    if (column.getBaseClassId() != null && column.getBaseClassId().equals("COLLECTION")
        && tempTableMappings.get(column.getTargetClassId().replace("_", "")) == null && !column.isMappedAttr()) {
      triggersInfo.get(tableName).add(column);
    } else if (column instanceof ComponentElement) {
      ((ComponentElement) column).getColumns().forEach(c -> addCollectionColumn(tableName, c, tempTableMappings));
    }
  }

  @Override
  public void addTriggers(Map<String, DelTriggersGenerator> triggersToDelete) {
    triggersInfo.forEach((tableNameWithQuotes, columns) -> {
      String classId = tableNameWithQuotes.replaceAll("\"", "").replaceAll("Z#", "");
      DelTriggersGenerator generator;
      if (triggersToDelete.containsKey(classId)) {
        generator = triggersToDelete.get(classId);
      } else {
        generator = new DelTriggersGenerator(classId);
        triggersToDelete.put(classId, generator);
      }
      // An empty list leaves the create flag alone, so unless another deployer sets it the class
      // gets only drop statements.
      if (columns.isEmpty()) {
        generateDDLDropCollectionTrigger(generator);
      } else {
        generateDDLCollectionTrigger(generator, columns);
      }
    });
  }

  private void generateDDLCollectionTrigger(DelTriggersGenerator generator, List<ColumnElement> columns) {

    generator.setCollectionFunctionBody(CollectionTriggerTextGenerator.generateFuncBody(classes, columns));
    generator.setCollectionDeleteOldFunction(CollectionTriggerTextGenerator.generateDropOldFunc(generator.getClassId()));
    generator.setIsNeedCreateTrigger(true);
  }

  private static void generateDDLDropCollectionTrigger(DelTriggersGenerator generator) {
    generator.setCollectionDeleteOldFunction(CollectionTriggerTextGenerator.generateDropOldFunc(generator.getClassId()));
  }
}
