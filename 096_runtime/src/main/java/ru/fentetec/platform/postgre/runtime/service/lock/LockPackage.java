/*
 * Holds the lock package's variables separately for each database: get fetches the package
 * instance from Context, and getState lazily creates one State per Database on first request and
 * reuses it afterwards. initialize does nothing, so all state starts from the defaults in State.
 */
package ru.fentetec.platform.postgre.runtime.service.lock;

import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.packages.rtl;

public class LockPackage
    extends ru.fentetec.platform.core.runtime.type.Package {
  private static final long serialVersionUID = -4737851533829597518L;

  /**
   * One set of package variables per database; lock_idx starts at 0, stack_idx at 1, and both
   * Boolean flags start without a value.
   */
  public static class State{
    rtl.users_info last_user = new rtl.users_info();
    ru.fentetec.platform.business.runtime.core.rtl.locks_info last_lock = new ru.fentetec.platform.business.runtime.core.rtl.locks_info();
    ru.fentetec.platform.business.runtime.core.rtl.locks_tbl ulocks = new ru.fentetec.platform.business.runtime.core.rtl.locks_tbl();
    constant.MemoTable id_list = new constant.MemoTable();
    ru.fentetec.platform.core.runtime.type.Number lock_idx = new ru.fentetec.platform.core.runtime.type.Number(0);
    ru.fentetec.platform.core.runtime.type.Number stack_idx = new ru.fentetec.platform.core.runtime.type.Number(1);
    ru.fentetec.platform.core.runtime.type.Boolean chk_ids = new ru.fentetec.platform.core.runtime.type.Boolean();
    ru.fentetec.platform.core.runtime.type.Boolean chk_get = new ru.fentetec.platform.core.runtime.type.Boolean();
  }

  static LockPackage get() {
    return Context.getPackage(LockPackage.class);
  }
  
  private Map<Database, State> stateMap = new HashMap<>();
   
  public State getState(Database db) {
    return stateMap.computeIfAbsent(db, p -> {
      return new State();
    });
  }

  public void initialize() {
  }
}
