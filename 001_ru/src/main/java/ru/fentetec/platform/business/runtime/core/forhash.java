/*
 * Exposes a fixed set of operations as a Package, and every method forwards to a Service
 * implementation that ServiceUtils.lookup finds when the class loads. Each instance method first
 * swaps any Java null argument for the matching typed null from Null, so the Service always
 * receives Varchar2, Raw or Number objects, and its results come back unchanged. The Varchar2
 * methods init and calc have counterparts initr and calcr, which differ only in which arguments
 * are Raw. open is static while close is an instance method, and both reach the same shared
 * INSTANCE.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class forhash
  extends Package
{
  private static final long serialVersionUID = -3061840101673832513L;  
  /**
   * Resolved once at class initialization and shared by every instance and by the static open, so
   * all calls reach one Service object.
   */
  static final Service INSTANCE = ServiceUtils.lookup(Service.class);
  
  public void close()
  {
    INSTANCE.close();
  }
  
  public static void open()
  {
    INSTANCE.open();
  }
  
  /**
   * Null arguments become typed nulls here rather than in the Service, and the returned Number is
   * whatever the Service produces.
   */
  public Number init(Varchar2 pPasswd, Varchar2 pFileName)
  {
    if (pPasswd == null) {
      pPasswd = Null.toVarchar2();
    }
    if (pFileName == null) {
      pFileName = Null.toVarchar2();
    }
    return INSTANCE.init(pPasswd, pFileName);
  }
  
  public Number initr(Raw pPasswd, Varchar2 pFileName)
  {
    if (pPasswd == null) {
      pPasswd = Null.toRaw();
    }
    if (pFileName == null) {
      pFileName = Null.toVarchar2();
    }
    return INSTANCE.initr(pPasswd, pFileName);
  }
  
  public Number uninit()
  {
    return INSTANCE.uninit();
  }
  
  
  public Number calc(Varchar2 pClient, Varchar2 pInDate, Varchar2 pBUF, Varchar2 pRes)
  {
    if (pClient == null) {
      pClient = Null.toVarchar2();
    }
    if (pInDate == null) {
      pInDate = Null.toVarchar2();
    }
    if (pBUF == null) {
      pBUF = Null.toVarchar2();
    }
    if (pRes == null) {
      pRes = Null.toVarchar2();
    }
    return INSTANCE.calc(pClient, pInDate, pBUF, pRes);
  }
  
  
  /**
   * Only pBUF and pRes are Raw here; pClient and pInDate stay Varchar2 and are given Varchar2
   * nulls when missing.
   */
  public Number calcr(Varchar2 pClient, Varchar2 pInDate, Raw pBUF, Raw pRes)
  {
    if (pClient == null) {
      pClient = Null.toVarchar2();
    }
    if (pInDate == null) {
      pInDate = Null.toVarchar2();
    }
    if (pBUF == null) {
      pBUF = Null.toRaw();
    }
    if (pRes == null) {
      pRes = Null.toRaw();
    }
    return INSTANCE.calcr(pClient, pInDate, pBUF, pRes);
  }
  
  public void err_msg(Number pErrr, Varchar2 pMsg)
  {
    if (pErrr == null) {
      pErrr = Null.toNumber();
    }
    if (pMsg == null) {
      pMsg = Null.toVarchar2();
    }
    INSTANCE.err_msg(pErrr, pMsg);
  }
  
  public void add_port(Varchar2 pName, Varchar2 pPassword)
  {
    if (pName == null) {
      pName = Null.toVarchar2();
    }
    if (pPassword == null) {
      pPassword = Null.toVarchar2();
    }
    INSTANCE.add_port(pName, pPassword);
  }
  
  /**
   * Empty because the class keeps no state of its own beyond the shared INSTANCE, so there is
   * nothing to set up.
   */
  @Override
  public void initialize()
  {
  }
  
  public static abstract interface Service
  {
    public abstract void close();
    
    public abstract void open();
    
    public abstract Number init(Varchar2 passwd, Varchar2 fileName);
    
    public abstract Number initr(Raw passwd, Varchar2 fileName);
    
    public abstract Number uninit();
    
    public abstract Number calc(Varchar2 client, Varchar2 inDate, Varchar2 buf, Varchar2 res);
    
    public abstract Number calcr(Varchar2 client, Varchar2 inDate, Raw buf, Raw res);
    
    public abstract void err_msg(Number errr, Varchar2 msg);
    
    public abstract void add_port(Varchar2 fileName, Varchar2 port);
  }
}
