/*
 * Turns rows of the delayed_actions table into PostgreSQL DO blocks that run each stored statement
 * and record its outcome back in that table. getSqlScript queries the rows selected by the two
 * flags, in a fixed order, and wraps each statement so success writes code 1 and any failure
 * writes code -1 with the database message before re-raising. Query failures and an empty result
 * are not thrown but added to the shared error list. The change exists only to produce SQL;
 * applying it to a model is unsupported.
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

/**
 * Class for generating a model change for the postponed actions.
 *
 */
@SuppressWarnings("java:S127")
public class PostponedActionChange implements ModelChange {
    /**
     * Values written to execute_success; rows already at SUCCESS are excluded whenever a filter is
     * active.
     */
    private static final int SUCCESS = 1;
    private static final int ERROR = -1;

    protected final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(PostponedActionChange.class);

    private boolean createRestrictions;
    private boolean fillSystemColumns;
    private DataSource destDataSource;
    /**
     * Shared with the creator, so errors added here reach the deployer's list.
     */
    protected List<DBIElementException> errors;

    /**
     * Constructor that assigns the values given.
     * 
     * @param createRestrictions       need to create restrict
     * @param fillSystemColumns        need to fill system columns
     * @param destDataSource           connection to a database in which you want to deploy
     * @param exceptions               accumulative errors
     */
    public PostponedActionChange(boolean createRestrictions, boolean fillSystemColumns, DataSource destDataSource,
            List<DBIElementException> exceptions) {
        this.createRestrictions = createRestrictions;
        this.fillSystemColumns = fillSystemColumns;
        this.destDataSource = destDataSource;
        this.errors = exceptions;
    }

    /**
     * Returns an empty string when no rows come back and otherwise one DO block per row; after an
     * SQLException it returns whatever blocks were built before the failure.
     */
    public String getSqlScript() {
        deploymentLogger.step(DeploymentLogger.DBIAction.DBI_POSTPONED_ACTIONS_RUN.getAction());
        StringBuilder result = new StringBuilder();
        String sql = getSqlFromDelayedActions();
        try (Connection connection = destDataSource.getConnection();
                PreparedStatement stSqlPostponed = connection.prepareStatement(sql);
                ResultSet rs = stSqlPostponed.executeQuery();) {
            // isBeforeFirst is false only for an empty result, which is reported as an error.
            if (!rs.isBeforeFirst()) {
                errors.add(new DBIElementException(Messages.getString("ErrorNotExistsPostponedActions"),
                        DeploymentLogger.DBIAction.DBI_POSTPONED_ACTIONS_RUN.getAction()));
                return result.toString();
            }

            while (rs.next()) {
                // Strings.isEmpty covers both null and "", so rows without a column qual are named
                // after their index, e.g. "CLS.IDX_A".
                String elementName = rs.getString("class_id") + "." + (Strings.isEmpty(rs.getString("class_column_qual"))
                        ? rs.getString("index_name")
                        : rs.getString("class_column_qual"));
                result.append(generateExecSqlActionType(
                        rs.getString(
                                "sql"),
                        elementName, rs.getString("action_type")));
            }
        } catch (SQLException e) {
            errors.add(new DBIElementException(e.getMessage(), DeploymentLogger.DBIAction.DBI_POSTPONED_ACTIONS_RUN.getAction()));
        }
        return result.toString();
    }

    private String getSqlFromDelayedActions() {
        String sql = "select sql, class_id, action_type, class_column_qual, index_name from delayed_actions";
        // With both flags the filter reads "execute_success <> 1 and (action_group =
        // 'CREATE_RESTRICTIONS' OR action_group = 'FILL_SYSTEM_COLUMNS')"; with neither flag there
        // is no WHERE, so every row, including ones that already succeeded, is returned.
        if (createRestrictions || fillSystemColumns) {
            sql += " where execute_success <> " + SUCCESS + " and (action_group = ";
            if (createRestrictions) {
                sql += fillSystemColumns ? "'CREATE_RESTRICTIONS' OR action_group = " : "'CREATE_RESTRICTIONS')";
            }

            if (fillSystemColumns) {
                sql += "'" + "FILL_SYSTEM_COLUMNS" + "')";
            }
        }
        // FILL_SYSTEM_COLUMNS rows come first, then rows are grouped by class, by column qual or
        // index name, and by action type.
        sql += " order by case when action_group='" + "FILL_SYSTEM_COLUMNS"
                + "' then 1 else 2 end, class_id, case when class_column_qual is not null then class_column_qual else index_name end, action_type";
        return sql;
    }

    private String generateExecSqlActionType(String sqlPostponedRunSql, String elementName, String actionType) {
        deploymentLogger.info("ACTION TYPE: " + actionType + " " + elementName);
        deploymentLogger.debug(sqlPostponedRunSql);
        return getScriptText(sqlPostponedRunSql);
    }

    /**
     * The block holds the statement followed by a SUCCESS update; its handler for any exception
     * holds an ERROR update carrying sqlerrm, a commit, and a RAISE that passes the message on.
     */
    private static String getScriptText(String ddl) {
        StringBuilder result = new StringBuilder();
        result.append("DO ");
        result.append("$$DECLARE ");
        result.append("BEGIN ");
        result.append(ddl).append("; ");
        result.append(getUpdateStatusSql(ddl, SUCCESS, "''"));
        result.append("exception when OTHERS then ");
        result.append(getUpdateStatusSql(ddl, ERROR, "sqlerrm"));
        result.append("commit; ");
        result.append("RAISE EXCEPTION '%', sqlerrm; ");
        result.append("END$$;").append(Constants.LINE_SEPARATOR);
        return result.toString();
    }

    /**
     * Finds the row by comparing its sql column with the statement text, so that text must match
     * exactly. errorTexte is inserted unquoted, which is why callers pass "''" or the sqlerrm
     * variable, e.g. SUCCESS gives "execute_success = 1 , execute_errors = ''".
     */
    private static String getUpdateStatusSql(String ddl, int executeCode, String errorTexte) {
        // quotes in the ddl are doubled so it can be compared as a string literal
        String ddlLiteral = ddl == null ? null : ddl.replace("'", "''");
        return "update delayed_actions set execute_date = current_date, execute_success = " + executeCode
                + " , execute_errors = " + errorTexte + " where sql= '" + ddlLiteral + "'; ";
    }

    /**
     * Not supported: this change only yields SQL text and never alters the in-memory model.
     */
    @Override
    public void apply(Database model, boolean caseSensitive) {
        throw new UnsupportedOperationException();
    }
}
