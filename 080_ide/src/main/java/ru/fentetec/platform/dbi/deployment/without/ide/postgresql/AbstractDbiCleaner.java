/*
 * Runs a cleanup pass that applies only removals of indexes, columns and check constraints, while
 * foreign-key removals are excluded. alterModel sets old mode and takes one connection from
 * destDataSource. With no pack information it applies the full difference between currentModel and
 * desiredModel; otherwise it applies the pack-aware variant. Archive tables and nested types are
 * then created or deleted on the same connection. Failures are collected into errors instead of
 * being thrown, and fillChanges cannot be used in this mode.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.PlatformUtils;
import org.apache.ddlutils.alteration.ModelComparator;
import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.model.Database;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;
import ru.fentetec.platform.dbi.deployment.without.ide.Messages;

/**
 * Запуск чистки БД без Ide.
 */
public abstract class AbstractDbiCleaner extends AbstractBaseDbiDeployer {

    @Override
    protected List<String> getChangesClasses() {
        // The three removal kinds this cleaner acts on, given as class names in string form.
        return Arrays.asList("RemoveIndexChange", "RemoveColumnChange", "RemoveCheckConstraintChange");
    }

    @Override
    protected List<String> getIgnoredChangesClasses() {
        // Foreign-key removals are left out even though they are removals as well.
        return Arrays.asList("RemoveForeignKeyChange");
    }

    @Override
    protected void alterModel() {
        // applyMode is shared state; old mode is set before any comparison and is not reset when
        // the method returns.
        applyMode.setOldMode(true);
        try (Connection connection = destDataSource.getConnection()) {
            deploymentLogger.debug(String.format(Messages.getString("AlterModelSqlInfo"), conType.toString()));
            LogManager.getLogger(ModelComparator.class);
            //проверяем по пакам
            if (infoFromPck.isEmpty()) {
                LogManager.getDeploymentLogger(ModelComparator.class).setEnableLoggging(Boolean.FALSE);
                deploymentLogger.debug(PlatformUtils.getAlterModelSql(destPlatform, currentModel, desiredModel));
                LogManager.getDeploymentLogger(ModelComparator.class).setEnableLoggging(Boolean.TRUE);
                // Without pack information the whole difference between currentModel and
                // desiredModel is applied.
                errors.addAll(PlatformUtils.alterModel(connection, destPlatform, currentModel, desiredModel));
            } else {
                // Pack mode is flagged before the pack-aware variant runs, which also receives
                // infoFromPck.
                applyMode.setPckMode(true);
                errors.addAll(PlatformUtils.alterModelPck(connection, destPlatform, currentModel, desiredModel, infoFromPck));
            }
            // Archive tables and nested types are handled after the model change on the same
            // connection, and each step adds its own failures to errors.
            arcDeployer.createOrDeleteArchiveTable(connection, conType, destPlatform, errors, mappingsOneLevel, tables);
            nstdDeployer.createOrDeleteNestedType(connection, conType, destPlatform, errors, isGenDateTimeJava(), isIdentifiersWithoutPrecision());
        } catch (RuntimeException | SQLException e) {
            // Both exception kinds become one error entry, including a failure to close the
            // connection, so the run reports instead of aborting; other throwables still
            // propagate.
            errors.add(new DBIElementException(getMessageAlterModelError(e), e));
        }
    }

    @Override
    protected void afterDeployModel(final Database currentModel, final Database desiredModel,
                                    final List<DBIElementException> errors) {
        //no-op
    }

    @Override
    protected void fillChanges() {
        // A cleaner never builds a change list, so any call here throws.
        throw new DbiRuntimeException("Get changes not support from clean mode");
    }
}
