package ru.fentetec.platform.licensing.tools.web;

import java.io.File;

/**
 * Implementations expose the current license file as a File object rather than a bare name.
 */
public interface ILicenseClient {
	/**
	 * Получить имя файла лицензий
	 * @return путь к текущему файлу лицензий
	 */
	File getFileNameLicense();
}
