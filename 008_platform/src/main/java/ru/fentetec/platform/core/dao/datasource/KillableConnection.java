package ru.fentetec.platform.core.dao.datasource;

import java.sql.SQLException;

/**
 * A connection that can be killed: taken out of use for good, so that its pool drops it instead
 * of handing it out again. Reached through {@code Connection.unwrap(KillableConnection.class)}.
 */
public interface KillableConnection {

	void kill() throws SQLException;

}
