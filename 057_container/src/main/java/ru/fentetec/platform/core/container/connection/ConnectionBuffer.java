package ru.fentetec.platform.core.container.connection;

/**
 * Debug output buffer of a database session, reached through Connection.unwrap.
 */
public interface ConnectionBuffer {

	/**
	 * Reads the pending output of the database session into the buffer.
	 */
	void read();

	/**
	 * Returns the text gathered by read.
	 */
	String release();

}
