package ru.fentetec.platform.postgre.runtime.service.postgre;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.util.Strings;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.ViewDataColumnDescription;
import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.dbi.security.ViewAccessBuilder;
import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.hibernate.SQLQuery;
import ru.fentetec.platform.hibernate.SQLTransformer;
import ru.fentetec.platform.hibernate.StandardBasicTypes;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.postgre.runtime.service.Messages;
import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.view.nested.ViewQueryBinds;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCommand;
import ru.fentetec.platform.web.api.protocol.view.filter.FilterTypeConvertionUtil;
import ru.fentetec.platform.web.api.protocol.view.service.DataView;

/**
 * Data view whose SQL pieces, binds, row transformation and calculated columns come from a Java
 * class generated for the view (IView). Every method that calls view requires that construction
 * found an IView instance.
 */
public class PostgreDataView extends DataView {

    /**
     * логгирование
     */
    private static final ILogger LOGGER= Logger.getLogger (PostgreDataView.class);

    /**
     * Immutable pair of a bound value and its declared type, kept so that typed parameters can be
     * replayed onto the real query.
     */
    private static class ObjectValue {
        private final Class<?> classType;
        private final Object value;

        public ObjectValue(Class<?> classType, Object value) {
            this.value = value;
            this.classType = classType;
        }

        public Object getValue() {
            return value;
        }

        public Class<?> getClassType() {
            return classType;
        }
    }

    /**
     * Собирает параметры, которые связывает вьюха
     */
    private class FakeQuery extends ViewQueryBinds {
        /**
         * Именованные параметры с указанием класса значения
         */
        private Map<String,ObjectValue> namedObjectParameters= new HashMap<String, ObjectValue> (4);

        /**
         * Only records the value under its name; nothing is executed, and a later call with the
         * same name replaces the earlier one.
         */
        @Override
        public Query setParameter(String name, Object val, Class<?> type) {
            namedObjectParameters.put(name, new ObjectValue(type, val));
            return this;
        }

        /**
         * Strings are routed through setParameter, so they end up in namedObjectParameters with
         * the STRING type.
         */
        @Override
        public Query setString(String name, String val) {
            return setParameter(name, val, StandardBasicTypes.STRING);
        }
    }

    /** Экземпляр класса вьюхи для работы с SQL в зависимости от БД, либо null, если класс не реализует IView или не был создан */
    protected IView view;

    /** Карта связываний параметров вьюхи с правами в соответствии с {@link ViewAccessBuilder#getRightsBindings() }  */
    protected Map<String, String> rightsBindings= new HashMap<String, String> ();

    /** Карта связываний параметров вьюхи, по которым задан список значений, с правами в соответствии с {@link ViewAccessBuilder#getRightsListBindings() }  */
    protected Map<String, Collection<String>> rightsListBindings= new HashMap<String, Collection<String>> ();

    /**
     * Lookup order: "ru.fentetec.platform.business.app.<lowercased class id>.<short name>", then the
     * same name with a database suffix. For example, class id "CLIENT" and view "VW_X" give
     * "ru.fentetec.platform.business.app.client.VW_X", then "...client.VW_X_PGS". A null class id is
     * treated as empty.
     */
    protected void initViewClass(String viewClassId, String viewShortName) throws ClassNotFoundException {
        Object viewClass = null;
        String viewClassName = "ru.fentetec.platform.business.app." + StringUtils.lowerCase(StringUtils.defaultString(viewClassId)) + "." + viewShortName;
        try {
            viewClass = getClass(viewClassName);
        } catch (ClassNotFoundException e) {
            try {
                viewClass = getClass(getViewClassNameByDb(viewClassName));
            } catch (ClassNotFoundException ee) {
                throw new ClassNotFoundException(String.format(Messages.getString("View_JavaCodeNotFound"), viewShortName));
            }
        }
        // If the class is not an IView, or instantiation failed and returned null, view stays null
        // and no exception is thrown.
        if (viewClass instanceof IView)
            view = (IView) viewClass;
    }

