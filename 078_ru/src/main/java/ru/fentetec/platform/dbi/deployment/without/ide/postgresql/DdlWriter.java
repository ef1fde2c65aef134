/*
 * Generates PostgreSQL DDL scripts for the difference between a current and a desired database
 * model and writes them to files under the given folder's ddl_scripts subfolder instead of
 * executing them. run() first deletes that tree and then lets the inherited deployment flow call
 * deployModel, which goes straight to alterModel. alterModel computes the model changes once into
 * the changes field, then splits them by change class into per-category files and adds view,
 * trigger, archive-table and nested-type scripts from the helper deployers. Every file goes
 * through saveFileInDir, which skips blank content, creates the folders and prefixes the search
 * path taken from the data source.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql;

import com.google.common.collect.FluentIterable;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.PlatformUtils;
import org.apache.ddlutils.alteration.AddCheckConstraintChange;
import org.apache.ddlutils.alteration.AddColumnChange;
import org.apache.ddlutils.alteration.AddForeignKeyChange;
import org.apache.ddlutils.alteration.AddIndexChange;
import org.apache.ddlutils.alteration.AddPrimaryKeyChange;
import org.apache.ddlutils.alteration.AddTableChange;
import org.apache.ddlutils.alteration.AddViewDdlChange;
import org.apache.ddlutils.alteration.ColumnDefinitionChange;
import org.apache.ddlutils.alteration.ModelChange;
import org.apache.ddlutils.alteration.RemoveCheckConstraintChangeBase;
import org.apache.ddlutils.alteration.RemoveForeignKeyChange;
import org.apache.ddlutils.alteration.RemoveIndexChange;
import org.apache.ddlutils.alteration.RemovePrimaryKeyChange;
import org.apache.ddlutils.alteration.RemoveViewDdlChange;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.pck.PckObject;
import org.apache.ddlutils.util.ApplyMode;
import org.postgresql.ds.PGSimpleDataSource;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;
import ru.fentetec.platform.dbi.deployment.without.ide.Messages;

/**
 * Извлекает скрипты DDL с помощью DbiDeployerArchive.
 */
public class DdlWriter extends DbiDeployerArchive {

  /**
   * Root subfolder under the given folder; the *_DIR names below are its one-level subfolders and
   * the *.sql names are the files written into them.
   */
  private static final String MAIN_DIR = "ddl_scripts";
  private static final String TABLE_DIR = "tables";
  private static final String VIEW_DIR = "views";
  private static final String INDEX_DIR = "indexes";
  private static final String CONSTRAINT_DIR = "constraints";
  private static final String TRIGGERS_DIR = "triggers";
  private static final String TYPE_DIR = "types";
  // Директория VIEWS
  private static final String C20_DROP_VIEW = "drop_views_c2o.sql";
  private static final String C20_CREATE_VIEW = "create_views_c2o.sql";
  private static final String SQL_DROP_VIEW = "drop_views_target_sql.sql";
  private static final String SQL_CREATE_VIEW = "create_views_target_sql.sql";
  // Директория TRIGGERS
  private static final String TRIGGERS_DEL = "drop_create_triggers_del.sql";
  private static final String TRIGGERS_UPD = "drop_create_triggers_upd.sql";
  private static final String DROP_TRIGGER_MAP = "drop_triggers_map.sql";
  private static final String CREATE_TRIGGER_MAP = "create_triggers_map.sql";
  private static final String DROP_TRIGGERS_LOG = "drop_triggers_log.sql";
  private static final String CREATE_TRIGGERS_LOG = "create_triggers_log.sql";
  // Директории TABLES и TYPES
  private static final String ALL_TABLES = "create_tables_tbp.sql";
  private static final String ARC_TABLES = "create_tables_archive.sql";
  private static final String TYPE = "drop_create_type_nested_tables.sql";
  // Директории INDEXES и CONSTRAINTS
  private static final String CREATE_INDEXES = "create_indexes.sql";
  private static final String DROP_INDEXES = "drop_indexes.sql";
  private static final String CREATE_CONSTRAINTS = "create_constraints.sql";
  private static final String DROP_CONSTRAINTS = "drop_constraints.sql";
  private static final String CREATE_CONSTRAINTS_PK = "create_constraints_pk.sql";
  private static final String DROP_CONSTRAINTS_PK = "drop_constraints_pk.sql";
  private static final String CREATE_CONSTRAINTS_FK = "create_constraints_fk.sql";
  private static final String DROP_CONSTRAINTS_FK = "drop_constraints_fk.sql";

