/*
 * Adds one boolean query, needHoldSession, on top of the interface-package state queries it
 * extends.
 */
package ru.fentetec.platform.web.ui.runtime.accessibility;

public interface IInterfacePackagesStatesAndContextInformer extends IInterfacePackagesStatesInformer {

    /**
     * Определить необходимость формирования контекста PL-сессии
     */
    boolean needHoldSession();

}
