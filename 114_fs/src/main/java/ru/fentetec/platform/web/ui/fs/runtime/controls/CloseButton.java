package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.FORM_CLOSEAction;

/**
 * Интерфейс: Закрыть кнопку
 */
public class CloseButton extends BaseSimpleControl {

    /**
     * Key under which ControlsFactory registers this class; it must equal element.type in the
     * form's json description.
     */
    public static final String TYPE = "CLOSE_BUTTON";

    public CloseButton() {}

    @Override
    public String getType() {
        return TYPE;
    }

    /*
    FORM_CLOSE (AF_CLOSE)
    Действие с кнопки приводит к закрытию формы.
     */
    private final FORM_CLOSEAction formClose = new FORM_CLOSEAction(this);
}
