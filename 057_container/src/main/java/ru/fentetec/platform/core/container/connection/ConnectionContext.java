package ru.fentetec.platform.core.container.connection;

import java.util.Map;

import ru.fentetec.platform.core.container.dao.SysContextAttribute;

/**
 * User context kept in the database session, reached through Connection.unwrap. SessionContext
 * pushes its attributes with upload and pulls the database values back with download.
 */
public interface ConnectionContext {

	/**
	 * Sends the attributes to the database session; without force only new or changed ones.
	 */
	void upload(Map<String, SysContextAttribute> attributes, boolean force);

	/**
	 * Current context of the database session, keyed by attribute name.
	 */
	Map<String, SysContextAttribute> download();

	/**
	 * Whether a context has been uploaded to this connection.
	 */
	boolean isUploaded();

}
