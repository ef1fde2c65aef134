/*
 * Supplies the installation id that the inherited signature-parsing logic asks for, reading it
 * from the database over the standalone connection. The connection and its owner flag are taken
 * once at construction, and the owner flag decides which DAO reads the INSTALLATION_ID limit.
 */
package ru.fentetec.platform.pjadmin.license;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.license.AbstractLicParserSig;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.pjadmin.connection.StandaloneConnection;
import ru.fentetec.platform.pjadmin.dao.ExecutorDao;
import ru.fentetec.platform.pjadmin.dao.OptMgrDao;

public class LicParserSig extends AbstractLicParserSig {
	
    private final Connection connection;
    private boolean isOwner;
    
    public LicParserSig() {
    	this.connection = StandaloneConnection.get().getConnection();
    	this.isOwner = StandaloneConnection.get().isOwner();
    }

    @Override
    protected String getInstallationId()  {
    	try {
			if (isOwner) {
			    return new OptMgrDao(connection).getLimit("INSTALLATION_ID");
			}
			return new ExecutorDao(connection).getLimit("INSTALLATION_ID");
		} catch (SQLException e) {
            // An SQL failure is logged twice, once as a formatted message and once with the
            // exception itself, and the method then returns null.
            Log.get().writeFormat(e.getMessage(),  LicParserSig.class.getSimpleName(), "getInstallationId", Level.ERROR);
            Log.get().write(e);
		}
    	return null;
    }
    
}
