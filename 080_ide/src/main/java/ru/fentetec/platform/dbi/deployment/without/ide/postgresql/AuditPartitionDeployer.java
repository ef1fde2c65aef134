/*
 * Runs only the audit-partition script group against the target database, without any model
 * comparison. run prepares the connection and hands itself to ScriptsDeployer, which takes the
 * group from getGeneratedScriptsGroups. Change lists are empty and no file worker is built.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql;

import java.util.Collections;
import java.util.List;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.model.Database;

/**
 * Запуск деплоя партиций аудита без Ide.
 */
public class AuditPartitionDeployer extends AbstractBaseDbiDeployer {

    @Override
    public List<DBIElementException> run() {
        try {
            // The connection must be ready before ScriptsDeployer executes any script.
            prepareConnection();
            ScriptsDeployer.run(this);
        } catch (Exception e) {
            deploymentLogger.debug(e.getMessage());
            errors.add(new DBIElementException(getMessageAlterModelError(e), ""));
        }
        return errors;
    }

    @Override
    protected List<ScriptsDeployer.ScriptsGroups> getGeneratedScriptsGroups() {
        // A single group in an immutable list.
        return List.of(ScriptsDeployer.ScriptsGroups.CREATE_AUDIT_PARTITIONS);
    }

    @Override
    protected List<String> getChangesClasses() {
        return Collections.emptyList();
    }

    @Override
    protected List<String> getIgnoredChangesClasses() {
        return Collections.emptyList();
    }

    @Override
    protected void fillChanges() {
        //no-op
    }

    @Override
    protected void afterDeployModel(final Database currentModel, final Database desiredModel,
                                    final List<DBIElementException> errors) {
        // Reaching the post-deploy hook in this mode always throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Leaves fileWorker as it is, because this run reads no archive.
     */
    @Override
    public void initFileWorker(final String pathJarFile, final boolean check) {
        //no-op
    }
}
