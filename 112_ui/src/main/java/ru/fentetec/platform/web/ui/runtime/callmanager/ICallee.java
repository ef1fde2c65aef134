package ru.fentetec.platform.web.ui.runtime.callmanager;

/**
 * Вызываемая операция
 */
public interface ICallee extends ICallable {
}
