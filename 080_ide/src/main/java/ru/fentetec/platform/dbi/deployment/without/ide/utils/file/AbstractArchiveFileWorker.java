/*
 * Opens a zip or jar archive from a file path and fills the inherited readers from its entries.
 * init validates the path only when check is set, opens the archive, and then calls changePath,
 * initReaders and readAllArchiveObjects in that order. The helpers let subclasses read a text
 * entry as lines, feed a list of named entries to one reader, or scan every entry and send each
 * one to the reader chosen by its path. After the readers run, saveManifestSettings copies the
 * generation timestamp from the manifest reader into the shared manifest settings.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file;

import com.google.common.base.Strings;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.bind.JAXBException;

import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.logging.LogManager;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;
import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.IReader;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.ManifestReader;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.ReaderType;

/**
 * Содержит общие методы для работы с архивами
 *
 */
public abstract class AbstractArchiveFileWorker extends AbstractFileWorker {
	/**
	 * The logger is shared with subclasses, which write their own errors and steps to it.
	 */
	protected final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(AbstractArchiveFileWorker.class);
    protected String archivePath;

    protected ZipFile archiveFile;

    /**
     * When false, init skips the empty-path and extension checks and goes straight to opening the
     * archive.
     */
    protected boolean check;

    protected AbstractArchiveFileWorker(String pathJarFile, boolean check) {
        this.archivePath = pathJarFile;
        this.check = check;
    }

    public String getPathJarFile() {
        return archivePath;
    }
    
    public ZipFile getFileJar() {
    	return archiveFile;
    }

    /**
     * The order matters. The archive must be open before changePath, because a subclass may read
     * its manifest there. Readers must be registered before readAllArchiveObjects, because until
     * initReaders runs getReader finds nothing in the map, not even the NONE fallback.
     */
    public void init() {
    	
        if (check && Strings.isNullOrEmpty(archivePath)) {
            throw new DbiRuntimeException(Messages.getString("PathArhiveFileIsNotNull"));
        }

        if (check && !isValidPath(archivePath)) {
            throw new DbiRuntimeException(String.format(Messages.getString("PathArhiveIsNotValid"), archivePath));
        }

        try {
            // The archive is opened as a JarFile even for WAR paths. Any IOException becomes a
            // DbiRuntimeException whose message carries the path.
            archiveFile = new JarFile(new File(archivePath));
        } catch (IOException e) {
            throw new DbiRuntimeException(String.format(Messages.getString("PathArhiveReadingError"), archivePath));
        }

        changePath();
        initReaders();
        readAllArchiveObjects();
    }

    protected abstract void changePath();

    protected abstract boolean isValidPath(String path);

    protected abstract void readAllArchiveObjects();

    /**
     * Returns quietly when init never opened the archive, so close can run after a failed init.
     */
    public void close() {
        if (null == archiveFile) {
            return;
        }
        try {
            archiveFile.close();
        } catch (IOException e) {
            throw new DbiRuntimeException(e);
        }
    }

    /**
     * Decodes the entry as UTF-8 and returns its lines. A missing entry makes getEntry return null
     * and getInputStream fail, and the broad catch handles that like any read error: the failure
     * is logged, then thrown when throwExeption is set, or an empty list is returned.
     */
    protected List<String> getLinesFromFile(String fileName, boolean throwExeption) {

        ZipEntry entry = archiveFile.getEntry(fileName);
        try (
                final InputStream is = archiveFile.getInputStream(entry);
                final InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8)
        ) {

            return new BufferedReader(isr).lines().collect(Collectors.toList());
        } catch (Exception e) {
        	deploymentLogger.error(String.format(Messages.getString("ErrorFileWithNameNotExistsIn"), fileName, archiveFile.getName()));

            if (throwExeption) {
                throw new DbiRuntimeException(String.format(Messages.getString("ErrorFileWithNameNotExistsIn"), fileName, archiveFile.getName()));
            }
        }
        return Collections.emptyList();
    }
    
    /**
     * prefixPath and each path are joined without a separator, so callers pass a prefix that ends
     * in "/" or an empty one. A missing entry is only logged. A parse or IO failure is recorded in
     * the reader's own log, and the loop goes on with the next path.
     */
    protected void readObjectFromPaths(String prefixPath, List<String> paths, IReader reader) {
        for (String path : paths) {
            final ZipEntry entry = archiveFile.getEntry(prefixPath + path);

            if (entry == null) {
            	deploymentLogger.error(path + " Fail: not found.");
                continue;
            }

            try (final InputStream is = archiveFile.getInputStream(entry)) {
                reader.readObject(entry.getName(), is);
            } catch (JAXBException | IOException e) {
                reader.addLog(entry.getName() + " Fail: " + e.getMessage());
            }
        }
    }

    protected void readAdditionalObjects(String pathPrefix) {
        // Walks every entry of the archive, including those already read through a mapping list.
        // For each one that passes the filter, it picks the reader from the entry name, so a type
        // that was never registered lands on the NONE reader.
        archiveFile.stream().filter(e -> isNeedReadAdditionalObject(e, pathPrefix))
                .forEach(entry -> {
                    final IReader reader = getReader(entry.getName());
                    try (final InputStream is = archiveFile.getInputStream(entry)) {
                        reader.readObject(entry.getName(), is);
                    } catch (IOException | JAXBException e) {
                        reader.addLog(entry.getName() + " Fail: " + e.getMessage());
                    }
                });
    }

    protected boolean isNeedReadAdditionalObject(ZipEntry entry, String pathPrefix) {

        // The prefix is cut only when present. Example: prefix "WEB-INF/model/" and entry
        // "WEB-INF/model/ru/fentetec/platform/business/indexes/I.xml" leave
        // "ru/fentetec/platform/business/indexes/I.xml", which matches.
        final String path = entry.getName().startsWith(pathPrefix)
                ? entry.getName().substring(pathPrefix.length())
                : entry.getName();

        return path.startsWith(RESOURCE_PATH_CONSTRAINTS)
                || path.startsWith(RESOURCE_PATH_NESTED)
                || path.startsWith(RESOURCE_PATH_INDEX)
                || path.startsWith(JAVA_PATH_APP)
                || path.startsWith(RESOURCE_PATH_PARTPROFILES)
                || path.endsWith(MANIFEST_PATH);
    }

    /**
     * Depends on the MANIFEST.MF entry having passed through readAdditionalObjects, whose filter
     * admits it through the MANIFEST_PATH suffix test. The setting is overwritten only when the
     * attribute is present and non-empty.
     */
    protected void saveManifestSettings() {

        final Map<String, String> map = ((ManifestReader) getReader(ReaderType.MANIFEST)).returnCollection();

        final String dataTimeGenJava = map.get("Date-Time-Gen-Java");
        if (!Strings.isNullOrEmpty(dataTimeGenJava)) {
            manifest.setGenDateTimeJava(dataTimeGenJava);
        }

    }
}
