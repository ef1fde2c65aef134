/*
 * Installs or removes MT objects by choosing script groups instead of comparing models. INSTALL
 * reads the project from the archive into desiredModel and adds the replication-table group only
 * when pg_tables has no "replication" table, then the function-log and trigger groups. UNINSTALL
 * adds just the uninstall group. The groups collect in applyGroups, are returned as the generated
 * groups, and the inherited alterModel then runs. currentModel is always a fresh empty Database.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.model.Database;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;

/**
 * Запуск деплоя объектов MT без Ide.
 */
public class MtObjectDeployer extends DbiDeployerArchive {

    public enum Action {
        INSTALL,
        UNINSTALL
    }

    /**
     * Применяемые группы.
     */
    private final List<ScriptsDeployer.ScriptsGroups> applyGroups = new ArrayList<>();

    /**
     * Fixed at construction and chooses the group set in alterModel.
     */
    private final Action action;

    public MtObjectDeployer(Action action) {
        this.action = action;
    }

    @Override
    protected List<ScriptsDeployer.ScriptsGroups> getGeneratedScriptsGroups() {
        // Returns the live list, so it is empty until alterModel fills it.
        return applyGroups;
    }

    @Override
    protected void alterModel() {
        // A null action makes the switch throw NullPointerException.
        switch (action) {
            case INSTALL:
                // The replication table group, when needed, is queued before the function and
                // trigger groups.
                if (!isExistsTableReplication()) {
                    applyGroups.add(ScriptsDeployer.ScriptsGroups.MT_CREATE_TABLE_REPLICATION);
                }
                applyGroups.add(ScriptsDeployer.ScriptsGroups.MT_CREATE_FUNCTION_LOG);
                applyGroups.add(ScriptsDeployer.ScriptsGroups.MT_CREATE_TRIGGER);
                break;
            case UNINSTALL:
                applyGroups.add(ScriptsDeployer.ScriptsGroups.MT_UNINSTALL);
                break;
            default:
                // Reached only if Action gains a constant not handled above.
                throw new DbiRuntimeException("Некорректный режим");
        }
        // The inherited alterModel runs only after applyGroups is filled.
        super.alterModel();
    }

    @Override
    protected void startRun() {
        // The connection is prepared before the replication-table query can run.
        prepareConnection();
        // An empty current model means nothing is read from the database schema here.
        currentModel = new Database();
        if (action == Action.INSTALL) {
            // Only INSTALL reads the archive; UNINSTALL leaves desiredModel as it was.
            fileWorker.init();
            prepareMappings();
            desiredModel = prepareModelFromProject(currentModel);
        }
        alterModel();
    }

    private boolean isExistsTableReplication() {
        // Matches the exact table name in any schema listed by pg_tables.
        String sql = "select tablename from pg_tables where tablename='replication'";
        try (Connection c = destDataSource.getConnection();
             Statement st = c.createStatement();
             ResultSet res = st.executeQuery(sql)) {
            // True if at least one row exists.
            return res.next();
        } catch (SQLException e) {
            // An SQL failure is rethrown unchecked and stops alterModel before any group is added
            // or the superclass step runs.
            throw new DbiRuntimeException(e);
        }
    }

    @Override
    protected List<String> getChangesClasses() {
        return new ArrayList<>();
    }

    @Override
    protected List<String> getIgnoredChangesClasses() {
        return new ArrayList<>();
    }

    @Override
    protected void fillChanges() {
        //no-op
    }

    @Override
    protected void afterDeployModel(Database currentModel, Database desiredModel, List<DBIElementException> errors) {
        //no-op
    }
}
