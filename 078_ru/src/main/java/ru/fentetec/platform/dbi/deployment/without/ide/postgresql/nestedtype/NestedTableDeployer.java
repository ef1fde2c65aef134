/*
 * Collects nested table definitions, either all at once from a file worker or one at a time from
 * XML streams, into a sorted map keyed by class id. It then turns them into DDL scripts through
 * NestedTableDdlCreator and runs each script on a connection. Because the map is a TreeMap,
 * scripts are produced in class-id order. fillNested also stores the manifest, which the creator
 * reads for STRING column sizes, so it should be called before scripts are generated for such
 * columns.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.nestedtype;

import com.google.common.collect.Maps;

import java.io.InputStream;
import java.sql.Connection;
import java.util.List;
import java.util.SortedMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.Platform;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;
import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassNestedTable;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.DdlDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.ConnectType;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.IFileWorker;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.settings.ManifestSettings;

public final class NestedTableDeployer extends DdlDeployer {

    /**
     * Shared between every loading method and generation. Entries loaded under the same key
     * overwrite earlier ones, and a null value yields a drop-only script.
     */
    private final SortedMap<String, ClassNestedTable> classNestedTables = Maps.newTreeMap();
    private ManifestSettings manifest = null;

    public void fillNested(IFileWorker fileWorker, ManifestSettings manifest) {
        deploymentLogger.step(Messages.getString("ReadXmlFilesNested"));
        this.manifest = manifest;
        try {
            classNestedTables.putAll(fileWorker.getAllNestedTypes());
        } catch (Exception e) {
            // Read failures are only logged, so deployment continues with whatever entries were
            // already in the map.
            deploymentLogger.error(IFileWorker.RESOURCE_PATH_NESTED + " Fail: " + e.getMessage());
        }
    }

    public void readNested(InputStream content) {
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(ClassNestedTable.class);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            ClassNestedTable metaClassNested = (ClassNestedTable) jaxbUnmarshaller.unmarshal(content);
            // Each unmarshalled definition is keyed as "Z#" plus its target class id, and that key
            // then becomes part of the generated type name.
            String classId = "Z#" + metaClassNested.getTargetClassId();

            classNestedTables.put(classId, metaClassNested);
        } catch (JAXBException e) {
            throw new DbiRuntimeException(e);
        }
    }

    public void prepareNestedTableToDelete(){

    }

    public void createOrDeleteNestedType(Connection connection, ConnectType conType, Platform destPlatform,
                                         List<DBIElementException> errors, boolean isGenDateTimeJava, boolean identifiersWithoutPrecision) {

        // Nothing is done for Oracle connections or when no definitions are loaded.
        if (ConnectType.isOracle(conType)) {
            return;
        }

        if (classNestedTables.isEmpty()) {
            return;
        }

        // Each generated script is passed to the consumer that executeScript builds from the
        // connection, type, platform and error list. Generation failures are already recorded in
        // errors and produce no script.
        getNestedTableDdlScripts(destPlatform, errors, isGenDateTimeJava, identifiersWithoutPrecision).forEach(
                executeScript(connection, conType, destPlatform, errors));
    }

    public List<String> getNestedTableDdlScripts(Platform destPlatform, List<DBIElementException> errors,
                                                 boolean isGenDateTimeJava, boolean identifiersWithoutPrecision) {
        return NestedTableDdlCreator.generateDDLCreateNestedTable(classNestedTables, errors, destPlatform, isGenDateTimeJava, identifiersWithoutPrecision, manifest);
    }

    public int getCountNestedTables(){
        // Counts map entries, including entries whose value is null.
        return classNestedTables.values().size();
    }

    public void clear(){
        classNestedTables.clear();
    }

}
