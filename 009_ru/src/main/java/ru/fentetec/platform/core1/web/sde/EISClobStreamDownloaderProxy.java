/*
 * Supplies EIS text content by returning embedded_interaction.get_resource() whenever the
 * downloader asks.
 */
package ru.fentetec.platform.core1.web.sde;

import ru.fentetec.platform.core1.core.embedded_interaction;
import ru.fentetec.platform.web.sde.EISClobStreamDownloader;

public class EISClobStreamDownloaderProxy extends EISClobStreamDownloader {

  protected String getResource() {
    return new embedded_interaction().get_resource();
  }
}
