/*
 * Chooses a database-specific provider of IDataView objects, each provider being a Predicate over
 * Database. ServiceLoader discovers the providers once, when AbstractDataViewService is
 * initialized. get resolves the DAO for a class ID and takes its Database for the current database
 * type. It then passes the provider list, that Database and an identity function to
 * ServiceUtils.invokeFunction.
 */
package ru.fentetec.platform.web.api.protocol.view.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ServiceLoader;
import java.util.function.Predicate;

import ru.fentetec.platform.business.runtime.dao.IDataSourceService;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public interface DataViewService extends Predicate<Database> {

    /**
     * Looked up once when the interface is initialized, and shared by every call to get.
     */
    IDataSourceService DATASOURCE_SERVICE = ServiceUtils.lookup(IDataSourceService.class);

    static DataViewService get(String classId) {
        DAO dao = DATASOURCE_SERVICE.getClassDAO(classId);
        Database db = dao.getDatabaseUnit().getDatabase(dao.getCurrentDatabaseType());
        return ServiceUtils.invokeFunction(AbstractDataViewService.services, db, s -> s);
    }

    IDataView getDataView(String shortViewName, String classId) throws ClassNotFoundException;

    abstract class AbstractDataViewService implements DataViewService {

        private static final Collection<DataViewService> services = new ArrayList<>();

        static {
            // The list is filled here once, when the nested class is initialized.
            ServiceLoader.load(DataViewService.class).forEach(services::add);
        }
    }
}
