/*
 * Raised for a savepoint name that was never set, with id savepoint_never_established, code -1086
 * and a message naming the savepoint.
 */
package ru.fentetec.platform.core.runtime.exception;

public class SavepointNeverEstablishedException extends CoreRuntimeException{

	private static final long serialVersionUID = 1L;

	public SavepointNeverEstablishedException(String savepoint) {
		super("savepoint_never_established",
				-1086,
				"точка отката '" + savepoint + "' вообще не установлена");
	}
}
