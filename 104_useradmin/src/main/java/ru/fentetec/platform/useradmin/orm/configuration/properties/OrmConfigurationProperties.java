/*
 * Root ORM settings that Spring Boot binds from keys under the orm prefix, with nested objects for
 * two connections and for the pool. The prototype scope makes the container build a fresh instance
 * on each lookup when it serves this class as a bean. A nested field stays null when its section
 * is missing.
 */
package ru.fentetec.platform.useradmin.orm.configuration.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Scope;

/**
 * Конфигурация ORM слоя.
 */

@ConfigurationProperties(prefix = "orm")
@Scope("prototype")
public class OrmConfigurationProperties {

  public enum DatabaseType {
    DBI,
    CORE
  }

  /**
   * Bound from keys under orm.data; metamodel below uses the same type under orm.metamodel.
   */
  private ConnectionConfigurationProperties data;

  private ConnectionConfigurationProperties metamodel;

  /**
   * Bound by constant name, so a configured value must match one of the DatabaseType constants or
   * binding fails.
   */
  private DatabaseType database;

  private String uri;

  private ConnectionPoolConfigurationProperties cp;

  public ConnectionConfigurationProperties getData() {
    return data;
  }

  public ConnectionConfigurationProperties getMetamodel() {
    return metamodel;
  }

  public DatabaseType getDatabase() {
    return database;
  }

  public String getUri() {
    return uri;
  }

  public ConnectionPoolConfigurationProperties getCp() {
    return cp;
  }

  public void setData(final ConnectionConfigurationProperties data) {
    this.data = data;
  }

  public void setMetamodel(final ConnectionConfigurationProperties metamodel) {
    this.metamodel = metamodel;
  }

  public void setDatabase(final DatabaseType database) {
    this.database = database;
  }

  public void setUri(final String uri) {
    this.uri = uri;
  }

  public void setCp(final ConnectionPoolConfigurationProperties cp) {
    this.cp = cp;
  }
}
