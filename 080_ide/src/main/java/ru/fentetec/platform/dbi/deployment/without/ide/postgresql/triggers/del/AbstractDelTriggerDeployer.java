/*
 * Base for deployers that each add one kind of cleanup to a per-class PostgreSQL delete trigger. A
 * subclass passes in its own container, fills it in fillTriggersInfo, and turns it into settings
 * on the shared generators in addTriggers. clear empties that container between runs.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del;

import java.util.Collection;
import java.util.Map;

import org.apache.ddlutils.pck.PckObject;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.AbstractTriggerDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.ConnectType;

public abstract class AbstractDelTriggerDeployer<T> extends AbstractTriggerDeployer {

  protected final T triggersInfo;

  protected AbstractDelTriggerDeployer(T infoFromDb, Map<String, HibernateClass> classes,
      Map<String, PckObject> infoFromPck) {
    super(classes, infoFromPck);
    this.triggersInfo = infoFromDb;
  }

  public void clear() {
    // ObjectRightsTriggerDeployer passes a TreeSet and CollectionTriggerDeployer a TreeMap, and
    // both are handled here; any other container type throws.
    if (triggersInfo instanceof Collection) {
      ((Collection<?>) triggersInfo).clear();
    } else if (triggersInfo instanceof Map) {
      ((Map<?, ?>) triggersInfo).clear();
    } else {
      throw new UnsupportedOperationException("Unsupported triggersInfo type: " + triggersInfo.getClass());
    }
  }

  public abstract void fillTriggersInfo(ConnectType connectType);

  public abstract void addTriggers(Map<String, DelTriggersGenerator> triggersToDelete);
}
