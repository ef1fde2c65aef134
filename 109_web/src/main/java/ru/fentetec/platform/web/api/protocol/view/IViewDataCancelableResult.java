package ru.fentetec.platform.web.api.protocol.view;

/**
 * Интерфейс, обозначающий результат получения данных представления, для которых возможна отмена выполнения
 */
public interface IViewDataCancelableResult {
    void setJob(int job);
    int getJob();
    void setNextPingTimeout(int nextPingTimeout);
    int getNextPingTimeout();
}
