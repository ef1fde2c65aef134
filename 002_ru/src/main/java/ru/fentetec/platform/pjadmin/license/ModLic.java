package ru.fentetec.platform.pjadmin.license;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.installation.certificate.Certificate;
import ru.fentetec.platform.licensing.tools.installation.right.SysOption;
import ru.fentetec.platform.licensing.tools.license.AbstractModLic;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;
import ru.fentetec.platform.licensing.tools.util.Classes;
import ru.fentetec.platform.licensing.tools.util.Utils;
import ru.fentetec.platform.pjadmin.connection.StandaloneConnection;
import ru.fentetec.platform.pjadmin.dao.ExecutorDao;
import ru.fentetec.platform.pjadmin.installation.Installation;
import ru.fentetec.platform.pjadmin.installation.InstallationManager;
import ru.fentetec.platform.pjadmin.internal.LibDBVersion;

/**
 * Модуль для проверки лицензий
 */
public class ModLic extends AbstractModLic {

	/**
	 * Set only by licensingInit; writeLicenseInfo reads it when options is empty, so licensingInit
	 * must run first.
	 */
	private static InstallationManager m_InstallationManager;
	
	public static final String szEvent = "LOG_LICENSE_MESSAGE";
	
	public static final String szCode = "LICENSE";
	
	public static final String szDefErrorMsg = "Проверка лицензии неуспешна.";

	public static final String szDefWarningMsg = "Предупреждения при проверке лицензии.";
	
	ModLic() {
	}

	/**
	 * Выполняет инициализацию проверки лицензии. В случае успешной проверки
	 * возвращается true. В случае неуспешной проверки возвращается false.
	 */
	public static boolean licensingInit() {
		return licensingInit(true);
	}
	
	public static boolean licensingInit(boolean showWarnings) {

		final String subName = "Licensing_Init";
		boolean result = false;

		// Drop errors from any earlier call so this run reports only its own results.
		errors.clear();

		try {
			Log.get().writeFormat("Begin", "ModLic", subName, LogLevel.CALL_STACK);

			licensingSetError();
			licensingSetWarning();

			m_InstallationManager = new InstallationManager();
			result = m_InstallationManager.verifyLicense();
			// A failed check with no recorded error still gets the default message, so failure
			// always reaches the journal and the log.
			if (!result && Utils.isNullOrEmpty(licensingGetError())) { // ошибок не было, а проверка не прошла
				licensingSetError(szDefErrorMsg);
			}
			String errorWarning = licensingGetErrorWarning(); // ошибки и предупреждения проверки
			if (!Utils.isNullOrEmpty(errorWarning)) {
				// Пишем сообщение в журнал с кодом LICENSE и, если событие подписано, рассылаем уведомление
				ExecutorDao executorDao = new ExecutorDao();
				executorDao.writeLog("U", errorWarning, null, szCode);
				if (executorDao.checkNotifyEvent(szEvent)) {
					String error = licensingGetError();
					if (!Utils.isNullOrEmpty(error)) {
						executorDao.sendNotify(szEvent, StandaloneConnection.get().getServer() + ": " + szDefErrorMsg, null, null,
								!szDefErrorMsg.equals(error) ? errorWarning : "");
					} else {
		                // Warnings are sent only when there is no error; an error notification
		                // already carries them in errorWarning.
		                String warning = licensingGetWarning();
		                if (!Utils.isNullOrEmpty(warning)) {
		                	executorDao.sendNotify(szEvent, StandaloneConnection.get().getServer() + ": " + szDefWarningMsg, null, null,
		                			warning);
		                } 
					}
				}
				// With showWarnings false, warnings still go to the journal and notification but
				// not to the log file.
				if (showWarnings) {
					// Записываем сообщение об ошибке в файл логов.
					Log.get().writeFormat(errorWarning, "ModLic", subName, Level.ERROR);
				} else { // пишем в лог только ошибку
					String error = licensingGetError();
					if (!Utils.isNullOrEmpty(error)) { 
						// Записываем сообщение об ошибке в файл логов.
						Log.get().writeFormat(error, "ModLic", subName, Level.ERROR);
					}
				}
			}
		} catch (Exception ex) {
			// Exceptions are logged, not rethrown; result stays false unless verifyLicense had
			// already returned.
			Log.get().write(ex.getMessage(), ex, Level.ERROR);
		} finally {
			Log.get().writeFormat("End", "ModLic", subName, LogLevel.CALL_STACK);
		}

		return result;
	}

	/*
		Признаки поддержки модулем/пакетом лицензирования
		Возврат - True = Лицензирование поддерживается
	 */
	public static boolean licensingSupported() {
		return LibDBVersion.get().bVer66;
	}

	/**
	 * Формирует список наименований приложений, на которые действуют лицензии.
	 * Список оформляется текстовой строкой с символами перехода на новую строку.
	 * Формат строки с информацией о приложении:
	 * 		"<Наименование приложения>" Версия <версия>
	 *
     * @param  options источник списка продуктов; если пуст, то используется InstallationManager.getInstallation().getOptions()
     * @param  tab если true, добавляет таб для информации о каждом продукте/приложении
     * @return список наименований приложений или null, если лицензирование не поддерживается или продукты не определены
	 */
	public static String writeLicenseInfo(Classes options, boolean tab) {
		if (!licensingSupported()) {
			return null;
		}

		// options must not be null; only an empty one falls back to the installation's options.
		if (options.isEmpty()) {
			Installation install = m_InstallationManager.getInstallation();
			if ((install == null) || (install.getOptions() == null)) return null;
			options = install.getOptions();
		}

		// One-element array, because the lambda cannot assign a local variable.
		String[] licenseInfo = new String[1];
		licenseInfo[0] = "Приложения:\r\n";

		options.forEach(o -> {
			SysOption sysOpt = (SysOption) o;
			// Only VALID options are listed; if none are, only the header line is returned.
			// Example: name A, version 1.0, tab true gives a tab, then "A" Версия 1.0.
			if ("VALID".equals(sysOpt.getParStatus())) {
				String version = sysOpt.getVersion();
				licenseInfo[0] += ((tab) ? "\t" : "") +
						"\"" + sysOpt.getName() + "\"" +
						((version != null && !version.isEmpty()) ? " Версия " + version : "") + "\r\n";
			}
		});
		return licenseInfo[0];
	}

	@Override
	protected Long checkIds(Certificate certificate) {
		ExecutorDao executorDao = new ExecutorDao();
		return executorDao.checkIds(certificate.getSubject(), certificate.getIssuer());
	}
}
