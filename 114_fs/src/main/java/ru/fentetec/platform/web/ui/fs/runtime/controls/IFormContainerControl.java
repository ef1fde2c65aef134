package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Интерфейс контейнеров. Предназначен для добавления элементов интерфейса внутрь любых контейнеров.
 */
public interface IFormContainerControl extends IFormControl {

    /**
     * Children such as EmbeddedPanel restrict which containers accept them through acceptedBy.
     */
    void addChild(IFormControl child) throws UIException;
}
