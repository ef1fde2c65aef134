package ru.fentetec.platform.view.service;

import ru.fentetec.platform.view.IParameter;

/**
 * Converts a filter parameter into the value bound to the query, per database.
 */
public interface IBindingService {

    /**
     * Returns the value to bind for the parameter. A result equal to "CAST(null AS NUMERIC)" or
     * "CAST(null AS VARCHAR(1))" is put into the SQL text as it is instead of being bound.
     */
    Object setBinding(IParameter parameter);
}
