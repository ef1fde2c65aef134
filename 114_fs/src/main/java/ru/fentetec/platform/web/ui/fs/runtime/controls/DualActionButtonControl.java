package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.FINISHAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.PREPAREAction;

/**
 * Интерфейс: Кнопка, выполняющая какое-либо действие.
 */
public abstract class DualActionButtonControl extends BaseButtonControl {

    /*
    PREPARE и FINISH
    Две раздельные точки входа действия кнопки; создаются в конструкторе либо задаются наследником через setActions.
     */
    protected PREPAREAction prepare;
    protected FINISHAction finish;

    /**
     * When createActions is false, prepare and finish stay null until the subclass calls
     * setActions.
     */
    protected DualActionButtonControl(boolean createActions) {
        if (createActions) {
            setActions(
                    new PREPAREAction(this),
                    new FINISHAction(this));
        }
    }

    /**
     * Sets both entry points together. The constructor also creates its default actions through
     * here.
     */
    protected void setActions(PREPAREAction prepare, FINISHAction finish) {
        this.prepare = prepare;
        this.finish = finish;
    }
}
