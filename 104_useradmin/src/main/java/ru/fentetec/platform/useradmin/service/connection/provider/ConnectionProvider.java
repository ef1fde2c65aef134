/*
 * Opens a JDBC connection for given credentials; implementations differ in where the URL comes
 * from, and report failures as TestConnectionException.
 */
package ru.fentetec.platform.useradmin.service.connection.provider;

import java.sql.Connection;

import ru.fentetec.platform.useradmin.service.connection.TestConnectionException;

/**
 * Интерфейс для предоставления соединение с базеданных
 */
public interface ConnectionProvider {

    Connection getConnection(String username, String password) throws TestConnectionException;

}
