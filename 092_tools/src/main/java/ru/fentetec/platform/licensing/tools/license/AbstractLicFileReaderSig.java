/*
 * Loads signed license files named in the inherited source list into a Classes collection. For
 * each path, a new signed-data object from the subclass factory has its path recorded by openFile
 * and is then loaded. readMode decides how results are stored: Read_All adds them without a key,
 * other modes key them by data id, and Cancel_Read_All stops at the first failure. Collected
 * objects are merged into the caller's collection only at the end.
 */
package ru.fentetec.platform.licensing.tools.license;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;
import ru.fentetec.platform.licensing.tools.util.Classes;

public abstract class AbstractLicFileReaderSig extends LicReaderSig {

	protected abstract AbstractLicenseSignedData createLicenseSignedData();

	/** Формирует коллекцию типа AbstractLicenseSignedData. */
	@Override
	public boolean read(Object obj) {
		String subName = "IDataReader_Read";

		if (obj == null) {
			Log.get().writeFormat("Data object is nothing.", getClass().getSimpleName(), subName, LogLevel.LICENSE);
			return false;
		}

		// source is an inherited list of file paths and must be set before read is called.
		if (source == null) {
			Log.get().writeFormat("Data source is nothing.", getClass().getSimpleName(), subName, LogLevel.LICENSE);
			return false;
		}

		Classes data = new Classes();
		boolean bResult = false;

		for (String path : source) {
			AbstractLicenseSignedData signedData = createLicenseSignedData();

			// bResult is reset for each path, so the returned value reflects the last path
			// processed. Outside Cancel_Read_All it starts as true, so a file that fails to open
			// or load does not change the result.
			bResult = !DataReaderReadMode.Cancel_Read_All.equals(readMode);

			if (openFile(signedData, path) && signedData.load()) {
				if (DataReaderReadMode.Read_All.equals(readMode)) {
					bResult = data.add(signedData);
				} else {
					// Keys by data id. If the keyed add returns false, the reference is reported
					// as not unique among the earlier paths.
					bResult = data.add(signedData, signedData.getDataId());

					if (!bResult) {
						// The reference comparison picks the id-plus-description form only when
						// the type-name lookup hands back the very same id string. Otherwise the
						// message shows the type name with the id.
						String typeName = AbstractModLic.licensingType2Name(signedData.getDataId());
						AbstractModLicReader.licensingReaderSetError("Эталон "
								+ (typeName == signedData.getDataId()
										? signedData.getDataId() + " ('" + signedData.getDescription() + "')"
										: typeName + " (" + signedData.getDataId() + ")")
								+ " неуникален (содержится в ранее указанных ресурсах): " + path);
					}
				}
			}

			// In Cancel_Read_All a failed open, load or add returns at once, before anything is
			// merged into obj.
			if (!bResult && DataReaderReadMode.Cancel_Read_All.equals(readMode)) {
				Log.get().writeFormat("Reading failed and canceled.", getClass().getSimpleName(), subName,
						LogLevel.LICENSE);
				AbstractModLicReader.licensingReaderSetError(
						"Ошибка при чтении эталона: [" + path + "], Reading failed and canceled.");
				return false;
			}
		}

		// When obj is not a Classes, the loaded data is dropped, yet bResult may still be true.
		if (obj instanceof Classes) {
			((Classes) obj).addAll(data);
		}

		return bResult;
	}

	/** Записывает данные из коллекции типа AbstractLicenseSignedData. */
	@Override
	public boolean write(Object obj) {
		// Writing is not supported here; the method always records an error and returns false.
		AbstractModLicReader.licensingReaderSetError("Метод LicFileReaderSig.write не реализован");
		return false;
	}

	/**
	 * Defaults to Read mode, which only records the path on the signed data.
	 */
	public boolean openFile(AbstractLicenseSignedData signedData, String path) {
        return openFile(signedData, path, DataReaderMode.Read);
    }

    /** Выполняет стандартные операции подготовки к считыванию данных из файла. */
	public boolean openFile(AbstractLicenseSignedData signedData, String path, DataReaderMode mode) {
        String subName = "OpenFile";

        if (signedData == null) {
            Log.get().writeFormat("Signed data is nothing.", getClass().getSimpleName(), subName, LogLevel.LICENSE);
            return false;
        }

        // path must not be null; an empty path is rejected.
        if (path.isEmpty()) {
            Log.get().writeFormat("Destination path is not defined.", getClass().getSimpleName(), subName, LogLevel.LICENSE);
            return false;
        }

        try {
            // In Read mode no I/O happens here, so only the copy branch can raise IOException.
            if (DataReaderMode.Read.equals(mode)) {
                signedData.setSignedFile(path);
            } else {
                // In any other mode the file already recorded on signedData is copied to path.
                // Without copy options, Files.copy throws if the target exists, and that lands in
                // the catch below.
                Path fromPath = Paths.get(signedData.getSignedFile());
                Path toPath = Paths.get(path);
                Files.copy(fromPath, toPath);
            }

            return true;
        } catch (IOException e) {
            // The message says "reading" or "writing" according to mode.
            AbstractModLicReader.licensingReaderSetError(String.format("Ошибка при открытии файла [%s] для %s: \r\n%s", path,
                    DataReaderMode.Read.equals(mode) ? "чтения" : "записи", e.getMessage()));
            return false;
        }
    }
}
