/*
 * Base for one download task run on a thread pool. run borrows a pooled connection, passes it to
 * the subclass's runInternal and then gives it back. Borrowing retries up to getConnectionAttempts
 * times and sleeps waitConnectionTimeout ms after each empty result. saveSource writes text for
 * subclasses, creating parent directories and leaving existing files alone in append mode.
 */
package ru.fentetec.platform.compiler.orm.app;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.util.concurrent.TimeUnit;

import ru.fentetec.platform.compiler.logging.LogManager;
import ru.fentetec.platform.compiler.logging.Logger;
import ru.fentetec.platform.compiler.orm.conf.Configurator;
import ru.fentetec.platform.compiler.orm.util.ConnectionPool;

public abstract class AbstractSourceGetter implements Runnable {
	
    protected Configurator config;
    private ConnectionPool connectionPool;
    private long waitConnectionTimeout = 2000; //default wait connection in millisecond
    private long getConnectionAttempts = 10;   //count attempts to get connection
    private Logger logger = LogManager.getLogger(AbstractSourceGetter.class);

    protected AbstractSourceGetter(Configurator config, ConnectionPool connectionPool) {
        this.config = config;
        this.connectionPool = connectionPool;
    }

    public long getWaitConnectionTimeout() { 
    	return waitConnectionTimeout; 
	}
    
	/**
	 * Negative values are ignored and the previous timeout stays.
	 */
	public void setWaitConnectionTimeout(long waitConnectionTimeout) {
		if (waitConnectionTimeout >= 0)
			this.waitConnectionTimeout = waitConnectionTimeout; 
	}
	
	public long getGetConnectionAttempts() { 
		return getConnectionAttempts; 
	}
	
	/**
	 * Negative values are ignored; 0 still allows one attempt, because the retry loop checks the
	 * count only after its first pass.
	 */
	public void setGetConnectionAttempts(long getConnectionAttempts) {
		if (getConnectionAttempts >= 0)
			this.getConnectionAttempts = getConnectionAttempts;
	}

	@Override
	public void run() {
		// A task without an id ends here without touching the pool.
		if (connectionPool == null || getId() == null || getId().isEmpty()) {
			logger.debug(AbstractSourceGetter.class.getName() + " is not initialized");
			return;
		}
		
		Connection conn = getConnection();
		
		if (conn != null) {
			runInternal(conn);
			putConnection(conn);
		} else {
			logger.error("Getting connection failed (" + getId() + ")");
		}
	}
	    
    public abstract void runInternal(Connection conn);
    public abstract String getId();
    
    /**
     * With the defaults there are up to 10 attempts with a 2000 ms sleep after each null, about 20
     * s in all before null is returned. Any exception, an interrupt during sleep included, ends
     * the loop at once and returns null.
     */
    private Connection getConnection() {
        Connection conn = null;
        int i = 1;
        do {
        	try {
	        	logger.trace("Getting connection: attempt " + i);
	            conn = connectionPool.getConnection();
	            if (conn != null) return conn;
	            												//wait release connection
	            logger.trace("Waiting connection...");
	            TimeUnit.MILLISECONDS.sleep(waitConnectionTimeout);
        	} catch (Exception e) {
    			logger.error(e.getMessage());
    			break;
    		}
            i++;
        } while (i <= getConnectionAttempts);
        return conn;
    }
    
    private void putConnection(Connection conn) {
		try {
    		logger.trace("Putting connection");
			connectionPool.putConnection(conn);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}
    
    protected String saveSource(String fileName, String data) {
    	File f = new File(fileName);
        // In append mode an existing file is kept and null is returned; otherwise the file is
        // overwritten, since the writer is opened with append set to false.
        if (f.exists() && config.isAppendMode()) return null;

        File dir = f.getParentFile();
        if (!dir.exists()) dir.mkdirs();

        FileWriter writer = null;
        try {
            writer = new FileWriter(f, false);
            writer.write(data);
        } catch (IOException e) {
        	logger.error("File write error (" + fileName + "): " + e.getMessage());
        	// Returns null on any write or close failure and the file name on success.
        	return null;
        } finally {
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException ee) {
                	logger.error("File write error (" + fileName + "): " + ee.getMessage());
                	// A failure while closing is also reported as null, even after the data was
                	// written.
                	return null;
                }
        }
        logger.debug("Source saved to file " + fileName);
        return fileName;
    }
}
