package ru.fentetec.platform.core.dao;

/**
 * Исключение при попытке работы с неопределенной точкой сохранения.
 */
public class InvalidSavepointException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Имя неопределенной точки сохранения.
	 */
	private String savepointName;

	/**
	 * Конструктор.
	 * 
	 * @param savepointName - имя неопределенной точки сохранения.
	 */
	InvalidSavepointException(String savepointName) {
		// No message is passed to Exception, so getMessage returns null. The name is available
		// only through getSavepointName.
		this.savepointName = savepointName;
	}

	/**
	 * Вернуть имя точки сохранения.
	 * 
	 * @return Имя точки сохранения.
	 */
	public String getSavepointName() {
		return savepointName;
	}

}
