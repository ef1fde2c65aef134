/*
 * Runs the command that saves DDL scripts to files instead of applying them: run() builds a
 * DdlWriter from the delegated DDL parameters, runs it, reports the outcome through
 * DeploymentResult and closes the log with the collected errors.
 */
package ru.fentetec.platform.dbi.deployer.runner;

import com.beust.jcommander.Parameters;
import com.beust.jcommander.ParametersDelegate;

import java.util.ArrayList;
import java.util.List;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.DeploymentLogger;

import ru.fentetec.platform.dbi.deployment.without.ide.DeploymentResult;
import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.DdlWriter;

@Parameters(commandDescription = "Save DDL scripts to files")
public class GetDdlScripts extends Command {
  @ParametersDelegate
  private ParameterList.DdlParameters ddlParams = new ParameterList.DdlParameters();

  @Override
  public void run() {
    DeploymentLogger dbiDeployLogger = prepareLogger(ddlParams.fileLog);
    dbiDeployLogger.info(String.format(Messages.getString("DDLDirectory"), ddlParams.folder));
    DdlWriter deployer = new DdlWriter(ddlParams.folder);
    deployer.setConnectionDate(ddlParams.url, ddlParams.user, ddlParams.pwd, ddlParams.schema);
    deployer.setIdentifiersWithoutPrecision(ddlParams.identifiersWithoutPrecision);
    // The writer's flag is the inverse of the option, so with useTimestampDatatype set, Java
    // date-time generation is switched off.
    deployer.setGenDateTimeJava(!ddlParams.useTimestampDatatype);
    deployer.setPathJarFile(ddlParams.pathJarFile);
    deployer.setPckFilePath(ddlParams.pathPckFile);
    // The writer's errors are copied into a new list, which is handed to the logger's finish call
    // after the result is reported.
    List<DBIElementException> errors = new ArrayList<>();
    errors.addAll(deployer.run());
    DeploymentResult.resumeAction(deployer, getDbiAction().getAction().trim(), "");
    dbiDeployLogger.finish(errors);
  }

  @Override
  public DeploymentLogger.DBIAction getDbiAction() {
    return DeploymentLogger.DBIAction.DBI_DDL;
  }
}
