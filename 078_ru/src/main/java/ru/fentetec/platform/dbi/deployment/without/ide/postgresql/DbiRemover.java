/*
 * Removes indexes, check constraints and related system objects from tables named in a pck
 * description. The pck comes either from a list of strings (setInfoFromPckFromListString) or from
 * a file (setPckFilePath), and one of these must be called before startRun. startRun turns pck
 * keys into "Z#"-prefixed table names and then takes one of two paths. Without a jar file it loads
 * a model for just those tables and alters it directly. With a jar file it runs the base pipeline
 * in external-model mode. The shared sets tablesForIndexOrConstraintRemove and dependentTables
 * grow during mapping preparation and model loading, and later steps read them for trigger info,
 * model loading and change filtering.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.Messages;
import org.apache.ddlutils.PlatformUtils;
import org.apache.ddlutils.alteration.AddCheckConstraintChange;
import org.apache.ddlutils.alteration.AddIndexChange;
import org.apache.ddlutils.alteration.AddSysIndexChange;
import org.apache.ddlutils.alteration.ModelChange;
import org.apache.ddlutils.alteration.RemoveCheckConstraintChange;
import org.apache.ddlutils.alteration.RemoveForeignKeyChange;
import org.apache.ddlutils.alteration.RemoveIndexChange;
import org.apache.ddlutils.alteration.RemoveNotNullChange;
import org.apache.ddlutils.alteration.RemoveSysIndexChange;
import org.apache.ddlutils.alteration.TableChangeImplBase;
import org.apache.ddlutils.alteration.trigger.add.AddLogTriggerDdlChange;
import org.apache.ddlutils.alteration.trigger.remove.RemoveLogTriggerDdlChange;
import org.apache.ddlutils.alteration.trigger.update.UpdateLogTriggerDdlChange;
import org.apache.ddlutils.model.CheckConstraint;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.Index;
import org.apache.ddlutils.model.Table;
import org.apache.ddlutils.pck.ElementPck;
import org.apache.ddlutils.pck.ParsePckFile;
import org.apache.ddlutils.pck.PckFilter;
import org.apache.ddlutils.pck.PckObject;
import org.apache.ddlutils.util.ActionMode;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ComponentElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.ScriptsDeployer.ScriptsGroups;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.RemoverFileWorker;

public class DbiRemover extends AbstractBaseDbiDeployer {

  private String pckPath;
  private boolean pckFromString;
  /**
   * Table names with the "Z#" prefix taken from pck keys; viewsDependentTables adds more names
   * later, so its contents depend on how far the run has progressed.
   */
  private final Set<String> tablesForIndexOrConstraintRemove = new HashSet<>();
  /**
   * Таблицы, которые зависят от Pck, например через component или через vw_c2o
   */
  private Set<String> dependentTables = new HashSet<>();
  /**
   * Empty, so getBackupScriptsGroups returns no groups even though backupChanges is filled.
   */
  public List<ScriptsGroups> backupGroups = Arrays.asList();
  /**
   * Script groups returned by getGeneratedScriptsGroups; each drop group is listed before its
   * matching create group, for example DROP_TRIGGERS_LOG before CREATE_TRIGGERS_LOG.
   */
  public List<ScriptsGroups> applyGroups =
      Arrays.asList(
          ScriptsGroups.DROP_INDEXES,
          ScriptsGroups.DROP_CONSTRAINTS,
          ScriptsGroups.DROP_TRIGGERS_LOG,
          ScriptsGroups.CREATE_TRIGGERS_LOG,
          ScriptsGroups.TRIGGERS_DEL,
          ScriptsGroups.CREATE_INDEXES,
          ScriptsGroups.DROP_CONSTRAINTS_FK,
          ScriptsGroups.C20_DROP_VIEW,
          ScriptsGroups.C20_CREATE_VIEW,
          ScriptsGroups.DROP_NOT_NULL,
          ScriptsGroups.DROP_TRIGGER_MAP,
          ScriptsGroups.CREATE_TRIGGER_MAP,
          ScriptsGroups.DROP_TRIGGERS_UPD,
          ScriptsGroups.CREATE_TRIGGERS_UPD);

  /**
   * Holds the inverse Add* change for every index or check constraint removed in createChangeIndex
   * and createChangeConstraint.
   */
  public List<ModelChange> backupChanges = new ArrayList<>();

  @Override
  protected void alterModel() {
    ScriptsDeployerForRemove.run(DbiRemover.this);
  }

  @Override
  protected List<String> getChangesClasses() {
    // The same change types that checkRemoveObject accepts, plus AddLogTriggerDdlChange, which
    // checkRemoveObject rejects.
    return Arrays.asList(
        AddSysIndexChange.class.getSimpleName(),
        RemoveSysIndexChange.class.getSimpleName(),
        RemoveForeignKeyChange.class.getSimpleName(),
        RemoveNotNullChange.class.getSimpleName(),
        RemoveLogTriggerDdlChange.class.getSimpleName(),
        AddLogTriggerDdlChange.class.getSimpleName(),
        UpdateLogTriggerDdlChange.class.getSimpleName());
  }

  @Override
  protected List<String> getIgnoredChangesClasses() {
    return new ArrayList<>();
  }

  @Override
  protected void afterDeployModel(
      Database currentModel, Database desiredModel, List<DBIElementException> errors) {}

  /**
   * Setting the flag makes startRun skip file reading. Entries are merged with putAll, so a
   * repeated call keeps earlier keys, and a later value replaces an earlier one under the same
   * key.
   */
  public void setInfoFromPckFromListString(List<String> infoFromPck) {
    this.pckFromString = true;
    this.infoFromPck.putAll(ParsePckFile.parsePck(infoFromPck));
  }

  @Override
  public void setPckFilePath(String pckPath) {
    // Only stores the path; startRun reads it, and only when no list of strings was supplied.
    this.pckPath = pckPath;
  }

  @Override
  protected void startRun() {
    // The file is read only when no list was given and the path is non-empty; otherwise
    // infoFromPck is used as it is.
    if (!pckFromString && !Strings.isNullOrEmpty(pckPath)) {
      // pck читается из файла
      this.readPckFileBase(pckPath);
      if (infoFromPck.isEmpty()) {
        deploymentLogger.info(Messages.getString("EmptyPckFileDelete"));
        return;
      }
    }
    if (pckFromString && infoFromPck.isEmpty()) {
      // pck из строки пуст
      deploymentLogger.info(Messages.getString("EmptyPckFileDelete"));
      return;
    }

    // An entry qualifies if it has a type or any attributes, indexes or constraints. For example,
    // key "ABC" with one index becomes "Z#ABC", while a key with none of these is skipped.
    infoFromPck.forEach(
        (k, v) -> {
          if (v.isHaveType()
              || !v.getAttributes().isEmpty()
              || !v.getIndexes().isEmpty()
              || !v.getConstraints().isEmpty()) {
            tablesForIndexOrConstraintRemove.add("Z#" + k);
          }
        });

    // Reached when every pck entry was empty, so there is nothing to remove.
    if (tablesForIndexOrConstraintRemove.isEmpty()) {
      deploymentLogger.info(Messages.getString("EmptyPckFileDelete"));
      return;
    }

    // The cast relies on initFileWorker having created a RemoverFileWorker. With no jar, the model
    // is built only from the collected tables and altered at once; with a jar, the work goes to
    // the base run in external-model mode.
    if (((RemoverFileWorker) this.fileWorker).getPathJarFile() == null) {
      prepareConnection();
      currentModel =
          DeployerUtils.prepareDBIModel(destPlatform, owner, tablesForIndexOrConstraintRemove);
      alterModel();
    } else {
      setExternalModelMode(true);
      super.startRun();
    }
  }

  @Override
  protected Set<String> loadModelTables() {
    // Copies into a new set, so neither field is changed by the union.
    Set<String> all = new HashSet<>(tablesForIndexOrConstraintRemove);
    all.addAll(dependentTables);
    return all;
  }

  @Override
  protected void prepareTriggerInfo() {
    // Tables missing from the current model are skipped, and the mapping may be null; the two
    // helpers handle that case separately.
    for (String tableName : tablesForIndexOrConstraintRemove) {
      HibernateClass hibernateClass = mappingsOneLevel.get(tableName);
      Table currentTable = currentModel.findTable(tableName);
      if (currentTable != null && currentTable.getTriggers() != null) {
        addTbpToDropMapTrigger(currentTable, hibernateClass);
        addTbpToDropUpdTrigger(currentTable, hibernateClass);
      }
    }
  }

  /**
   * The trigger key is "MAP_" plus the table name unchanged, while the update trigger key is
   * lower-cased. The class id is registered even when there is no mapping, but cloned columns are
   * saved only when the mapping is known.
   */
  private void addTbpToDropMapTrigger(Table currentTable, HibernateClass hibernateClass) {
    if (currentTable.getTriggers().containsKey("MAP_" + currentTable.getName())) {
      mapGenerator.addTbpName(currentTable.getClassId());
      if (hibernateClass != null) {
        addClonedColumns(hibernateClass);
      }
    }
  }

  /**
   * Depth-first walk over child classes using an explicit stack. The root's own columns are never
   * saved, only those of its descendants. Temp children contribute no columns, but they are still
   * pushed, so their own children are visited.
   */
  private void addClonedColumns(HibernateClass hibernateClass) {
    Stack<HibernateClass> stack = new Stack<>();
    stack.push(hibernateClass);

    while (!stack.isEmpty()) {
      HibernateClass current = stack.pop();
      List<HibernateClass> children = current.getChildClasses();
      if (children != null && !children.isEmpty()) {
        for (HibernateClass child : children) {
          // внутри цикла кладем в clonedcolumn
          for (ColumnElement hibernateColumn : child.getColumns()) {
            if (!child.isTemp()) {
              mapGenerator.saveCloneColumnInfo(hibernateColumn, child);
            }
          }

          // кладем очередную дочернюю в stack
          stack.push(child);
        }
      }
    }
  }

  /**
   * "UPD_".toLowerCase() gives "upd_", so class id "Abc" is looked up as "upd_abc". The table is
   * fetched again from currentModel by name, and columns are saved only when a mapping exists and
   * it is not temp.
   */
  private void addTbpToDropUpdTrigger(Table currentTable, HibernateClass hibernateClass) {
    if (currentTable
            .getTriggers()
            .containsKey(
                "UPD_".toLowerCase()
                    + currentModel.findTable(currentTable.getName()).getClassId().toLowerCase())
        && hibernateClass != null) {
      for (ColumnElement hibernateColumn : hibernateClass.getColumns()) {
        if (!hibernateClass.isTemp()) {
          arcDeployer.saveArchiveInfo(hibernateColumn, hibernateClass);
        }
      }
    }
  }

  @Override
  protected void fillObjects() {}

  @Override
  protected Database loadModelFromDb() {
    // The base model is extended with tables tied to vw_c2o views before each table name is
    // logged.
    Database databaseExtend = super.loadModelFromDb();
    // дополняем model таблицами от vw_c2o если они зависят от удаляемой таблицы
    viewsDependentTables(databaseExtend);
    for (Table t : databaseExtend.getTables()) {
      deploymentLogger.info(t.getName());
    }
    return databaseExtend;
  }

  /**
   * Example: view "vw_c2o_abc" becomes table "Z#ABC". Names already collected are dropped. The
   * rest are loaded into a separate model, appended to currentModel, and recorded in both sets.
   * Being in both sets means prepareTriggerInfo processes them, loadModelTables returns them, and
   * checkRemoveObject treats them as dependent.
   */
  private void viewsDependentTables(Database currentModel) {
    Set<String> additionalTableNames =
        currentModel
            .getViewC2ONamesInBD()
            .stream()
            .map(view -> view.replace("vw_c2o_", "Z#").toUpperCase())
            .filter(table -> !tablesForIndexOrConstraintRemove.contains(table))
            .collect(Collectors.toSet());
    if (!additionalTableNames.isEmpty()) {
      Database additionalDatabase =
          DeployerUtils.prepareDBIModel(destPlatform, owner, additionalTableNames);
      List<Table> additionalTables = Arrays.asList(additionalDatabase.getTables());
      currentModel.addTables(additionalTables);
      // Здесь надо добавить дополнительную информацию для работы удаления
      tablesForIndexOrConstraintRemove.addAll(additionalTableNames);
      dependentTables.addAll(additionalTableNames);
    }
  }

  @Override
  public void fillChanges() {
    // Pck keys have no prefix, so "Z#" is added before lookup; keys whose table is not in the
    // model produce no changes.
    for (Map.Entry<String, PckObject> entry : infoFromPck.entrySet()) {
      Table findTable = currentModel.findTable("Z#" + entry.getKey());
      if (findTable != null) {
        createChangeIndex(entry, findTable);
        createChangeConstraint(entry, findTable);
      }
    }

    // Runs before jar-derived changes are appended, so its index removals come first in changes.
    addViewC2OtoDelete(currentModel);

    // With a jar, pck mode is switched off and the full diff between the current and desired
    // models is generated. Each change is cast to TableChangeImplBase and kept only if
    // checkRemoveObject accepts it.
    if (((RemoverFileWorker) fileWorker).getPathJarFile() != null) {
      applyMode.setPckMode(false);
      // Список изменений для версии jar файла
      List<ModelChange> jarFileCreateDDL =
          PlatformUtils.getChangesForGenerateDdl(
              destPlatform, currentModel, desiredModel);
      changes.addAll(
          jarFileCreateDDL
              .stream()
              .map(TableChangeImplBase.class::cast)
              .filter(this::checkRemoveObject)
              .collect(Collectors.toList()));
    }
  }

  /** Если связанные таблицы vw_c2o были удалены, то список зависимых таблиц таких view должен быть пустым */
  private void addViewC2OtoDelete(Database currentModel) {
    // Without a desired model there is nothing to compare against, so view data is left untouched.
    if (desiredModel == null) {
      return;
    }

    // Class ids of views present in the database, for example "vw_c2o_abc" becomes "ABC".
    Set<String> collect =
        currentModel
            .getViewC2ONamesInBD()
            .stream()
            .map(name -> name.replace("vw_c2o_", "").toUpperCase())
            .collect(Collectors.toSet());

    // Collected into a separate set first, so entries are not removed from the map while its key
    // set is being streamed.
    Set<String> notChangedViews =
        c2oDeplyer
            .getDataViewC2O()
            .keySet()
            .stream()
            .filter(k -> !collect.contains(k))
            .collect(Collectors.toSet());

    // удаляем из измененных вьюх те, которых нет в БД
    notChangedViews.forEach(c2oDeplyer.getDataViewC2O()::remove);

    // Only class ids with no existing entry get an empty dependency list. Such a table is marked
    // for deletion only if the desired model lacks it and the current model has it. In that case
    // its indexes on a column named exactly "collection_id" are removed.
    collect.forEach(
        classId -> {
          // для каждой из них добавляем пустой список зависимых таблиц
          if (!c2oDeplyer.getDataViewC2O().containsKey(classId)) {
            c2oDeplyer.getDataViewC2O().put(classId, new ArrayList<>());

            // если таблица удаляется, запоминаем её и удаляем индексы по collection_id
            String tableName = "Z#" + classId;
            if (desiredModel.findTable(tableName) == null
                && currentModel.findTable(tableName) != null) {
              Table table = currentModel.findTable(tableName);
              c2oDeplyer.addToNeedToDelete(tableName);
              Arrays.stream(table.getIndices())
                  .filter(
                      index ->
                          Arrays.stream(index.getColumns())
                              .anyMatch(
                                  column ->
                                      "collection_id".equals(column.getName())))
                  .forEach(index -> changes.add(new RemoveIndexChange(table, index)));
            }
          }
        });
  }

  /**
   * Removal of system indexes, foreign keys and not-null constraints depends on pck attributes and
   * dependentTables. Added system indexes depend on the class id, and log triggers on the pck
   * entry. Every other type is rejected, including AddLogTriggerDdlChange.
   */
  private boolean checkRemoveObject(TableChangeImplBase change) {

    if (change instanceof RemoveSysIndexChange
        || change instanceof RemoveForeignKeyChange
        || change instanceof RemoveNotNullChange) {
      return PckFilter.isNeedSystemObjectFromAttr(infoFromPck, dependentTables, change);
    } else if (change instanceof AddSysIndexChange) {
      return PckFilter.isNeedSystemIndex(infoFromPck, change.getClassId());
    } else if (change instanceof RemoveLogTriggerDdlChange
        || change instanceof UpdateLogTriggerDdlChange) {
      return PckFilter.isNeedTrigger(infoFromPck, change);
    } else {
      return false;
    }
  }

  private void createChangeIndex(Map.Entry<String, PckObject> entry, Table table) {
    // Index names come from the pck. Names not found on the table are ignored, and each removal is
    // paired with a backup AddIndexChange for the same index.
    for (ElementPck elementPck : entry.getValue().getIndexes()) {
      Index index = table.findIndex(elementPck.getElementName());
      if (index != null) {
        changes.add(new RemoveIndexChange(table, index));
        backupChanges.add(new AddIndexChange(table, index));
      }
    }
  }

  private void createChangeConstraint(Map.Entry<String, PckObject> entry, Table table) {
    // Same pairing as for indexes: each check constraint found is removed and added back to
    // backupChanges; unknown names are ignored.
    for (ElementPck elementPck : entry.getValue().getConstraints()) {
      CheckConstraint constraint = table.findCheckConstraint(elementPck.getElementName());
      if (constraint != null) {
        changes.add(new RemoveCheckConstraintChange(table, constraint));
        backupChanges.add(new AddCheckConstraintChange(table, constraint));
      }
    }
  }

  @Override
  public List<ScriptsGroups> getBackupScriptsGroups() {
    return backupGroups;
  }

  @Override
  public List<ScriptsGroups> getGeneratedScriptsGroups() {
    return applyGroups;
  }

  @Override
  public void initFileWorker(String pathJarFile, boolean check) {
    // startRun and fillChanges cast fileWorker to RemoverFileWorker, so this must run before
    // either of them.
    fileWorker = new RemoverFileWorker(pathJarFile, check);
  }

  @Override
  protected void setCommandMode() {
    applyMode.setCommandMode(ActionMode.CommandMode.DELETE);
  }

  @Override
  protected void prepareMappings() throws DbiRuntimeException {
    // After the base mappings are ready, each class is checked through its columns. A class that
    // depends on the pck through components lands in dependentTables.
    super.prepareMappings();
    // определяем таблицы, зависящие от классов из Pck через component
    for (Map.Entry<String, HibernateClass> entry : mappingsOneLevel.entrySet()) {
      HibernateClass hClass = entry.getValue();
      addDependentTables(hClass.getColumns(), hClass.getClassId());
    }
  }

  /**
   * Рекурсивно проверяет, зависит ли таблица от Pck: сама или через колонки-component. Если
   * зависимость найдена через component, имя текущей таблицы добавляется к {@link
   * #dependentTables}.
   */
  private boolean addDependentTables(List<ColumnElement> currentColumns, String currentTableName) {
    // Example: class A has a component with struct id S, and S is a pck key. The recursive call
    // returns true, so "Z#A" is added and true is returned. In nested components, intermediate
    // struct ids are added with the "Z#" prefix as well. Once a component matches, the class's own
    // pck check is skipped.
    boolean result = false;
    if (currentColumns != null && currentTableName != null) {
      for (ColumnElement element : currentColumns) {
        if (element instanceof ComponentElement) {
          ComponentElement component = (ComponentElement) element;
          if (addDependentTables(component.getColumns(), component.getStructId())) {
            dependentTables.add("Z#" + currentTableName);
            result = true;
          }
        }
      }
      if (!result && checkCurrentOrParentClassInPCK(currentTableName)) {
        //  в Pck присутствует
        result = true;
      }
    }
    return result;
  }

  /**
   * Проверяет, что текущий класс или один из его родительских классов находится в Pck
   */
  private boolean checkCurrentOrParentClassInPCK(String currentTableName) {
    // Pck keys are compared without a prefix, but mappings are looked up with "Z#". The walk
    // climbs parent classes until one is in the pck or one has no mapping or no parent.
    if (currentTableName != null) {
      if (infoFromPck.containsKey(currentTableName)) {
        // текущий класс в Pck присутствует
        return true;
      }
      HibernateClass hClass = mappingsOneLevel.get("Z#" + currentTableName);
      if (hClass != null && hClass.getParentClass() != null) {
        // проверяем, что в PCK присутствует один из родительских классов
        return checkCurrentOrParentClassInPCK(hClass.getParentClass().getClassId());
      }
    }
    return false;
  }
}
