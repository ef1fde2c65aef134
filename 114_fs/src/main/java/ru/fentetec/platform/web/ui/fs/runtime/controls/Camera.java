/*
 * Server data-exchange control identified by its type constant.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

public class Camera extends ServerDataExchangeControl {
  public static final String TYPE = "CAMERA";

  public Camera() {
  }

  @Override
  public String getType() {
    return TYPE;
  }
}
