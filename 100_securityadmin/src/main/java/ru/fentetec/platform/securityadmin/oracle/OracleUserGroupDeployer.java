/*
 * Clears a user group's object rules by sending one REMOVE change for each distinct class the
 * group has rules for, through the rules object inherited from the base deployer.
 */
package ru.fentetec.platform.securityadmin.oracle;

import java.util.Set;
import java.util.stream.Collectors;

import ru.fentetec.platform.core.model.MetaObjectRule;
import ru.fentetec.platform.core.model.MetaUsergroup;
import ru.fentetec.platform.securityadmin.AbstractUserGroupDeployer;
import ru.fentetec.platform.securityadmin.ChangeModeEnum;
import ru.fentetec.platform.securityadmin.SecadminException;

public class OracleUserGroupDeployer extends AbstractUserGroupDeployer {

  @Override
  protected void removeIfExistObjectRules(MetaUsergroup metaUsergroup) throws SecadminException {
    String groupname = metaUsergroup.getGroupId();
    // The set merges rules on the same class, so three rules across two classes give two removal
    // calls, and an empty rule list gives none.
    Set<String> classes = metaUsergroup.getObjectRules().stream().map(MetaObjectRule::getClassId).collect(Collectors.toSet());
    for (String classId : classes) {
      rules.changeRule(classId, groupname, null, null, null, null, ChangeModeEnum.REMOVE);
    }
  }
}
