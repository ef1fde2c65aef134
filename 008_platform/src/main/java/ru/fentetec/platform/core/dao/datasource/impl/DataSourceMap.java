package ru.fentetec.platform.core.dao.datasource.impl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ServiceLoader;

import javax.sql.DataSource;

import ru.fentetec.platform.core.dao.datasource.ConnectionWrappingService;
import ru.fentetec.platform.core.dao.sql.AbstractDataSourceWrapper;

/**
 * Data sources of a lookup by alias. Each data source is stored wrapped, so that every connection
 * it hands out passes through the first ConnectionWrappingService that can wrap it; a connection
 * that none can wrap is handed out as is. The stored wrapper unwraps to the data source that was
 * put.
 */
public class DataSourceMap extends HashMap<String, DataSource> {

    private static final long serialVersionUID = 1L;

    private static final List<ConnectionWrappingService> wrappingServices = new ArrayList<>();

    static {
        ServiceLoader.load(ConnectionWrappingService.class).forEach(wrappingServices::add);
    }

    @Override
    public DataSource put(String alias, DataSource dataSource) {
        return super.put(alias, dataSource == null ? null : new WrappingDataSource(dataSource));
    }

    private static Connection wrap(Connection cn) {
        for (ConnectionWrappingService service : wrappingServices) {
            if (service.canWrap(cn)) {
                return service.wrap(cn);
            }
        }
        return cn;
    }

    private static class WrappingDataSource extends AbstractDataSourceWrapper<DataSource> {

        WrappingDataSource(DataSource dataSource) {
            super(dataSource);
        }

        @Override
        public Connection getConnection() throws SQLException {
            return wrap(super.getConnection());
        }

        @Override
        public Connection getConnection(String username, String password) throws SQLException {
            return wrap(super.getConnection(username, password));
        }
    }

}
