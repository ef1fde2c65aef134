/*
 * Adds object-rights cleanup to the delete trigger of each class whose mapping marks it as an
 * access instance. fillTriggersInfo gathers those classes' table names, skipping Oracle
 * connections and classes for which isFilterByPck is true. addTriggers then gives each table's
 * generator two deletes keyed on the removed row's id.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del.access;

import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.ddlutils.Messages;
import org.apache.ddlutils.pck.PckObject;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del.AbstractDelTriggerDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del.DelTriggersGenerator;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.ConnectType;

public class ObjectRightsTriggerDeployer extends AbstractDelTriggerDeployer<SortedSet<String>> {

  public ObjectRightsTriggerDeployer(Map<String, HibernateClass> classes, Map<String, PckObject> infoFromPck) {
    super(new TreeSet<>(), classes, infoFromPck);
  }

  @Override
  public void fillTriggersInfo(ConnectType connectType) {
    if (ConnectType.isOracle(connectType)) {
      return;
    }

    deploymentLogger.step(Messages.getString("fillTriggersToDeleteObjectRights"));
    // The TreeSet drops duplicate table names and keeps them sorted; repeated fills without clear
    // accumulate names.
    triggersInfo.addAll(classes.values().stream()
        .filter(mapClass -> mapClass.getAccessInstance() && !isFilterByPck(mapClass))
        .map(HibernateClass::getTable)
        .collect(Collectors.toSet()));
    deploymentLogger.info(String
        .format(Messages.getString("fillTriggersToDeleteObjectRightsSuccess"), triggersInfo.size()));
  }

  @Override
  public void addTriggers(Map<String, DelTriggersGenerator> triggersToDelete) {
    triggersInfo.forEach(tableNameWithQuotes -> {
      // Every double quote and every Z# is stripped, so "Z#ABC" becomes the class id ABC used as
      // the map key.
      String classId = tableNameWithQuotes.replaceAll("\"", "").replaceAll("Z#", "");
      DelTriggersGenerator generator;
      if (triggersToDelete.containsKey(classId)) {
        generator = triggersToDelete.get(classId);
      } else {
        generator = new DelTriggersGenerator(classId);
        triggersToDelete.put(classId, generator);
      }
      generateDDLObjectRightsTrigger(generator);
    });
  }

  private void generateDDLObjectRightsTrigger(DelTriggersGenerator generator) {
    String deleteQuery = "delete from uadm.object_rights where obj_id = cast(OLD.id as varchar);" +
        DelTriggersGenerator.STR_END +
        "delete from uadm.object_rights_list where obj_id = cast(OLD.id as varchar);" +
        DelTriggersGenerator.STR_END;

    // Setting the flag makes generate create the trigger even when the collection deployer found
    // nothing for this class.
    generator.setIsNeedCreateTrigger(true);
    generator.setObjectRightsFunctionBody(deleteQuery);
  }

}
