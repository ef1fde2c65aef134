/*
 * run is the entry point. It first has the deployer fill its change list, then writes every backup
 * group to the backup folder. Next it either executes or saves every generated group, in the order
 * the deployer's lists give. getScripts maps a group to its scripts: SQL for ddlutils changes
 * filtered by change class, or output of the deployer's trigger, view, archive, nested-table,
 * audit and MT generators. All state lives in the deployer: changes, models, data source, folders
 * and the errors list that execution appends to.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.PlatformUtils;
import org.apache.ddlutils.alteration.AddCheckConstraintChange;
import org.apache.ddlutils.alteration.AddColumnChange;
import org.apache.ddlutils.alteration.AddIndexChange;
import org.apache.ddlutils.alteration.AddViewDdlChange;
import org.apache.ddlutils.alteration.ModelChange;
import org.apache.ddlutils.alteration.RemoveCheckConstraintChange;
import org.apache.ddlutils.alteration.RemoveIndexChange;
import org.apache.ddlutils.alteration.UpdateIndexChange;
import org.apache.ddlutils.model.DbiModel;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.audit.AuditScriptsGenerator;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.mt.MtScriptsGenerator;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.postponed.action.PostponedActionChange;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.postponed.action.PostponedActionRunner;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del.DelTriggerDeployer;

/**
 * Turns a deployer's changes and its triggers, archive and nested tables and views into SQL scripts
 * in groups: the backup groups are written to the backup folder, the generated groups are executed
 * (apply mode) or written to the folder.
 */
public final class ScriptsDeployer {

    /** The groups in the order a full run executes them. */
    public enum ScriptsGroups {
        /**
         * Constant names become file names in save (GROUP.sql), so renaming a constant renames its
         * output file.
         */
        DROP_VIEWS, DROP_TRIGGERS_LOG, DROP_TRIGGERS_MAP, DROP_TRIGGERS_ARCHIVE, DROP_INDEXES, DROP_CONSTRAINTS,
        TABLES, NESTED_TABLES, ARCHIVE_TABLES, CREATE_INDEXES, CREATE_CONSTRAINTS, FILL_MAP_COLUMNS,
        CREATE_TRIGGERS_LOG, CREATE_TRIGGERS_MAP, CREATE_TRIGGERS_ARCHIVE, TRIGGERS_COLLECTION, TRIGGERS_DEL,
        CREATE_VIEWS, POSTPONED_ACTIONS, CREATE_AUDIT_PARTITIONS,
        MT_CREATE_TABLE_REPLICATION, MT_CREATE_FUNCTION_LOG, MT_CREATE_TRIGGER, MT_UNINSTALL
    }

    /**
     * Static methods only; no instances.
     */
    private ScriptsDeployer() {
    }

    public static void run(AbstractBaseDbiDeployer deployer) {
        // Must come first: sql(), FILL_MAP_COLUMNS and POSTPONED_ACTIONS all read d.changes.
        deployer.fillChanges();
        // Backup groups are saved whatever the apply mode; save does nothing when backupFolder is
        // null.
        for (ScriptsGroups group : deployer.getBackupScriptsGroups()) {
            save(deployer.backupFolder, group, getScripts(deployer, group));
        }
        for (ScriptsGroups group : deployer.getGeneratedScriptsGroups()) {
            List<String> scripts = getScripts(deployer, group);
            // Outside apply mode the group is only written to the folder and no connection is
            // opened.
            if (!deployer.applyMode.isApply()) {
                save(deployer.folder, group, scripts);
                continue;
            }
            // One connection per group, closed after its last script; an SQLException from opening
            // or closing it is wrapped in DbiRuntimeException.
            try (Connection connection = deployer.destDataSource.getConnection()) {
                for (String script : scripts) {
                    // What evaluateBatch returns is appended to the deployer's errors, which build
                    // up across all groups.
                    deployer.errors.addAll(PlatformUtils.evaluateBatch(connection, deployer.destPlatform, script));
                }
            } catch (SQLException e) {
                throw new DbiRuntimeException(e);
            }
        }
    }

