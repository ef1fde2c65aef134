/*
 * Reads a class's view straight from its table with native SQL, returning either all rows or only
 * those in which some view column contains a search text. Both getViewData variants resolve the
 * columns through the inherited getColumns and store them on the criteria for the query builders.
 * They then run the query through the inherited executeQuery and convert the results with
 * getAttributeRows. The select list follows the attribute getter's layout but puts null where that
 * one carries the rights flag, and it never selects a hierarchy column.
 */
package ru.fentetec.platform.useradmin.orm.repository.access.instance;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.hibernate.query.NativeQuery;

import ru.fentetec.platform.core.model.MetaCriteria;
import ru.fentetec.platform.core.model.MetaCriteriaColumn;
import ru.fentetec.platform.securityadmin.ISecadmin;
import ru.fentetec.platform.useradmin.model.access.AccessRulesColumn;
import ru.fentetec.platform.useradmin.model.access.AttributeColumn;
import ru.fentetec.platform.useradmin.model.access.AttributeData;
import ru.fentetec.platform.useradmin.model.access.AttributeRow;
import ru.fentetec.platform.useradmin.orm.repository.access.AccessGetterException;
import ru.fentetec.platform.useradmin.orm.repository.access.AccessSearch;
import ru.fentetec.platform.useradmin.orm.repository.access.Core1Access;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.transformer.columns.AccessRulesColumnTransformer;
import ru.fentetec.platform.useradmin.transformer.columns.AttributeColumnTransformer;

public class Core1AccessByInstanceGetter extends Core1Access implements AccessByInstanceGetter {

    private final AttributeColumnTransformer attributeColumnTransformer;
    private final AccessRulesColumnTransformer accessRulesColumnTransformer;

    public Core1AccessByInstanceGetter(ISecadmin secadmin,
            AttributeColumnTransformer attributeColumnTransformer,
            AccessRulesColumnTransformer accessRulesColumnTransformer) {
        super(secadmin);
        this.attributeColumnTransformer = attributeColumnTransformer;
        this.accessRulesColumnTransformer = accessRulesColumnTransformer;
    }

    @Override
    public AttributeData getViewData(Session dataSession, MetaCriteria criteria) throws AccessGetterException {
        Collection<MetaCriteriaColumn> columns = getColumns(criteria);
        // An empty column list is rejected before any SQL is built, since buildSelectQuery would
        // otherwise end in a dangling comma after "null,".
        if (columns.isEmpty()) {
            throw new RepositoryException("Отсутствуют колонки представления.");
        }
        // Must precede getCriteriaData, because both query builders and the count of bound
        // parameters read criteria.getColumns().
        criteria.setColumns(columns);
        List<Object[]> result = getCriteriaData(dataSession, criteria);
        Collection<AttributeRow> rows = getAttributeRows(criteria, result, false);

        AttributeData data = new AttributeData();
        data.setColumns(columns.stream().map(attributeColumnTransformer::transform).toArray(AttributeColumn[]::new));
        data.setRows(rows.toArray(AttributeRow[]::new));
        return data;
    }

    @Override
    public AttributeData getViewData(Session dataSession, MetaCriteria criteria, AccessSearch search)
            throws AccessGetterException {
        Collection<MetaCriteriaColumn> columns = getColumns(criteria);
        if (columns.isEmpty()) {
            throw new RepositoryException("Отсутствуют колонки представления.");
        }
        criteria.setColumns(columns);
        List<Object[]> result = getCriteriaData(dataSession, criteria, search);
        Collection<AttributeRow> rows = getAttributeRows(criteria, result, false);

        AttributeData data = new AttributeData();
        data.setColumns(columns.stream().map(attributeColumnTransformer::transform).toArray(AttributeColumn[]::new));
        data.setRows(rows.toArray(AttributeRow[]::new));
        return data;
    }

    /**
     * Calls the two-argument getColumns with null, unlike getViewData, and runs no query; only the
     * column metadata is returned.
     */
    @Override
    public AccessRulesColumn[] getAccessRulesColumns(MetaCriteria criteria) {
        Collection<MetaCriteriaColumn> columns = getColumns(criteria, null);
        return columns.stream().map(accessRulesColumnTransformer::transform).toArray(AccessRulesColumn[]::new);
    }

    @Override        
    public boolean isInstanceExists(MetaCriteria criteria, String objectName) throws AccessGetterException{
        throw new UnsupportedOperationException("Unimplemented method 'isInstanceExists'");
    }

    private List<Object[]> getCriteriaData(Session dataSession, MetaCriteria criteria) {
        NativeQuery nativeQuery = dataSession.createNativeQuery(buildSelectQuery(criteria));
        return executeQuery(dataSession, nativeQuery);
    }

    private List<Object[]> getCriteriaData(Session dataSession, MetaCriteria criteria, AccessSearch search) {
        String selectSql = buildSelectQuery(criteria);
        String whereSql = buildWhereQuery(criteria);
        NativeQuery nativeQuery = dataSession.createNativeQuery(selectSql + whereSql);
        // the where clause has one positional parameter per column
        int columnSize = criteria.getColumns().size();
        // Positional indexes start at 1 and each one receives the same search text, so with three
        // columns indexes 1 to 3 are all bound to that text.
        for (int i = 1; i <= columnSize; i++) {
            nativeQuery.setParameter(i, search.getSearchText());
        }
        return executeQuery(dataSession, nativeQuery);
    }

    /**
     * With columns at positions 3 and 5 this yields "select to_char(id), null, to_char(C_3),
     * to_char(C_5) from <shortName>". Unlike the attribute getter, it applies no class_id filter.
     */
    private String buildSelectQuery(MetaCriteria criteria) {
        StringBuilder builder = new StringBuilder();
        String columns = criteria.getColumns()
                .stream()
                .map(column -> "to_char(C_" + column.getPosition() + ")")
                .collect(Collectors.joining(", "));
        builder.append("select to_char(id), null, ");
        builder.append(columns);
        builder.append(" from ");
        builder.append(criteria.getShortName());
        return builder.toString();
    }

    /**
     * Builds one substring test per column and joins them with "or", so a row matches when any
     * column contains the text. For positions 3 and 5 it gives " where C_3 like concat(concat('%',
     * ?), '%') or C_5 like concat(concat('%', ?), '%')". Any % or _ in the search text keeps its
     * like meaning.
     */
    private String buildWhereQuery(MetaCriteria criteria) {
        StringBuilder builder = new StringBuilder();
        String columns = criteria.getColumns()
                .stream()
                .map(column -> "C_" + column.getPosition() + " like concat(concat('%', ?), '%')")
                .collect(Collectors.joining(" or "));

        builder.append(" where ");
        builder.append(columns);
        return builder.toString();
    }
}
