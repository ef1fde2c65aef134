/*
 * Runs a data view whose SQL comes from a generated IView class: the constructor loads the class,
 * getFromSQL wraps the view's clauses around a rights check in a subquery aliased A1, and
 * setBindings fills the query's parameters. getFromSQL must run before setBindings, since the
 * rights check replaces the rights maps that setBindings reads. The view's own parameters are
 * captured through FakeQuery and copied only where the query declares them.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.engine.query.spi.ParameterMetadata;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.engine.spi.TypedValue;
import org.hibernate.internal.CustomSQLQuery;
import org.hibernate.type.Type;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.dbi.security.ViewAccessBuilder;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.view.ViewSqlBindings;
import ru.fentetec.platform.web.api.protocol.view.filter.FilterTypeConvertionUtil;
import ru.fentetec.platform.web.api.protocol.view.service.DataView;

public class PostgreDataView extends DataView {
    private static final ILogger LOGGER = Logger.getLogger(PostgreDataView.class);

    protected IView view;
    /**
     * Parameter name to value, and name to value list, as produced by the last rights check; both
     * stay empty until getRightsCheck runs.
     */
    protected Map<String, String> rightsBindings = new HashMap<>();
    protected Map<String, List<String>> rightsListBindings = new HashMap<>();

    /**
     * Query built with null SQL, session and metadata that only records bindings: the
     * three-argument setParameter stores a TypedValue per name instead of binding it, and a
     * repeated name keeps the last value.
     */
    private class FakeQuery extends CustomSQLQuery {

        private Map<String, TypedValue> namedParameters = new HashMap<>(4);

        public FakeQuery(String sql, SessionImplementor session, ParameterMetadata parameterMetadata) {
            super(sql, session, parameterMetadata);
        }

        public Map getNamedParams() {
            return namedParameters;
        }

        @Override
        public Query setParameter(String name, Object val, Type type) {
            namedParameters.put( name, new TypedValue(type, val));
            return this;
        }
    }

    /**
     * Loads ru.fentetec.platform.business.app.<lower-cased id>.<short name>; a null id becomes empty.
     * For example, "ABC" and "V_X" give ru.fentetec.platform.business.app.abc.V_X. A missing class
     * throws ClassNotFoundException. A failed instantiation is only logged, and a class that is
     * not an IView is ignored; both leave view null.
     */
    protected void initViewClass(String viewClassId, final String viewShortName) throws ClassNotFoundException {
        Object viewClass = null;
        try {
            String className = "ru.fentetec.platform.business.app." + StringUtils.lowerCase(StringUtils.defaultString(viewClassId)) + "." + viewShortName;
            viewClass = Class.forName(className).newInstance();
            if (viewClass instanceof IView) view = (IView) viewClass;
        } catch (InstantiationException | IllegalAccessException e) {
            LOGGER.error(e);
        }
    }

    public PostgreDataView(String viewClassId, final String viewShortName) throws ClassNotFoundException {
        super(viewClassId, viewShortName);
        initViewClass(viewClassId, viewShortName);
    }

    /**
     * An empty or null limit gives no clause. Otherwise the text is converted to Integer and added
     * to bindings, so "20" yields " FETCH FIRST (" plus the string bindings.add returns plus ")
     * ROWS ONLY".
     */
    protected String getLimitSQL(ViewSqlBindings bindings, String limit) {
        return StringUtils.isEmpty(limit)
                ? StringUtils.EMPTY
                : " FETCH FIRST (" +
                bindings.add(FilterTypeConvertionUtil.tryConvert(limit, Integer.class)) +
                ") ROWS ONLY"
                ;
    }

    /**
     * Example: select "select a from t", where "where b = 1", check "R" and next "order by a" give
     * " FROM (select a from t where b = 1 and (R) order by a) A1"; without a where clause the
     * result is " FROM (select a from t where (R) order by a) A1". The parentheses stop an OR
     * inside the check from widening the view's condition.
     */
    public String getFromSQL(boolean useArchiveView, final String classId) {
        String select = view.getSelectClause();
        String where = view.getWhereClause();
        String next = view.getNextClause();
        String check = getRightsCheck(classId);

        if (view.isWhereClauseExists())
            return String.format(" FROM (%s %s and (%s) %s) A1", select, where, check, next);
        else
            return String.format(" FROM (%s where (%s) %s) A1", select, check, next);
    }

    private boolean isParameterExists(String paramName,  ParameterMetadata parameterMetadata) {
        return parameterMetadata.getNamedParameterNames().contains(paramName);
    }

    /**
     * Copies each captured binding whose name appears among the real query's named parameters,
     * keeping its Hibernate type; names the SQL does not declare are skipped instead of being set
     * on the query.
     */
    private void addExistsParameters(SQLQuery sqlQuery, FakeQuery fakeQuery) {
        ParameterMetadata parameterMetadata = ((CustomSQLQuery)sqlQuery).getParameterMetadata();
        fakeQuery.getNamedParams().forEach(
                (k, v) -> {
                    if (isParameterExists((String) k, parameterMetadata) )
                        sqlQuery.setParameter((String) k, ((TypedValue)v).getValue(),((TypedValue)v).getType() );
                }
        );
    }

    public void setBindings(SQLQuery sqlQuery) {
        if (!rightsBindings.isEmpty()){
            for (Map.Entry<String,String> clsRight: rightsBindings.entrySet() )
                sqlQuery.setString(clsRight.getKey(), clsRight.getValue() );
        }
        if (!rightsListBindings.isEmpty()){
            for (Map.Entry<String,List<String>> clsRight: rightsListBindings.entrySet() )
                sqlQuery.setParameterList(clsRight.getKey(), clsRight.getValue() );
        }
        // collect the view's own bindings and apply only those the query declares
        FakeQuery fakeQuery = new FakeQuery(null,null, null);
        view.setBindings(fakeQuery);
        addExistsParameters(sqlQuery,fakeQuery);
     }

    /**
     * Checks the class with id classId, or the view's owner class when classId is null or empty;
     * the view is looked up by the inherited shortName. The builder must run build before its
     * check and bindings are read.
     */
    protected String getRightsCheck(final String classId) {
      MetamodelDataAccess metamodelDataAccess =  MetamodelDataAccess.INSTANCE;

      MetaView metaView = metamodelDataAccess.getViewByShortName(shortName);
      MetaClass metaClass = StringUtils.isEmpty(classId)
              ? metaView.getOwnerClass()
              : metamodelDataAccess.getClassById(classId);

      ViewAccessBuilder viewAccessBuilder = new ViewAccessBuilder(metaView, metaClass, view.getOthersClause());
      viewAccessBuilder.build();

      // The maps are replaced, not merged, so bindings from an earlier class id are dropped.
      rightsBindings = viewAccessBuilder.getRightsBindings();
      rightsListBindings = viewAccessBuilder.getRightsListBindings();

      return viewAccessBuilder.getRightsCheck();
    }

    @Override
    protected String getOrderBySQL(String orderBy) {
      // When the view rejects the requested order, no ORDER BY is emitted at all.
      return view.canUseOrderBy( orderBy) ? super.getOrderBySQL(orderBy) : StringUtils.EMPTY;
    }

    @Override
    protected String getColumnsList(ViewDataColumnsDescription viewDataColumnsDescription) {
        // A non-null list from the view overrides the column list the base class would derive from
        // the description.
        String columnsList = view.getColumnsList();
        return columnsList == null
                ? super.getColumnsList(viewDataColumnsDescription)
                : columnsList;
    }

    public Object[] transformRow(Object[] objects) {
        return view.transformRow(objects);
    }
}
