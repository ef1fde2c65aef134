package ru.fentetec.platform.dbi.deployment.without.ide.postgresql;

import java.sql.Connection;
import java.util.List;
import java.util.function.Consumer;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.Platform;
import org.apache.ddlutils.PlatformUtils;
import org.apache.ddlutils.logging.LogManager;

import ru.fentetec.platform.dbi.deployment.without.ide.utils.ConnectType;

/**
 * Запуск DDL скриптов без Ide.
 */
public class DdlDeployer {

    public static final String STR_END = " \r\n";

    /**
     * Логгер.
     */
    protected final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(DdlDeployer.class);

    /**
     * Выполняем скрипт.
     *
     * @param connection  подключение к базе
     * @param conType     тип базы
     * @param destPlatform платформа
     * @param errors      ошибки
     * @return действие по выполнения скрипта
     */
    protected Consumer<String> executeScript(Connection connection,
                                             ConnectType conType,
                                             Platform destPlatform,
                                             List<DBIElementException> errors) {
        // Each script runs as one batch on the given connection. Errors are appended to the shared
        // list rather than thrown, so the list must accept additions.
        return script -> errors.addAll(PlatformUtils.evaluateBatch(connection, destPlatform, script));
    }
}
