/*
 * Offers static entry points that forward to a Service found through ServiceUtils.lookup, with
 * shorter overloads filling in fixed Boolean defaults before they reach the full form. Only the
 * Varchar2 argument is guarded: a null pMeth becomes a new empty Varchar2, while the Boolean
 * arguments pass through as given, null included.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class forms_mgr
  extends Package
{
  private static final long serialVersionUID = 619763555120379974L;  
  static final Service INSTANCE = ServiceUtils.lookup(Service.class);
  
  @Override
  public void initialize()
  {
  }
  
  /**
   * The defaults are pPack TRUE and pReadonly FALSE, so frm_touch(m) ends as INSTANCE.frm_touch(m,
   * TRUE, FALSE).
   */
  public static void frm_touch(Varchar2 pMeth)
  {
    frm_touch(pMeth, Boolean.TRUE, Boolean.FALSE);
  }
  
  public static void frm_touch(Varchar2 pMeth, Boolean pPack)
  {
    frm_touch(pMeth, pPack, Boolean.FALSE);
  }
  
  public static void frm_touch(Varchar2 pMeth, Boolean pPack, Boolean pReadonly)
  {
    if (pMeth == null) {
      pMeth = new Varchar2();
    }
    INSTANCE.frm_touch(pMeth, pPack, pReadonly);
  }
  
  /**
   * Unlike frm_touch and frm_auto, this method defaults pPack to FALSE.
   */
  public static void frm_drop(Varchar2 pMeth)
  {
    frm_drop(pMeth, Boolean.FALSE);
  }
  
  public static void frm_drop(Varchar2 pMeth, Boolean pPack)
  {
    if (pMeth == null) {
      pMeth = new Varchar2();
    }
    INSTANCE.frm_drop(pMeth, pPack);
  }
  
  /**
   * Chains through the two-argument form, so frm_auto(m) becomes frm_auto(m, TRUE, FALSE).
   */
  public static void frm_auto(Varchar2 pMeth)
  {
    frm_auto(pMeth, Boolean.TRUE);
  }
  
  public static void frm_auto(Varchar2 pMeth, Boolean pPack)
  {
    frm_auto(pMeth, pPack, Boolean.FALSE);
  }
  
  public static void frm_auto(Varchar2 pMeth, Boolean pPack, Boolean pIncludeVars)
  {
    if (pMeth == null) {
      pMeth = new Varchar2();
    }
    INSTANCE.frm_auto(pMeth, pPack, pIncludeVars);
  }
  
  public static abstract interface Service
  {
    public abstract void frm_touch(Varchar2 meth, Boolean pack, Boolean readonly);
    
    public abstract void frm_drop(Varchar2 meth, Boolean pack);
    
    public abstract void frm_auto(Varchar2 meth, Boolean pack, Boolean includeVars);
  }
}
