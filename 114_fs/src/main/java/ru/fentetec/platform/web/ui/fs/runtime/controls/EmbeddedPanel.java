/*
 * Panel that drops its flex setting and accepts only a RadioStatic or a Tab as its parent.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

/**
 * Интерфейс: Встроенная панель
 */
public class EmbeddedPanel extends BasePanel {

    public static final String TYPE = "EMBEDDED_PANEL";

    @Override
    protected void createFlex() {
        setFlex(null);
    }

    @Override
    public boolean acceptedBy(IFormContainerControl parent) {
        // Any other container is rejected.
        return (parent instanceof RadioStatic) || (parent instanceof Tab);
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
