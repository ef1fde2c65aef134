/*
 * Checked exception that carries only a message string; its serialVersionUID is fixed at 1.
 */
package ru.fentetec.platform.sat.player.exception;

public class MethodTestStopException extends Exception {
	
	private static final long serialVersionUID = 1L;
	public MethodTestStopException (String msg) {		
		super (msg);
	}
}
