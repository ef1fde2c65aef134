/*
 * Resolves data sources by JNDI name and caches each one, wrapped in JNDIDataSource, in a static
 * map shared by all instances. getDataSource reads the map without locking and enters the
 * synchronized lookup only on a miss.
 */
package ru.fentetec.platform.core.dao.datasource.impl.xa;

import java.util.Map;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import ru.fentetec.platform.core.dao.datasource.DataSourceLookup;
import ru.fentetec.platform.core.dao.datasource.impl.DataSourceMap;
import ru.fentetec.platform.core.dao.datasource.impl.ObjectNotFoundException;

public class JNDIDataSourceLookup implements DataSourceLookup {

	private static Map<String, DataSource> dsMap = new DataSourceMap();
	/**
	 * Created lazily on the first miss and then reused; it is touched only under the class lock.
	 */
	private static InitialContext context = null;

	public DataSource getDataSource(String alias) throws ObjectNotFoundException {
		if (!dsMap.containsKey(alias)) {
			lookupDataSource(alias);
		}
		return dsMap.get(alias);
	}

	private static synchronized void lookupDataSource(String alias) {
		// Checked again under the lock, so concurrent misses for one alias do a single JNDI
		// lookup.
		if (!dsMap.containsKey(alias)) {
			try {
				if (context == null) {
					context = new InitialContext();
				}
				DataSource ds = (DataSource) context.lookup(alias);
				dsMap.put(alias, new JNDIDataSource(ds));
			} catch (Exception e) {
				// Any failure, including a bound object that is not a DataSource, caches nothing,
				// so a later call retries.
				throw new ObjectNotFoundException("Error initializing JNDI connection pool", e);
			}
		}
	}
}