    /** Writes the group's scripts to the folder as GROUP.sql (nothing without a folder or scripts). */
    private static void save(String folder, ScriptsGroups group, List<String> scripts) {
        // A group with no scripts leaves no file, so the folder holds files only for groups that
        // produced SQL.
        if (folder == null || scripts.isEmpty()) {
            return;
        }
        try {
            Path dir = Files.createDirectories(Paths.get(folder));
            // Each script is written as one line of the file; for group CREATE_INDEXES the file is
            // CREATE_INDEXES.sql, and an existing file of that name is overwritten.
            Files.write(dir.resolve(group + ".sql"), scripts, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new DbiRuntimeException(e);
        }
    }

    /** Deletes what the folder holds (the folder itself stays); a missing folder is left as is. */
    public static void clearDirectory(String folder) {
        Path dir = Paths.get(folder);
        // False both for a missing path and for a regular file, and in both cases nothing is
        // deleted.
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(dir)) {
            // Reverse order puts every entry after its parent's children (a/b/c before a/b), so
            // each directory is already empty when it is deleted; the list is built first so the
            // walk is complete before deletions start.
            for (Path path : paths.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                // The root itself is skipped so the folder stays in place.
                if (!path.equals(dir)) {
                    Files.delete(path);
                }
            }
        } catch (IOException e) {
            throw new DbiRuntimeException(e);
        }
    }

    public static void createDirectories(String... folders) {
        try {
            for (String folder : folders) {
                // Already existing folders are fine; the first failure wraps the IOException and
                // stops creating the rest.
                Files.createDirectories(Paths.get(folder));
            }
        } catch (IOException e) {
            throw new DbiRuntimeException(e);
        }
    }

    /**
     * With no types it keeps every change outside the dedicated groups (the TABLES group); with
     * types it keeps changes whose class is exactly one of them. For example, changes
     * [AddColumnChange, AddIndexChange] give the column change to sql(d) and the index change to
     * sql(d, AddIndexChange.class).
     */
    private static List<String> sql(AbstractBaseDbiDeployer d, Class<?>... types) {
        List<ModelChange> changes = d.changes.stream()
                .filter(c -> types.length == 0 ? !isOwnGroup(c) : List.of(types).contains(c.getClass()))
                .collect(Collectors.toList());
        // The platform is only asked for SQL when at least one change matched; all matched changes
        // become one script.
        String sql = changes.isEmpty() ? "" : PlatformUtils.getSqlForChanges(d.destPlatform, d.currentModel, changes);
        // A blank result gives an empty list, so save writes no file for the group.
        return sql.isBlank() ? Collections.emptyList() : List.of(sql);
    }

    /**
     * Change kinds that get their own groups and are kept out of TABLES; instanceof also matches
     * their subclasses. RemoveViewDdlChange is not listed, so it goes to TABLES.
     */
    private static boolean isOwnGroup(ModelChange change) {
        return change instanceof AddIndexChange || change instanceof RemoveIndexChange || change instanceof UpdateIndexChange
                || change instanceof AddCheckConstraintChange || change instanceof RemoveCheckConstraintChange
                || change instanceof AddViewDdlChange || change instanceof PostponedActionChange;
    }

