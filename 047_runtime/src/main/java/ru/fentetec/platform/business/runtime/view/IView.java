package ru.fentetec.platform.business.runtime.view;

import ru.fentetec.platform.hibernate.SQLQuery;
import ru.fentetec.platform.hibernate.SQLTransformer;

/**
 * A view (criterion) compiled to Java: its SQL split into clauses, its bindings and, for views
 * with columns computed in Java, the row transformation. The defaults describe a view without
 * computed columns.
 */
public interface IView {

    /**
     * Select, where and next clauses together; the others clause is not part of it.
     */
    String getSql();

    void setBindings(SQLQuery sqlQuery);

    boolean isWhereClauseExists();

    String getSelectClause();

    String getWhereClause();

    String getNextClause();

    String getOthersClause();

    /**
     * Name of the DAO the view runs on, e.g. "DEFAULT".
     */
    String getClassDaoName();

    /**
     * Transformers applied to the SQL; null when there are none.
     */
    default SQLTransformer[] getSqlTransformers() {
        return null;
    }

    /**
     * The query row rebuilt into the result row; unchanged without computed columns.
     */
    default Object[] transformRow(Object[] currentRow) {
        return currentRow;
    }

    /**
     * Columns to select instead of the view's own list; null to select the view's columns.
     */
    default String getColumnsList() {
        return null;
    }

    /**
     * Whether the order by text can be applied to the query.
     */
    default boolean canUseOrderBy(String orderBy) {
        return orderBy != null;
    }

    /**
     * Value of a computed column from its parameters.
     */
    default Object getValue(String alias, Object[] params) {
        return null;
    }

    default boolean isCalculateColumnsPresence() {
        return false;
    }

    default boolean isCalculatedColumn(String columnName) {
        return false;
    }

    /**
     * Query columns a computed column is made of, comma separated; the column itself otherwise.
     */
    default String getParamAliases(String columnName) {
        return columnName;
    }
}
