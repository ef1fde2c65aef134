package ru.fentetec.platform.core.runtime.service;

/**
 * Puts JDBC LOBs (java.sql.Clob, NClob, Blob) into the serializable proxies of the persistence
 * layer and takes them out again.
 */
public interface TypeProxyService {

	/**
	 * The LOB inside proxy.
	 */
	<T> T unwrap(T proxy, Class<T> type);

	/**
	 * A proxy around object.
	 */
	<T> T wrap(T object, Class<T> type);
}
