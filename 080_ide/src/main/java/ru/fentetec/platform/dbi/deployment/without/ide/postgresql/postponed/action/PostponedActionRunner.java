/*
 * Runs the postponed actions stored in the database as a deployer whose only change is one
 * PostponedActionChange. startRun prepares the connection and hands itself to ScriptsDeployer;
 * fillChanges supplies the change built from the two flags, the target data source and the shared
 * error list. The static getSqlScript turns such changes into SQL. Model-diff steps are not
 * supported here and throw.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.postponed.action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.model.Database;

import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.AbstractBaseDbiDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.ScriptsDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.PostponedFileWorker;

/**
 * Class for deploying the changes to a database.
 *
 */
public class PostponedActionRunner extends AbstractBaseDbiDeployer {

    /**
     * Passed unchanged to the change to choose which action groups are selected.
     */
    private boolean createRestrictions;
    private boolean fillSystemColumns;

    /**
     * Constructor adopts objects.
     * 
     * @param createRestrictions - need to create restrict
     * @param fillSystemColumns  - need to fill system columns
     */
    public PostponedActionRunner(boolean createRestrictions, boolean fillSystemColumns) {
        this.createRestrictions = createRestrictions;
        this.fillSystemColumns = fillSystemColumns;
    }

    /**
     * Any exception from connecting or running scripts becomes an error entry instead of
     * propagating; the message is logged only at debug level.
     */
    @Override
    protected void startRun() {
        try {
            prepareConnection();
            ScriptsDeployer.run(this);
        } catch (Exception e) {
            deploymentLogger.debug(e.getMessage());
            errors.add(new DBIElementException(getMessageAlterModelError(e), ""));
        }
    }

    /**
     * Generates a sql script based on a list of changes.
     *
     * @param model_changes List of changes (only PostponedActionChange elements are used)
     * @return List of SQL scripts
     */
    public static List<String> getSqlScript(Iterable<?> model_changes) {
        List<String> result = new ArrayList<>();
        // Elements of other types are skipped silently, and each PostponedActionChange yields one
        // script.
        for (Object o : model_changes) {
            if (o instanceof PostponedActionChange) {
                result.add(((PostponedActionChange) o).getSqlScript());
            }
        }
        return result;
    }

    @Override
    protected void fillHbm() {
        throw new UnsupportedOperationException();
    }

    /**
     * No model change classes are tracked or ignored for this deployer.
     */
    @Override
    protected List getChangesClasses() {
        return Collections.emptyList();
    }

    @Override
    protected List getIgnoredChangesClasses() {
        return Collections.emptyList();
    }

    @Override
    protected void afterDeployModel(Database currentModel, Database desiredModel, List<DBIElementException> errors) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void alterModel() {
        throw new UnsupportedOperationException();
    }

    /**
     * The change shares this runner's data source and error list, so its query errors appear among
     * the runner's errors.
     */
    @Override
    protected void fillChanges() {
        changes.add(new PostponedActionChange(this.createRestrictions, this.fillSystemColumns, this.destDataSource, this.errors));
    }

    /**
     * Uses a file worker for postponed actions built from the given jar path and check flag.
     */
    @Override
    public void initFileWorker(String pathJarFile, boolean check) {
        fileWorker =  new PostponedFileWorker(pathJarFile, check);
    }
}
