/*
 * Makes the base downloader factory build this package's subclasses for OLE binary, text and
 * national-text objects and for EIS text, so their data is read through nav and
 * embedded_interaction. File downloads use FileStreamDownloaderProxy only when isFIOFile is true;
 * otherwise the base factory's own choice applies.
 */
package ru.fentetec.platform.core1.web.sde;

import ru.fentetec.platform.web.sde.IStreamDownloader;
import ru.fentetec.platform.web.sde.StreamDownloaderFactory;

public class StreamDownloaderFactoryProxy extends StreamDownloaderFactory {

  protected IStreamDownloader getOLEBlobStreamDownloader(String classId, String requisiteName, String objectId) {
    return new OLEBlobStreamDownloaderProxy(classId, requisiteName, objectId);
  }

  protected IStreamDownloader getOLEClobStreamDownloader(String classId, String requisiteName, String objectId) {
    return new OLEClobStreamDownloaderProxy(classId, requisiteName, objectId);
  }

  protected IStreamDownloader getEISClobStreamDownloader() {
    return new EISClobStreamDownloaderProxy();
  }

  protected IStreamDownloader getOLENClobStreamDownloader(String classId, String requisiteName, String objectId) {    
    return new OLENClobStreamDownloaderProxy(classId, requisiteName, objectId);
  }

  @Override
  protected IStreamDownloader getFileStreamDownloader(String streamType, String fileName, String offset, boolean isFIOFile) {
    // Only FIO files go through the Oxch-based proxy; all other file downloads are left to the
    // base factory.
    return isFIOFile ? new FileStreamDownloaderProxy(streamType, fileName, offset) : super.getFileStreamDownloader(streamType, fileName, offset, isFIOFile);
  }
}