  private final String directoryName;
  private final String ddlDirectoryName;
  /**
   * Stays null unless the data source is a PGSimpleDataSource; while null, saved files get no SET
   * SEARCH_PATH header.
   */
  private String currentSchema;
  /**
   * Filled in alterModel before any script is built; saveSqlViews and getSqlByTypes read it, so
   * they only give results after that assignment.
   */
  private List<?> changes = new ArrayList<>();

  public DdlWriter(String folder) {
    directoryName = folder;
    // For folder "out" this becomes "out/ddl_scripts" (with the platform separator).
    ddlDirectoryName = directoryName + File.separator + MAIN_DIR;
  }

  @Override
  public List<DBIElementException> run() {
    // The old ddl_scripts tree is removed before generation, so files from an earlier run that
    // would now be empty do not remain; an IOException here is thrown as DbiRuntimeException
    // rather than returned as an error.
    clearDirectory();
    return super.run();
  }

  @Override
  protected void deployModel(Database currentModel, Database desiredModel,
                             Map<String, PckObject> infoFromPck, List<DBIElementException> errors) {
    deploymentLogger.step(Messages.getString("DDLSave"));
    alterModel(currentModel, desiredModel, infoFromPck, errors);
  }

  @Override
  protected void alterModel(Database currentModel, Database desiredModel, Map<String, PckObject> infoFromPck,
                            List<org.apache.ddlutils.DBIElementException> errors) {

    // These checks sit outside the try below, so a missing platform or model is thrown instead of
    // being added to errors.
    if (destPlatform == null) {
      throw new DbiRuntimeException(Messages.getString("AlterModelDestPlatformNotDefined"));
    }
    if (currentModel == null) {
      throw new DbiRuntimeException(Messages.getString("AlterModelCurrentModelNotDefined"));
    }
    if (desiredModel == null) {
      throw new DbiRuntimeException(Messages.getString("AlterModelDesiredModelNotDefined"));
    }
    if (destDataSource instanceof PGSimpleDataSource) {
      currentSchema = ((PGSimpleDataSource) destDataSource).getCurrentSchema();
    }

    // The connection is closed when the block ends; an SQLException from getConnection, or any
    // RuntimeException from the steps inside, is added to errors, so a failure stops the remaining
    // files but does not propagate.
    try (Connection connection = destDataSource.getConnection()) {
      // delete view
      List<String> dropC2OView = c2oDeplyer.getViewDdlScripts(false);
      // Written before the model changes are computed; its create counterpart, obtained with flag
      // true, is written later in additionalAlterModel.
      saveFileInDir(VIEW_DIR, C20_DROP_VIEW, dropC2OView);


      // An empty PCK map selects DDL apply mode and plain model comparison; otherwise PCK mode and
      // a PCK-driven change list. The mode is set on the platform before the changes are computed.
      if (infoFromPck.isEmpty()) {
        destPlatform.getSqlBuilder().getPlatformInfo().setApplyMode(ApplyMode.DDL);
        changes = PlatformUtils.getChangesForGenerateDdl(destPlatform, currentModel, desiredModel);
      } else {
        destPlatform.getSqlBuilder().getPlatformInfo().setApplyMode(ApplyMode.PCK);
        changes = PlatformUtils.getChangesByPckForGenerateDdl(destPlatform, currentModel, desiredModel, infoFromPck);
      }

      // создание и изменение таблиц и колонок
      saveFileInDir(TABLE_DIR, ALL_TABLES, List.of(getSqlByTypes(currentModel, List.of(AddTableChange.class,
          AddColumnChange.class, ColumnDefinitionChange.class))));

      // ограничения и индексы
      saveFileInDir(CONSTRAINT_DIR, CREATE_CONSTRAINTS_PK, List.of(getSqlByTypes(currentModel, List.of(AddPrimaryKeyChange.class))));
      // Each call turns one change class into a single concatenated SQL string; if no change of
      // that class exists the string is empty and saveFileInDir writes no file.
      saveFileInDir(CONSTRAINT_DIR, DROP_CONSTRAINTS_PK, List.of(getSqlByTypes(currentModel, List.of(RemovePrimaryKeyChange.class))));
      saveFileInDir(CONSTRAINT_DIR, CREATE_CONSTRAINTS, List.of(getSqlByTypes(currentModel, List.of(AddCheckConstraintChange.class))));
      // Filtering uses instance checks, so subclasses of the base removal class are also picked up
      // here.
      saveFileInDir(CONSTRAINT_DIR, DROP_CONSTRAINTS, List.of(getSqlByTypes(currentModel, List.of(RemoveCheckConstraintChangeBase.class))));
      saveFileInDir(CONSTRAINT_DIR, CREATE_CONSTRAINTS_FK, List.of(getSqlByTypes(currentModel, List.of(AddForeignKeyChange.class))));
      saveFileInDir(CONSTRAINT_DIR, DROP_CONSTRAINTS_FK, List.of(getSqlByTypes(currentModel, List.of(RemoveForeignKeyChange.class))));
      saveFileInDir(INDEX_DIR, CREATE_INDEXES, List.of(getSqlByTypes(currentModel, List.of(AddIndexChange.class))));
      saveFileInDir(INDEX_DIR, DROP_INDEXES, List.of(getSqlByTypes(currentModel, List.of(RemoveIndexChange.class))));

      // Runs after the changes list is set, since it reads view changes from it.
      saveSqlViews();

      List<String> arcTrigger = arcDeployer.getTriggerDdlScripts(mappingsOneLevel);
      saveFileInDir(TRIGGERS_DIR, TRIGGERS_UPD, arcTrigger);

      // errors is passed in so the archive deployer can report problems for individual tables
      // without aborting the remaining files.
      List<String> arcTables = arcDeployer.getTableDdlScripts(tables, errors);
      saveFileInDir(TABLE_DIR, ARC_TABLES, arcTables);

      List<String> nstd = nstdDeployer.getNestedTableDdlScripts(destPlatform, errors, isGenDateTimeJava(),
            isIdentifiersWithoutPrecision());
      saveFileInDir(TYPE_DIR, TYPE, nstd);

      // Called inside the try, so its failures are also recorded in errors and the connection is
      // still closed.
      additionalAlterModel(connection, errors);
    } catch (RuntimeException | SQLException e) {
      errors.add(new DBIElementException(getMessageAlterModelError(e), e));
    }
  }

