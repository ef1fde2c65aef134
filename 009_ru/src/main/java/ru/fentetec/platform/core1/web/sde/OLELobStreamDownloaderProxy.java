/*
 * Serves as the shared base for OLE downloads and opens and closes the object through nav;
 * subclasses choose the loader that reads its data. getHandle opens the object named by objectId,
 * classId and requisiteName and returns the handle from nav.open_ole. closeOle releases a handle
 * obtained that way.
 */
package ru.fentetec.platform.core1.web.sde;

import java.math.BigDecimal;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.core.nav;
import ru.fentetec.platform.web.sde.OLELobStreamDownloader;

public abstract class OLELobStreamDownloaderProxy extends OLELobStreamDownloader {

  protected OLELobStreamDownloaderProxy(String classId, String requisiteName, String objectId) {
    super(classId, requisiteName, objectId);
  }

  protected BigDecimal getHandle(IBusinessAPI.Container<String> objType) {
    // objType is in/out: its value is sent in, and then overwritten with the type left in obj_type
    // by open_ole.
    Varchar2 obj_type = new Varchar2(objType.getValue());
    ru.fentetec.platform.core.runtime.type.Number result = new nav().open_ole(
      new Varchar2(objectId), new Varchar2(classId), 
      new Varchar2(requisiteName), obj_type,
      new ru.fentetec.platform.core.runtime.type.Number(0));
    objType.setValue(obj_type.getValue());
    return result.getValue();
  }

  protected void closeOle(BigDecimal handle) {
    // The handle should be one returned by getHandle.
    new nav().close_ole(new ru.fentetec.platform.core.runtime.type.Number(handle));
  }
}
