/*
 * Resolves data source names through JNDI on first request and caches each result, wrapped in
 * JNDIDataSource, in a static map shared by every lookup instance. One InitialContext is created
 * on the first lookup and reused afterwards.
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
    private static InitialContext context = null;

    /**
     * Cache hits skip the lock, and only misses enter the synchronized lookup.
     */
    public DataSource getDataSource(String alias) throws ObjectNotFoundException {
        if (!dsMap.containsKey(alias))
            lookupDataSource(alias);
        return dsMap.get(alias);
    }

    private synchronized static void lookupDataSource(String alias) {
        // Checked again under the lock because another thread may have stored the alias after the
        // first check.
        if (!dsMap.containsKey(alias)) {
            try {
                if(context == null) {
                    context = new InitialContext();

                }

                DataSource ds =  (DataSource)context.lookup(alias);

                dsMap.put(alias, new JNDIDataSource(ds));
            } catch (Exception e) {
                // Any failure is rethrown, including a failed cast to DataSource. Nothing is
                // cached, so a later call retries.
                throw new ObjectNotFoundException("Error initializing JNDI connection pool", e);
            }
        }


    }
}
