package ru.fentetec.platform.crypto.EdocLogger;

/**
 * Debug output sink. The implementation decides per LogLevel whether to write a message, and the
 * exception overload also writes the stack trace.
 */
public interface IEdocLogger {
	/**
	 * Логгирование информации.
	 * 
	 * @param level уровень логгирования
	 * @param messageText текст для записи в лог
	 */
	void log(LogLevel level, String messageText);

	/**
	 * Логгирование ошибки с трейсом.
	 * 
	 * @param messageText текст для записи в лог
	 * @param exception исключение, из которого нужно достать трейс
	 */
	void log(String messageText, Exception exception);

	/**
	 * Установить уровень отладки.
	 * 
	 * @param debugLevel уровень отладки, до которого требуется производить логгирование
	 */
	@Deprecated
	void setDebugLevel(Integer debugLevel);
}
