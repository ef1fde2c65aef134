/*
 * Overrides option_enabled of the core dict_mgr to cache, per instance, the answers for
 * ORM.ARC.PACK and ORM.ARC.2MCA. opt_mgr is asked only on the first request for each option, and a
 * null answer is treated as false. Any other option name, and a null option, gives false without
 * asking opt_mgr.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class dict_mgr extends ru.fentetec.platform.core.packages.dict_mgr {

  private static final long serialVersionUID = -1319123081798479891L;
  
  /**
   * These start unset and are filled by option_enabled; once filled they never become unset again,
   * since nvl replaces a null answer with false.
   */
  ru.fentetec.platform.core.runtime.type.Boolean arc_pack_enabled = new ru.fentetec.platform.core.runtime.type.Boolean();
  ru.fentetec.platform.core.runtime.type.Boolean arc_2mca_enabled = new ru.fentetec.platform.core.runtime.type.Boolean();
  
  
  public dict_mgr() {
      super(new CorePackageProviderImpl());
  }
  
  @Override
  public ru.fentetec.platform.core.runtime.type.Boolean option_enabled(
      final Varchar2 p_option)
  {
      // A new result object is made on each call, so the cached fields themselves are never handed
      // out.
      ru.fentetec.platform.core.runtime.type.Boolean bRet = new ru.fentetec.platform.core.runtime.type.Boolean(false);
      if (p_option == null)
          return bRet;
      if("ORM.ARC.PACK".equals(p_option.getValue()))
      {
          if(arc_pack_enabled.isNull_booleanValue())
              arc_pack_enabled.assign(standard.nvl(Packages.opt_mgr().option_enabled(p_option), new ru.fentetec.platform.core.runtime.type.Boolean(false)));
          bRet.assign(arc_pack_enabled);
      }
      else if("ORM.ARC.2MCA".equals(p_option.getValue()))  
      {
          if(arc_2mca_enabled.isNull_booleanValue())
              arc_2mca_enabled.assign(standard.nvl(Packages.opt_mgr().option_enabled(p_option), new ru.fentetec.platform.core.runtime.type.Boolean(false)));
          bRet.assign(arc_2mca_enabled);
      }
      return bRet;
  }

}
