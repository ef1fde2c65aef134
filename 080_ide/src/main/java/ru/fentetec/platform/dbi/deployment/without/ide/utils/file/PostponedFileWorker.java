/*
 * Same as the jar reader, but registers only the TBP, index and constraint readers, plus the
 * manifest and NONE readers that are always present. View-DDL, nested-type and partitioning
 * entries therefore reach the NONE reader.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file;

/**
 * Работа с Jar-файлом
 *
 */
public class PostponedFileWorker extends JarArchiveFileWorker {

    public PostponedFileWorker(String pathJarFile, boolean check) {
        super(pathJarFile, check);
    }

    @Override
    protected void initReaders() {
        initReaders(true, true, true, false, false, false);
    }
}
