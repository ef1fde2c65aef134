/*
 * Downloads an OLE national-text object, using the shared handle open/close of its parent and
 * whole-text reads from NClobLoaderProxy.
 */
package ru.fentetec.platform.core1.web.sde;

import ru.fentetec.platform.web.sde.ILobLoader;

public class OLENClobStreamDownloaderProxy  extends OLELobStreamDownloaderProxy{
  
  protected OLENClobStreamDownloaderProxy(String classId, String requisiteName, String objectId) {
    super(classId, requisiteName, objectId);
  }
  
  protected ILobLoader getLoader() {
    return new NClobLoaderProxy();
  }
}
