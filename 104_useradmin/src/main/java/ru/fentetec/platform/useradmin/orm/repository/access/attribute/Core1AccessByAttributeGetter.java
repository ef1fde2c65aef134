/*
 * Builds and runs one native SQL query over a class's table to return its view columns and rows,
 * each row carrying a flag for whether the subject holds any of the given right classes on that
 * object. getViewData resolves the columns through the inherited getColumns and stores them on the
 * criteria so buildQuery can read them. It then hands the raw result arrays to the inherited
 * getAttributeRows and maps the columns to AttributeColumn with the transformer.
 */
package ru.fentetec.platform.useradmin.orm.repository.access.attribute;

import com.google.common.base.Strings;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.hibernate.query.NativeQuery;

import ru.fentetec.platform.core.model.MetaCriteria;
import ru.fentetec.platform.core.model.MetaCriteriaColumn;
import ru.fentetec.platform.securityadmin.ISecadmin;
import ru.fentetec.platform.useradmin.model.access.AttributeColumn;
import ru.fentetec.platform.useradmin.model.access.AttributeData;
import ru.fentetec.platform.useradmin.model.access.AttributeRow;
import ru.fentetec.platform.useradmin.orm.repository.access.Core1Access;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.transformer.columns.AttributeColumnTransformer;

public class Core1AccessByAttributeGetter extends Core1Access implements AccessByAttributeGetter {

    private final AttributeColumnTransformer attributeColumnTransformer;

    public Core1AccessByAttributeGetter(ISecadmin secadmin, AttributeColumnTransformer attributeColumnTransformer) {
        super(secadmin);
        this.attributeColumnTransformer = attributeColumnTransformer;
    }

    @Override
    public AttributeData getViewData(Session dataSession, MetaCriteria criteria, String userName,
            String[] classIdRefValue) {
        // An empty column list stops the call with a RepositoryException before any SQL is built,
        // since buildQuery would otherwise leave a trailing comma right before "from".
        Collection<MetaCriteriaColumn> columns = getColumns(criteria);
        if (columns.isEmpty()) {
            throw new RepositoryException("Отсутствуют колонки представления.");
        }
        // Must come before getCriteriaData, because buildQuery reads criteria.getColumns() to emit
        // one C_<position> select item per column.
        criteria.setColumns(columns);
        List<Object[]> result = getCriteriaData(dataSession, criteria, userName, classIdRefValue);
        Collection<AttributeRow> rows = getAttributeRows(criteria, result, true);

        AttributeData data = new AttributeData();
        data.setColumns(columns.stream().map(attributeColumnTransformer::transform).toArray(AttributeColumn[]::new));
        data.setRows(rows.toArray(AttributeRow[]::new));
        return data;
    }

    private List<Object[]> getCriteriaData(Session dataSession, MetaCriteria criteria, String userName,
            String[] classIdRefValue) {
        NativeQuery nativeQuery = dataSession.createNativeQuery(buildQuery(criteria));
        nativeQuery.setParameter("classid", criteria.getClassId());
        // The right-class array is bound as a list so it expands into the in (:refid) clause;
        // List.of throws a NullPointerException for a null array or a null element.
        nativeQuery.setParameter("refid", List.of(classIdRefValue));
        nativeQuery.setParameter("subject", userName);
        return executeQuery(dataSession, nativeQuery);
    }

    /**
     * Select order is id, rights flag, optional hierarchy, then attributes. For example, columns
     * at positions 3 and 5 without hierarchy give "select to_char(a.id), (SELECT 1
     * ...),to_char(a.C_3),to_char(a.C_5)" followed by "from <shortName> a where a.class_id =
     * :classid".
     */
    private String buildQuery(MetaCriteria criteria) {
        StringBuilder builder = new StringBuilder();
        builder.append("select to_char(a.id), ");
        // second column is 1 when the subject has a right on the object, otherwise null
        builder.append(
                "(SELECT 1 FROM OBJECT_RIGHTS_EX ex WHERE ex.class_id = a.class_id AND ex.OBJ_ID = a.id AND ex.right_class_id in (:refid) AND ex.subj_id = :subject fetch first 1 rows only ),");
        // The hierarchy value is selected only when a hierarchy attribute is set, so in that case
        // the attribute values start at index 3 of each result row instead of 2.
        if (!Strings.isNullOrEmpty(criteria.getHierarchyAttr()))
            builder.append("to_char(a.HIERARCHY),");
        builder.append(criteria.getColumns().stream()
                .map(x -> "to_char(a.C_" + x.getPosition() + ")")
                .collect(Collectors.joining(",", "", "\n")));
        builder.append("from ");
        builder.append(criteria.getShortName());
        builder.append(" a\n");
        builder.append("where a.class_id = :classid\n");
        return builder.toString();

    }

}
