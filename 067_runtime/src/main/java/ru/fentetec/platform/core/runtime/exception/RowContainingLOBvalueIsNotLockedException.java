package ru.fentetec.platform.core.runtime.exception;

/**
 * Writing to a persistent LOB whose row is not locked: code -22920.
 */
public class RowContainingLOBvalueIsNotLockedException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public RowContainingLOBvalueIsNotLockedException() {
		super("row_containing_lob_value_is_not_locked", -22920,
				"строка, содержащая значение LOB, не заблокирована");
	}
}
