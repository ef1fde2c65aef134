/*
 * Answers true for every class id in test and discards every setFlag call, so it keeps no
 * per-class state.
 */
package ru.fentetec.platform.postgre.runtime.service.postgre;

import ru.fentetec.platform.business.runtime.core.valmgr;

public class PgDatabaseTriggerService implements valmgr.DatabaseTriggerService {

  @Override
  public boolean test(final String classId) {
    return true;
  }

  public void setFlag(final String classId, final boolean value) {
  }
}
