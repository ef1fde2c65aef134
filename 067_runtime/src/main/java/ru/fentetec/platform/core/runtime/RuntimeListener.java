/*
 * Abstract hook whose subclasses hand out a JDBC Connection on request.
 */
package ru.fentetec.platform.core.runtime;

import java.sql.Connection;

public abstract class RuntimeListener {

	public abstract Connection onGetConnection();
}
