package ru.fentetec.platform.web.api.protocol.view;

/**
 * Интерфейс, обозначающий команду получения данных представления, выполнение которых нужно уметь отменять
 */
public interface IViewDataJobPingCommand {
    int getJob();
}
