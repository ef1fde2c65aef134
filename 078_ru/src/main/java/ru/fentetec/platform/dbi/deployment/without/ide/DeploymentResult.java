/*
 * Builds a readable deployment summary for a DBI deployer and writes it to the deployment log as
 * one info message. resumeAction is the entry point. For a deploy action it adds a dashed header
 * and per-kind counts of transferred objects. If the deployer reports errors, it fills a separate
 * buffer with per-kind failure counts and then the individual failed objects, and appends that
 * under a second header. The three print methods only append to the caller's StringBuilder and
 * read counts and error lists from the deployer, keeping no state between calls.
 */
package ru.fentetec.platform.dbi.deployment.without.ide;

import com.google.common.base.Strings;

import org.apache.ddlutils.DBIConstraintException;
import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.DBIIndexesException;
import org.apache.ddlutils.DBINestedTableException;
import org.apache.ddlutils.DBITbpException;
import org.apache.ddlutils.DBIUserGroupException;
import org.apache.ddlutils.DBIViewException;
import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.logging.LogManager;

import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.AbstractBaseDbiDeployer;

/**
 * Вывод результата развертывания в лог
 */
public class DeploymentResult {
    /**
     * Separator of 55 dashes that frames each header block.
     */
    private static final String LINE_DASH = Strings.repeat("-", 55);
    /**
     * Layout of every count row: three spaces, the label left-justified in 27 columns, " : ", the
     * number and a line separator. For example, label Index with 4 gives "   Index", then 22
     * spaces, then " : 4".
     */
    protected static final String FORMAT_OBJECT = "   %-27s : %d%n";
    private static final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(DeploymentResult.class);

    /**
     * Appends the success section. Each row is the deployer's total for one kind minus that kind's
     * error count, clamped at zero, so 5 indexes with 7 index errors prints 0 rather than -2. The
     * %S heading is upper-cased by the formatter. User groups have no row here and appear only
     * among failures.
     */
    public static void printTransferredObjects(AbstractBaseDbiDeployer deployer, StringBuilder result) {

        result.append(String.format("%n %S:%n", Messages.getString("DBIDeploymentLogPostponed")));

        result.append(String.format(FORMAT_OBJECT, Messages.getString("Class"), (deployer.getCountHbm() - deployer.getCountError(DBITbpException.class, true)) > 0 ? deployer.getCountHbm() - deployer.getCountError(DBITbpException.class, false) : 0));

        result.append(String.format(FORMAT_OBJECT, Messages.getString("Constraint"), (deployer.getCountConstraints() - deployer.getCountError(DBIConstraintException.class, false)) > 0 ? deployer.getCountConstraints() - deployer.getCountError(DBIConstraintException.class, false) : 0));

        result.append(String.format(FORMAT_OBJECT, Messages.getString("Index"), (deployer.getCountIndexes() - deployer.getCountError(DBIIndexesException.class, false)) > 0 ? deployer.getCountIndexes() - deployer.getCountError(DBIIndexesException.class, false) : 0));

        result.append(String.format(FORMAT_OBJECT, Messages.getString("View"), (deployer.getCountViewDdl() - deployer.getCountError(DBIViewException.class, false)) > 0 ? deployer.getCountViewDdl() - deployer.getCountError(DBIViewException.class, false) : 0));

        // Same clamp as the rows above, computed once into a local.
        int countNestedTables = (deployer.getCountNestedTables() - deployer.getCountError(DBINestedTableException.class, false));
        result.append(String.format(FORMAT_OBJECT, Messages.getString("NestedTable"), countNestedTables > 0 ? countNestedTables : 0));
    }

    /**
     * Appends one count row for each object kind with at least one error, in the order class,
     * constraint, index, view, nested table, user group; an error-free deployer appends nothing.
     */
    public static void printFailedObjectCount(AbstractBaseDbiDeployer deployer, StringBuilder result) {
        if (deployer.getCountError(DBITbpException.class, true) != 0) {
            result.append(String.format(FORMAT_OBJECT, Messages.getString("Class"), deployer.getCountError(DBITbpException.class, false)));
        }
        if (deployer.getCountError(DBIConstraintException.class, false) != 0) {
            result.append(String.format(FORMAT_OBJECT, Messages.getString("Constraint"), deployer.getCountError(DBIConstraintException.class, false)));
        }
        if (deployer.getCountError(DBIIndexesException.class, false) != 0) {
            result.append(String.format(FORMAT_OBJECT, Messages.getString("Index"), deployer.getCountError(DBIIndexesException.class, false)));
        }
        if (deployer.getCountError(DBIViewException.class, false) != 0) {
            result.append(String.format(FORMAT_OBJECT, Messages.getString("View"), deployer.getCountError(DBIViewException.class, false)));
        }
        if (deployer.getCountError(DBINestedTableException.class, false) != 0) {
            result.append(String.format(FORMAT_OBJECT, Messages.getString("NestedTable"), deployer.getCountError(DBINestedTableException.class, false)));
        }
        if (deployer.getCountError(DBIUserGroupException.class, false) != 0) {
            result.append(String.format(FORMAT_OBJECT, Messages.getString("UserGroup"), deployer.getCountError(DBIUserGroupException.class, false)));
        }
    }

