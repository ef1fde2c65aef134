package ru.fentetec.platform.web.event;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.Command;
import ru.fentetec.platform.web.api.protocol.Result;

/**
 * Событие после обработки запроса.
 * Позволяет подписавшимся на это событие модулям прочитать данные об обработанном запросе.
 *
 */
public class AfterStandaloneRequestExecuteEvent {
    private Command command; // команда с параметрами вызова
    private WebAPI webAPI; //интерфейс доступа в системе
    private Result result; //результат обработки запроса
    
    /**
     * The fields are set only here and have no setters, so listeners read exactly what the
     * publisher passed.
     */
    public AfterStandaloneRequestExecuteEvent(Command commandParam,
    								WebAPI webApiParam, 
    								Result resultParam
    								) {
        this.command = commandParam;
        this.webAPI= webApiParam;
        this.result = resultParam;
    }

    public Command getCommand() {
        return command;
    }

    public WebAPI getWebAPI() {
        return webAPI;
    }

    public Result getResult() {
    	return result;
    }
}
