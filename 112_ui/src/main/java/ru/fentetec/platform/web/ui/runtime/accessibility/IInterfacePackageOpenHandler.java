package ru.fentetec.platform.web.ui.runtime.accessibility;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaMethod;
import ru.fentetec.platform.web.ui.runtime.callmanager.CallableInfo;

/**
 * Интерфейс вызова
 */
public interface IInterfacePackageOpenHandler {

    /**
     * Получить метод интерфейсного пакета
     *
     * @param callableInfo  Информация о вызываемом методе
     *
     * @return метод
     */
    public MetaMethod getMethod(CallableInfo callableInfo) throws UIException;
}
