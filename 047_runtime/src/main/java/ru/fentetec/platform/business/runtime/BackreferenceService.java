package ru.fentetec.platform.business.runtime;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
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

/**
 * Finds rows that reference a given object: one query per reference column, each built by the
 * SpecificDBService suitable for the current database.
 */
public class BackreferenceService {

    /**
     * Builds the query for one reference column. The query takes the object id as its only
     * parameter; with isNeedChildInfo it selects the CLASS_ID of every referencing row.
     */
    public interface SpecificDBService {
        boolean isSuitableFor();

        String getObjectBackreferences(MetaClassTabColumn column, MetaClass referenceOwnerClass, boolean isNeedChildInfo);

        Connection getConnection();
    }

    private static final ILogger LOGGER = Logger.getLogger(BackreferenceService.class);

    private static final List<SpecificDBService> SERVICES = new ArrayList<>();

    static {
        ServiceLoader.load(SpecificDBService.class).forEach(SERVICES::add);
    }

    /**
     * The suitable service depends on the database of the current session, so it is chosen on
     * every call.
     */
    private static SpecificDBService getService() {
        for (SpecificDBService service : SERVICES) {
            if (service.isSuitableFor()) {
                return service;
            }
        }
        throw new ServiceConfigurationError("No one " + SpecificDBService.class.getCanonicalName() + " found");
    }

    /**
     * One Backreference per referencing row. Referencing classes are read from the rows only when
     * an owner class is given and the column's owner class has children.
     */
    public static Collection<Backreference> getObjectBackreferences(String objectId, MetaClass objectClass, MetaClass referenceOwnerClass) {
        SpecificDBService service = getService();
        Collection<Backreference> backreferences = new ArrayList<>();
        Collection<MetaClassTabColumn> columns = MetamodelDataAccess.getInstance().getReferenceColumns(objectClass, referenceOwnerClass);
        for (MetaClassTabColumn column : columns) {
            boolean isNeedChildInfo = referenceOwnerClass != null && column.getOwnerClass().hasChildren();
            String query = service.getObjectBackreferences(column, referenceOwnerClass, isNeedChildInfo);
            LOGGER.debug("Using query [" + query + "]");
            PreparedStatement statement = null;
            try {
                statement = service.getConnection().prepareStatement(query);
                statement.setString(1, objectId);
                backreferences.addAll(getObjectBackreferences(column, isNeedChildInfo, statement));
            } catch (SQLException e) {
                throw new CoreRuntimeException(e);
            } finally {
                JDBCUtil.closeQuietly(statement);
            }
        }
        return backreferences;
    }

    private static Collection<Backreference> getObjectBackreferences(MetaClassTabColumn column, boolean isNeedChildInfo, PreparedStatement statement) throws SQLException {
        Collection<Backreference> backreferences = new ArrayList<>();
        ResultSet result = null;
        try {
            result = statement.executeQuery();
            while (result.next()) {
                Backreference backreference = new Backreference();
                if (isNeedChildInfo) {
                    backreference.setReferencingClass(MetamodelDataAccess.getInstance().getClassById(result.getString("CLASS_ID")));
                } else {
                    backreference.setReferencingClass(column.getOwnerClass());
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
