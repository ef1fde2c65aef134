/*
 * Maps a JDBC URL or driver class to a platform name, reads a schema's model with its PostgreSQL
 * check constraints, and turns model differences into SQL that is run as one script. Changes flow
 * from getChangesForGenerateDdl, optionally narrowed by a pck in getChangesByPckForGenerateDdl,
 * into getSqlForChanges, and then into evaluateBatch, which returns errors instead of throwing.
 * State shared across calls lives on the platform through DbiModel: alterModelNoExecute stores the
 * temp-table DDL under "createDDL", which getCreateDDLChangeChanges reads back, so it must run
 * first. The filter lists "changesClasses" and "ignoredChangesClasses" are read from the platform
 * the same way.
 */
package org.apache.ddlutils;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.sql.DataSource;

import org.apache.commons.lang.SerializationUtils;
import org.apache.ddlutils.alteration.AddCheckConstraintChange;
import org.apache.ddlutils.alteration.AddIndexChange;
import org.apache.ddlutils.alteration.AddTableChange;
import org.apache.ddlutils.alteration.AddViewDdlChange;
import org.apache.ddlutils.alteration.CreateDDLChange;
import org.apache.ddlutils.alteration.ModelChange;
import org.apache.ddlutils.alteration.ModelComparator;
import org.apache.ddlutils.alteration.RemoveCheckConstraintChange;
import org.apache.ddlutils.alteration.RemoveIndexChange;
import org.apache.ddlutils.alteration.TableChange;
import org.apache.ddlutils.alteration.UpdateIndexChange;
import org.apache.ddlutils.model.CheckConstraint;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.DbiModel;
import org.apache.ddlutils.model.Index;
import org.apache.ddlutils.model.Table;
import org.apache.ddlutils.model.ViewDdl;
import org.apache.ddlutils.pck.ElementPck;
import org.apache.ddlutils.pck.PckFilter;
import org.apache.ddlutils.pck.PckObject;
import org.apache.ddlutils.platform.SqlBuilder;
import org.apache.ddlutils.platform.axion.AxionPlatform;
import org.apache.ddlutils.platform.db2.Db2Platform;
import org.apache.ddlutils.platform.derby.DerbyPlatform;
import org.apache.ddlutils.platform.firebird.FirebirdPlatform;
import org.apache.ddlutils.platform.hsqldb.HsqlDbPlatform;
import org.apache.ddlutils.platform.interbase.InterbasePlatform;
import org.apache.ddlutils.platform.mckoi.MckoiPlatform;
import org.apache.ddlutils.platform.mssql.MSSqlPlatform;
import org.apache.ddlutils.platform.mysql.MySqlPlatform;
import org.apache.ddlutils.platform.oracle.Oracle8Platform;
import org.apache.ddlutils.platform.postgresql.PostgreSql12Platform;
import org.apache.ddlutils.platform.postgresql.PostgreSqlPlatform;
import org.apache.ddlutils.util.ActionMode;
import org.apache.ddlutils.platform.sapdb.SapDbPlatform;
import org.apache.ddlutils.platform.sybase.SybasePlatform;

/**
 * The deployer's platform helpers: the platforms it registers with the {@link PlatformFactory}, reading
 * the current model of a schema, altering it to a desired model and running a DDL script with its
 * errors collected. It takes the place
 * of DdlUtils' own PlatformUtils, so it also tells the factory the database type of a JDBC driver, URL
 * or data source.
 */
public class PlatformUtils {

    /** JDBC sub-protocol (the part after "jdbc:") to the database name of the platform. */
    private static final Map<String, String> SUBPROTOCOL_TO_PLATFORM = new LinkedHashMap<>();

    /** JDBC driver class to the database name of the platform. */
    private static final Map<String, String> DRIVER_TO_PLATFORM = new LinkedHashMap<>();

