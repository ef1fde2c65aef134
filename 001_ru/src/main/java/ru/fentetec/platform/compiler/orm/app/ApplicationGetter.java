/*
 * Reads a list of method sources with caller-supplied SQL and queues one MethodSourceGetter per
 * row on the executor. It follows the same order as the resource getters: borrow a connection, run
 * the version check, read the list, return the connection, queue the tasks, shut the executor
 * down. The query must return the columns id and type, plus class_id and short_name when a filter
 * set is given.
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

public class ApplicationGetter {
	
    private Configurator config;
    private ConnectionPool connectionPool;
    private ExecutorService executor;
    private Connection connection;
    private Logger logger = LogManager.getLogger(ApplicationGetter.class);

	public ApplicationGetter(Configurator config, ConnectionPool connectionPool, ExecutorService executor) {
		this.config = config;
        this.connectionPool = connectionPool;
        this.executor = executor;
	}
	
	public void downloadMethods(String sql) {
		downloadMethods(sql, null);
	}
	
    /**
     * methodQuals matches only "class_id.short_name" keys, not raw ids; null or an empty set keeps
     * every row.
     */
    public void downloadMethods(String sql, Set<String> methodQuals) {
        if (connectionPool == null || executor == null || sql == null || sql.isEmpty()) {
            logger.debug(ApplicationGetter.class.getName() + " is not initialized");
            return;
        }

        connection = getConnection();
        try {
        	JDBCUtil.checkSupportVersionPlp2Java(connection);
		} catch (Exception e) {
			logger.error(e);
			// A failed version check ends the JVM before any task is queued.
			System.exit(1);
		}
        if (connection != null) {
            List<MethodSourceId> methods = new ArrayList<MethodSourceId>();
            addMethodsForDownload(sql, methodQuals, methods);

            // Returned before queuing so the MethodSourceGetter tasks can borrow it.
            connectionPool.putConnection(connection);

            for (MethodSourceId msId : methods)
                executor.execute(new MethodSourceGetter(config, connectionPool, msId.id, msId.type));
        } else {
        	logger.error("Getting connection failed");
            System.exit(1);
        }
        
        // Queued tasks keep running after shutdown; isBusy reports when all of them are done.
        executor.shutdown();
    }
    
    public boolean isBusy() {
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
     * An SQLException stops reading; rows already collected are still downloaded.
     */
    private void addMethodsForDownload(String sql, Set<String> methodQuals, List<MethodSourceId> methods) {
    	logger.trace("Make methods list...");
        try (PreparedStatement ps = connection.prepareStatement(sql);
        	 ResultSet rs = ps.executeQuery();) {
            while (rs.next()) {
            	if (methodQuals == null || methodQuals.isEmpty())
            		methods.add(new MethodSourceId(rs.getString("id"), rs.getString("type")));
            	else {
            		String qual = rs.getString("class_id") + "." + rs.getString("short_name");
            		if (methodQuals.contains(qual))
            			methods.add(new MethodSourceId(rs.getString("id"), rs.getString("type")));
            	}
            }
        } catch (SQLException e) {
        	logger.error(e.getMessage());
        }
    }
    
    /**
     * Pairs a host_sources id with its type, the two keys MethodSourceGetter needs for its lookup.
     */
    class MethodSourceId {
    	String id;
		String type;
		
		MethodSourceId(String id, String type) {
			this.id = id;
			this.type = type;
		}
    }
}
