package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;

/**
 * Главный контрол формы; фабрикой контролов не создаётся.
 */
public interface IFormBaseMainControl extends IFormControl, IFormNotFactoryControl {

    /*
    AFTER_LOAD (ACF_AFTER_LOAD)
     */
    Directive handleAfterLoadAction() throws UIException;

}