    /**
     * Oracle adds "_ORA"; any other dialect adds "_PGS".
     */
    private String getViewClassNameByDb(String viewClassName) {
        if (OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.ORACLE) {
            return viewClassName.concat("_ORA");
        }
        return viewClassName.concat("_PGS");
    }

    /**
     * ClassNotFoundException propagates so that the caller can try the next name. Instantiation
     * and access failures are only logged and give null.
     */
    private Object getClass(String classsName) throws ClassNotFoundException {
        try {
            return Class.forName(classsName).newInstance();
        } catch (InstantiationException | IllegalAccessException e2) {
            LOGGER.error(e2);
            return null;
        }
    }


    /**
     * Конструктор, инициализирующий объект для работы с представлением и поиск пары java-класса для исходного кода вьюхи
     * @param viewClassId класс объекта в контексте которого загружаем вьюшку
     * @param viewShortName имя представления
     * @throws ClassNotFoundException если не найден ни java-класс вьюхи, ни его вариация для конкретной БД, с которой работает система
     */
    public PostgreDataView (String viewClassId, String viewShortName) throws ClassNotFoundException {
        super (viewClassId, viewShortName);
        initViewClass(viewClassId, viewShortName);
    }

    /**
     * Формирует SQL фразу по переданной команде
     * @param command -- команда оперделяющая какие данные нужно получить
     * @param bindings - контейнер для подстановки именнованных параметров
     * @param metadataViewColumnsDescription - коллекция со всеми колонками представления
     * @param metaViewColumns - коллекция с метаинформацией по всем колонкам представления
     * @return SQL запрос для получения данных из бд
     */
    @Override
    protected String getSQLClause(ViewDataCommand command, ViewSqlBindings bindings, ViewDataColumnsDescription metadataViewColumnsDescription, List<MetaViewColumn> metaViewColumns) {
        // An empty ORDER BY, either not requested or refused by the view, keeps the base query
        // shape unchanged.
        String orderBy = getOrderBySQL(command.getOrderBy(), metadataViewColumnsDescription);
        if (Strings.isEmpty(orderBy)){
            return super.getSQLClause(command, bindings, metadataViewColumnsDescription, metaViewColumns);
        }

        // Shape: comment SELECT hint columns FROM (SELECT * ... FETCH FIRST n ROWS ONLY) A1_1
        // ORDER BY .... The limit is applied inside the subquery, before the outer ORDER BY, so
        // the sort orders only the rows already cut by the limit.
        String sqlComment = generateComment();
        StringBuilder sql = new StringBuilder(sqlComment + "SELECT ");
        sql.append(getHintSQL(command.getHint()));
        sql.append(getColumnsList(metadataViewColumnsDescription));
        sql.append(getFromSqlWithLimitInSubQuery(command, bindings, metadataViewColumnsDescription, metaViewColumns));
        sql.append(orderBy);

        return sql.toString();
    }

    private String generateComment() {
        if (GlobalSettings.get().isUseAppSrcSqlComment()){
            return "/*"+shortName+"*/ ";
        } else {
            return "";
        }
    }

    private String getFromSqlWithLimitInSubQuery(ViewDataCommand command, ViewSqlBindings bindings, ViewDataColumnsDescription metadataViewColumnsDescription, List<MetaViewColumn> metaViewColumns) {
        StringBuilder fromSql = new StringBuilder(" FROM (SELECT * ");
        fromSql.append(getFromSqlWithWhere(command, bindings, metadataViewColumnsDescription, metaViewColumns));
        fromSql.append(getLimitSQL(bindings, command.getRowsLimit()));
        fromSql.append(") A1_1");
        return fromSql.toString();
    }



    /**
     * The limit is converted to Integer and passed as a bind, not inlined. For example, "50"
     * becomes FETCH FIRST (<bind>) ROWS ONLY. A null or empty limit adds nothing.
     */
    protected String getLimitSQL(ViewSqlBindings bindings, String limit) {
        if (StringUtils.isEmpty(limit))
            return "";
        return " FETCH FIRST (" + bindings.add(FilterTypeConvertionUtil.tryConvert(limit, Integer.class))+ ") ROWS ONLY";
    }

