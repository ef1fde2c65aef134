/*
 * Reads a WAR archive whose layout is described by attributes in its main manifest. changePath
 * reads the supported version, a name pattern for a model jar packed inside the WAR, a resource
 * directory and a mappings file path; any missing attribute stops init. Reading then has two
 * phases. First the nested jar is streamed entry by entry, and mapped or additional objects are
 * handed to readers. Then the same kind of objects are read from the resource directory in the WAR
 * itself. Last, the manifest settings are saved.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file;

import com.google.common.base.Strings;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.bind.JAXBException;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;
import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.IReader;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.ReaderType;

/**
 * Класс для работы с WAR-арихивом
 */
public class WarArchiveFileWorker extends AbstractArchiveFileWorker {

    /**
     * These are the names of the main manifest attributes that readManifest requires.
     */
    private static final String DEPLOYMENT_VERSION = "Deployment-Version";

    private static final String MODEL_JAR = "Model-Jar-File";

    private static final String MODEL_DIR = "Model-Resources-Directory";

    private static final String MODEL_MAPPINGS = "Model-Mappings-File";

    /**
     * Минимальная версия изменений
     */
    private static final int SUPPORTED_MIN_VERSION = 3;

    /**
     * Максимальная версия изменений
     */
    private static final int SUPPORTED_MAX_VERSION = 3;

    /**
     * Jar, включенный в WAR
     */
    private Optional<ZipEntry> oJarInWar;

    /**
     * Путь внутри архива к mappingLst
     */
    private String mappingsInWar;

    /**
     * Путь внутри архива к ресурсам
     */
    private String localModelPrefix;

    public WarArchiveFileWorker(String pathJarFile, boolean check) {
        super(pathJarFile, check);
    }

    @Override
    protected boolean isValidPath(String path) {
        return archivePath.endsWith(".war");
    }

    @Override
    protected void changePath() {
        // Runs before initReaders and readAllArchiveObjects. It fills oJarInWar, localModelPrefix
        // and mappingsInWar, and the reading phases depend on all three.
        readManifest();
    }

    private void readManifest() {
        // A WAR without a manifest entry makes getInputStream fail. The generic catch below
        // reports that as a manifest reading error.
        final ZipEntry entry = archiveFile.getEntry(MANIFEST_PATH);

        try (final InputStream is = archiveFile.getInputStream(entry)) {

            final Manifest mf = new Manifest(is);

            // A non-numeric version makes parseInt in isValidVersion throw, and that also ends up
            // in the generic catch.
            String version = mf.getMainAttributes().getValue(DEPLOYMENT_VERSION);
            if (Strings.isNullOrEmpty(version)) {
                throw new DbiRuntimeException(String.format(Messages.getString("ManifestParametrMissing"), DEPLOYMENT_VERSION, MANIFEST_PATH));
            }
            if (!isValidVersion(version)) {
                throw new DbiRuntimeException(String.format(Messages.getString("VersionError"), version, SUPPORTED_MIN_VERSION, SUPPORTED_MAX_VERSION));
            }

            String model = mf.getMainAttributes().getValue(MODEL_JAR);
            if (Strings.isNullOrEmpty(model)) {
                throw new DbiRuntimeException(String.format(Messages.getString("ManifestParametrMissing"), MODEL_JAR, MANIFEST_PATH));
            }
            // Turns the attribute into a regex. Backslashes become escaped slashes and "*.jar"
            // becomes ".*\.jar". Example: "WEB-INF\lib\model-*.jar" gives
            // "WEB-INF\/lib\/model-.*\.jar", which matches "WEB-INF/lib/model-1.0.jar". Other dots
            // stay unescaped and match any character.
            String jarInWarPath = model.replace("\\", "\\/").replace("*.jar", ".*\\.jar");
            // When no entry matches, the Optional is empty. The jar phase is then skipped, and the
            // local mappings file becomes mandatory.
            oJarInWar = findEntryByPattern(archivePath, Pattern.compile(jarInWarPath));

            localModelPrefix = mf.getMainAttributes().getValue(MODEL_DIR);
            if (Strings.isNullOrEmpty(localModelPrefix)) {
                throw new DbiRuntimeException(String.format(Messages.getString("ManifestParametrMissing"), MODEL_DIR, MANIFEST_PATH));
            }
            // Entry names use forward slashes, so Windows-style separators are normalized here and
            // for the mappings path.
            localModelPrefix = localModelPrefix.replace("\\", "/");

            mappingsInWar = mf.getMainAttributes().getValue(MODEL_MAPPINGS);
            if (Strings.isNullOrEmpty(mappingsInWar)) {
                throw new DbiRuntimeException(String.format(Messages.getString("ManifestParametrMissing"), MODEL_MAPPINGS, MANIFEST_PATH));
            }
            mappingsInWar = mappingsInWar.replace("\\", "/");
        } catch (DbiRuntimeException e) {
        	deploymentLogger.error(e.getLocalizedMessage());
            throw e;
        } catch (Exception e) {
            String error = String.format(Messages.getString("ManifestReadingError"), MANIFEST_PATH, e.getLocalizedMessage());
            deploymentLogger.error(error);
            throw new DbiRuntimeException(error);
        }
    }

