package ru.fentetec.platform.view;

import java.util.ArrayList;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;

/**
 * Интерфейс получения данных по шаблону(View)
 */
public interface IViewDataCommand {

    /**
     * Короткое имя шаблона из пользовательского приложения
     */
    String getViewShortName();

    /**
     * Получение загрузчика данных
     */
    IDataView getDataView(MetaView metaView) throws ClassNotFoundException;

    /**
     * ID класса просмотра (Метаданные)
     */
    String getClassID();

    boolean isAllowTimestampMilliseconds();

    /**
     * Получение описания требуемых столбцов от представления
     *
     * @param columnsDescription описание столбцов в представлении (стандартный набор)
     */
    ViewDataColumnsDescription getViewDataColumnsDescription(final ViewDataColumnsDescription columnsDescription);

    /**
     * Получение описания итогового набора столбцов представления, если необходимо переопределить полученные
     * параметры для WhiteList сценариев
     */
    default ViewDataColumnsDescription getWhiteListViewDataColumnsDescription() {
        // Builds a new description with one column per white-listed name. With the default empty
        // list the result has no columns.
        ViewDataColumnsDescription viewDataColumnsDescription = new ViewDataColumnsDescription();
        getWhiteListColumnNames().stream().forEach(viewDataColumnsDescription::addColumn);
        return viewDataColumnsDescription;
    }

    /**
     * Получение списка возвращаемых столбцов
     */
    default ArrayList<String> getWhiteListColumnNames() {
        // Returns a new empty list on every call, so callers may modify it.
        return new ArrayList<>();
    }

    /**
     * Does nothing by default. Commands that need settings override it.
     */
    default void configure(IViewDataCommandConfiguration configuration) {
    }
}
