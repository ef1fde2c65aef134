/*
 * Same as the jar reader, but registers only the TBP, index and constraint readers, plus manifest
 * and NONE. Entries of other types go to the NONE reader.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file;

/**
 * Работа с Jar-файлом
 *
 */
public class RemoverFileWorker extends JarArchiveFileWorker {

    public RemoverFileWorker(String pathJarFile, boolean check) {
        super(pathJarFile, check);
    }

    @Override
    protected void initReaders() {
        initReaders(true, true, true, false, false, false);
    }
}
