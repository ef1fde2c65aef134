package ru.fentetec.platform.view;

import java.util.List;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.hibernate.SQLQuery;
import ru.fentetec.platform.hibernate.SQLTransformer;
import ru.fentetec.platform.view.util.ViewCommandException;

/**
 * Интерфейс загрузчика данных для представления
 */
public interface IDataView {
    /**
     * Формирование SQL-выражения для выборки данных
     * @param command команда получения данных
     * @param bindings хранилище созданных bindings
     * @param dataColumnsDescriptionMap описание требуемых от представления парамеров из пользовательского приложения
     * @param viewMetaColumns описание столбцов в представлении (стандартный набор)
     * @return результирующий SQL-запрос
     */
    String getSQLClause(
            final IViewDataCommand command,
            final ViewSqlBindings bindings,
            final ViewDataColumnsDescription dataColumnsDescriptionMap,
            final List<MetaViewColumn> viewMetaColumns
    );

    /**
     * Вешаем на SQL bindings
     *
     * @param sqlQuery SQL-запрос представления
     */
    void setBindings(final SQLQuery sqlQuery);

    /**
     * Необоходимо ли использовать в bindings представления
     */
    void setBindingsViewPrefix(boolean bindingsViewPrefix);

    /**
     * Преобразование строки результата выборки
     *
     * @param row одна строка результата
     * @return преобразованная строка
     */
    default Object[] transformRow(final Object[] row) {
        // By default rows pass through unchanged and the same array is returned.
        return row;
    }

    /**
     * ViewQuery uses this DAO to apply getSqlTransformers() to the SQL and to create the
     * cancelable query.
     */
    DAO getDao();

    /**
     * Проверка команды получения данных представления
     *
     * @param command                        команда получения данных
     * @param metadataViewColumnsDescription описание столбцов в представлении (стандартный набор)
     * @param viewMetaColumns                описание столбцов в предствалении для валидации
     */
    void checkCommand(final IViewDataCommand command,
                      final ViewDataColumnsDescription metadataViewColumnsDescription,
                      final List<MetaViewColumn> viewMetaColumns) throws ViewCommandException;

    /**
     * Получение трансформирующих объектов, работают на уровне view после staged.
     */
    SQLTransformer[] getSqlTransformers();

    /**
     * Является ли столбец вычисляемым
     *
     * @param columnName имя столбца
     * @return да - если столбец обработан на уровне кода
     */
    default boolean isCalculatedColumn(String columnName) {
        // By default no column is calculated in code. Implementations that add such columns
        // override this together with isCalculateColumnsPresence and getColumnValue.
        return false;
    }

    /**
     * Есть ли в списке колонок вычисляемые поля
     */
    default boolean isCalculateColumnsPresence() {
        // Returns false by default, meaning every column comes from SQL.
        return false;
    }

    default String getParamAliases(String paramName) {
        // By default there is no alias mapping, and the parameter name is returned as given.
        return paramName;
    }

    default Object getColumnValue(String columName, Object[] data) {
        // Returns null by default. It is only meaningful when the implementation has calculated
        // columns.
        return null;
    }
}
