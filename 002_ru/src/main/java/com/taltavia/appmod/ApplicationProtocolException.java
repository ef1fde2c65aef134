package com.taltavia.appmod;

/**
 * ApplicationProtocolException - исключение, сообщающее
 * об ошибке протокола приложения.
 */
public class ApplicationProtocolException extends Exception {

	/**
	 * Конструктор без параметров.
	 */
	public ApplicationProtocolException() {
		super();
	}

	/**
	 * Конструктор с одним параметром. 
	 * @param msg текстовое сообщение об ошибке.
	 */
	public ApplicationProtocolException( String msg ) {
		// The message becomes the getMessage() text; this class never carries a cause.
		super( msg );
	}
}