    /**
     * Package-private; a null desiredModel turns off the view scripts from c2oDeplyer on both the
     * drop and the create side.
     */
    static List<String> getScripts(AbstractBaseDbiDeployer d, ScriptsGroups group) {
        boolean model = d.desiredModel != null;
        switch (group) {
            case TABLES:
                return sql(d);
            case DROP_INDEXES:
                return sql(d, RemoveIndexChange.class);
            case CREATE_INDEXES:
                return sql(d, AddIndexChange.class, UpdateIndexChange.class);
            case DROP_CONSTRAINTS:
                return sql(d, RemoveCheckConstraintChange.class);
            case CREATE_CONSTRAINTS:
                return sql(d, AddCheckConstraintChange.class);
            case CREATE_VIEWS:
                // Copied into a mutable list because sql returns an immutable one; view DDL
                // changes come first, then the scripts from c2oDeplyer.
                List<String> views = new ArrayList<>(sql(d, AddViewDdlChange.class));
                if (model) {
                    views.addAll(d.c2oDeplyer.getViewDdlScripts(true, d.desiredModel, d.destDataSource));
                }
                return views;
            case DROP_VIEWS:
                return model ? d.c2oDeplyer.getViewDdlScripts(false, d.desiredModel, d.destDataSource) : Collections.emptyList();
            case DROP_TRIGGERS_LOG:
                return d.loggDeployer.getTriggerDropDdlScripts();
            case CREATE_TRIGGERS_LOG:
                return d.loggDeployer.getTriggerCreateDdlScripts();
            case DROP_TRIGGERS_MAP:
                return d.mapGenerator.getCloneColumnTriggerDropDdlScripts();
            case CREATE_TRIGGERS_MAP:
                return d.mapGenerator.getMapTriggerAndFunctionScriptsCreate();
            case FILL_MAP_COLUMNS:
                // Keys are "class id:column name" for every added column; for example, a column Y
                // added to a table of class X gives "X:Y".
                Set<String> newColumns = d.changes.stream().filter(AddColumnChange.class::isInstance)
                        .map(c -> DbiModel.getClassId(((AddColumnChange) c).getChangedTable()) + ":" + ((AddColumnChange) c).getNewColumn().getName())
                        .collect(Collectors.toSet());
                // Ordinary fill scripts come first, then the postponed ones, both built from the
                // same set of new columns.
                List<String> fill = new ArrayList<>(d.mapGenerator.getFillMapColumnScripts(d.applyMode, newColumns));
                fill.addAll(d.mapGenerator.getPostponedDeployFillMapColumnScripts(d.applyMode, newColumns));
                return fill;
            case DROP_TRIGGERS_ARCHIVE:
                return d.arcDeployer.getDropTriggerDdlScripts(d.mappingsOneLevel);
            case CREATE_TRIGGERS_ARCHIVE:
                return d.arcDeployer.getCreateTriggerDdlScripts(d.mappingsOneLevel);
            case ARCHIVE_TABLES:
                return d.arcDeployer.getTableDdlScripts(d.tables, d.errors);
            case NESTED_TABLES:
                return d.nstdDeployer.getNestedTableDdlScripts(d.destPlatform, d.errors, d.isGenDateTimeJava(), d.isIdentifiersWithoutPrecision());
            case TRIGGERS_COLLECTION:
                return d.collDeployer.getTriggerDdlScripts(d.mappingsOneLevel);
            case TRIGGERS_DEL:
                // A fresh deployer on every call; fillInfoForDelTriggers has to run before
                // getTriggerDdlScripts.
                DelTriggerDeployer del = new DelTriggerDeployer(d.mappingsOneLevel, d.infoFromPck);
                del.fillInfoForDelTriggers(d.conType, d.tempTableMappings);
                return del.getTriggerDdlScripts();
            case POSTPONED_ACTIONS:
                return PostponedActionRunner.getSqlScript(d.changes);
            case CREATE_AUDIT_PARTITIONS:
                // Audit partitions come only from an AuditPartitionDeployer, and the MT groups
                // below only from an MtObjectDeployer; for other deployers those groups give empty
                // lists.
                return d instanceof AuditPartitionDeployer ? AuditScriptsGenerator.detDdlcreatePartsAud(d.destDataSource) : Collections.emptyList();
            case MT_CREATE_TABLE_REPLICATION:
                return d instanceof MtObjectDeployer ? List.of(MtScriptsGenerator.getCreateTableReplication()) : Collections.emptyList();
            case MT_CREATE_FUNCTION_LOG:
                return d instanceof MtObjectDeployer ? List.of(MtScriptsGenerator.getCreateFunctionLogMt()) : Collections.emptyList();
            case MT_CREATE_TRIGGER:
                return d instanceof MtObjectDeployer ? MtScriptsGenerator.getScriptCreateTriggers(d.destDataSource, d.mappingsOneLevel) : Collections.emptyList();
            case MT_UNINSTALL:
                return d instanceof MtObjectDeployer ? MtScriptsGenerator.getScriptUninstall(d.destDataSource) : Collections.emptyList();
            // Every current constant has a case; a constant added later without one would give no
            // scripts at all.
            default:
                return Collections.emptyList();
        }
    }
}
