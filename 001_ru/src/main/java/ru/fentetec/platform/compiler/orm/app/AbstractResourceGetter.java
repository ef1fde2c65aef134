/*
 * Lists resource ids with a query that a subclass supplies and hands each id to a thread pool as
 * its own download task. downloadResources chooses the optimize query or the plain one and borrows
 * one pooled connection. It runs a version check and reads the id list on that connection, returns
 * the connection to the pool, queues an IdeResourceHashGetter per id and shuts the executor down.
 * Callers poll isBusy until the queued tasks finish.
 */
package ru.fentetec.platform.compiler.orm.app;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import ru.fentetec.platform.compiler.logging.LogManager;
import ru.fentetec.platform.compiler.logging.Logger;
import ru.fentetec.platform.compiler.orm.conf.Configurator;
import ru.fentetec.platform.compiler.orm.jdbc.JDBCUtil;
import ru.fentetec.platform.compiler.orm.util.ConnectionPool;

public abstract class AbstractResourceGetter {
	    
    protected Configurator config;
    private ConnectionPool connectionPool;
    private ExecutorService executor;
    /**
     * Held only while the id list is read, then given back to the pool before any task is queued.
     */
    private Connection connection;
    private Logger logger = LogManager.getLogger(AbstractResourceGetter.class);

    protected AbstractResourceGetter(Configurator config, ConnectionPool connectionPool, ExecutorService executor) {
        this.config = config;
        this.connectionPool = connectionPool;
        this.executor = executor;
    }

    public void downloadResources(String mode) {
    	downloadResources(mode, null);
    }

    /**
     * resourceQuals matches a row by "class_id.short_name" or by its resource id; null or an empty
     * set keeps every row.
     */
    public void downloadResources(String mode, Set<String> resourceQuals) {
        String outputDirectory = getOutputDirectory();
        String sql = "";
        // The optimize query is used only when no filter set is passed; mode "OPTIMIZE" with a
        // non-null set still uses the plain query.
        if (mode.equalsIgnoreCase("optimize") && resourceQuals == null)
        	sql = getSQLToDownloadResourcesForOptimize(config);
        else
        	sql = getSQLToDownloadResources();

        // A null or empty query from the subclass ends the call quietly, the same as a missing
        // pool or executor.
        if (connectionPool == null || executor == null || sql == null || sql.isEmpty()) {
            logger.debug(ApplicationResourceGetter.class.getName() + " is not initialized");
            return;
        }

        connection = getConnection();
        try {
        	JDBCUtil.checkSupportVersionPlp2Java(connection);
		} catch (Exception e) {
			logger.error(e);
			// A failed version check ends the whole JVM, so no task is ever queued.
			System.exit(1);
		}
        if (connection != null) {
            List<String> resources = new ArrayList<String>();
            addResourcesForDownload(sql, resourceQuals, resources);

            // Returned before queuing so the worker tasks can borrow it from the pool.
            connectionPool.putConnection(connection);

            for (String resourceId : resources)
                executor.execute(new IdeResourceHashGetter(config, connectionPool, resourceId, outputDirectory));
        } else {
        	logger.error("Getting connection failed");
            System.exit(1);
        }
        
        // After shutdown the queued tasks still run to the end but no new ones are accepted, so
        // isBusy turns false once the last download finishes.
        executor.shutdown();
    }

    public boolean isBusy() {
    	// isTerminated is true only after shutdown has been called and every queued task has
    	// completed.
    	return !executor.isTerminated();
    }

    private Connection getConnection() {
        Connection result = null;
        try {
            result = connectionPool.getConnection();
        } catch (SQLException e) {
        	logger.error(e.getMessage());
        }
        return result;
    }

    /**
     * On an SQLException reading stops and the error is logged; ids already added stay in the list
     * and are still downloaded.
     */
    private void addResourcesForDownload(String sql, Set<String> resourceQuals, List<String> resources) {
    	logger.trace("Make resources list...");
        try (PreparedStatement ps = connection.prepareStatement(sql);
        	 ResultSet rs = ps.executeQuery();) {
            while (rs.next()) {
            	String resId = rs.getString("resource_id");
            	if (resourceQuals == null || resourceQuals.isEmpty())
            		resources.add(resId);
            	else {
            		// For example class_id "ACC" and short_name "OPEN" give the key "ACC.OPEN".
            		String qual = rs.getString("class_id") + "." + rs.getString("short_name");
            		if (resourceQuals.contains(qual) || resourceQuals.contains(resId))
            			resources.add(resId);
            	}
            }
        } catch (SQLException e) {
        	logger.error(e.getMessage());
        }
    }
    
    protected abstract String getSQLToDownloadResources();
    protected abstract String getSQLToDownloadResourcesForOptimize(Configurator config);
    protected abstract String getOutputDirectory();
}
