/*
 * Reads a plain jar archive. Only a ".jar" path is accepted when checking is on. The mapping
 * entries listed in META-INF/mappings.lst are parsed by the TBP reader, then every entry of the
 * jar is scanned with an empty prefix for additional objects, and last the manifest settings are
 * stored.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file;

import java.util.List;

import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.ReaderType;

/**
 * Работа с Jar-файлом
 *
 */
public class JarArchiveFileWorker extends AbstractArchiveFileWorker {

    public JarArchiveFileWorker(String pathJarFile, boolean check) {
        super(pathJarFile, check);
    }

    @Override
    protected boolean isValidPath(String path) {
        return archivePath.endsWith(".jar");
    }
    
    @Override
    protected void readAllArchiveObjects() {
    	deploymentLogger.step(Messages.getString("FillHbmMappingStart"));
        readObjectFromPaths("", getMappingHbm(), getReader(ReaderType.TBP));
        readAdditionalObjects("");

        saveManifestSettings();
    }
       
    @Override
    public List<String> getMappingHbm() {
        // Passes true, so a jar without mappings.lst makes init fail.
        return getLinesFromFile(MAPPING_LST, true);
    }

	/**
	 * A jar needs no relocation step before reading, so this hook is left empty.
	 */
	@Override
	protected void changePath() {
		
	}
    
}
