package ru.fentetec.platform.web.ui.runtime.callmanager;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Callmanager'ы управляют вызовами void-методов на сервере
 */
public interface ICallManager {

    /**
     * Информация о вызываемом методе
     *
     * @return информация о вызываемом методе
     */
    CallableInfo getCalleeInfo();

    /**
     * Получить идентификатор объекта, на котором должен быть
     * выполнен метод.
     *
     * @return идентификатор объекта
     */
    String getObjectID();

    /**
     * Получить параметры для инициализации PLPCALL-протокола
     *
     * @param callee вызываемая операция
     *
     * @return Параметры PLPCALL
     */
    PLPCALLParameters composePLPCALLParameters(ICallee callee) throws UIException;
}
