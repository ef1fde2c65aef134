package ru.fentetec.platform.crypto.EdocLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.crypto.StatementTools;

/**
 * Вывод отладочной информации в консоль и в pipe базы данных.
 */
public final class EdocLogger implements IEdocLogger {
	/**
	 * Помощник работы с {@link CallableStatement}.
	 */
	private final StatementTools tools;
	/**
	 * Текущий уровень отладки.
	 */
	private Integer debugLevel;
	
	/** Создание логгера. */
	public EdocLogger() {
		this.tools = new StatementTools();
	}
	

	/**
	 * Checks the level, prints to the console and sends to the pipe.
	 */
	@Override
	public void log(LogLevel level, String messageText) {
		log(level, messageText, Boolean.TRUE, Boolean.TRUE);
	}


	@Override
	public void log(String messageText, Exception exception) {
		// The text and the trace are two separate entries. Both need at least Procedure, so with
		// level 0 neither is written.
		log(LogLevel.Procedure, messageText, Boolean.TRUE, Boolean.TRUE);
		log(exception, Boolean.TRUE);
	}
	
	
	/**
	 * Логгирование информации.
	 * 
	 * @param level уровень логгирования
	 * @param messageText текст для записи в лог
	 * @param sendToPipe признак необходимости отправлять данные в pipe
	 * @param checkLevel признак необходимости проверять уровень
	 */
	private void log(LogLevel level, String messageText, Boolean sendToPipe, Boolean checkLevel) {
		// логгируем только в том случае, когда уровень отладки достаточен
		if (checkLevel && !isNeedLog(level))
			return;
		
		// вывод сообщения
		System.out.println(messageText);
		// отсылка информации в pipe
		if (sendToPipe)
			sendToPipe(level, messageText);
	}
	
	
	/**
	 * Логгирование ошибки с трейсом.
	 * 
	 * @param exception исключение, из которого нужно достать трейс
	 * @param sendToPipe признак необходимости отправлять данные в pipe
	 */
	private void log(Exception exception, Boolean sendToPipe) {
		// проверяем достигнут ли уровень отладки Procedure
		if (!isNeedLog(LogLevel.Procedure))
			return;
		
		// The stack trace is turned into a string so it goes through the same console and pipe
		// path as plain messages.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		exception.printStackTrace(pw);
		String messageText = sw.toString();
		// вывод сообщения
		log(LogLevel.Procedure, messageText, sendToPipe, Boolean.TRUE);
	}
	

	/**
	 * Логгирование ошибки при работе с pipe.<br/>
	 * Сообщения в pipe не отсылаются, т.к. вызывается из sendToPipe().
	 * 
	 * @param exception исключение
	 */
	private void log(Exception exception) {
		// вывод сообщения без отсылки в канал
		log(LogLevel.Procedure, "[SEND_TO_PIPE] Ошибка отсылки сообщения в пайпу", Boolean.FALSE, Boolean.TRUE);
		// вывод полного стека по ошибке канала
		log(exception, Boolean.FALSE);
	}
	
	
	/**
	 * Проверка необходимости выполнить отладку с заданным уровнем.
	 * 
	 * @param level уровень логгирования
	 * @return <b>true</b>, если необходимо логгировать текущее событие
	 * 
	 */
	private Boolean isNeedLog(LogLevel level) {
		// текущий уровень отладки ещё не запрошен
		if (this.debugLevel == null) {
			// на время запроса уровень нулевой, чтобы ошибка запроса не вызывала повторный запрос
			this.debugLevel = 0;
			// запросим его
			this.debugLevel = getDebugLevel();
			// сообщение о текущем уровне отладки
			String messageText = String.format("[LOGGER] DebugLevel: %1$d", 
					this.debugLevel);
			// This message skips the level check, so it is printed and sent to the pipe once,
			// right after the first lookup, whatever the level is.
			log(LogLevel.Info, messageText, Boolean.TRUE, Boolean.FALSE);
		}
		// сравнение текущего уровня отладки с уровнем level
		return convertToInt(level) <= this.debugLevel;
	}
	
	
	/**
	 * Выдаёт текущий уровень отладки.
	 * 
	 * @return текущий уровень отладки
	 */
	private int getDebugLevel() {
		// вызываемый оператор
		CallableStatement statement = null;
		// текущий уровень отладки
		int level = 0;
		
		try {
			// формирование оператора
			statement = tools.prepareCall("{? = call edoc_logger.get_debug_level()}");
			// формирование выходящего параметра
			statement.registerOutParameter(1, java.sql.Types.NUMERIC);
			// выполнение запроса
			statement.executeUpdate();
			// выдача результата функции
			level = statement.getInt(1);
		}
		catch (SQLException e) {
			// вывод ошибки, значение level и так равно нулю
			this.log("[GET_DEBUG_LEVEL] Ошибка выполнения запроса получения уровня отладки", e);
		} 
		finally {
			// The statement is released on both the success and the error path.
			tools.close(statement);
		}
		
		// On an SQL error this stays 0, so from then on only None-level messages pass. The failed
		// lookup is not retried.
		return level;
	}
	
	/**
	 * Отсылка строки в pipe для сохранения в базе данных.
	 * 
	 * @param level уровень логгирования
	 * @param messageText текст для записи в лог
	 */
	private void sendToPipe(LogLevel level, String messageText) {
		// вызываемый оператор
		CallableStatement statement = null;
		
		// Only SQLException is caught here and reported to the console without the pipe. Any other
		// exception reaches the caller of log.
		try {
			// формирование оператора
			statement = tools.prepareCall("{call edoc_logger.ws(?, ?)}");
			// формирование параметров
			statement.setInt(1, convertToInt(level));
			statement.setString(2, messageText);
			// выполнение запроса
			statement.executeUpdate();
		}
		catch (SQLException e) {
			// вывод ошибки
			this.log(e);
		} 
		finally {
			tools.close(statement);
		}
	}
	
	/**
	 * Преобразование уровня {@link LogLevel} к целочисленному значению.
	 * 
	 * @param level исходный уровень отладки
	 * @return целое значение уровня отладки
	 */
	private int convertToInt(LogLevel level) {
		// значение для максимального уровня
		int maxLevel = java.lang.Integer.MAX_VALUE;
		// Max is not mapped to its ordinal (6) but to Integer.MAX_VALUE, so it passes only when
		// debugLevel is exactly Integer.MAX_VALUE.
		if (level == LogLevel.Max)
			return maxLevel;
		// The threshold is the enum position: None 0, Procedure 1, Info 2, and so on. Reordering
		// or inserting constants changes which messages pass and the numbers sent to the pipe.
		return level.ordinal();
	}


	@Override
	@Deprecated
	public void setDebugLevel(Integer debugLevel) {
		// A value set here skips the database lookup. Setting null makes the next log call query
		// the level again.
		this.debugLevel = debugLevel;
	}
}
