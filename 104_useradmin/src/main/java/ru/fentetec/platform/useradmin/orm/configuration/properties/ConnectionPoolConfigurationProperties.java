/*
 * Mutable bean that holds connection pool settings. It has no binding annotation of its own and
 * gets its values through its setters when it is bound as the cp property of
 * OrmConfigurationProperties. When a key is absent, the field keeps its Java default (0, false or
 * null), and nothing here checks the values.
 */
package ru.fentetec.platform.useradmin.orm.configuration.properties;

/**
 * Конфигурация пула соединения.
 */
public class ConnectionPoolConfigurationProperties {
  private int minimumIdle;
  private int maximumPoolSize;
  /**
   * No unit is fixed in this class, and the int is returned as it was set.
   */
  private int connectionTimeout;
  private int idleTimeout;
  /**
   * Read through isExternal; this class does not tie it to datasource, so how the two interact is
   * decided by whoever reads them.
   */
  private boolean external;
  private String datasource;

  public int getMinimumIdle() {
    return minimumIdle;
  }

  public int getMaximumPoolSize() {
    return maximumPoolSize;
  }

  public int getConnectionTimeout() {
    return connectionTimeout;
  }

  public int getIdleTimeout() {
    return idleTimeout;
  }

  public boolean isExternal() {
    return external;
  }

  public String getDatasource() {
    return datasource;
  }

  public void setMinimumIdle(final int minimumIdle) {
    this.minimumIdle = minimumIdle;
  }

  public void setMaximumPoolSize(final int maximumPoolSize) {
    this.maximumPoolSize = maximumPoolSize;
  }

  public void setConnectionTimeout(final int connectionTimeout) {
    this.connectionTimeout = connectionTimeout;
  }

  public void setIdleTimeout(final int idleTimeout) {
    this.idleTimeout = idleTimeout;
  }

  public void setExternal(final boolean external) {
    this.external = external;
  }

  public void setDatasource(final String datasource) {
    this.datasource = datasource;
  }
}
