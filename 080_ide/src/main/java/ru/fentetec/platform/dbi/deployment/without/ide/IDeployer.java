package ru.fentetec.platform.dbi.deployment.without.ide;

import java.util.List;

import org.apache.ddlutils.DBIElementException;

/**
 * One run of the deployer on a database: connection data first, then run() returns the errors.
 */
public interface IDeployer {

    void setConnectionDate(String url, String user, String pwd, String owner);

    List<DBIElementException> run();
}