    // Вывод объектов с ошибками DBI
    public static void printFailedObject(AbstractBaseDbiDeployer deployer, StringBuilder result) {

        // For each kind with errors, appends an upper-cased heading of the errors label and the
        // kind, then each entry from getErrors on its own indented line, using its string form.
        if (deployer.getCountError(DBITbpException.class, true) != 0) {
            result.append(String.format("%n %S %S:", Messages.getString("DeploymentErrors"), Messages.getString("Class")));
            deployer.getErrors(DBITbpException.class).forEach(el -> result.append(String.format("%n   %s", el)));
        }

        if (deployer.getCountError(DBIConstraintException.class, false) != 0) {
            result.append(String.format("%n %S %S:", Messages.getString("DeploymentErrors"), Messages.getString("Constraint")));
            deployer.getErrors(DBIConstraintException.class).forEach(el -> result.append(String.format("%n   %s", el)));
        }

        if (deployer.getCountError(DBIIndexesException.class, false) != 0) {
            result.append(String.format("%n %S %S:", Messages.getString("DeploymentErrors"), Messages.getString("Index")));
            deployer.getErrors(DBIIndexesException.class).forEach(el -> result.append(String.format("%n   %s", el)));
        }

        if (deployer.getCountError(DBIViewException.class, false) != 0) {
            result.append(String.format("%n %S %S:", Messages.getString("DeploymentErrors"), Messages.getString("View")));
            deployer.getErrors(DBIViewException.class).forEach(el -> result.append(String.format("%n   %s", el)));
        }

        if (deployer.getCountError(DBINestedTableException.class, false) != 0) {
            result.append(String.format("%n %S %S:", Messages.getString("DeploymentErrors"), Messages.getString("NestedTable")));
            deployer.getErrors(DBINestedTableException.class).forEach(el -> result.append(String.format("%n   %s", el)));
        }

        if (deployer.getCountError(DBIUserGroupException.class, false) != 0) {
            result.append(String.format("%n %S %S:", Messages.getString("DeploymentErrors"), Messages.getString("UserGroup")));
            deployer.getErrors(DBIUserGroupException.class).forEach(el -> result.append(String.format("%n   %s", el)));
        }

        // Adds a closing newline whenever the builder holds anything, including text written by an
        // earlier printFailedObjectCount call; an empty builder stays empty.
        if (result.length() != 0) {
            result.append(String.format("%n"));
        }
    }

    /**
     * Only AbstractBaseDbiDeployer instances are reported. Any other IDeployer logs nothing, and
     * so does one whose DBIElementException error list contains a null entry. typeAction and
     * nameArchive are joined directly after "DBI " in the headers, so any separator must already
     * be in those strings.
     */
    public static void resumeAction(IDeployer deployer, String typeAction, String nameArchive) {
        if (deployer instanceof AbstractBaseDbiDeployer && !((AbstractBaseDbiDeployer) deployer).getErrors(DBIElementException.class).contains(null)) {

            StringBuilder buffer = new StringBuilder();

            // The transferred-objects header and counts appear only for the deploy action; other
            // actions can still produce the error section below.
            if (typeAction.equals(DeploymentLogger.DBIAction.DBI_DEPLOY.getAction())) {
                buffer.append(String.format("%n%s%n%S %S%n%s", LINE_DASH, "DBI " + typeAction + nameArchive, Messages.getString("DBIDeploymentLogResult"), LINE_DASH));

                printTransferredObjects((AbstractBaseDbiDeployer) deployer, buffer);
            }

            // Failures go into their own buffer first, so the error header is added only when at
            // least one row or entry was written.
            if (((AbstractBaseDbiDeployer) deployer).getCountError() > 0) {
                StringBuilder dbiErrors = new StringBuilder();
                printFailedObjectCount((AbstractBaseDbiDeployer) deployer, dbiErrors);
                printFailedObject((AbstractBaseDbiDeployer) deployer, dbiErrors);

                if (dbiErrors.length() != 0) {
                    buffer.append(String.format("%n%s%n%S %S%n%S", LINE_DASH, "DBI " + typeAction + nameArchive +".", Messages.getString("DeploymentErrors"), LINE_DASH));

                    buffer.append(String.format("%n %S:%n", Messages.getString("DeploymentLogTransferErrors")));
                    buffer.append(dbiErrors);
                }
            }
            // The whole summary is logged as a single info entry; for a non-deploy action with no
            // errors the buffer is empty.
            deploymentLogger.info(buffer);
        }
    }
}
