/*
 * A callable operation that also returns named string values and may throw UIException.
 */
package ru.fentetec.platform.web.ui.runtime.callmanager;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Вызывающая операция
 */
public interface ICaller extends ICallable {
    String getStringValue(String name) throws UIException;
}
