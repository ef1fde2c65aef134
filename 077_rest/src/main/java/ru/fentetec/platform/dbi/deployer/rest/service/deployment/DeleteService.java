/*
 * Removes the database objects listed in a package description, using connection data from
 * ConnectionService and a working folder from ConfigurationFio. The delete method resolves the
 * schema, opens a deployment logger that writes into the caller's pipe, and configures a
 * DbiRemover with the connection, the object list and a backup folder under the working path. It
 * then runs the remover, reports through DeploymentResult, hands the collected errors to the
 * logger, and throws if any error was collected.
 */
package ru.fentetec.platform.dbi.deployer.rest.service.deployment;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.DeploymentLoggerInPipe;
import org.apache.ddlutils.logging.LogManager;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.dbi.deployer.rest.configuration.ConfigurationFio;
import ru.fentetec.platform.dbi.deployer.rest.exception.RestException;
import ru.fentetec.platform.dbi.deployer.rest.model.ConnectDataSource;
import ru.fentetec.platform.dbi.deployer.rest.service.connection.ConnectionService;
import ru.fentetec.platform.dbi.deployment.without.ide.DeploymentResult;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.DbiRemover;

@Service
@Configuration
@ComponentScan("ru.fentetec.platform.dbi.deployer.rest")
public class DeleteService {


    private final ConnectionService cs;

    private final ConfigurationFio fio;
    /**
     * Удаление объектов, указанных в архиве
     * @param infoFromPck - список объектов для удаления
     */
    public void delete(List<String> infoFromPck, String pipeName) throws RestException {
        // The schema comes from the connection configuration; an empty value is replaced by "app"
        // before it reaches the remover.
        String schema = cs.getSchemaName();
        if (schema.isEmpty()) {
            schema = "app";
        }
        // The logger is registered and started before getDataSource is called. If no JNDI name and
        // no complete url/user/password are configured, getDataSource throws a RestException after
        // start, and finish is not reached.
        DeploymentLogger dbiDeployLogger = new DeploymentLoggerInPipe(fio.getPath(), pipeName);
        LogManager.getDeploymentLogger(dbiDeployLogger);
        dbiDeployLogger.start(DeploymentLogger.DBIAction.DBI_DDL);
        DbiRemover remove = new DbiRemover();
        ConnectDataSource connectDataSource = cs.getDataSource();
        remove.setConnectionDate(
                connectDataSource.getUrl(),
                connectDataSource.getUser(),
                connectDataSource.getPwd(),
                schema
        );
        remove.setApplyMode(true);
        remove.setInfoFromPckFromListString(infoFromPck);
        remove.setBackupFolder(createDirBackupIfNotExists());
        // Unlike deployment, no model jar path is given here: the path is null and the flag is
        // false.
        remove.initFileWorker(null, false);
        // The run errors are copied into a new list and passed to finish before the emptiness
        // check, so the logger records the outcome even when the method then throws.
        List<DBIElementException> errors = new ArrayList<>();
        errors.addAll(remove.run());
        DeploymentResult.resumeAction(remove, DeploymentLogger.DBIAction.DBI_DDL.toString(), " ARCHIVE");
        dbiDeployLogger.finish(errors);
        if (!errors.isEmpty()) {
            throw new RestException("При выполнении Dbi Deploy возникли ошибки, смотрите файл логирования");
        }
    }

    /**
     * Создание директории BackupDelete, если её ещё нет
     * @return путь сохранения
     */
    private String createDirBackupIfNotExists() {
        // For a working path /data/dbi on Unix, this gives /data/dbi/BackupDelete. mkdir creates
        // only this last level, so the working path itself has to exist already.
        String pathBackup = fio.getPath() + File.separator + "BackupDelete";
        File file = Paths.get(pathBackup).toFile();
        if (!file.exists()) {
            file.mkdir();
        }
        return pathBackup;
    }

    public DeleteService(final ConnectionService cs, final ConfigurationFio fio) {
        this.cs = cs;
        this.fio = fio;
    }
}
