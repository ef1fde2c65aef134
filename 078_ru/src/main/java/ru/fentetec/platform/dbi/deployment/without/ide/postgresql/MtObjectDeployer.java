/*
 * Installs or removes multitenant objects by choosing script groups from the Action given at
 * construction, then passing control to the archive deployer's alterModel. startRun opens a
 * connection and starts from an empty current model. Only INSTALL initialises the file worker and
 * mappings and builds a desired model from the project. INSTALL queries pg_tables so that the
 * replication and repl_files tables are created only when absent.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.model.Database;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;

/** Класс для установки/удаления мультитенант объектов */
public class MtObjectDeployer extends DbiDeployerArchive {

  public enum Action {
    INSTALL,
    UNINSTALL
  }

  /**
   * Filled by alterModel, so calling it twice on one instance appends the groups twice.
   */
  private final List<ScriptsDeployer.ScriptsGroups> applyGroups = new ArrayList<>();
  private final Action action;

  public MtObjectDeployer(Action action) {
    this.action = action;
  }

  @Override
  protected List<ScriptsDeployer.ScriptsGroups> getGeneratedScriptsGroups() {
    return applyGroups;
  }

  @Override
  protected void alterModel() {
    // A null action throws NullPointerException here. With INSTALL, a missing repl_files table
    // adds both its table group and the file sequence group, while the function and trigger groups
    // are always added.
    switch (action) {
      case INSTALL:
        if (!isExistsTableReplication()) {
          applyGroups.add(ScriptsDeployer.ScriptsGroups.MT_CREATE_TABLE_REPLICATION);
        }
        if (!isExistsTableReplFiles()) {
          applyGroups.add(ScriptsDeployer.ScriptsGroups.MT_CREATE_TABLE_REPL_FILES);
          applyGroups.add(ScriptsDeployer.ScriptsGroups.MT_CREATE_FILE_SEQUENCE);
        }
        applyGroups.add(ScriptsDeployer.ScriptsGroups.MT_CREATE_FUNCTION_LOG);
        applyGroups.add(ScriptsDeployer.ScriptsGroups.MT_CREATE_TRIGGER);
        break;
      case UNINSTALL:
        applyGroups.add(ScriptsDeployer.ScriptsGroups.MT_UNINSTALL);
        break;
      default:
        throw new DbiRuntimeException("Некорректный режим");
    }

    super.alterModel();
  }

  @Override
  protected void startRun() {

    prepareConnection();

    // An empty model stands for the current state; for UNINSTALL no desired model is built.
    currentModel = new Database();

    if (action == Action.INSTALL) {
      fileWorker.init();
      prepareMappings();
      desiredModel = prepareModelFromProject(currentModel);
    }

    alterModel();
  }

  private boolean isExistsTableReplication() {
    // Matches a table with this name in any schema; res.next() is true when at least one row
    // exists. Each check opens and closes its own connection.
    String sql = "select tablename from pg_tables where tablename='replication'";
    try (Connection c = destDataSource.getConnection();
        Statement st = c.createStatement();
        ResultSet res = st.executeQuery(sql)) {
      return res.next();
    } catch (SQLException e) {
      throw new DbiRuntimeException(e);
    }
  }

  private boolean isExistsTableReplFiles() {
    String sql = "select tablename from pg_tables where tablename='repl_files'";
    try (Connection c = destDataSource.getConnection();
        Statement st = c.createStatement();
        ResultSet res = st.executeQuery(sql)) {
      return res.next();
    } catch (SQLException e) {
      throw new DbiRuntimeException(e);
    }
  }

  @Override
  protected List<String> getChangesClasses() {
    return new ArrayList<>();
  }

  @Override
  protected List<String> getIgnoredChangesClasses() {
    return new ArrayList<>();
  }

  @Override
  public void fillChanges() {}

  @Override
  protected void afterDeployModel(
      Database currentModel, Database desiredModel, List<DBIElementException> errors) {}
}
