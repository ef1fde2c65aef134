package ru.fentetec.platform.core.dao.datasource;

import java.sql.SQLException;

import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * A connection that can leave the transaction of its thread and join it again later, for example
 * while it waits to be closed. Reached through {@code Connection.unwrap(FlyingConnection.class)}.
 */
public interface FlyingConnection {

	/**
	 * Joins the current transaction of the calling thread.
	 */
	void attachToTransaction() throws IllegalStateException, RollbackException, SystemException, SQLException;

	/**
	 * Leaves the transaction the connection is enlisted in.
	 */
	void detachFromTransaction() throws IllegalStateException, SystemException, SQLException;

}
