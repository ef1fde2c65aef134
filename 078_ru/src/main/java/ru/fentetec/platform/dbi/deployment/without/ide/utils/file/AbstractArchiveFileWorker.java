/*
 * Opens a JAR or ZIP archive and feeds its entries to the type-specific readers inherited from
 * AbstractFileWorker. init optionally validates the path, opens the archive, then calls
 * changePath, initReaders and readAllArchiveObjects in that order, so readers exist before any
 * entry is read. Entries reach readers either through explicit path lists or by scanning all
 * entries for known resource prefixes; a failed entry is recorded in its reader's log and the scan
 * continues. close releases the archive, and the manifest reader's result is copied into the
 * shared ManifestSettings.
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
import ru.fentetec.platform.dbi.deployment.without.ide.exceptions.FileWithNameNotExistsInException;
import ru.fentetec.platform.dbi.deployment.without.ide.exceptions.ModelDefinitionNotFoundException;
import ru.fentetec.platform.dbi.deployment.without.ide.exceptions.PathArhiveFileIsNotNullException;
import ru.fentetec.platform.dbi.deployment.without.ide.exceptions.PathArhiveIsNotValidException;
import ru.fentetec.platform.dbi.deployment.without.ide.exceptions.PathArhiveReadingErrorException;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.IReader;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.ManifestReader;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.ReaderType;

abstract public class AbstractArchiveFileWorker extends AbstractFileWorker {
    protected final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(AbstractArchiveFileWorker.class);
    protected String archivePath;
    protected ZipFile archiveFile;
    /**
     * When false, init skips both the empty-path and isValidPath checks and goes straight to
     * opening the archive.
     */
    protected boolean check;

    protected AbstractArchiveFileWorker( String pathJarFile, boolean check) {
        archivePath = pathJarFile;
        this.check = check;
    }

    public String getPathJarFile() {
        return archivePath;
    }

    public ZipFile getFileJar() {
        return archiveFile;
    }

    @Override
    public void init() throws DbiRuntimeException {
        if (check && Strings.isNullOrEmpty(archivePath)) {
            throw new PathArhiveFileIsNotNullException();
        }
        if (check && !isValidPath(archivePath)) {
            throw new PathArhiveIsNotValidException(archivePath);
        }
        // Any IOException while opening is replaced by PathArhiveReadingErrorException carrying
        // the path, so the original cause is not passed on.
        try {
            archiveFile = new JarFile(new File(archivePath));
        } catch (IOException e) {
            throw new PathArhiveReadingErrorException(archivePath);
        }
        // These hooks run only after the archive opened; readAllArchiveObjects must follow
        // initReaders, otherwise every lookup would find no registered reader.
        changePath();
        initReaders();
        readAllArchiveObjects();
    }

    abstract protected void changePath();

    abstract protected boolean isValidPath(String archivePath);

    abstract protected void readAllArchiveObjects() throws ModelDefinitionNotFoundException;

    @Override
    public void close() throws DbiRuntimeException{
        if (archiveFile == null) {
            return;
        }
        try {
            archiveFile.close();
        } catch (IOException e) {
            throw new DbiRuntimeException(e);
        }
    }

    /**
     * Reads the entry as UTF-8 lines. Any failure, including a name absent from the archive, is
     * logged; then either FileWithNameNotExistsInException is thrown or an empty immutable list is
     * returned, depending on throwExeption.
     */
    public List<String> getLinesFromFile(String fileName, boolean throwExeption) throws DbiRuntimeException {
        ZipEntry entry = archiveFile.getEntry(fileName);
        try (InputStream is = archiveFile.getInputStream(entry);
                InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8)) {
            return new BufferedReader(isr).lines().collect(Collectors.toList());
        } catch (Exception e) {
            deploymentLogger.error(String.format(Messages.getString("ErrorFileWithNameNotExistsIn"),
                    fileName, archiveFile.getName()));
            if (throwExeption) {
                throw new FileWithNameNotExistsInException(fileName, archiveFile.getName());
            }
            return Collections.emptyList();
        }
    }

    /**
     * The entry name is prefixPath plus each path; missing entries are logged and skipped. The
     * full entry name is handed to the reader, and parse or read errors go to that reader's log
     * rather than stopping the loop.
     */
    protected void readObjectFromPaths(String prefixPath, List<String> paths, IReader<?> reader) {
        for (String path : paths) {
            ZipEntry entry = archiveFile.getEntry(prefixPath + path);
            if (entry == null) {
                deploymentLogger.error(path + " Fail: not found.");
                continue;
            }
            try (InputStream is = archiveFile.getInputStream(entry)) {
                reader.readObject(entry.getName(), is);
            } catch (JAXBException | IOException e) {
                reader.addLog(entry.getName() + " Fail: " + e.getMessage());
            }
        }
    }

    /**
     * Walks every entry in the archive; each matching entry's reader is chosen from its name, and
     * names with no registered type fall back to the NONE reader.
     */
    protected void readAdditionalObjects(String pathPrefix) {
        archiveFile.stream()
                .filter(entry -> isNeedReadAdditionalObject(entry, pathPrefix))
                .forEach(entry -> {
                    IReader<?> reader = getReader(entry.getName());
                    try (InputStream is = archiveFile.getInputStream(entry)) {
                        reader.readObject(entry.getName(), is);
                    } catch (IOException | JAXBException e) {
                        reader.addLog(entry.getName() + " Fail: " + e.getMessage());
                    }
                });
    }

    /**
     * The prefix is stripped only when present; other names are tested unchanged. The manifest
     * test uses a suffix, so a manifest in any subfolder also matches.
     */
    protected boolean isNeedReadAdditionalObject(ZipEntry entry, String pathPrefix) {
        String path = (entry.getName().startsWith(pathPrefix)) ? entry.getName().substring(pathPrefix.length()) : entry.getName();
        return path.startsWith(RESOURCE_PATH_CONSTRAINTS)
                || path.startsWith(RESOURCE_PATH_NESTED)
                || path.startsWith(RESOURCE_PATH_INDEX)
                || path.startsWith(JAVA_PATH_APP)
                || path.startsWith(RESOURCE_PATH_PARTPROFILES)
                || path.startsWith(RESOURCE_PATH_SUBPARTPROFILES)
                || path.endsWith("META-INF/MANIFEST.MF");
    }

    @Override
    protected void saveManifestSettings() {
        Map<String, Map<String, String>> map = ((ManifestReader)getReader(ReaderType.MANIFEST)).getObjects();

        manifest.setProperties(map);
    }
}
