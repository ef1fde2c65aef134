package ru.fentetec.platform.view.nested;

import ru.fentetec.platform.view.Binds;

/**
 * Разворачивание вложенных представлений в SQL-запросе представления. Optional service: ViewQuery
 * looks it up once and skips the step when no implementation is registered.
 */
public interface DecomposeNestedViewsService {

    /**
     * Returns the SQL with nested views expanded. Binds the expanded views need are added to binds
     * (typed ones as {@link ViewQueryBinds.TypedValue}), since binds are applied to the query only
     * after this call.
     */
    String decomposeNestedViews(String sql, Binds binds) throws DecompositionNestedViewsException;
}
