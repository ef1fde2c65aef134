/*
 * Holds the database connection settings that Spring Boot binds from properties under the database
 * prefix, such as database.url or database.schema. Binding uses the no-argument constructor and
 * then the setters. The five-argument constructor fills every field at once for code that builds
 * an instance itself.
 */
package ru.fentetec.platform.dbi.deployer.rest.configuration;

import javax.validation.constraints.NotEmpty;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;

@Service
@ComponentScan(value={"ru.fentetec.platform.dbi.deployer.rest"})
@ConfigurationProperties(prefix = "database")
@Validated
public class ConfigurationConnect{

    private String datasource;
    private String url;
    private String user;
    private String pwd;
    // The class is @Validated, so binding fails at startup when database.schema is absent or
    // empty. The other four fields carry no constraint and stay null when their property is
    // missing.
    @NotEmpty
    private String schema;

    public String getDatasource() {
        return datasource;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }

    public String getSchema() {
        return schema;
    }

    public void setDatasource(final String datasource) {
        this.datasource = datasource;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setUser(final String user) {
        this.user = user;
    }

    public void setPwd(final String pwd) {
        this.pwd = pwd;
    }

    public void setSchema(final String schema) {
        this.schema = schema;
    }

    // Takes the arguments in field order (datasource, url, user, pwd, schema) and stores them
    // without any check, because validation applies only during property binding.
    public ConfigurationConnect(final String datasource, final String url,
                                final String user, final String pwd,
                                final String schema) {
        this.datasource = datasource;
        this.url = url;
        this.user = user;
        this.pwd = pwd;
        this.schema = schema;
    }

    public ConfigurationConnect() {
    }
}