    static {
        // LinkedHashMap keeps insertion order, so when a URL could match more than one key, the
        // first entry put here wins.
        SUBPROTOCOL_TO_PLATFORM.put(PostgreSqlPlatform.JDBC_SUBPROTOCOL, PostgreSqlPlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(Oracle8Platform.JDBC_SUBPROTOCOL_THIN, Oracle8Platform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(Oracle8Platform.JDBC_SUBPROTOCOL_OCI8, Oracle8Platform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(Oracle8Platform.JDBC_SUBPROTOCOL_THIN_OLD, Oracle8Platform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(MySqlPlatform.JDBC_SUBPROTOCOL, MySqlPlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(DerbyPlatform.JDBC_SUBPROTOCOL, DerbyPlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(HsqlDbPlatform.JDBC_SUBPROTOCOL, HsqlDbPlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(Db2Platform.JDBC_SUBPROTOCOL, Db2Platform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(MSSqlPlatform.JDBC_SUBPROTOCOL, MSSqlPlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(MSSqlPlatform.JDBC_SUBPROTOCOL_NEW, MSSqlPlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(SybasePlatform.JDBC_SUBPROTOCOL, SybasePlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(FirebirdPlatform.JDBC_SUBPROTOCOL, FirebirdPlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(InterbasePlatform.JDBC_SUBPROTOCOL, InterbasePlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(AxionPlatform.JDBC_SUBPROTOCOL, AxionPlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(MckoiPlatform.JDBC_SUBPROTOCOL, MckoiPlatform.DATABASENAME);
        SUBPROTOCOL_TO_PLATFORM.put(SapDbPlatform.JDBC_SUBPROTOCOL, SapDbPlatform.DATABASENAME);

        DRIVER_TO_PLATFORM.put(PostgreSqlPlatform.JDBC_DRIVER, PostgreSqlPlatform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(Oracle8Platform.JDBC_DRIVER, Oracle8Platform.DATABASENAME);
        // A second Oracle driver class name that resolves to the same platform as the constant
        // above.
        DRIVER_TO_PLATFORM.put("oracle.jdbc.OracleDriver", Oracle8Platform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(MySqlPlatform.JDBC_DRIVER, MySqlPlatform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(DerbyPlatform.JDBC_DRIVER, DerbyPlatform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(DerbyPlatform.JDBC_DRIVER_EMBEDDED, DerbyPlatform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(HsqlDbPlatform.JDBC_DRIVER, HsqlDbPlatform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(Db2Platform.JDBC_DRIVER, Db2Platform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(MSSqlPlatform.JDBC_DRIVER, MSSqlPlatform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(MSSqlPlatform.JDBC_DRIVER_NEW, MSSqlPlatform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(SybasePlatform.JDBC_DRIVER, SybasePlatform.DATABASENAME);
        DRIVER_TO_PLATFORM.put(FirebirdPlatform.JDBC_DRIVER, FirebirdPlatform.DATABASENAME);
    }

    /**
     * The database name of the platform for a driver class or a JDBC URL (the URL wins), or null.
     */
    public String determineDatabaseType(String driverName, String jdbcConnectionUrl) {
        // The URL is tried first. For "jdbc:X:rest", rest becomes "X:rest" and is matched against
        // each key followed by ":".
        if (jdbcConnectionUrl != null && jdbcConnectionUrl.startsWith("jdbc:")) {
            String rest = jdbcConnectionUrl.substring("jdbc:".length());
            for (Map.Entry<String, String> entry : SUBPROTOCOL_TO_PLATFORM.entrySet()) {
                // Appending ":" makes the key match the whole sub-protocol rather than only the
                // start of a longer one.
                if (rest.startsWith(entry.getKey() + ":")) {
                    return entry.getValue();
                }
            }
        }
        // This fallback is reached when the URL is null, lacks the "jdbc:" prefix or matches no
        // key. A null or unknown driver gives null.
        return driverName == null ? null : DRIVER_TO_PLATFORM.get(driverName);
    }

    public String determineDatabaseType(DataSource dataSource) throws DatabaseOperationException {
        return determineDatabaseType(dataSource, null, null);
    }

    public String determineDatabaseType(DataSource dataSource, String username, String password)
            throws DatabaseOperationException {
        // A null username selects the no-argument getConnection, and the password is then ignored.
        // The connection is closed once the metadata has been read.
        try (Connection connection = username == null
                ? dataSource.getConnection() : dataSource.getConnection(username, password)) {
            DatabaseMetaData metaData = connection.getMetaData();
            return determineDatabaseType(metaData.getDriverName(), metaData.getURL());
        } catch (SQLException e) {
            // SQLException is wrapped so that callers see only DatabaseOperationException.
            throw new DatabaseOperationException("Error while reading the database metadata: " + e.getMessage(), e);
        }
    }

    /**
     * A new instance of the deployer's PostgreSQL platform; it must be registered with the factory
     * under {@link PostgreSql12Platform#DATABASENAME} first.
     */
    public static Platform createNewPlatformInstance() {
        // The PostgreSql12Platform name must already be registered with PlatformFactory before
        // this is called.
        return PlatformFactory.createNewPlatformInstance(PostgreSql12Platform.DATABASENAME);
    }

    /**
     * A new instance of the Oracle platform registered with the factory under "Oracle10".
     */
    public static Platform createNewPlatformOracleInstance() {
        return PlatformFactory.createNewPlatformInstance("Oracle10");
    }

    /**
     * Runs a DDL script (one or more statements, function bodies included) on the connection. A
     * failing script gives one error carrying the database's message; nothing is thrown.
     */
    public static List<DBIElementException> evaluateBatch(Connection connection, Platform platform, String script) {
        List<DBIElementException> errors = new ArrayList<>();
        // A null or blank script returns an empty list without touching the connection.
        if (script == null || script.trim().isEmpty()) {
            return errors;
        }
        try (Statement statement = connection.createStatement()) {
            // The whole script goes to the driver in a single execute call and is not split, so
            // semicolons inside function bodies are left intact.
            statement.execute(script);
        } catch (SQLException e) {
            // Because there is only one call, the list holds at most one error, and it carries the
            // complete script.
            errors.add(new DBIElementException(e.getMessage(), script));
        }
        return errors;
    }

    /**
     * The DDL that turns the current model into the desired one. The builder applies the changes to
     * the model it is given, so it works on a deep copy and the caller's current model stays as read.
     */
    public static String getAlterModelSql(Platform platform, Database currentModel, Database desiredModel) {
        StringWriter sql = new StringWriter();
        SqlBuilder builder = platform.getSqlBuilder();
        builder.setWriter(sql);
        try {
            // The serialization clone is a deep copy. The builder alters the copy, so currentModel
            // stays as it was read.
            builder.alterDatabase((Database) SerializationUtils.clone(currentModel), desiredModel, null);
        } catch (IOException e) {
            // An IOException from the writer is rethrown unchecked as DdlUtilsException.
            throw new DdlUtilsException(e);
        }
        return sql.toString();
    }

    /**
     * Turns the current model into the desired one on the connection; errors are collected, not
     * thrown.
     */
    public static List<DBIElementException> alterModel(Connection connection, Platform platform,
                                                       Database currentModel, Database desiredModel) {
        // The SQL is generated first and then run as one batch. Errors are returned, not thrown.
        return evaluateBatch(connection, platform, getAlterModelSql(platform, currentModel, desiredModel));
    }

    /**
     * The model of the schema's tables of the given types, limited to the named tables when some are
     * named (matched without regard to case).
     */
    public static Database getModelTables(Platform platform, String name, String catalog, String schema,
                                          String[] tableTypes, String[] tables) {
        // Check constraints are attached to the whole model before the name filter runs, so only
        // the kept tables retain them.
        Database database = platform.readModelFromDatabase(name, catalog, schema, tableTypes);
        readCheckConstraints(platform, schema, database);
        if (tables == null || tables.length == 0) {
            return database;
        }
        // The case-insensitive TreeSet means a table named "orders" is kept when "ORDERS" is
        // requested.
        Set<String> wanted = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        wanted.addAll(Arrays.asList(tables));
        for (Table table : database.getTables()) {
            if (!wanted.contains(table.getName())) {
                database.removeTable(table);
            }
        }
        return database;
    }

    /** The check constraints of the schema's tables, added to the model's tables. */
    private static void readCheckConstraints(Platform platform, String schema, Database database) {
        // This reads the PostgreSQL catalogs: contype 'c' selects check constraints, and
        // pg_get_expr renders the condition text. The rows are limited to the schema by namespace
        // name.
        String sql = "select t.relname, c.conname, pg_get_expr(c.conbin, c.conrelid) from pg_constraint c"
                + " join pg_class t on t.oid = c.conrelid join pg_namespace n on n.oid = t.relnamespace"
                + " where c.contype = 'c' and n.nspname = ?";
        // This uses a separate connection from the platform's data source, so the platform must
        // have one. The connection is closed after the query.
        try (Connection connection = platform.getDataSource().getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, schema);
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    Table table = database.findTable(rs.getString(1));
                    // A constraint whose table is not in the model, such as one of an excluded
                    // table type, is skipped.
                    if (table != null) {
                        CheckConstraint constraint = new CheckConstraint();
                        constraint.setName(rs.getString(2));
                        constraint.setCondition(rs.getString(3));
                        DbiModel.addCheckConstraint(table, constraint);
                    }
                }
            }
        } catch (SQLException e) {
            // SQL errors here escape as the unchecked DatabaseOperationException rather than being
            // collected.
            throw new DatabaseOperationException(e);
        }
    }

    /** Temp tables are not deployed on PostgreSQL: each session creates them from their DDL. */
    public static boolean isTempTableAsDdl(Platform platform) {
        return platform instanceof PostgreSqlPlatform;
    }

    /** The temp table DDL that {@link #alterModelNoExecute} gave. */
    public static List<CreateDDLChange> getCreateDDLChangeChanges(Platform platform) {
        // An empty list is passed as the default for the case where alterModelNoExecute has not
        // stored anything.
        return DbiModel.get(platform, "createDDL", Collections.emptyList());
    }

    /**
     * The changes from the current to the desired model: DdlUtils' own (an index dropped and added
     * under one name becomes an {@link UpdateIndexChange}), check constraints and view DDL; only the
     * platform's changes classes when it names some, never its ignored ones.
     */
    public static List<ModelChange> getChangesForGenerateDdl(Platform platform, Database currentModel, Database desiredModel) {
        // Delimited identifier mode decides case sensitivity both in the comparator and in the
        // findTable lookups below.
        boolean caseSensitive = platform.isDelimitedIdentifierModeOn();
        List<ModelChange> changes = new ArrayList<>();
        Map<String, RemoveIndexChange> removedIndexes = new HashMap<>();
        for (Object change : new ModelComparator(platform.getPlatformInfo(), caseSensitive).compare(currentModel, desiredModel)) {
            if (change instanceof RemoveIndexChange) {
                RemoveIndexChange remove = (RemoveIndexChange) change;
                // The key is "table.index", e.g. "ORDERS.IX_DATE". It is built from the names
                // exactly as given, so matching is case-sensitive.
                removedIndexes.put(remove.getChangedTable().getName() + "." + remove.getIndex().getName(), remove);
            }
            changes.add((ModelChange) change);
        }
        // Trace: with changes [R ORDERS.IX, A ORDERS.IX], i=1 finds A; R is removed, leaving [A].
        // Recomputing i with indexOf gives 0, and A is replaced in place by an UpdateIndexChange,
        // giving [U]. Without the recompute, set(1) would be out of range.
        for (int i = 0; i < changes.size(); i++) {
            if (changes.get(i) instanceof AddIndexChange) {
                AddIndexChange add = (AddIndexChange) changes.get(i);
                RemoveIndexChange remove = removedIndexes.get(add.getChangedTable().getName() + "." + add.getNewIndex().getName());
                if (remove != null) {
                    changes.remove(remove);
                    i = changes.indexOf(add);
                    changes.set(i, new UpdateIndexChange(add.getChangedTable(), add.getNewIndex()));
                }
            }
        }
        // Check constraints are matched by name only, so a changed condition under the same name
        // yields no change.
        for (Table table : desiredModel.getTables()) {
            Table current = currentModel.findTable(table.getName(), caseSensitive);
            for (CheckConstraint constraint : DbiModel.getCheckConstraints(table)) {
                // A constraint on a table that is new in the desired model is always added.
                if (current == null || DbiModel.findCheckConstraint(current, constraint.getName()) == null) {
                    changes.add(new AddCheckConstraintChange(table, constraint));
                }
            }
            if (current != null) {
                // Constraints that exist only on the current table are dropped. Tables missing
                // from the desired model are not visited here.
                for (CheckConstraint constraint : DbiModel.getCheckConstraints(current)) {
                    if (DbiModel.findCheckConstraint(table, constraint.getName()) == null) {
                        changes.add(new RemoveCheckConstraintChange(current, constraint));
                    }
                }
            }
            // Every view DDL of each desired table is emitted on every run, without comparison to
            // the database.
            for (ViewDdl viewDdl : DbiModel.getViewDdls(table)) {
                changes.add(new AddViewDdlChange(table, viewDdl));
            }
        }
        // temp tables are made by each session from their DDL, not deployed
        changes.removeIf(c -> isTempTableAsDdl(platform) && DbiModel.getTempType(c instanceof AddTableChange
                ? ((AddTableChange) c).getNewTable() : ((TableChange) c).getChangedTable()) != null);
        // These filters match on simple class names, e.g. only=["AddTableChange"] keeps just table
        // creations.
        List<String> only = DbiModel.get(platform, "changesClasses", Collections.emptyList());
        List<String> ignored = DbiModel.get(platform, "ignoredChangesClasses", Collections.emptyList());
        // An empty "only" list imposes no restriction, while the ignored list always applies.
        changes.removeIf(c -> (!only.isEmpty() && !only.contains(c.getClass().getSimpleName()))
                || ignored.contains(c.getClass().getSimpleName()));
        return changes;
    }

    /**
     * The changes of the classes a pck names; of a class whose pck lists indexes or constraints,
     * only those (they are marked deployed).
     */
    public static List<ModelChange> getChangesByPckForGenerateDdl(Platform platform, Database currentModel,
                                                                  Database desiredModel, Map<String, PckObject> infoFromPck) {
        // In this removeIf, returning true drops the change.
        List<ModelChange> changes = getChangesForGenerateDdl(platform, currentModel, desiredModel);
        changes.removeIf(change -> {
            // Changes that have no table, such as those outside the table hierarchy, are kept.
            Table table = change instanceof TableChange ? ((TableChange) change).getChangedTable()
                    : change instanceof AddTableChange ? ((AddTableChange) change).getNewTable() : null;
            // Reached when there is no table or the pck does not need the table's class. A tabled
            // change is dropped in that case, and a change without a table is kept.
            if (table == null || !PckFilter.isNeedSystemObject(infoFromPck, DbiModel.getClassId(table))) {
                return table != null;
            }
            // The pck map is keyed by the class id in upper case.
            PckObject pck = infoFromPck.get(String.valueOf(DbiModel.getClassId(table)).toUpperCase());
            // Only index additions and updates carry an element name, and it is checked against
            // the pck's index list.
            String element = change instanceof AddIndexChange ? ((AddIndexChange) change).getNewIndex().getName()
                    : change instanceof UpdateIndexChange ? ((UpdateIndexChange) change).getIndex().getName() : null;
            List<ElementPck> elements = pck == null ? null : element != null ? pck.getIndexes() : null;
            // For a new check constraint, its name is checked against the pck's constraint list
            // instead.
            if (change instanceof AddCheckConstraintChange) {
                element = ((AddCheckConstraintChange) change).getCheckConstraint().getName();
                elements = pck == null ? null : pck.getConstraints();
            }
            // When the pck lists no elements of that kind, the whole change is kept.
            if (elements == null || elements.isEmpty()) {
                return false;
            }
            // This is an effectively final copy so that the lambda can use the name.
            String name = element;
            // Every element matching case-insensitively is marked deployed. The filter forces peek
            // to run, because count cannot be taken from the source size. No match drops the
            // change.
            return elements.stream().filter(e -> e.getElementName().equalsIgnoreCase(name))
                    .peek(e -> e.setDeployed(true)).count() == 0;
        });
        return changes;
    }

    /** The SQL of the changes; the changes DdlUtils knows are written by the platform's builder. */
    public static String getSqlForChanges(Platform platform, Database currentModel, Collection<? extends ModelChange> changes) {
        // Changes in this DdlUtils alteration package are collected for the builder to write
        // together, while the rest are written one at a time.
        StringBuilder sql = new StringBuilder();
        List<ModelChange> own = new ArrayList<>();
        for (ModelChange change : changes) {
            String name = change.getClass().getPackage().getName();
            // The four local change classes share the package of AddTableChange, so they must be
            // tested by type before the package check, or they would reach the builder.
            if (change instanceof AddCheckConstraintChange || change instanceof RemoveCheckConstraintChange
                    || change instanceof UpdateIndexChange || change instanceof AddViewDdlChange
                    || !name.equals(AddTableChange.class.getPackage().getName())) {
                sql.append(getSqlForChange(platform, change));
            } else {
                own.add(change);
            }
        }
        if (!own.isEmpty()) {
            StringWriter writer = new StringWriter();
            // The cast requires a platform whose builder is PostgreSql12Platform.Builder. Any
            // other builder throws ClassCastException.
            PostgreSql12Platform.Builder builder = (PostgreSql12Platform.Builder) platform.getSqlBuilder();
            builder.setWriter(writer);
            try {
                // The desired model is the current model with the builder's changes applied to a
                // clone. The builder gets a second clone, so currentModel itself is never altered.
                Database desiredModel = (Database) SerializationUtils.clone(currentModel);
                own.forEach(change -> change.apply(desiredModel, platform.isDelimitedIdentifierModeOn()));
                builder.processChanges((Database) SerializationUtils.clone(currentModel), desiredModel, own);
            } catch (IOException e) {
                throw new DdlUtilsException(e);
            }
            // The builder's SQL goes first, so that, for example, a new table exists before the
            // check constraint written for it.
            sql.insert(0, writer);
        }
        return sql.toString();
    }

    private static String getSqlForChange(Platform platform, ModelChange change) {
        // The table name is quoted only for table changes. Otherwise it is empty.
        String table = change instanceof TableChange ? PostgreSql12Platform.Builder.quote(((TableChange) change).getChangedTable().getName()) : "";
        if (change instanceof AddCheckConstraintChange) {
            CheckConstraint c = ((AddCheckConstraintChange) change).getCheckConstraint();
            // For a constraint "chk_qty" with condition "qty > 0" this gives ALTER TABLE <table>
            // ADD CONSTRAINT <chk_qty> CHECK (qty > 0), with names quoted, plus " NOT VALID" when
            // flagged.
            return "ALTER TABLE " + table + " ADD CONSTRAINT " + PostgreSql12Platform.Builder.quote(c.getName()) + " CHECK (" + c.getCondition() + ")"
                    + (c.isNotValid() ? " NOT VALID" : "") + ";\n";
        } else if (change instanceof RemoveCheckConstraintChange) {
            // IF EXISTS keeps the drop from failing when the constraint is already gone.
            return "ALTER TABLE " + table + " DROP CONSTRAINT IF EXISTS "
                    + PostgreSql12Platform.Builder.quote(((RemoveCheckConstraintChange) change).getCheckConstraint().getName()) + ";\n";
        } else if (change instanceof UpdateIndexChange) {
            Index index = ((UpdateIndexChange) change).getIndex();
            StringWriter writer = new StringWriter();
            PostgreSql12Platform.Builder builder = (PostgreSql12Platform.Builder) platform.getSqlBuilder();
            builder.setWriter(writer);
            try {
                builder.writeExternalIndexCreateStmt(((TableChange) change).getChangedTable(), index);
            } catch (IOException e) {
                throw new DdlUtilsException(e);
            }
            // The old index is dropped by name before the builder's CREATE INDEX text is appended.
            return "DROP INDEX IF EXISTS " + PostgreSql12Platform.Builder.quote(index.getName()) + ";\n" + writer;
        } else if (change instanceof AddViewDdlChange) {
            // The view DDL is emitted as stored, followed by a newline.
            return ((AddViewDdlChange) change).getNewViewDdl().getDdl() + "\n";
        }
        // Other change types in this branch produce no SQL.
        return "";
    }

    /** Executes the SQL of the pck's changes on the connection; errors are collected. */
    public static List<DBIElementException> alterModelPck(Connection connection, Platform platform, Database currentModel,
                                                          Database desiredModel, Map<String, PckObject> infoFromPck) {
        // This runs the pck-filtered changes on the connection as one script, and errors come back
        // in the list.
        return evaluateBatch(connection, platform,
                getSqlForChanges(platform, currentModel, getChangesByPckForGenerateDdl(platform, currentModel, desiredModel, infoFromPck)));
    }

    /**
     * Executes nothing: keeps on the platform the DDL of each temp table to create, as CREATE
     * TEMPORARY TABLE ... ON COMMIT DELETE ROWS or, for temp type P, PRESERVE ROWS.
     */
    public static void alterModelNoExecute(Platform platform, Database currentModel, Database desiredModel) {
        // Only temp tables that are absent from the current model get DDL. Nothing is executed.
        List<CreateDDLChange> result = new ArrayList<>();
        for (Table table : desiredModel.getTables()) {
            String tempType = DbiModel.getTempType(table);
            if (tempType != null && currentModel.findTable(table.getName()) == null) {
                // The table is generated as an addition against an empty model. With tempType "p",
                // "CREATE TABLE t (a INT);" becomes "CREATE TEMPORARY TABLE t (a INT) ON COMMIT
                // PRESERVE ROWS;". Only the first CREATE TABLE and the first ")" followed by ";"
                // are replaced, and any type other than P gives DELETE.
                String sql = getSqlForChanges(platform, new Database(), List.of(new AddTableChange(table)))
                        .replaceFirst("CREATE TABLE", "CREATE TEMPORARY TABLE").replaceFirst("\\)\\s*;",
                        ") ON COMMIT " + ("P".equalsIgnoreCase(tempType) ? "PRESERVE" : "DELETE") + " ROWS;");
                result.add(new CreateDDLChange(table.getName(), sql));
            }
        }
        // The stored list replaces the previous one on every call, including with an empty list.
        DbiModel.set(platform, "createDDL", result);
    }
}
