package ru.fentetec.platform.postgre.runtime.installation;

import ru.fentetec.platform.licensing.tools.license.AbstractModLicReader;
import ru.fentetec.platform.licensing.tools.license.LicReaderSig;
import ru.fentetec.platform.licensing.tools.license.LicensingSourceType;

/**
 * Чтение лицензионных данных контейнера: только из файлов
 */
public class ModLicReader extends AbstractModLicReader {

	@Override
	protected LicReaderSig createlicReaderSig(LicensingSourceType sourceType) {
		if (LicensingSourceType.Files.equals(sourceType)) {
			return new LicFileReaderSig();
		}
		// The container keeps its licence package in files only; any other source gets no reader.
		return null;
	}
}
