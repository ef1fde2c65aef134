package ru.fentetec.platform.web.callback;

/**
 * Записывает значение passive таймаута в HttpSession.
 */
public interface PassiveSessionTimeoutCallback {
	/**
	 * Записывает значение passive таймаута в HttpSession
	 * @param startTime время начала обработки запроса
	 */
	void setPassiveSessionTimeout(long startTime);
}
