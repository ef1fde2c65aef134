package com.taltavia.appmod;

/**
 * AppmodDataFormatException - исключение, сообщающее
 * об ошибке формата данных.
 */
public class AppmodDataFormatException extends Exception {

	/**
	 * Конструктор без параметров.
	 */
	public AppmodDataFormatException() {
		super();
	}

	/**
	 * Конструктор с одним параметром. 
	 * @param msg текстовое сообщение об ошибке.
	 */
	public AppmodDataFormatException( String msg ) {
		// The message becomes the getMessage() text; no cause is stored with it.
		super( msg );
	}
}
