/*
 * Abstract captioned container that creates layout and vertical-align properties through
 * overridable hooks called from its constructor.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.LAYOUTProperty;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.VERTICAL_ALIGNProperty;

public abstract class BasePanel extends BaseCaptionedContainer {
  private LAYOUTProperty layout;

  private VERTICAL_ALIGNProperty verticalAlign;

  protected BasePanel() {
    // Both hooks run before any subclass field initializer or constructor body, so an override
    // cannot rely on subclass state.
    createLayout();
    createVerticalAlign();
  }

  protected void createLayout() {
    setLayout(new LAYOUTProperty(this));
  }

  protected void setLayout(final LAYOUTProperty layout) {
    this.layout = layout;
  }

  protected void createVerticalAlign() {
    setVerticalAlign(new VERTICAL_ALIGNProperty(this));
  }

  protected void setVerticalAlign(final VERTICAL_ALIGNProperty verticalAlign) {
    this.verticalAlign = verticalAlign;
  }
}
