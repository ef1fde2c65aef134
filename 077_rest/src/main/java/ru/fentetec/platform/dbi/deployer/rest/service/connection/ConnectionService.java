package ru.fentetec.platform.dbi.deployer.rest.service.connection;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tomcat.dbcp.dbcp2.BasicDataSource;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.dbi.deployer.rest.configuration.ConfigurationConnect;
import ru.fentetec.platform.dbi.deployer.rest.exception.RestException;
import ru.fentetec.platform.dbi.deployer.rest.model.ConnectDataSource;

@Service
@Configuration
@ComponentScan("ru.fentetec.platform.dbi.deployer.rest")
public class ConnectionService {

    private final static Logger LOG = LogManager.getLogger(ConnectionService.class);

    private final ConfigurationConnect cc;

    /**
     * Получение пулла соединений в зависимости от конифигурации
     * @return - соединение к базе данных
     * @throws RestException - не удалось получить соединение
     */
    public ConnectDataSource getDataSource() throws RestException {
        // A configured datasource name takes precedence, and the explicit url, user and password
        // are read only when that name is null.
        if (cc.getDatasource() != null) {
            return getExternalDataSource();
        }
        return getPropertiesDataSource();
    }


    /**
     * Получение стандартноо пулла соединений, указанного во внeшнем файле конфигурации
     * @return - пул (в нашем случае из явных только ссылка, логин и пароль)
     * @throws RestException - не удалось получить пул соединений
     */
    private ConnectDataSource getExternalDataSource() throws RestException {
        ConnectDataSource cDS = new ConnectDataSource();
        try {
            Context initialContext = new InitialContext();
            DataSource dataSource  = (DataSource) initialContext.lookup(cc.getDatasource());
            // Only a BasicDataSource exposes url, user and password here; any other DataSource
            // bound under the name yields an empty ConnectDataSource with no error.
            if (dataSource instanceof BasicDataSource) {
                BasicDataSource ds = (BasicDataSource) dataSource;
                cDS.setUrl(ds.getUrl());
                cDS.setUser(ds.getUsername());
                cDS.setPwd(ds.getPassword());
            }
            return cDS;
        } catch (NamingException e) {
            LOG.error(e.getMessage());
            throw new RestException(e.getMessage());
        }
    }

    /**
     * Получение соединение на основе явного указания ссылки, логина и пароля
     * @return - соединение
     * @throws RestException - отсутствии необходимых данных для создания соединения к бд
     */
    private ConnectDataSource getPropertiesDataSource() throws RestException {
        // All three values must be non-null; empty strings pass this check.
        if (cc.getUrl() == null || cc.getUser() == null || cc.getPwd() == null) {
            LOG.error("Connection parameters are not set.");
            throw new RestException("Connection parameters are not set.");
        }
        return  new ConnectDataSource(cc.getUrl(), cc.getUser(), cc.getPwd());
    }

    public String getSchemaName() {
        return cc.getSchema();
    }

    public ConnectionService(final ConfigurationConnect cc) {
        this.cc = cc;
    }
}
