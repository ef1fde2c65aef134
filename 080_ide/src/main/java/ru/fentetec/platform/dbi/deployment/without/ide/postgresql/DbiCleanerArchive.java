/*
 * Cleanup run whose model comes from an archive; initFileWorker always builds a
 * JarArchiveFileWorker whatever the file extension, passing the check flag through.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql;

import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.JarArchiveFileWorker;

/**
 * Запуск чистки БД по архиву без Ide.
 */
public class DbiCleanerArchive extends AbstractDbiCleaner {

    @Override
    public void initFileWorker(String pathJarFile, boolean check) {
        fileWorker = new JarArchiveFileWorker(pathJarFile, check);
    }
}
