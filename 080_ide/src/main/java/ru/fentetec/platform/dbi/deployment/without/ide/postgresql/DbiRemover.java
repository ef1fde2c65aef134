/*
 * Drops and recreates the indexes and check constraints named in a pack. For each pack key whose
 * table ("Z#" plus the key) exists in currentModel, it queues a remove change and then an add
 * change for every named index or constraint found. When an archive path is given, it also adds
 * system-index updates from the archive comparison that the pack calls for. Constraint and index
 * creation scripts serve as backup groups, while drop and trigger groups are applied. Without an
 * archive path, startRun builds currentModel from the database itself and goes straight to
 * alterModel.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.ddlutils.model.DbiModel;
import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.Messages;
import org.apache.ddlutils.PlatformUtils;
import org.apache.ddlutils.alteration.AddCheckConstraintChange;
import org.apache.ddlutils.alteration.AddIndexChange;
import org.apache.ddlutils.alteration.RemoveCheckConstraintChange;
import org.apache.ddlutils.alteration.RemoveIndexChange;
import org.apache.ddlutils.alteration.UpdateIndexChange;
import org.apache.ddlutils.model.CheckConstraint;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.Index;
import org.apache.ddlutils.model.Table;
import org.apache.ddlutils.model.TypeIndex;
import org.apache.ddlutils.pck.ElementPck;
import org.apache.ddlutils.pck.ParsePckFile;
import org.apache.ddlutils.pck.PckFilter;
import org.apache.ddlutils.pck.PckObject;

import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.RemoverFileWorker;

/**
 * Удаление из БД объектов по паку без Ide.
 */
public class DbiRemover extends AbstractBaseDbiDeployer {

    /**
     * Путь к файлу пака.
     */
    private String pckPath;

    /**
     * Признак использования информации по паку из строки
     */
    private boolean pckFromString;

    /**
     * Бэкапные группы.
     */
    private final List<ScriptsDeployer.ScriptsGroups> backupGroups = Arrays.asList(
            ScriptsDeployer.ScriptsGroups.CREATE_CONSTRAINTS,
            ScriptsDeployer.ScriptsGroups.CREATE_INDEXES
    );

    /**
     * Применяемые группы.
     */
    private final List<ScriptsDeployer.ScriptsGroups> applyGroups = Arrays.asList(
            ScriptsDeployer.ScriptsGroups.DROP_INDEXES,
            ScriptsDeployer.ScriptsGroups.DROP_CONSTRAINTS,
            ScriptsDeployer.ScriptsGroups.DROP_TRIGGERS_LOG,
            ScriptsDeployer.ScriptsGroups.CREATE_TRIGGERS_LOG,
            ScriptsDeployer.ScriptsGroups.TRIGGERS_DEL
    );

    @Override
    protected List<String> getChangesClasses() {
        // Only index updates are taken from the comparison.
        return Arrays.asList("UpdateIndexChange");
    }

    @Override
    protected List<String> getIgnoredChangesClasses() {
        // Nothing is ignored, a fresh empty list on each call.
        return new ArrayList<>();
    }

    @Override
    protected void afterDeployModel(Database currentModel, Database desiredModel, List<DBIElementException> errors) {
        //no-op
    }

    public void setInfoFromPckFromListString(final List<String> infoFromPck) {
        // As in the build deployer, the line source takes priority over pckPath, and repeated
        // calls merge into infoFromPck.
        pckFromString = true;
        this.infoFromPck.putAll(ParsePckFile.parsePck(infoFromPck));
    }

    public void setPckFilePath(final String pckPath) {
        this.pckPath = pckPath;
    }

