/*
 * Decides, per class id, whether an archive table is needed, then produces and runs the PostgreSQL
 * DDL for it. Callers first feed every column through saveArchiveInfo, which fills the shared
 * dataArchiveColumn map. createOrDeleteArchiveTable then reads that map three times: archive table
 * creation scripts, trigger drop scripts, and trigger creation scripts, each passed to
 * executeScript inherited from DdlDeployer. clear empties the map so the next deployment starts
 * without entries from the previous one.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.archive;

import com.google.common.collect.Maps;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.DBITbpException;
import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.Platform;
import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.model.Table;
import org.apache.ddlutils.pck.PckFilter;
import org.apache.ddlutils.pck.PckObject;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.DdlDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.archive.ArchiveTrigger;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.ConnectType;

public final class ArchiveTableDeployer extends DdlDeployer{

    private final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(ArchiveTableDeployer.class);

    /**
     * Keyed by class id and sorted by it, so scripts come out in key order; true means at least
     * one column of that class is marked for archiving.
     */
    private final SortedMap<String, Boolean> dataArchiveColumn = Maps.newTreeMap();

    public ArchiveTableDeployer() {
    }

    // Saving arch info about the need for an archive table

    public void saveArchiveInfo(ColumnElement hibernateColumn, HibernateClass hibernateClass, Map<String, PckObject> infoFromPck) {
        // The flag is OR-accumulated over columns: columns flagged false, true, false leave the
        // entry true.
        if (dataArchiveColumn.containsKey(hibernateClass.getClassId())) {
            boolean isAlreadyFoundArchiveColumn = dataArchiveColumn.get(hibernateClass.getClassId());
            dataArchiveColumn.put(hibernateClass.getClassId(), isAlreadyFoundArchiveColumn || hibernateColumn.isArchive());
        } else {
            // The filter is checked only when a class is first seen; a class it rejects gets no
            // entry, so its later columns are checked again and also dropped.
            if (!PckFilter.isNeedSystemObject(infoFromPck, hibernateClass.getClassId())) {
                return;
            }
            dataArchiveColumn.put(hibernateClass.getClassId(), hibernateColumn.isArchive());
        }
    }

    // Creating and deleting arch tables

    public void createOrDeleteArchiveTable(Connection connection,
                                           ConnectType conType,
                                           Platform destPlatform,
                                           List<DBIElementException> errors,
                                           Map<String, HibernateClass> classes,
                                           Map<String, Table> tables) {
        // On Oracle nothing runs, and the collected map is left as it is.
        if (ConnectType.isOracle(conType)) {
            return;
        }

        if (dataArchiveColumn.isEmpty()) {
            return;
        }

        // All archive tables are created first, then every class's triggers are dropped, and only
        // then are triggers created for classes that need archiving.
        getTableDdlScripts(tables, errors).forEach(executeScript(connection, conType, destPlatform, errors));
        getDropTriggerDdlScripts(classes).forEach(executeScript(connection, conType, destPlatform, errors));
        getCreateTriggerDdlScripts(classes).forEach(executeScript(connection, conType, destPlatform, errors));
    }

    public List<String> getTableDdlScripts(Map<String, Table> tables,
                                           Collection<DBIElementException> errors) {
        List<String> result = new ArrayList<>();
        dataArchiveColumn.forEach((tableName, isNeedToCreate) -> {
            if (Boolean.FALSE.equals(isNeedToCreate)) {
                return;
            }
            // The source table is looked up as Z#<class id>; a missing one is only logged, with
            // nothing added to errors.
            Table archiveTable = tables.get("Z#" + tableName);
            if (archiveTable == null) {
                deploymentLogger.error("Archive table ddl creation error for " + tableName);
                return;
            }
            // Only a single primary key column named id in any case (such as "ID") qualifies; its
            // type picks the archive id type, while any other key adds an error and processing
            // continues.
            if (archiveTable.getPrimaryKeyColumns().length == 1
                    && archiveTable.getPrimaryKeyColumns()[0].getName().equalsIgnoreCase("id")) {
                String pkColumnType = archiveTable.getPrimaryKeyColumns()[0].getType();
                String ddlArchiveTable = ArchiveTableDdlCreator.generateDDLArchive(tableName, pkColumnType);
                result.add(ddlArchiveTable);
            } else {
                errors.add(new DBITbpException(String.format("Archive table %s has an inappropriate id", archiveTable.getName()),
                        archiveTable.getName(), false));
            }
        });
        return result;
    }

    public List<String> getCreateTriggerDdlScripts(Map<String, HibernateClass> classes) {
        List<String> result = new ArrayList<>();
        dataArchiveColumn.forEach((tableName, isNeedToCreate) -> {
            if (Boolean.FALSE.equals(isNeedToCreate)) {
                return;
            }
            // An exception for one class is logged and skipped, so the remaining classes still get
            // their triggers.
            try {
                ArchiveTrigger at = new ArchiveTrigger(tableName, classes);
                result.add(at.generateDDLArchiveTrigger());
            } catch (Exception e) {
                deploymentLogger.error("Archive trigger ddl creation error for " + tableName + " " + e.getMessage());
            }
        });
        return result;
    }

    public List<String> getDropTriggerDdlScripts(Map<String, HibernateClass> classes) {
        List<String> result = new ArrayList<>();
        // Every entry yields a drop script: flagged classes only drop the trigger, while unflagged
        // ones also drop the trigger function.
        dataArchiveColumn.forEach((tableName, isNeedToCreate) -> {
            try {
                ArchiveTrigger at = new ArchiveTrigger(tableName, classes);
                if (Boolean.TRUE.equals(isNeedToCreate)) {
                    result.add(at.generateDropTrigger());
                } else {
                    result.add(at.generateDDLDropArchiveTriggerAndFunction());
                }
            } catch (Exception e) {
                deploymentLogger.error("Archive trigger ddl creation error for " + tableName + " " + e.getMessage());
            }
        });
        return result;
    }

    /**
     * Must be called between deployments, since saveArchiveInfo only ever adds to or ORs existing
     * flags.
     */
    public void clear() {
        dataArchiveColumn.clear();
    }

}
