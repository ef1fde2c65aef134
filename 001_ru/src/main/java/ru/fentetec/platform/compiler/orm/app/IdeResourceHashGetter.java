/*
 * Downloads every ide_resource_hash row of one resource id and saves each as a file. The path is
 * output directory, class path, then short_name with an extension that SourceType gives for the
 * row type. ClassPathUtils resolves the class path from a row's class_id once per task and reuses
 * it.
 */
package ru.fentetec.platform.compiler.orm.app;

import java.io.File;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.compiler.logging.LogManager;
import ru.fentetec.platform.compiler.logging.Logger;
import ru.fentetec.platform.compiler.orm.conf.Configurator;
import ru.fentetec.platform.compiler.orm.util.ClassPathUtils;
import ru.fentetec.platform.compiler.orm.util.ConnectionPool;
import ru.fentetec.platform.compiler.orm.util.SourceType;

public class IdeResourceHashGetter extends AbstractSourceGetter {
	
    private String resourceId;
    private String outputDirectory;
    private Logger logger = LogManager.getLogger(IdeResourceHashGetter.class);

    public IdeResourceHashGetter(Configurator config, ConnectionPool connectionPool, String resourceId, String outputDirectory) {
        super(config, connectionPool);
        this.resourceId = resourceId;
        this.outputDirectory = outputDirectory;
    }
    
	@Override
	public void runInternal(Connection conn) {
		downloadResource(conn);
	}
	
	public String getId() { 
		return resourceId; 
	}
		
	/**
	 * Null data gives null; a null charset name falls back to UTF-8.
	 */
	public String getData(byte[] data, String charset) {
    	if(data == null)
    		return null;
    	String defaultCharset = "UTF-8";
    	return new String(data, Charset.forName((charset != null) ? charset : defaultCharset));
    }

    private void downloadResource(Connection conn) {
    	String sql = "select type, data, short_name, class_id, data_charset from ide_resource_hash where resource_id = ?";
        logger.trace("Downloading resource: " + resourceId);
        try (PreparedStatement cs = conn.prepareStatement(sql)){
            cs.setString(1, resourceId);
            try (ResultSet rs = cs.executeQuery()){
                String classPathFullPath = null;
                String classPathTBP = null;
                while (rs.next()) {
                    String type = rs.getString("type");
        			byte[] dataBytes = rs.getBytes("data");
        			String dataCharset = rs.getString("data_charset");
                    String classId = rs.getString("class_id");
                    String shortName = rs.getString("short_name");
                    try {
                    	// Resolved only until it succeeds: later rows reuse the first path found.
                    	// If the lookup throws a NullPointerException it stays null and the next
                    	// row tries again.
                    	if (classPathTBP == null)
	                        classPathTBP = ClassPathUtils.getClassPath(conn, classId, true).getFullPath();
                    } catch (NullPointerException e) {
                    	logger.error("Error in determining path to resource " + type +  " " + classId + "." + shortName + ": " + e.getMessage());
                    }
                    // Partition profile and subprofile types always go under the fixed
                    // "PARTITIONING" directory, whatever the class path.
                    classPathFullPath = (type.equalsIgnoreCase("PART_PROFILE") || type.equalsIgnoreCase("PART_SUBPROFILE")) ? "PARTITIONING" : classPathTBP;
                    
                    if (classPathFullPath != null) {
                    	String data = getData(dataBytes, dataCharset);
            			if (data != null) {
                            // For example output "out/app/src", class path "A/B" and short name
                            // "X" give "out/app/src/A/B/X." plus the type's extension, with '/' as
                            // the separator.
                            String fileName = outputDirectory + File.separatorChar + classPathFullPath + File.separatorChar + shortName + "." + SourceType.getExtByType(type);
                            saveSource(fileName, data);
            			} else
                    		logger.trace("Resource " + type +  " " + classId + "." + shortName + " not saved: resource data is null");
                    } else {
                    	logger.error("Resource " + type +  " " + classId + "." + shortName + " not saved: resource class path is not possible to determine");
                    }
                }
            }
        } catch (SQLException e) {
        	// An SQL error ends processing of the remaining rows of this resource.
        	logger.error("Resource " + resourceId + " download error: " + e.getMessage());
        }
    }
}
