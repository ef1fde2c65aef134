/*
 * Collects nested-table descriptions and turns them into PostgreSQL composite-type scripts that
 * run against the target connection. Descriptions arrive either in bulk from a file worker or one
 * XML stream at a time through JAXB, and both paths land in one sorted map keyed by class id.
 * Script text comes from NestedTableDdlCreator; execution goes through the executeScript consumer
 * of the parent deployer. clear() empties the map so the instance can be reused.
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

/** Класс инкапсулирует обработку вложенных таблиц. */

public final class NestedTableDeployer extends DdlDeployer {

    /**
     * A TreeMap, so scripts are generated in key order; a null value produces only a DROP of the
     * type.
     */
    private final SortedMap<String, ClassNestedTable> classNestedTables = Maps.newTreeMap();

    /**
     * A failure while reading is logged, not thrown, and deployment goes on with whatever the map
     * already holds.
     */
    public void fillNested(IFileWorker fileWorker) {
        deploymentLogger.step(Messages.getString("ReadXmlFilesNested"));
        try {
            classNestedTables.putAll(fileWorker.getAllNestedTypes());
        } catch (Exception e) {
            deploymentLogger.error(IFileWorker.RESOURCE_PATH_NESTED + " Fail: " + e.getMessage());
        }
    }

    /** Парсинг информации о вложенной таблице. */
    public void readNested(InputStream content) {
        // A new JAXB context is built on every call; a later description with the same target
        // class id replaces the earlier one under the "Z#"-prefixed key.
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(ClassNestedTable.class);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            ClassNestedTable metaClassNested = (ClassNestedTable) jaxbUnmarshaller.unmarshal(content);
            String classId = "Z#" + metaClassNested.getTargetClassId();
            classNestedTables.put(classId, metaClassNested);
        } catch (JAXBException e) {
            throw new DbiRuntimeException(e);
        }
    }

    /** Подготовка к удалению вложенных таблиц. Реализация пустая. */
    public void prepareNestedTableToDelete() {
    }

    /** Удаление вложенных таблиц + ddl создание. */
    public void createOrDeleteNestedType(Connection connection, ConnectType conType, Platform destPlatform, List<DBIElementException> errors,
            boolean genDateTimeJava, boolean identifiersWithoutPrecision) {
        // Oracle connections are skipped entirely, and so is an empty map, so nothing is executed
        // in either case.
        if (ConnectType.isOracle(conType)) {
            return;
        }
        if (classNestedTables.isEmpty()) {
            return;
        }

        // Scripts that failed to generate are already in errors and are simply absent from the
        // list that gets executed.
        getNestedTableDdlScripts(destPlatform, errors, genDateTimeJava, identifiersWithoutPrecision)
                .forEach(executeScript(connection, conType, destPlatform, errors));

    }

    public List<String> getNestedTableDdlScripts(Platform destPlatform, List<DBIElementException> errors, boolean genDateTimeJava,
            boolean identifiersWithoutPrecision) {
        return NestedTableDdlCreator.generateDDLCreateNestedTable(classNestedTables, errors, destPlatform, genDateTimeJava, identifiersWithoutPrecision);
    }

    /**
     * Counts every entry, including null ones that produce only a DROP.
     */
    public int getCountNestedTables() {
        return classNestedTables.values().size();
    }

    public void clear() {
        classNestedTables.clear();
    }
}