  /**
   * Collects the DDL text of view additions and view removals from the changes list into two
   * separate files, one script per change, in list order.
   */
  private void saveSqlViews() {
    List<String> createViewDdl =
        changes.stream()
            .filter(AddViewDdlChange.class::isInstance)
            .map(AddViewDdlChange.class::cast)
            .map(ch -> ch.getNewViewDdl().getDdl())
            .collect(Collectors.toList());
    saveFileInDir(VIEW_DIR, SQL_CREATE_VIEW, createViewDdl);

    List<String> dropViewDdl =
        changes.stream()
            .filter(RemoveViewDdlChange.class::isInstance)
            .map(RemoveViewDdlChange.class::cast)
            .map(ch -> ch.getNewViewDdl().getDdl())
            .collect(Collectors.toList());
    saveFileInDir(VIEW_DIR, SQL_DROP_VIEW, dropViewDdl);
  }

  /**
   * Builds one string by running each requested change class through the platform's SQL generator
   * in the given order. For example, the tables file gets all table-creation SQL, then column
   * additions, then column-definition changes, concatenated without a separator.
   */
  private String getSqlByTypes(Database currentModel, List<Class<? extends ModelChange>> changeTypes) {
    StringBuilder result = new StringBuilder();
    for (Class<? extends ModelChange> change : changeTypes) {
      result.append(PlatformUtils.getSqlForChanges(destPlatform, currentModel,
          FluentIterable.from(changes).filter(change).toList()));
    }
    return result.toString();
  }

