/*
 * Captures a core exception's numeric error code and message together with the current method
 * frame and savepoint, and RestException sends it as the JSON body of error responses.
 */
package ru.fentetec.platform.web.ui.rest.exception;

import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.business.runtime.method.TransactionManager;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public class ErrorDetails {
	private int errorCode = 0;
	private String errorText = null;
	private String frameId = null;
	private Integer savePoint = null;

	public ErrorDetails(final CoreRuntimeException e) {
		this.errorCode = e.getErrorCode().getIntValue();
		// errorText stays null when the exception carries no message.
		if (e.getMessage() != null)
			this.errorText = e.getMessage();

		frameId = MethodStack.get().getCurrentFrame();
		savePoint = TransactionManager.get().getCurrentSavePoint();
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorText() {
		return errorText;
	}

	public String getFrameId() {
		return frameId;
	}

	public Integer getSavePoint() {
		return savePoint;
	}

	/**
	 * Leaves errorCode at 0 and the other fields null.
	 */
	public ErrorDetails() {}

}
