/*
 * Opens a DriverManager connection with the connector's URL and user, decrypting the stored
 * password first.
 */
package ru.fentetec.platform.compiler.orm.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;

import ru.fentetec.platform.compiler.orm.conf.Connector;
import ru.fentetec.platform.core.container.util.PasswordDecryptor;

/**
 * Подключение к БД генератора по параметрам Connector.
 */
public class JDBCUtil {

    public static Connection getConnection(Connector connector) throws Exception {
        // A null password goes to the driver as null, without decryption.
        String psw = connector.getPsw();
        return DriverManager.getConnection(connector.getURL(), connector.getUser(),
                psw == null ? null : PasswordDecryptor.decrypt(psw));
    }
}
