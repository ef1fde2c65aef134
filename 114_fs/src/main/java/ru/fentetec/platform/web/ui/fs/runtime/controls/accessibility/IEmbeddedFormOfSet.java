package ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Представляет встроенную форму набора, доступную серверной логике
 */
public interface IEmbeddedFormOfSet extends IForm {
    /** Удаляет представленную данным интерфейсом встроенную форму из набора */
    void remove() throws UIException;
}
