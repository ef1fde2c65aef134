/*
 * Coordinates three deployers (collection, OLE and object rights) that together build one delete
 * trigger per class. fillInfoForDelTriggers has each deployer read what it needs.
 * getTriggerDdlScripts then lets each deployer write into the shared triggersToDelete map and
 * renders every generator into a script. clear resets everything for the next run.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.stream.Collectors;

import org.apache.ddlutils.pck.PckObject;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del.access.ObjectRightsTriggerDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del.collection.CollectionTriggerDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del.ole.OleTriggerDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.ConnectType;

public class DelTriggerDeployer {

  protected final CollectionTriggerDeployer collectionTriggerDeployer;
  protected final OleTriggerDeployer oleTriggerDeployer;
  protected final ObjectRightsTriggerDeployer objectRightsTriggerDeployer;

  /**
   * Keyed by class id, so one generator collects the parts from all deployers, and the sorted map
   * returns the scripts in class-id order.
   */
  protected final SortedMap<String, DelTriggersGenerator> triggersToDelete = Maps.newTreeMap();

  public DelTriggerDeployer(Map<String, HibernateClass> classes, Map<String, PckObject> infoFromPck) {

    collectionTriggerDeployer = new CollectionTriggerDeployer(classes, infoFromPck);
    oleTriggerDeployer = new OleTriggerDeployer(classes, infoFromPck);
    objectRightsTriggerDeployer = new ObjectRightsTriggerDeployer(classes, infoFromPck);
  }

  public void fillInfoForDelTriggers(ConnectType conType, Map<String, HibernateClass> tempTableMappings) {
    // The mappings must be set before the collection fill, because that fill looks up each
    // collection's target class in them.
    collectionTriggerDeployer.setTableMappings(tempTableMappings);
    collectionTriggerDeployer.fillTriggersInfo(conType);
    oleTriggerDeployer.fillTriggersInfo(conType);
    objectRightsTriggerDeployer.fillTriggersInfo(conType);
  }

  public void clear() {
    collectionTriggerDeployer.clear();
    oleTriggerDeployer.clear();
    objectRightsTriggerDeployer.clear();
    triggersToDelete.clear();
  }

  public List<String> getTriggerDdlScripts() {
    // Each deployer reuses the generator already stored for a class id and creates one otherwise,
    // so a class touched by several deployers still yields one script.
    collectionTriggerDeployer.addTriggers(triggersToDelete);
    oleTriggerDeployer.addTriggers(triggersToDelete);
    objectRightsTriggerDeployer.addTriggers(triggersToDelete);

    return triggersToDelete.values().stream()
        .map(DelTriggersGenerator::generate)
        .collect(Collectors.toList());
  }
}
