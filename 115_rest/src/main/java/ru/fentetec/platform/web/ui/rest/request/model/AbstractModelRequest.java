package ru.fentetec.platform.web.ui.rest.request.model;

import ru.fentetec.platform.web.ui.rest.request.ModelRequest;

/**
 * A class-model request; by default only what the user may access is answered.
 */
public abstract class AbstractModelRequest<T> extends ModelRequest<T> {

	private boolean accessibleOnly = true;

	protected boolean isAccessibleOnly() {
		return accessibleOnly;
	}

	public void setAccessibleOnly(boolean accessibleOnly) {
		this.accessibleOnly = accessibleOnly;
	}
}
