package ru.fentetec.platform.view;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.hibernate.SQLQueryCancelable;
import ru.fentetec.platform.hibernate.ScrollableResults;
import ru.fentetec.platform.view.nested.DecomposeNestedViewsService;
import ru.fentetec.platform.view.nested.DecompositionNestedViewsException;
import ru.fentetec.platform.view.service.ViewDialectService;
import ru.fentetec.platform.view.util.ElementNotExistException;
import ru.fentetec.platform.view.util.ViewCommandException;
import ru.fentetec.platform.view.util.ViewUtil;

/**
 * Класс запроса к VM-lite. Принимает на вход метаданные extChannel(команда и метаданные View),
 * генерирует SQL, осуществляет связывание и выполняет запрос
 */
public class ViewQuery {

    /**
     * Matched as a plain substring of the view properties string.
     */
    private static final String NO_ROW_NUM = "|NoRowNum";
    private static final DecomposeNestedViewsService DECOMPOSE_SERVICE;

    static {
        // If the service is not available this stays null and nested view decomposition is skipped
        // in prepare.
        DECOMPOSE_SERVICE = ServiceUtils.lookup(DecomposeNestedViewsService.class, null, false);
    }

    /**
     * Метаданные представления
     */
    private final MetaView view;
    /**
     * Команда представления
     */
    private final IViewDataCommand command;
    /**
     * Требуемое количество записей для одной выборки из запроса
     */
    private final int fetchSize;


    private IDataView dataView;
    /**
     * Признак наличия свойства NoRowNum в представлении
     */
    private boolean isViewHasNoRowNumProperty;
    /**
     * Описание требуемых от представления парамеров
     */
    private ViewDataColumnsDescription viewDataColumnsDescription;
    /**
     * Описание столбцов в представлении (стандартный набор)
     */
    private ViewDataColumnsDescription metadataViewColumnsDescription;
    /**
     * Хранилище созданных bindings
     */
    private Binds binds;
    /**
     * Результирующий SQL-запрос
     */
    private String sql;
    /**
     * Исходный запрос
     */
    private SQLQueryCancelable query;

    private ScrollableResults result;


    /**
     * Only stores the arguments. prepareInfo, prepare and execute must then be called in that
     * order.
     */
    public ViewQuery(IViewDataCommand command, MetaView view, int fetchSize) {
        this.command = command;
        this.view = view;
        this.fetchSize = fetchSize;
    }

    public String getSQL() {
        return sql;
    }

    public String getViewClassId() {
        return view.getOwnerClass().getId();
    }

    public String getViewShortName() {
        return this.view.getShortName();
    }

    public String getViewId() {
        return this.view.getId();
    }

    public boolean needToUploadUserContext() {
        return this.view.needToUploadUserContext();
    }

    public boolean getViewHasNoRowNumProperty() {
        return isViewHasNoRowNumProperty;
    }

    public ViewDataColumnsDescription getColumnsDescription() {
        return viewDataColumnsDescription;
    }

    public IDataView getDataView() {
        return dataView;
    }

    public IViewDataCommand getCommand() {
        return command;
    }

    public ScrollableResults getScrollableResults() {
        return result;
    }

    public ViewSqlBindings getViewSqlBindings() {
        // Valid only after prepare(), since binds is created there.
        return binds.getSqlBindings();
    }


    /**
     * Первичный набор данных для формирования запроса VM-Lite
     *
     * @throws ClassNotFoundException - невозможно найти кастомный класс
     */
    public void prepareInfo() throws ElementNotExistException, ClassNotFoundException {
        // Fills dataView and both column descriptions. prepare() depends on all of them.
        dataView = command.getDataView(view);
        final String viewProperties = ViewUtil.getSafeMetaViewPropertiesString(view);
        isViewHasNoRowNumProperty = viewProperties.contains(NO_ROW_NUM);
        metadataViewColumnsDescription = ViewUtil.getColumnsDescription(getViewId(), viewProperties, view.getViewType());
        viewDataColumnsDescription = command.getViewDataColumnsDescription(metadataViewColumnsDescription);
    }

    /**
     * Creates a new Binds on each call, so bindings from a previous prepare are not kept.
     */
    public void prepare() throws DecompositionNestedViewsException, ViewCommandException {
        binds = new Binds();
        dataView.checkCommand(command, metadataViewColumnsDescription, view.getColumns());

        // если вычисляемые колонки есть, то их надо добавить в список требуемых от шаблона. для этого в DataColumnsDescription
        // появился список результирующих колонок после всех преобразований. хотя, на первый взгляд, проще было бы сделать ColumnsDescription
        // из метаданных и но так мы добавим столбцы, которые не нужны для формируемого sql, тем более которые генерируем на кастомном уровне.

        // ViewDataColumnsDescription - входящие данные из UserApp и параметры из метаданных - надо все в список слить -
        // ViewDataColumnsDescription - это список ViewDataColumnDescription, в которых указаны все атрибуты для формирования SQL
        // у UserApp и metadata параметры свои, их надо аккуратно смержить

        ViewDataColumnsDescription newViewDataColumnsDescription = new ViewDataColumnsDescription();

        // Columns requested by the application go first. Metadata columns are added only for
        // aliases not already present, so the application's settings win for duplicates.
        viewDataColumnsDescription.getColumns().stream().forEach(newViewDataColumnsDescription::addColumn);

        //В итоговое описание из полученного из Appа и полученного из ДД которых нет значений в итоговом описании
        metadataViewColumnsDescription.getColumns()
                .stream()
                .filter(c -> newViewDataColumnsDescription.get(c.getAlias()) == null)
                .forEach(newViewDataColumnsDescription::addColumn);

        // ВАЖНО! по бизнесу viewDataColumnsDescription не должен меняться в дальнейшим. потому что это список обязательных к получению колонок
        // метаданные тоже нельзя менять, т.к. это список возможных колонок.

        sql = dataView.getSQLClause(command, binds.getSqlBindings(), newViewDataColumnsDescription, view.getColumns());
        //Разворачиваем представления, если метаданные это позволяют
        if (DECOMPOSE_SERVICE != null) {
            // Decomposition may change the SQL and the bindings it refers to, so it runs before
            // binds are applied to the query.
            sql = DECOMPOSE_SERVICE.decomposeNestedViews(sql, binds);
        }
        // Dialect rewriting comes first, then the data view's own transformers, which therefore
        // see the dialect-specific text.
        sql = ViewDialectService.transform(sql);
        sql = dataView.getDao().applyTransformers(sql, dataView.getSqlTransformers());
        query = dataView.getDao().createSQLQueryCancelable(sql);
        //задаются основные параметры
        query.setReadOnly(true);
        query.setFetchSize(fetchSize);
        // Data view bindings are set first, then the ones collected in Binds while building the
        // SQL.
        dataView.setBindings(query);
        binds.setBinds(query);
    }

    public void execute() {
        // Forward-only scrolling. prepare() must have run, otherwise query is null.
        result = query.scrollForwardOnly();
    }

    public void cancel() {
        // Needs a query created by prepare(). It can be called while a scroll is in progress.
        query.cancel();
    }
}
