/*
 * Defines the contract for recording a view access over a JDBC connection, with the user,
 * transition, parameters, view name, cache flag, error text and query. The shared instance is
 * looked up through ServiceUtils, filtered by isSuitableFor.
 */
package ru.fentetec.platform.core.container.service;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public interface IQueries2DBService {

    IQueries2DBService service = ServiceUtils.lookup(IQueries2DBService.class, svc -> svc.isSuitableFor(), true);

    boolean isSuitableFor();

    void logView(Connection connection, String user, String transition, String param, Map<String, Object> paramMap,
                 String viewName, boolean viewExists,
                 boolean clearCache, String errorText, String query) throws SQLException;
}
