/*
 * Base for serializable package objects. Subclasses implement initialize and may override the
 * empty deinitialize. Each carries a sessionScope flag, false by default.
 */
package ru.fentetec.platform.core.runtime.type;

import java.io.Serializable;

public abstract class Package implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean sessionScope = false;

	public abstract void initialize();

	public void deinitialize() {
	}

	public void setSessionScope(boolean sessionScope) {
		this.sessionScope = sessionScope;
	}

	public boolean isSessionScope() {
		return sessionScope;
	}
}
