/*
 * Checked exception that carries only a message string; its serialVersionUID is fixed at 1.
 */
package ru.fentetec.platform.sat.player.exception;

public class MethodTestLoadException extends Exception {
	
	private static final long serialVersionUID = 1L;
	public MethodTestLoadException (String msg) {		
		super (msg);
	}
}