    /**
     * Find ZipEntry by pattern
     *
     * @param archivePath - archive full path
     * @param pattern     - regular expression pattern
     * @return first founded
     */
    private Optional<ZipEntry> findEntryByPattern(String archivePath, Pattern pattern) {
        // Scans the raw file with a ZipInputStream in stored order rather than through the open
        // ZipFile. It returns the first entry whose whole name matches, because matches() needs a
        // full match. IO errors are logged and give an empty result.
        try (final FileInputStream is = new FileInputStream(archivePath)) {
            ZipInputStream zis = new ZipInputStream(is);
            for (ZipEntry zipEntry = zis.getNextEntry(); zipEntry != null; zipEntry = zis.getNextEntry()) {
                Matcher matcher = pattern.matcher(zipEntry.getName());
                if (matcher.matches()) {
                    return Optional.of(zipEntry);
                }
            }
        } catch (IOException e) {
            deploymentLogger.error(String.format(Messages.getString("ReadIOError"), e.getLocalizedMessage()));
        }
        return Optional.empty();
    }

    @Override
    protected void readAllArchiveObjects() {
        readAllArchiveObjectsFromJar();
        readAllArchiveObjectsFromLocal();

        saveManifestSettings();
    }

    @Override
    public List<String> getMappingHbm() {
    	// With no model jar there are no model mappings.
    	if(!oJarInWar.isPresent()) {
    		return Collections.emptyList();
    	}
    	ZipEntry jarInWar = oJarInWar.get();
        // Streams the nested jar's bytes and stops at the first entry whose name ends with
        // META-INF/mappings.lst, so a deeper path with that suffix also counts.
        try (final InputStream is = archiveFile.getInputStream(jarInWar)) {
            final ZipInputStream iterationIS = new ZipInputStream(is);
            for (ZipEntry entry = iterationIS.getNextEntry(); entry != null; entry = iterationIS.getNextEntry()) {
                if (entry.getName().endsWith(MAPPING_LST)) {
                    // The reader draws from the ZipInputStream, which signals end of data at the
                    // end of the current entry, so only that entry's lines are collected.
                    return new BufferedReader(new InputStreamReader(iterationIS, StandardCharsets.UTF_8)).lines()
                            .collect(Collectors.toList());
                }
            }
        } catch (IOException e) {
            deploymentLogger.error(String.format(Messages.getString("ReadIOError"), e.getLocalizedMessage()));
        }
        // Reached both when the jar has no mappings entry and after a logged IO error, so either
        // case is fatal once a nested jar was found.
        throw new DbiRuntimeException(String.format(Messages.getString("ErrorFileWithNameNotExistsIn"), jarInWar.getName() + "/" + MAPPING_LST, archivePath));
    }