    /**
     * Формирует окончание запроса данных вьюхи
     */
    public String getFromSQL(boolean useArchiveView, String classId) {
        // getRightsCheck refills rightsBindings and rightsListBindings, so this method must run
        // before setBindings, which binds them.
        String select = view.getSelectClause();
        String where = view.getWhereClause();
        String next = view.getNextClause();
        String check = getRightsCheck(classId);

        // The rights condition is ANDed to the view's own WHERE, or otherwise becomes the only
        // WHERE. The next clause always goes last, inside alias A1.
        if (view.isWhereClauseExists ())
            return String.format (" FROM (%s %s and (%s) %s) A1", select, where, check, next);
        else
            return String.format (" FROM (%s where (%s) %s) A1", select, check, next);
    }

    /**
     * A ViewQueryBinds target receives every collected parameter. Any other query receives only
     * the names its SQL declares, so view binds that this statement does not use are not set.
     */
    private void addExistsParameters(SQLQuery sqlQuery, FakeQuery fakeQuery) {
        if (sqlQuery instanceof ViewQueryBinds) {
            fakeQuery.getNamedParameters ().forEach((k,v) -> sqlQuery.setParameter(k, v.getValue(), v.getType()));
            fakeQuery.namedObjectParameters.forEach((k,v) -> sqlQuery.setParameter(k, v.getValue(), v.getClassType()));
        } else {
            // передаем только параметры, которые есть в запросе
            fakeQuery.getNamedParameters ().forEach((k,v) -> {
                if (sqlQuery.hasParameter(k)) {
                    sqlQuery.setParameter(k, v.getValue(), v.getType());
                }
            });
            fakeQuery.namedObjectParameters.forEach((k,v) -> {
                if (sqlQuery.hasParameter(k)) {
                    sqlQuery.setParameter(k, v.getValue(), v.getClassType());
                }
            });
        }
    }

    /**
     * Вызывается для связывания переменных вьюхи после подстановки колонок и подготовки запроса
     * @param sqlQuery -- класс для запросов в бд
     */
    public void setBindings(SQLQuery sqlQuery){
        // Заполняем переменные SQL-запроса значениями
        if (!rightsBindings.isEmpty()) {
            for (Map.Entry<String, String> clsRight : rightsBindings.entrySet())
                sqlQuery.setString(clsRight.getKey(), clsRight.getValue());
        }

        if (!rightsListBindings.isEmpty()) {
            for (Map.Entry<String, Collection<String>> clsRight : rightsListBindings.entrySet())
                sqlQuery.setParameterList(clsRight.getKey(), clsRight.getValue());
        }
        // View binds are collected into a FakeQuery and then copied, so the view never receives
        // the real query. They are applied after the rights binds.
        FakeQuery fakeQuery= new FakeQuery ();
        view.setBindings(fakeQuery);
        addExistsParameters(sqlQuery, fakeQuery);
    }

    /**
     * Возвращает SQL-условие для проверки прав на объекты
     * @param classId id класса
     * @return SQL-условие для проверки прав на объекты
     */
    protected String getRightsCheck(String classId) {
        // An empty or null classId falls back to the view's owner class.
        MetamodelDataAccess metamodelDataAccess= MetamodelDataAccess.INSTANCE;

        MetaView metaView= metamodelDataAccess.getViewByShortName(shortName);
        MetaClass metaClass= StringUtils.isEmpty(classId) ? metaView.getOwnerClass(): metamodelDataAccess.getClassById(classId);

        ViewAccessBuilder viewAccessBuilder= new ViewAccessBuilder (metaView, metaClass, view.getOthersClause());
        viewAccessBuilder.setBindingsViewPrefix(isBindingsViewPrefix);
        viewAccessBuilder.build ();

        // These assignments replace the maps rather than merge them, so the latest rights check
        // decides what setBindings binds.
        rightsBindings= viewAccessBuilder.getRightsBindings ();
        rightsListBindings= viewAccessBuilder.getRightsListBindings ();

        return viewAccessBuilder.getRightsCheck();
    }