    @Override
    protected void startRun() {
        // The file is read only when no lines were given and the path is non-empty; an empty
        // result stops the run with the delete-specific message.
        if (!pckFromString && !Strings.isNullOrEmpty(pckPath)) {
            //разбираем полученный пак
            readPckFileBase(pckPath);
            if (infoFromPck.isEmpty()) {
                deploymentLogger.info(Messages.getString("EmptyPckFileDelete"));
                return;
            }
        }
        if (pckFromString && infoFromPck.isEmpty()) {
            deploymentLogger.info(Messages.getString("EmptyPckFileDelete"));
            return;
        }
        // The cast relies on initFileWorker having set a RemoverFileWorker; a null archive path
        // selects the database-only route.
        if ((((RemoverFileWorker) fileWorker).getPathJarFile() == null)) {
            prepareConnection();
            // currentModel is built from the live database for owner, with an empty set passed as
            // the last argument.
            currentModel = DeployerUtils.prepareDBIModel(destPlatform, owner, new HashSet<>());
            alterModel();

        } else {
            // With an archive path, the regular superclass run is used.
            super.startRun();
        }
    }

    @Override
    protected void fillObjects() {
        //no-op
    }

    @Override
    protected void fillChanges() {
        for (Map.Entry<String, PckObject> entry : infoFromPck.entrySet()) {
            // Pack keys are prefixed to form table names, e.g. key "ABC" looks up table "Z#ABC";
            // keys with no such table are skipped.
            Table findTable = currentModel.findTable("Z#" + entry.getKey());
            if (findTable == null) {
                continue;
            }
            // Within each table, index pairs are queued before constraint pairs.
            createChangeIndex(entry, findTable);
            createChangeConstraint(entry, findTable);
        }
        //создаем изменения на основании архива
        if (((RemoverFileWorker) fileWorker).getPathJarFile() != null) {
            applyMode.setPckMode(false);
            // Of the full comparison, only UpdateIndexChange entries that pass checkIndexByPck are
            // kept.
            changes.addAll((Collection) PlatformUtils.getChangesForGenerateDdl(destPlatform, currentModel, desiredModel).stream()
                    .filter(UpdateIndexChange.class::isInstance)
                    .map(UpdateIndexChange.class::cast)
                    .filter(this::checkIndexByPck)
                    .collect(Collectors.toList()));
        }
    }

    private boolean checkIndexByPck(final UpdateIndexChange updateIndexChange) {
        // Both conditions must hold: the index is a system index, and the pack requires system
        // objects for the change's class.
        return TypeIndex.isSysIndex(updateIndexChange.getIndex()) &&
                PckFilter.isNeedSystemObject(infoFromPck, updateIndexChange.getClassId());
    }

    private void createChangeIndex(final Map.Entry<String, PckObject> entry, final Table table) {
        for (ElementPck elementPck : entry.getValue().getIndexes()) {
            Index index = table.findIndex(elementPck.getElementName());
            if (index == null) {
                continue;
            }
            // Remove is queued before add, so the index is dropped and then created again from the
            // same definition.
            changes.add(new RemoveIndexChange(table, index));
            changes.add(new AddIndexChange(table, index));
        }
    }

    private void createChangeConstraint(final Map.Entry<String, PckObject> entry, final Table table) {
        for (ElementPck elementPck : entry.getValue().getConstraints()) {
            // Constraints are looked up by name through DbiModel; names with no match are skipped.
            CheckConstraint constraint = DbiModel.findCheckConstraint(table, elementPck.getElementName());
            if (constraint == null) {
                continue;
            }
            changes.add(new RemoveCheckConstraintChange(table, constraint));
            changes.add(new AddCheckConstraintChange(table, constraint));
        }
    }

    @Override
    protected List<ScriptsDeployer.ScriptsGroups> getBackupScriptsGroups() {
        // Returns the same fixed list on every call.
        return backupGroups;
    }

    @Override
    protected List<ScriptsDeployer.ScriptsGroups> getGeneratedScriptsGroups() {
        return applyGroups;
    }

    @Override
    public void initFileWorker(String pathJarFile, boolean check) {
        fileWorker = new RemoverFileWorker(pathJarFile, check);
    }
}
