/*
 * Collects back-references to one object: the metamodel lists the columns that can point at the
 * object's class, and a database-specific SpecificDBService builds one query per column. The
 * service is chosen once in the static initializer as the first loaded provider whose
 * isSuitableFor returns true, and all calls share it. getObjectBackreferences prepares each query
 * on the service's connection, and getObjectBackreferencesByStatement turns every result row into
 * a Backreference.
 */
package ru.fentetec.platform.business.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.Backreference;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTabColumn;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class BackreferenceService {

	public static interface SpecificDBService {
		boolean isSuitableFor();
		/**
		 * Builds the SQL for one column; when isNeedChildInfo is true, the result set must carry a
		 * CLASS_ID column.
		 */
		String getObjectBackreferences(MetaClassTabColumn column, MetaClass referenceOwnerClass, String objectId, boolean isNeedChildInfo);
		Connection getConnection();
	}
	
	static final ILogger LOGGER = Logger.getLogger(BackreferenceService.class);
	
	static SpecificDBService service;
	static {
		SpecificDBService implClass = null;
		try {
			ServiceLoader<SpecificDBService> loader = ServiceLoader.load(SpecificDBService.class);
			for (SpecificDBService dbService: loader) {
				if (dbService.isSuitableFor()) {
					implClass = dbService;
					break;
				}
			}
		} catch (Exception e) {
			// Any Exception raised while iterating or probing providers is turned into a
			// ServiceConfigurationError, which aborts class initialization.
			throw new ServiceConfigurationError("No one "+SpecificDBService.class.getCanonicalName()+" found");
		}
		service = implClass;
	}
	
    public static Collection<Backreference> getObjectBackreferences(String objectId, MetaClass objectClass, MetaClass referenceOwnerClass) {
        Collection<Backreference> backreferences = new ArrayList<Backreference>();
        Collection<MetaClassTabColumn> columns = MetamodelDataAccess.getInstance().getReferenceColumns(objectClass, referenceOwnerClass);
        for (MetaClassTabColumn column : columns) {
        	// Child information is requested only when an owner class is given and the column's
        	// owner class has children; a null referenceOwnerClass always gives false.
        	boolean isNeedChildInfo = referenceOwnerClass != null && column.getOwnerClass().hasChildren();
        	
            String query = service.getObjectBackreferences(column, referenceOwnerClass, objectId, isNeedChildInfo);
            LOGGER.debug("Using query [" + query + "]");
            PreparedStatement statement = null;
            try {
            	// Each statement is closed in finally after its column, while the connection stays
            	// with the service and is left open here.
            	statement = service.getConnection().prepareStatement(query);
                Collection<Backreference> columnBackreferences = getObjectBackreferencesByStatement(column, column.getOwnerClass(), isNeedChildInfo, statement);
                backreferences.addAll(columnBackreferences);
            } catch (SQLException e) {
                // An SQL failure is rethrown unchecked and ends the loop, so references already
                // collected for earlier columns are discarded.
                throw new CoreRuntimeException(e);
            } finally {
                JDBCUtil.closeQuietly(statement);
            }
        }
        return backreferences;
    }

    private static Collection<Backreference> getObjectBackreferencesByStatement(MetaClassTabColumn column, MetaClass ownerClass, boolean isNeedChildInfo, PreparedStatement statement) throws SQLException {
        Collection<Backreference> backreferences = new ArrayList<Backreference>();
        ResultSet result = null;
        try {
            result = statement.executeQuery();
            while (result.next()) {
                Backreference backreference = new Backreference();
                // With child information, each row's CLASS_ID is resolved through the metamodel to
                // the exact referencing class; otherwise every row is attributed to the column's
                // owner class.
                if (isNeedChildInfo) {
                    String classId = result.getString("CLASS_ID");
					backreference.setReferencingClass(MetamodelDataAccess.getInstance().getClassById(classId));
                } else {
                    backreference.setReferencingClass(ownerClass);
                }
                backreference.setReferenceColumn(column);
                backreferences.add(backreference);
            }
        } finally {
            JDBCUtil.closeQuietly(result);
        }
        return backreferences;
    }
}
