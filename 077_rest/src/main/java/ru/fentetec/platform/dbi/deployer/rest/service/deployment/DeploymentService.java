/*
 * Runs two database jobs that share one setup: deploying the objects listed in a package
 * description, and running registered postponed actions filtered by group. Each method resolves
 * the schema (an empty value becomes "app") and starts a pipe-backed deployment logger under the
 * ConfigurationFio path with its own action. It takes connection data from ConnectionService, runs
 * its worker, and reports through DeploymentResult.resumeAction. It then hands the collected
 * errors to the logger's finish and throws a RestException when the list is not empty. The
 * deployment worker is pointed at the file location that ExportJarService copies the model jar to.
 */
package ru.fentetec.platform.dbi.deployer.rest.service.deployment;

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
import ru.fentetec.platform.dbi.deployer.rest.service.export.ExportJarService;
import ru.fentetec.platform.dbi.deployment.without.ide.DeploymentResult;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.DbiDeployerArchive;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.postponed.action.PostponedActionRunner;

@Service
@Configuration
@ComponentScan("ru.fentetec.platform.dbi.deployer.rest")
public class DeploymentService {

    private final ExportJarService exJar;
    private final ConnectionService cs;

    private final ConfigurationFio fio;

    /**
     * Запуск задеплоивания dbi
     * @param infoFromPck - список объектов из pck
     * @param postponedActionsMode - true - записывать отложенные действия в реестр
     * @throws RestException - в случае вознакновения ошибок в процессе задеплоивания
     */
    public void deployment(List<String> infoFromPck, String pipeName, boolean postponedActionsMode) throws RestException {
        // The fallback to "app" keeps the schema passed to setConnectionDate non-empty when the
        // configured value is blank.
        String schema = cs.getSchemaName();
        if (schema.isEmpty()) {
            schema = "app";
        }
        // Logger registration and start come before getDataSource. A configuration error there
        // therefore throws after the pipe logger was started, without calling finish.
        DeploymentLogger dbiDeployLogger = new DeploymentLoggerInPipe(fio.getPath(), pipeName);
        LogManager.getDeploymentLogger(dbiDeployLogger);
        dbiDeployLogger.start(DeploymentLogger.DBIAction.DBI_DEPLOY_ARCHIVE);
        DbiDeployerArchive deployer = new DbiDeployerArchive();
        ConnectDataSource connectDataSource = cs.getDataSource();
        deployer.setConnectionDate(
                connectDataSource.getUrl(),
                connectDataSource.getUser(),
                connectDataSource.getPwd(),
                schema
        );
        // The path is ConfigurationWar's path plus model.jar. That file exists only after
        // ExportJarService.exportJarModelFromWar has run, and this method does not call it.
        deployer.initFileWorker(exJar.getPathCopyModelJar().toString(), true);
        deployer.setPostponed(postponedActionsMode);
        deployer.setInfoFromPckFromListString(infoFromPck);
        List<DBIElementException> errors = new ArrayList<>();
        // The worker's errors are collected into a local list so the same list can go both to the
        // logger and to the failure check.
        errors.addAll(deployer.run());
        // The action label comes from the enum's toString with the " ARCHIVE" suffix, while
        // postponedRun uses the trimmed getAction value and an empty suffix.
        DeploymentResult.resumeAction(deployer, DeploymentLogger.DBIAction.DBI_DEPLOY_ARCHIVE.toString(), " ARCHIVE");
        // finish always runs before the check, so the log file holds the errors that the thrown
        // message points the caller to.
        dbiDeployLogger.finish(errors);   if (!errors.isEmpty()) {
            throw new RestException("При выполнении Dbi Deploy возникли ошибки, смотрите файл логирования");
        }
    }

    /**
     * Вызов обрабочтиков по фильтрам к реестру отложенных действий
     * @param createRestrictions - использовать ли группу действий по созданию СУБД ограничений
     * @param fillSystemColumns - использовать ли группу действий по автоматическому заполнению системных столбцов
     * @throws RestException - не задан фильтр или возникли ошибки в ходе выполнения Dbi Deploy
     */
    public void postponedRun(String pipeName, boolean createRestrictions, boolean fillSystemColumns) throws RestException {
        // At least one group must be chosen. The check runs before any logger or connection is
        // created, so a rejected call writes nothing to the pipe.
        if (!createRestrictions && !fillSystemColumns) {
            throw new RestException("Фильтр по группам отложенных действий не задан");
        }
        String schema = cs.getSchemaName();
        if (schema.isEmpty()) {
            schema = "app";
        }
        DeploymentLogger dbiDeployLogger = new DeploymentLoggerInPipe(fio.getPath(), pipeName);
        LogManager.getDeploymentLogger(dbiDeployLogger);
        dbiDeployLogger.start(DeploymentLogger.DBIAction.DBI_POSTPONED_ACTIONS_RUN);
        // The two flags are passed in the same order as the method parameters: constraints first,
        // system columns second.
        PostponedActionRunner postponedActionRunner = new PostponedActionRunner(createRestrictions, fillSystemColumns);
        ConnectDataSource connectDataSource = cs.getDataSource();
        postponedActionRunner.setConnectionDate(connectDataSource.getUrl(),
                connectDataSource.getUser(),
                connectDataSource.getPwd(),
                schema);
        List<DBIElementException> errors = new ArrayList<>();
        errors.addAll(postponedActionRunner.run());
        // getAction is trimmed here, and no suffix is added, unlike the archive deployment label.
        DeploymentResult.resumeAction(postponedActionRunner,
                DeploymentLogger.DBIAction.DBI_POSTPONED_ACTIONS_RUN.getAction().trim(), "");
        dbiDeployLogger.finish(errors);
        if (!errors.isEmpty()) {
            throw new RestException("При выполнении Dbi Deploy возникли ошибки, смотрите файл логирования");
        }
    }

    public DeploymentService(final ExportJarService exJar, final ConnectionService cs, final ConfigurationFio fio) {
        this.exJar = exJar;
        this.cs = cs;
        this.fio = fio;
    }
}
