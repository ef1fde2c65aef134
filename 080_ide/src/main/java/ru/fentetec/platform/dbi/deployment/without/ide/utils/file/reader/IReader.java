package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader;

import java.io.InputStream;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.logging.LogManager;

/**
 * Reads one kind of model file (hbm, idx, chk, nstd, part, sql, manifest) from an archive entry
 * and collects what it read, keyed by class (or profile) id.
 */
public interface IReader {

    DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(IReader.class);

    void readObject(String entryName, InputStream entryIS) throws JAXBException;

    void addLog(String msg);

    Map<String, ?> returnCollection();

    /**
     * Unmarshals one XML entry into the given JAXB class.
     */
    default <T> T readXml(InputStream entryIS, Class<T> type) throws JAXBException {
        return type.cast(JAXBContext.newInstance(type).createUnmarshaller().unmarshal(entryIS));
    }
}