    /**
     * InputStream wrapper that ignores close() method call
     */
    private static class UnclosableInputStream extends FilterInputStream {

        public UnclosableInputStream(InputStream in) {
            super(in);
        }

        /**
         * A no-op, so a reader that closes its input does not close the shared ZipInputStream and
         * cut off the remaining entries of the nested jar.
         */
        @Override
        public void close() {
        }

    }

    /**
     * Makes two passes over the nested jar: getMappingHbm reads the mapping list first, then this
     * loop hands every entry to readEntry. An IO error here is fatal.
     */
    private void readAllArchiveObjectsFromJar() {
    	if(!oJarInWar.isPresent()) {
    		return;
    	}
    	ZipEntry jarInWar = oJarInWar.get();

        List<String> modelMapping = getMappingHbm();

        try (final InputStream is = archiveFile.getInputStream(jarInWar)) {
            final ZipInputStream iterationIS = new ZipInputStream(is);
            for (ZipEntry entry = iterationIS.getNextEntry(); entry != null; entry = iterationIS.getNextEntry()) {
                InputStream readIS = new UnclosableInputStream(iterationIS);
                readEntry(modelMapping, readIS, entry);
                // Skips whatever the reader left unread, so the next getNextEntry starts at a
                // clean entry boundary.
                iterationIS.closeEntry();
            }
        } catch (IOException e) {
            deploymentLogger.error(String.format(Messages.getString("ReadIOError"), e.getLocalizedMessage()));
            throw new DbiRuntimeException(String.format(Messages.getString("ReadIOError"), e.getLocalizedMessage()));
        }
    }

    /**
     * Обработка файлов
     *
     * @param modelMapping список файлов из мэппинга модели
     * @param readIS       Поток
     * @param entry        Файл
     */
    private void readEntry(List<String> modelMapping, InputStream readIS, ZipEntry entry) {

        // Mapping-list names are compared exactly with entry names inside the nested jar, and a
        // listed entry always goes to the TBP reader, even if its path would also pass the
        // additional-object filter. The resource prefix is stripped only from names that start
        // with it.
        IReader reader = null;

        try {
            if (modelMapping.contains(entry.getName())) {
                reader = getReader(ReaderType.TBP);
            } else if (isNeedReadAdditionalObject(entry, localModelPrefix)) {
                reader = getReader(entry.getName());
            } else {
                return;
            }
            // Only readObject throws JAXBException, and reader is already assigned by then, so the
            // catch can log through it.
            reader.readObject(entry.getName(), readIS);
        } catch (JAXBException e) {
            reader.addLog(entry.getName() + " Fail: " + e.getMessage());
        }
    }

    /**
     * The local mappings file is required only when no model jar was found; otherwise a missing
     * file just gives an empty list. A "/" is added because readObjectFromPaths joins prefix and
     * path directly. Example: prefix "WEB-INF/model" and path "a/B.hbm.xml" give
     * "WEB-INF/model/a/B.hbm.xml".
     */
    private void readAllArchiveObjectsFromLocal() {
        List<String> localMapping = getLinesFromFile(mappingsInWar, !oJarInWar.isPresent());
        readObjectFromPaths(localModelPrefix + "/", localMapping, getReader(ReaderType.TBP));
        readAdditionalObjects(localModelPrefix + "/");
    }

    /**
     * With both bounds at 3, only a string that parses to 3 passes. Text that is not a plain
     * integer, such as "3.0", throws instead of returning false.
     */
    private static boolean isValidVersion(String warVersionStr) {
        Integer warVersion = Integer.parseInt(warVersionStr);
        return null != warVersion && SUPPORTED_MIN_VERSION <= warVersion && warVersion <= SUPPORTED_MAX_VERSION;
    }
}
