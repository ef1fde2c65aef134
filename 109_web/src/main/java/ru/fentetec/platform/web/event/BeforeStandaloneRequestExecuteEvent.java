package ru.fentetec.platform.web.event;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.Command;

/**
 * Событие перед обработкой запроса.
 * Позволяет подписавшимся на это событие модулям прочитать данные о полученном запросе.
 *
 */
public class BeforeStandaloneRequestExecuteEvent {
    private Command command; // команда с параметрами вызова
    private WebAPI webAPI; //интерфейс доступа в системе

    /**
     * The fields are set only here and have no setters, so listeners read what the publisher
     * passed.
     */
    public BeforeStandaloneRequestExecuteEvent(Command commandParam, WebAPI webApiParam) {
        this.command = commandParam;
    	this.webAPI= webApiParam;
    }

    public Command getCommand() {
        return command;
    }

    public WebAPI getWebAPI() {
        return webAPI;
    }

}
