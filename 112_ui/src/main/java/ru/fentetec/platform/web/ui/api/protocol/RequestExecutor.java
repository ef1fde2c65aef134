package ru.fentetec.platform.web.ui.api.protocol;

import java.sql.Connection;

import org.apache.log4j.Logger;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.Command;
import ru.fentetec.platform.web.api.protocol.ErrorResult;
import ru.fentetec.platform.web.api.protocol.ICommandBase;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.api.protocol.StandaloneRequest;
import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Wraps one command in its own StandaloneRequest and turns any failure into a UIException.
 */
public class RequestExecutor {
	
	private static final String EXECUTE_REQUEST_ERROR_TEXT = "Ошибка исполнения запроса";
	
	//region Logging
	private final static Logger LOG = Logger.getLogger(RequestExecutor.class);
	//endregion
	
	/**
	 * Устанавливает режим инициализации для текущей сессии, равным {@link InitSessionLevel#LIGHT_INITIALIZATION}
	 */
	public static void setInitializationLevel() {
		
		// Uses the connection of the current OperationContext, so this must be called inside an
		// operation.
		final Connection connection = OperationContext.get().getDAO().getCurrentConnection();
		ConnectionService.setInitializationLevel(connection, InitSessionLevel.LIGHT_INITIALIZATION);
		
	}
	
	/**
	 * Выполняет команду пользователя
	 * @param command команда
	 * @param webAPI API для выполнение команды
	 * @return результат выполнения команды
	 * @throws UIException
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Result> T execute(final Command command, final WebAPI webAPI)
		throws UIException {
		
		try {
			
			final StandaloneRequest request = new StandaloneRequest();
			request.getCommands().add(command);
			final Result result = request.execute(webAPI).getResult();
			// This UIException is thrown inside the try, so the catch below logs it and wraps it
			// again, keeping the same message.
			if (result instanceof ErrorResult) {
				throw new UIException(((ErrorResult) result).getErrorMessage());
			} else {
				return (T) result;
			}
			
		} catch (Exception e) {
			
			LOG.error(EXECUTE_REQUEST_ERROR_TEXT, e);
			throw new UIException(e.getMessage(), e);
			
		}
		
	}
	
	/**
	 * Выполняет команду пользователя
	 * @param command команда
	 * @param webAPI API для выполнение команды
	 * @return результат выполнения команды
	 * @throws UIException
	 */
	public static <T extends Result> T execute(final ICommandBase command, final WebAPI webAPI)
			throws UIException {
		
		// Writes the HTTP session id onto the caller's command object before it runs.
		command.setSessionId(SessionContext.get().getHttpSessionId());
		// The command must also be a Command. Otherwise this cast throws ClassCastException
		// outside the try, and it is neither logged nor wrapped.
		return execute((Command) command, webAPI);
		
	}
	
}