    /** Вьюха может вернуть список колонок в SELECT с алиасами, которые ожидает напешанный код*/
    @Override
    protected String getColumnsList(ViewDataColumnsDescription viewDataColumnsDescription) {
        // A null from the view means the columns are built from metadata.
        String columnsList = view.getColumnsList();
        return columnsList == null ? super.getColumnsList(viewDataColumnsDescription) : columnsList;
    }

    public Object[] transformRow(Object[] objects) {
        return view.transformRow(objects);
    }

    public DAO getDao() {
        return DATASOURCE_SERVICE.getClassDAO(view.getClassDaoName());
    }

    public SQLTransformer[] getSqlTransformers() {
      return view.getSqlTransformers();
    }

    public boolean isCalculatedColumn(String columnName) {
        return view.isCalculatedColumn(columnName);
    }

    public boolean isCalculateColumnsPresence() {
        return view.isCalculateColumnsPresence();
    }

    public String getParamAliases(String columnName) {
        return view.getParamAliases(columnName);
    }

    public Object getColumnValue(String columnName, Object[] params) {
        return view.getValue(columnName, params);
    }

    /**
     * Если во вьюхе есть вычисляемые колонки, то колонки статусов вида C_n из OrderBy
     * заменяются на REFn для корректной сортировки.
     */
    @Override
    protected String getOrderBySQL(String orderBy, ViewDataColumnsDescription metadataViewColumnsDescription) {
        // State columns are renamed only when calculated columns exist. The view may refuse the
        // ordering; "" then makes getSQLClause fall back to the base query.
        orderBy= view.isCalculateColumnsPresence() ? replaceStateNameColumns (orderBy, metadataViewColumnsDescription) : orderBy;
        return view.canUseOrderBy(orderBy) ? super.getOrderBySQL(orderBy, metadataViewColumnsDescription) : "";
    }


    protected String getNameInSelect(String nameInView, ViewDataColumnsDescription metadataViewColumnsDescription) {
        ViewDataColumnDescription dcd = metadataViewColumnsDescription.get(nameInView);
        // For columns with base class STATE, every C_<digits> becomes REF<digits>, e.g. C_12 to
        // REF12. Other columns and names not in the description are returned unchanged.
        if (dcd != null && "STATE".equals(dcd.getBaseClassId())) {
            return nameInView.replaceAll("C_(\\d+)", "REF$1");
        }
        return nameInView;
    }

    /**
     * Example: "C_12 DESC, C_1" becomes "REF12 DESC,C_1 ASC" when C_12 is a state column. Null or
     * empty input is returned as is, and items are rejoined with "," without spaces.
     */
    private String replaceStateNameColumns(String orderBy, ViewDataColumnsDescription metadataViewColumnsDescription) {
        if ((orderBy == null) || orderBy.isEmpty()) return orderBy;
        class OrderByColumnInfo {
            String alias;
            String direct;

            OrderByColumnInfo(String alias, String direct) {
                this.alias = alias;
                this.direct = direct;
            }

            String getOrderBy() {
                return alias + " " + direct;
            }
        }
        List<OrderByColumnInfo> orderByColumnsInfo = new LinkedList<>();
        Arrays.asList(orderBy.split(",")).forEach(orderByColumn -> {
            String[] orderByColumnInfo = orderByColumn.trim().split(" ");
            // The direction is optional and defaults to ASC.
            orderByColumnsInfo.add(new OrderByColumnInfo(orderByColumnInfo[0], orderByColumnInfo.length == 2 ? orderByColumnInfo[1] : "ASC"));
        });
        orderByColumnsInfo.stream()
            .forEach(c -> c.alias = getNameInSelect(c.alias, metadataViewColumnsDescription));
        return orderByColumnsInfo.stream().map(OrderByColumnInfo::getOrderBy).collect(Collectors.joining(","));
    }
}
