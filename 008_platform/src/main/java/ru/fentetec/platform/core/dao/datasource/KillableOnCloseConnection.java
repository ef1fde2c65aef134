/*
 * Connection contract with a flag telling close to kill the connection.
 */
package ru.fentetec.platform.core.dao.datasource;

public interface KillableOnCloseConnection extends KillableConnection {
	public void setKillOnClose(boolean value);
	public boolean needKillOnClose();
}
