/*
 * Fetches one host_sources row by id and type and saves its code as a Java file whose path is
 * built from the module name.
 */
package ru.fentetec.platform.compiler.orm.app;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.compiler.logging.LogManager;
import ru.fentetec.platform.compiler.logging.Logger;
import ru.fentetec.platform.compiler.orm.conf.Configurator;
import ru.fentetec.platform.compiler.orm.util.ConnectionPool;

public class MethodSourceGetter extends AbstractSourceGetter {
	
    private String methodId;
    private String sourceType;
    private Logger logger = LogManager.getLogger(MethodSourceGetter.class);

    public MethodSourceGetter(Configurator config, ConnectionPool connectionPool, String methodId, String sourceType) {
        super(config, connectionPool);
        this.methodId = methodId;
        this.sourceType = sourceType;
    }

    @Override
	public void runInternal(Connection conn) {
		downloadMethod(conn);
	}

	@Override
	public String getId() { 
		return methodId; 
	}
	
	private void downloadMethod(Connection conn) {
    	String module = null;
    	String code = null;
    	PreparedStatement cs = null;
    	ResultSet rs = null;
        try {
            logger.trace("Downloading method: " + methodId);
            cs = conn.prepareStatement("select module, code from host_sources where id = ? and type = ?");
            cs.setString(1, methodId);
            cs.setString(2, sourceType);
            rs = cs.executeQuery();
            
            // Only the first matching row is used.
            if(rs != null && rs.next()) {
            	module = rs.getString("module");
            	code = rs.getString("code");
            }
        } catch (SQLException e) {
        	logger.error("Method " + methodId + " download error: " + e.getMessage());
        } finally {
            // Closing the statement also closes its result set under JDBC rules.
            try {if(cs != null) cs.close();} catch (SQLException e) {logger.error(e.getMessage());}
        }
        
    	// Nothing is written when no row was found or the query failed, because both values stay
    	// null.
    	if (module != null && code != null) {
            // For example module "a.b.C" gives "<output>/a/b/C.java".
            String fileName = config.getOutputDirectory().toString() + File.separatorChar 
            				+ module.replace('.', File.separatorChar) + ".java";
            saveSource(fileName, code);
    	}
    }

}
