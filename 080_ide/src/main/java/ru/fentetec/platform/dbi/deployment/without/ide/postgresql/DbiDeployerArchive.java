/*
 * Build run that reads the project model from a jar or war archive, choosing the file worker by
 * the path suffix. It deploys no user groups and can report, or limit itself to, the DDL for
 * temporary tables.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.PlatformUtils;
import org.apache.ddlutils.alteration.CreateDDLChange;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.JarArchiveFileWorker;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.WarArchiveFileWorker;

/**
 * Запуск построения БД по архиву без Ide.
 */
public class DbiDeployerArchive extends AbstractDbiDeployer {

    @Override
    protected List<DBIElementException> deployUserGroups() throws SQLException {
        // The user-group phase adds no errors for archive builds.
        return Collections.emptyList();
    }

    public Map<String, String> getCreateTempTableDdls() {
        // The result is keyed by table name; Collectors.toMap throws IllegalStateException if two
        // changes share a table name.
        return (Map) PlatformUtils.getCreateDDLChangeChanges(destPlatform).stream()
                .collect(Collectors.toMap(CreateDDLChange::getTableName, CreateDDLChange::getCreateTableSql));
    }

    public void setOnlyCreateTempTableDDL(boolean onlyCreateTempTableDDL) {
        // Sets an inherited flag that is read elsewhere in the run.
        this.onlyCreateTempTableDDL = onlyCreateTempTableDDL;
    }

    @Override
    public void initFileWorker(String pathJarFile, boolean check) {
        // The suffix check is case-sensitive, so a name ending in ".JAR" falls through to the
        // exception.
        if (pathJarFile.endsWith(".jar")) {
            fileWorker = new JarArchiveFileWorker(pathJarFile, check);
        } else if (pathJarFile.endsWith(".war")) {
            fileWorker = new WarArchiveFileWorker(pathJarFile, check);
        } else {
            throw new DbiRuntimeException("Неизвестный тип архива." + pathJarFile);
        }
    }
}
