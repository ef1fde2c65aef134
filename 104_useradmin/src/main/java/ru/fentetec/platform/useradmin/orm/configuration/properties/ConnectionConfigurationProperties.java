/*
 * Mutable holder of one database connection's settings, read and written only through plain
 * getters and setters. Every value, the SQL logging switches included, is held as a String, so a
 * caller needing a boolean must parse it itself. Nothing here validates a value or supplies a
 * default, and any property never set stays null.
 */
package ru.fentetec.platform.useradmin.orm.configuration.properties;

/**
 * Конфигурация соединения с БД (orm.data.*, orm.metamodel.*, или данные входа пользователя).
 * Значения передаются в настройки Hibernate как строки.
 */
public class ConnectionConfigurationProperties {
  /**
   * JDBC connection address of the database.
   */
  private String url;
  private String username;
  /**
   * Kept as plain text and returned unchanged by getPassword.
   */
  private String password;
  /**
   * Схема по умолчанию (владелец).
   */
  private String schema;
  /**
   * Имя схемы на REST-сервере (DBI).
   */
  private String schemaname;
  /**
   * Driver and dialect are held as names, not loaded classes, so a wrong name surfaces only where
   * they are used.
   */
  private String driver;
  private String dialect;
  /**
   * Switches for SQL logging, formatting, highlighting and statistics, each kept as text and never
   * converted here.
   */
  private String showSql;
  private String formatSql;
  private String highlightSql;
  private String generateStatistics;

  public String getUrl() {
    return url;
  }

  public void setUrl(final String url) {
    this.url = url;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(final String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(final String password) {
    this.password = password;
  }

  public String getSchema() {
    return schema;
  }

  public void setSchema(final String schema) {
    this.schema = schema;
  }

  public String getSchemaname() {
    return schemaname;
  }

  public void setSchemaname(final String schemaname) {
    this.schemaname = schemaname;
  }

  public String getDriver() {
    return driver;
  }

  public void setDriver(final String driver) {
    this.driver = driver;
  }

  public String getDialect() {
    return dialect;
  }

  public void setDialect(final String dialect) {
    this.dialect = dialect;
  }

  public String getShowSql() {
    return showSql;
  }

  public void setShowSql(final String showSql) {
    this.showSql = showSql;
  }

  public String getFormatSql() {
    return formatSql;
  }

  public void setFormatSql(final String formatSql) {
    this.formatSql = formatSql;
  }

  public String getHighlightSql() {
    return highlightSql;
  }

  public void setHighlightSql(final String highlightSql) {
    this.highlightSql = highlightSql;
  }

  public String getGenerateStatistics() {
    return generateStatistics;
  }

  public void setGenerateStatistics(final String generateStatistics) {
    this.generateStatistics = generateStatistics;
  }
}
