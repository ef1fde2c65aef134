package ru.fentetec.platform.useradmin.grammar;

/**
 * Эксцепшен для обертывания сообщения об ошибке
 */
public class ParserError extends Exception {
	
	/**
	 * Keep fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 7710075627836314567L;

	public ParserError(String message) {
		super(message);
	}

}