  @Override
  protected void additionalAlterModel(Connection connection, List<DBIElementException> errors) {

    // Flag true yields the create scripts, matching the drop scripts written at the start of
    // alterModel.
    List<String> createC2OView = c2oDeplyer.getViewDdlScripts(true);
    saveFileInDir(VIEW_DIR, C20_CREATE_VIEW, createC2OView);

    List<String> dropLoggingTrigger = loggDeployer.getTriggerDropDdlScripts();
    saveFileInDir(TRIGGERS_DIR, DROP_TRIGGERS_LOG, dropLoggingTrigger);

    List<String> createLoggingTrigger = new LinkedList<>();
    createLoggingTrigger.addAll(loggDeployer.getTriggerCreateDdlScripts());
    saveFileInDir(TRIGGERS_DIR, CREATE_TRIGGERS_LOG, createLoggingTrigger);

    List<String> createCollTrigger = collDeployer.getTriggerDdlScripts(mappingsOneLevel);
    saveFileInDir(TRIGGERS_DIR, TRIGGERS_DEL, createCollTrigger);

    List<String> dropMapTrigger = mapDeployer.getCloneColumnTriggerDropDdlScripts();
    saveFileInDir(TRIGGERS_DIR, DROP_TRIGGER_MAP, dropMapTrigger);

    List<String> createMapTrigger = mapDeployer.getMapTriggerAndFunctionScriptsCreate();
    saveFileInDir(TRIGGERS_DIR, CREATE_TRIGGER_MAP, createMapTrigger);

  }

  /**
   * Удаляет все файлы и дирректории в каталоге ddl_scripts
   */
  private void clearDirectory() {
    // Deletes the whole ddl_scripts tree, including the ddl_scripts directory itself; if it does
    // not exist there is nothing to do.
    Path directory = Paths.get(ddlDirectoryName);
    if (!directory.toFile().exists()) {
      return;
    }

    try {
      // Files are deleted on visit and each directory only in postVisitDirectory, after its
      // contents are gone, because Files.delete fails on a non-empty directory.
      Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
          Files.delete(file);
          return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
          Files.delete(dir);
          return FileVisitResult.CONTINUE;
        }
      });
    } catch (IOException e) {
      throw new DbiRuntimeException(e);
    }
  }

  /**
   * Создает в папке стартового каталога папку "ddl_scripts" и каталог из пути.
   */
  private void createDirectories(String ddlDirectoryPath) {
    try {
      File parentDirectoryPath = Paths.get(ddlDirectoryName).toFile();
      if (!parentDirectoryPath.exists() || !parentDirectoryPath.isDirectory()) {
        Files.createDirectory(Paths.get(ddlDirectoryName));
      }

      File directoryPath = Paths.get(ddlDirectoryPath).toFile();
      if (!directoryPath.exists() || !directoryPath.isDirectory()) {
        Files.createDirectory(Paths.get(ddlDirectoryPath));
      }
    } catch (IOException e) {
      throw new DbiRuntimeException(e);
    }
  }


  /**
   * Сохранить файл в директории в ddlDirectoryName
   */
  void saveFileInDir(String directoryName, String fileName, List<String> content) {
    // The parameter shadows the field of the same name; the path is built under ddl_scripts, not
    // directly under the given folder.
    String directoryPath = ddlDirectoryName + File.separator + directoryName;
    String filePath = directoryPath + File.separator + fileName;
    boolean hasDdl = content.stream().filter(str -> !str.trim().isEmpty()).count() > 0;
    if (hasDdl) {
      createDirectories(directoryPath);
      saveFile(filePath, content);
      deploymentLogger.info(filePath);
    }
    else {
      deploymentLogger.info(filePath + " is empty");
    }

  }

  /**
   * Creates or overwrites the file in UTF-8 through PrintWriter.
   */
  private void saveFile(String fileName, List<String> content) {

    // Only the constructor throws checked exceptions here (file cannot be opened, unsupported
    // encoding); later write errors are not thrown by PrintWriter.
    try (PrintWriter writer = new PrintWriter(fileName, "UTF-8")) {
      // Every file is self-contained: it sets the search path first when a schema is known and ends
      // with a commit. Each script is followed by a blank line.
      if (currentSchema != null) {
        writer.println("SET SEARCH_PATH TO " + currentSchema + ";");
        writer.println();
      }

      for (String script : content) {
        writer.println(script);
        writer.println();
      }
      writer.println("commit;");

    } catch (IOException e) {
      throw new DbiRuntimeException(e);
    }
  }

  @Override
  protected String getMessageAlterModelError(Exception e) {
    // The full stack trace, not just the message, is placed into the localized GetDdlError
    // template, and the result goes into the DBIElementException added in alterModel.
    String stacktrace = ExceptionUtils.getStackTrace(e);
    return String.format(Messages.getString("GetDdlError"), stacktrace);
  }
}
