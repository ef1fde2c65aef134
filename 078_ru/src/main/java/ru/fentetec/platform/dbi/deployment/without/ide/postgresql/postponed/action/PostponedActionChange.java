/*
 * Builds a PostgreSQL script that replays pending DDL stored in the delayed_actions table.
 * getSqlScript picks the rows through getSqlFromDelayedActions, then wraps each row's SQL in an
 * anonymous block from getScriptText that writes the outcome back into that table. Any
 * SQLException while reading is appended to the shared errors list instead of being thrown. The
 * class only produces script text, and apply is not supported.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.postponed.action;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.alteration.ModelChange;
import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.util.Constants;
import org.apache.logging.log4j.util.Strings;

import ru.fentetec.platform.dbi.deployment.without.ide.Messages;

public class PostponedActionChange implements ModelChange {
    private static final int SUCCESS = 1;
    private static final int ERROR = -1;
    protected final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(PostponedActionChange.class);
    private boolean createRestrictions;
    private boolean fillSystemColumns;
    private DataSource destDataSource;
    /**
     * Shared with the caller, which receives reading failures here; getSqlScript adds to it but
     * never clears it.
     */
    protected List<DBIElementException> errors;


    public PostponedActionChange(boolean createRestrictions, boolean fillSystemColumns, DataSource destDataSource, List<DBIElementException> errors) {
        this.createRestrictions = createRestrictions;
        this.fillSystemColumns = fillSystemColumns;
        this.destDataSource = destDataSource;
        this.errors = errors;
    }

    public String getSqlScript() {
        deploymentLogger.step("DBI " + DeploymentLogger.DBIAction.DBI_POSTPONED_ACTIONS_RUN.getAction());
        StringBuilder result = new StringBuilder();
        String sql = getSqlFromDelayedActions();
        try (Connection connection = destDataSource.getConnection();
             PreparedStatement stSqlPostponed = connection.prepareStatement(sql);
             ResultSet rs = stSqlPostponed.executeQuery()) {
            // isBeforeFirst is false when the query returned no rows, so an empty result is logged
            // and an empty script is returned.
            if (!rs.isBeforeFirst()) {
                deploymentLogger.info("DBI " + DeploymentLogger.DBIAction.DBI_POSTPONED_ACTIONS_RUN.getAction() + " : " + Messages.getString("NotExistsPostponedActions"));
                return result.toString();
            }
            while (rs.next()) {
                // Label used only for logging: class_id, a dot, then the column qualifier, or
                // index_name when the qualifier is null or empty.
                String elementName = rs.getString("class_id") + "."
                        + (Strings.isEmpty(rs.getString("class_column_qual")) ? rs.getString("index_name") : rs.getString("class_column_qual"));
                result.append(generateExecSqlActionType(rs.getString("sql"), elementName,
                        rs.getString("action_type")));
            }
        } catch (SQLException e) {
            // Blocks appended before the failure are still returned below, so the script can be
            // partial.
            errors.add(new DBIElementException(e.getMessage(), "DBI " + DeploymentLogger.DBIAction.DBI_POSTPONED_ACTIONS_RUN.getAction()));
        }
        return result.toString();
    }

    private String getSqlFromDelayedActions() {
        String sql = "select sql, class_id, action_type, class_column_qual, index_name from delayed_actions";
        // With neither flag set, every row is selected whatever its status or group. With either
        // flag set, only rows whose execute_success differs from 1 and whose group matches are
        // kept; with both flags, the clause reads where execute_success <> 1 and (action_group =
        // 'CREATE_RESTRICTIONS' OR action_group = 'FILL_SYSTEM_COLUMNS').
        if (createRestrictions || fillSystemColumns) {
            sql += " where execute_success <> 1 and (action_group = ";
            if (createRestrictions) {
                sql += fillSystemColumns ? "'CREATE_RESTRICTIONS' OR action_group = " : "'CREATE_RESTRICTIONS')";
            }
            if (fillSystemColumns)
                sql += "'FILL_SYSTEM_COLUMNS')";
        }
        // FILL_SYSTEM_COLUMNS rows sort first, then rows are ordered by class, element name and
        // action type, which fixes the order in which the generated blocks run.
        return sql + " order by case when action_group='FILL_SYSTEM_COLUMNS' then 1 else 2 end, class_id, " +
                "case when class_column_qual is not null then class_column_qual else index_name end, action_type";
    }

    private String generateExecSqlActionType(String sqlPostponedRunSql, String elementName, String actionType) {
        deploymentLogger.info("ACTION TYPE: " + actionType + " " + elementName);
        deploymentLogger.debug(sqlPostponedRunSql);
        return getScriptText(sqlPostponedRunSql);
    }

    /**
     * Produces one DO block in which the DDL runs inside dollar quoting, then the delayed_actions
     * row whose sql text equals the DDL is marked with 1. If anything fails, the handler marks
     * that row with -1 and the error text, commits the update, and re-raises so the failure still
     * reaches whoever runs the script.
     */
    private static String getScriptText(String ddl) {
        StringBuilder result = new StringBuilder();
        result.append("DO ").
                append("$$DECLARE ").
                append("BEGIN ").
                append(ddl).append("; ");
        // Single quotes are doubled because the DDL is embedded as a string literal in the where
        // clause: x = 'a' becomes x = ''a''.
        String quotedDDL = ddl.replace("'", "''");
        result.append(getUpdateStatusSql(quotedDDL, SUCCESS, "''"));
        result.append("exception when OTHERS then ").
                append(getUpdateStatusSql(quotedDDL, ERROR, "sqlerrm")).
                append("commit; ").
                append("RAISE EXCEPTION '%', sqlerrm; ").
                append("END$$;").append(Constants.LINE_SEPARATOR);
        return result.toString();
    }

    /**
     * errorTexte is inserted as a raw SQL expression, so callers pass either an empty literal or
     * sqlerrm; matching on sql text updates every row with exactly that text.
     */
    private static String getUpdateStatusSql(String ddl, int executeCode, String errorTexte) {
        return "update delayed_actions set execute_date = current_date, execute_success = " + executeCode + " , execute_errors = " + errorTexte + " where sql= '" + ddl + "'; ";
    }

    @Override
    public void apply(Database database, boolean caseSensitive) {
        throw new UnsupportedOperationException();
    }
}
