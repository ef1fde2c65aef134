package com.taltavia.appmod;

/**
 * AppmodProtocolException - исключение, сообщающее
 * об ошибке протокола.
 */
public class AppmodProtocolException extends Exception {

	/**
	 * Конструктор без параметров.
	 */
	public AppmodProtocolException() {
		super();
	}

	/**
	 * Конструктор с одним параметром. 
	 * @param msg текстовое сообщение об ошибке.
	 */
	public AppmodProtocolException( String msg ) {
		// The text is returned by getMessage(); this class holds no cause.
		super( msg );
	}
}
