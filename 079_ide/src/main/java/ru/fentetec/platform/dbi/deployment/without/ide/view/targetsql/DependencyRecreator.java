/*
 * Captures the report and criteria views of a database schema as SQL scripts so they can be
 * dropped and recreated around other changes. prepareDependences reads the matching views from
 * pg_catalog.pg_views, turns each into an add change and a remove change, has ViewOrderCalculator
 * produce ordered create and drop DDL, and writes them to two files under the views folder.
 * deleteDependencies and createDependencies later run those files against the same data source, so
 * prepareDependences must be called first. Failures are logged, not thrown.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.view.targetsql;

import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.alteration.AddViewDdlChange;
import org.apache.ddlutils.alteration.RemoveViewDdlChange;
import org.apache.ddlutils.alteration.TableChangeImplBase;
import org.apache.ddlutils.logging.LogManager;
import org.postgresql.ds.PGSimpleDataSource;

import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.ScriptsDeployer;

public class DependencyRecreator {
    /**
     * The schema is bound as a LIKE pattern, so a value containing wildcards can match several
     * schemas. Only views whose names start with vw_crit_ or vw_rpt_ are collected.
     */
    private static final String GET_VIEWS = "select viewname, definition from pg_catalog.pg_views " +
            "where (viewname like 'vw_crit_%' or viewname like 'vw_rpt_%') and schemaname like ?";

    private static final String CREATE_VIEW = "create_views_target_sql.sql";
    private static final String DROP_VIEW = "drop_views_target_sql.sql";

    private final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(DependencyRecreator.class);

    private final String currentSchema;
    private final String schema;
    private final DataSource destDataSource;
    private final String mainPath;
    private final String viewPath;

    public DependencyRecreator(DataSource destDataSource, String folderName, String schema) {
        this.destDataSource = destDataSource;

        this.mainPath = folderName + File.separator + "ddl_scripts" + File.separator;
        this.viewPath = mainPath + "views";
        this.schema = schema;

        // The search path can only be read from a PGSimpleDataSource; with any other data source
        // it stays null and the saved scripts get no SET SEARCH_PATH line.
        if (destDataSource instanceof PGSimpleDataSource) {
            this.currentSchema = ((PGSimpleDataSource) destDataSource).getCurrentSchema();
        } else {
            this.currentSchema = null;
        }
    }

    /**
     * Clears the script folder first, so scripts from an earlier run are not executed if no views
     * are found now.
     */
    public void prepareDependences() {
        ScriptsDeployer.clearDirectory(mainPath);
        prepareViews();
    }

    private void prepareViews() {
        List<TableChangeImplBase> views = getViewsFromDB(destDataSource);

        ViewOrderCalculator calculator = new ViewOrderCalculator(views);

        List<String> createViews = calculator.getSortedAddViewDDL();
        List<String> deleteViews = calculator.getSortedRemoveViewDDL();

        // Directories are created only when there is something to write; saveFile returns early
        // for an empty list, so it never opens a file in a missing folder.
        if (!createViews.isEmpty() || !deleteViews.isEmpty()) {
            deploymentLogger.info(Messages.getString("InfoSaveToFile") + mainPath);
            ScriptsDeployer.createDirectories(viewPath, mainPath);
        }

        saveFile(viewPath + File.separator + CREATE_VIEW, createViews);
        saveFile(viewPath + File.separator + DROP_VIEW, deleteViews);
    }

    public void deleteDependencies() {
        executeInDB(viewPath + File.separator + DROP_VIEW);
    }

    public void createDependencies() {
        executeInDB(viewPath + File.separator + CREATE_VIEW);
    }

    private List<TableChangeImplBase> getViewsFromDB(DataSource destDataSource) {
        List<TableChangeImplBase> views = new ArrayList<>();
        try (Connection pgConnection = destDataSource.getConnection();
             PreparedStatement st = pgConnection.prepareStatement(GET_VIEWS)
        ) {
            st.setString(1, schema);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    // Each row yields a pair of changes: the add change keeps the definition for
                    // recreation, the remove change only needs the upper-cased name.
                    String viewname = rs.getString(1).toUpperCase();
                    String definition = rs.getString(2);
                    views.add(new AddViewDdlChange(viewname, definition));
                    views.add(new RemoveViewDdlChange(null, viewname));
                }
            }

        } catch (SQLException e) {
            // On a query error the method returns whatever was collected before the failure,
            // possibly an empty list, and no scripts are then written.
            deploymentLogger.error(Messages.getString("ErrorGetView") + e.getLocalizedMessage());
        }
        return views;
    }

    private void saveFile(String fileName, List<String> content) {
        if (content.isEmpty()) {
            deploymentLogger.info(fileName + " is empty.");
            return;
        }
        try (PrintWriter writer = new PrintWriter(fileName, "UTF-8")) {

            // Each script sets the search path when it is known, runs its statements and ends with commit.
            if (!Strings.isNullOrEmpty(currentSchema)) {
                writer.println("SET SEARCH_PATH TO " + currentSchema + ";");
                writer.println();
            }
            for (String script : content) {
                writer.println(script);
                writer.println();
            }
            writer.println("commit;");

            deploymentLogger.info(fileName);

        } catch (IOException e) {
            deploymentLogger.error(Messages.getString("ErrorSavingFile") + e.getLocalizedMessage());
        }
    }


    private void executeInDB(String fileName) {
        File f = new File(fileName);
        // A missing file, as when no views were found, makes this step a no-op.
        if (!f.exists()) {
            return;
        }

        String sql = null;
        try {
            sql = Files.readString(Paths.get(fileName));
        } catch (IOException e) {
            deploymentLogger.error(Messages.getString("ErrorReadingFile") + e.getLocalizedMessage());
        }

        // A read error leaves sql null, which also ends the method here.
        if (Strings.isNullOrEmpty(sql)) {
            return;
        }

        try (Connection connection = destDataSource.getConnection();
             Statement st = connection.createStatement()) {
            // The whole script is sent as one statement string, including its closing commit.
            st.executeUpdate(sql);
        } catch (SQLException e) {
            deploymentLogger.error(Messages.getString("ErrorExecutinFile") + e.getLocalizedMessage());
        }
    }
}
