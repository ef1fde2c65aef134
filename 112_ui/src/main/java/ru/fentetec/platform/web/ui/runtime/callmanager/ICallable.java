package ru.fentetec.platform.web.ui.runtime.callmanager;

import ru.fentetec.platform.web.api.protocol.method.plpcall.IPLPCallBindable;
import ru.fentetec.platform.web.ui.metamodel.MetaMethod;

/**
 * Вызываемая/вызывающая операция
 */
public interface ICallable {
    /**
     * Получить собственный метод вызываемой/вызывающей операции
     *
     * @return собственный метод вызываемой/вызывающей операции
     */
    MetaMethod getMethod();

    /**
     * Заполнить параметры PLPCALL-сообщения
     *
     * @param message PLPCALL-сообщение
     */
    void fillPLPCALLBindable(IPLPCallBindable message);
}
