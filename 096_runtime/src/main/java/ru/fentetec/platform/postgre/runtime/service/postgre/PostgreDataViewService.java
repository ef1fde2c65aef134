package ru.fentetec.platform.postgre.runtime.service.postgre;

import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.view.IDataView;
import ru.fentetec.platform.view.service.DataViewService;

/**
 * Catch-all factory: test accepts every database.
 */
public class PostgreDataViewService extends DataViewService.AbstractDataViewService {

    /**
     * {@inheritDoc}
     * </br> этот класс обслуживает любую БД и всех тех, кто не перехвачен предыдущими фабриками.
     */
    @Override
    public boolean test(Database db) {
        return true;
    }

    /**
     * Создает экземпляр обслуживания представления 
     * @param view информация о представлении из метамодели
     * @return экземпляр обслуживания представления 
     * @throws ClassNotFoundException если класс обслуживания не найден по пути fully.qualified.name + extension 
    */
    public IDataView getDataView(MetaView view) throws ClassNotFoundException {
        String viewClassId         = view.getOwnerClass ().getId ();
        // An extension view's short name takes precedence for the Java class lookup, while the
        // class id always comes from the base view's owner class.
        String viewShortName       = view.getExtensionView () != null ? view.getExtensionView ().getShortName () : view.getShortName ();
        return new PostgreDataView (viewClassId, viewShortName);
    }
}
