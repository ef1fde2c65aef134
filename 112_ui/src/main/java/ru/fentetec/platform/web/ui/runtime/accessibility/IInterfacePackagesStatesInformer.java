package ru.fentetec.platform.web.ui.runtime.accessibility;

/**
 * Package states are keyed by the package name as given, together with a generated long state ID.
 */
public interface IInterfacePackagesStatesInformer {

    /**
     * Сгенерировать идентификатор состояния интерфейсного пакета
     */
    long generateInterfacePackageStateId(String interfacePackageNameRU);

    /**
     * Необходимость заполнения интерфейсного пакета (с данными с сервера).
     */
    boolean needRefillInterfacePackageState(String interfacePackageNameRU, long packageStateId);

}
