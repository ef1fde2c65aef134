/*
 * A form value that is read and replaced as a string, with change tracking inherited from
 * IFormUpdatable.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public interface IFormValue extends IFormUpdatable {
    String getValue() throws UIException;

    void updateValue(String newValue) throws UIException;
}
