package ru.fentetec.platform.view.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ServiceLoader;
import java.util.function.Predicate;

import ru.fentetec.platform.business.runtime.dao.IDataSourceService;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.view.IDataView;

/**
 * Фабрика загрузчиков данных представлений. Each implementation is a Predicate on the database it
 * serves.
 */
public interface DataViewService extends Predicate<Database> {

    /**
     * Looked up once, when this interface is first initialised, and shared by every get call.
     */
    IDataSourceService DATASOURCE_SERVICE = ServiceUtils.lookup(IDataSourceService.class);

    /**
     * The first loaded service that accepts the class's current database.
     */
    static DataViewService get(String classId) {
        DAO dao = DATASOURCE_SERVICE.getClassDAO(classId);
        Database db = dao.getDatabaseUnit().getDatabase(dao.getCurrentDatabaseType());
        return ServiceUtils.invokeFunction(AbstractDataViewService.services, db, s -> s);
    }

    /**
     * Создает загрузчик данных для представления.
     *
     * @throws ClassNotFoundException класс представления не найден
     */
    IDataView getDataView(MetaView view) throws ClassNotFoundException;

    abstract class AbstractDataViewService implements DataViewService {

        private static final Collection<DataViewService> services = new ArrayList<>();

        static {
            // Runs once, on first use of the nested class, so providers added later are not picked
            // up.
            ServiceLoader.load(DataViewService.class).forEach(services::add);
        }
    }
}
