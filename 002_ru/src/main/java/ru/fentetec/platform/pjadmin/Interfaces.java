package ru.fentetec.platform.pjadmin;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.Error;
import ru.fentetec.platform.licensing.tools.Global;
import ru.fentetec.platform.licensing.tools.Lib;
import ru.fentetec.platform.licensing.tools.WrapClass;
import ru.fentetec.platform.licensing.tools.installation.right.SysOption;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.util.Utils;
import ru.fentetec.platform.pjadmin.connection.StandaloneConnection;
import ru.fentetec.platform.pjadmin.dao.ExecutorDao;
import ru.fentetec.platform.pjadmin.dao.OptMgrDao;
import ru.fentetec.platform.pjadmin.dao.SysInfoDao;
import ru.fentetec.platform.pjadmin.installation.WizardInstall;
import ru.fentetec.platform.pjadmin.internal.LibDBVersion;
import ru.fentetec.platform.pjadmin.internal.XmlConfigCompileAppDescItem;
import ru.fentetec.platform.pjadmin.internal.XmlConfigSetupAppDescItem;
import ru.fentetec.platform.pjadmin.license.ModLic;
import ru.fentetec.platform.pjadmin.license.ModSKSB;
import ru.fentetec.platform.pjadmin.utils.Pick;

public class Interfaces {
	private static final String MODULE_NAME = "CInterfaces";

	/**
	 * Both settings are static in Global, so creating an instance changes them for the whole
	 * process, not just for this object.
	 */
	public Interfaces() {
		Global.setSilentMode(true);
		Global.setActionOnCoincidence(2);
	}

	/**
	 * Получить стэк ошибок
	 * 
	 * @return the errorStack
	 */
	public List<Error> getErrorStack() {
		// Returns the process-wide stack, so callers see errors added by any code that uses
		// Global, in the order they were added.
		return Global.getErrorStack();
	}

	/**
	 * Тип действия Перекомпиляция
	 * 
	 * @return true, если перекомпиляция прошла без ошибок
	 */
	public boolean processCompileAppDescriptionAction(XmlConfigCompileAppDescItem xCompileAppDescriptions) {
		Log.get().write(" ");
		Log.get().write('-', 90);
		Log.get().write("\"Перекомпиляция описаний приложений\"");
		Log.get().write('-', 90);

		boolean result;

		result = false;
		if (checkCoreVersion("6.6.0.0")) {
			// Запускаем компиляцию
			SysInfoDao sysInfo = new SysInfoDao();
			String errorCompile = sysInfo.compileOptions("", xCompileAppDescriptions.isXmlConfigItemEnabled());

			// A null or empty string from the compile call counts as success; any other text
			// becomes the message of error -2225.
			if (errorCompile == null || errorCompile.isEmpty()) {
				result = true;
				Log.get().write("Перекомпиляция завершена успешно.");
			} else {
				result = false;
				Global.getErrorStack().add(new Error(-2225, errorCompile));
			}
		}

		return result && Global.getErrorStack().isEmpty();
	}

	/**
	 * Тип действия Пересчет значений датчика
	 * 
	 * @return true, если пересчет прошел без ошибок
	 */
	public boolean processCheckValueAction() {
		boolean result;
		String checkResult = null;

		result = false;
		Log.get().write(" ");
		Log.get().write('-', 90);
		Log.get().write("\"Пересчет лицензионных ограничений\"");
		Log.get().write('-', 90);

		if (checkCoreVersion("6.6.0.0")) {
			List<String> optionIDs = new OptMgrDao().getSystemOptions();
			Log.get().write(String.format("Кол-во лицензионных ограничений: %s", optionIDs.size()));

			SysInfoDao sysInfo = new SysInfoDao();

			// An empty option list leaves result false and is reported as error -2216. With at
			// least one option the action counts as done even if some checks returned error
			// statuses, because those statuses are only logged.
			if (!optionIDs.isEmpty()) {
				for (String option : optionIDs) {
					// The status is reset for each option so that a value from the previous option
					// is not reused when checkValue throws. A null status after an SQLException
					// matches none of the error values below, so for that option only the
					// exception is logged.
					checkResult = null;
					try {
						checkResult = sysInfo.checkValue(option, true);
					} catch (SQLException e) {
						Log.get().write(e);
					}

					// Порверка на ошибку
					if ("INVALID".equals(checkResult) || "ERROR".equals(checkResult) || "CORRUPTED".equals(checkResult)
							|| "INSUFFICIENT".equals(checkResult)) {
						String checkResultText = (new SysOption()).getStatusInfo(checkResult);
						Log.get().write(String.format("Ошибка пересчета датчика %s : %s", option, checkResultText));
					}
				}
				result = true;
			}

			if (result) {
				Log.get().write("Пересчёт лицензионных ограничений завершён успешно.");
			} else {
				Global.getErrorStack().add(new Error(-2216, "Ошибка пересчёта лицензионных ограничений."));
			}

		}

		return result && Global.getErrorStack().isEmpty();
	}

	/**
	 * Тип действия Установка описаний приложений
	 * 
	 * @return true, если установка прошла без ошибок
	 */
	public boolean processSetupAppDescriptionAction(XmlConfigSetupAppDescItem xSetupAppDescription) {
		boolean result;
		String sActionOnCoincidence = "-";

		result = false;

		// The coincidence code only picks the label for the log; an unknown or null value keeps
		// the label "-".
		if ("0".equals(xSetupAppDescription.getActionOnCoincidence())) {
			sActionOnCoincidence = "Отмена";
		} else if ("1".equals(xSetupAppDescription.getActionOnCoincidence())) {
			sActionOnCoincidence = "Восстановить";
		} else if ("2".equals(xSetupAppDescription.getActionOnCoincidence())) {
			sActionOnCoincidence = "Заменить";
		}

		Log.get().write(" ");
		Log.get().write('-', 90);
		Log.get().write("Установка описаний приложений");
		Log.get().write("  Файл описания приложений: " + xSetupAppDescription.getAppDescriptionFile());
		Log.get().write("  Действие при совпадении описаний: " + sActionOnCoincidence);
		Log.get().write("  Выполнять: " + (xSetupAppDescription.isEnabled() ? "Да" : "Нет"));
		Log.get().write('-', 90);

		// Only the schema owner may install; for anyone else error -2212 is pushed and result
		// stays false.
		if (!StandaloneConnection.get().isOwner()) {
			Global.getErrorStack().add(new Error(-2212,
					"У Вас отсутствуют права на установку лицензионной информации! Обратитесь к администратору."));
		} else {
			if (checkCoreVersion("6.6.0.0")) {
				result = false;
				// The wrapper starts as an empty string and is filled by processSetupAppDesc only
				// on failure, becoming the text of error -2215.
				WrapClass<String> errorCompile = new WrapClass<String>("");

				if (processSetupAppDesc(xSetupAppDescription, errorCompile)) {
					result = true;
				} else {
					Global.getErrorStack().add(new Error(-2215, errorCompile.getValue()));
				}
			}
		}

		return result && Global.getErrorStack().isEmpty();
	}

	/**
	 * Установка описаний приложений. При неудаче текст ошибок помещается в errorCompile.
	 */
	private boolean processSetupAppDesc(XmlConfigSetupAppDescItem xSetupAppDescription,
			WrapClass<String> errorCompile) {
		boolean result;

		WizardInstall installWizard = WizardInstall.getWizardInstall(xSetupAppDescription.getAppDescriptionFile());
		result = installWizard.startExecute();
		if (!result) {
			// The installer's own error stack is turned into one text through toString for the
			// caller's -2215 error.
			errorCompile.setValue(installWizard.getErrorStack().toString());
		}

		return result;
	}

	/**
	 * После создания соединения нужно зарегистрировать лицензию
	 */
	public boolean loginToSchema() {
		if (StandaloneConnection.get().getConnection() != null) {
			// The library is initialised before the license check, and the license check runs
			// before prepareConnection registers the session. Login succeeds only if that
			// registration works and yields a non-empty session id.
			LibDBVersion.get().libInitialize();

			// проверка
			licenseCheck(false);

			// Регистрация сессии
			return StandaloneConnection.get().prepareConnection()
					&& !Utils.isNullOrEmpty(StandaloneConnection.get().getUniqueSessionId());
		}
		return false;
	}

	/**
	 * проверка лицензии
	 */
	public void licenseCheck(boolean reconnected) {
		final String subName = "licenseCheck";

		WrapClass<String> error = new WrapClass<String>();
		boolean licensingSupported = ModLic.licensingSupported();
		if (licensingSupported) {
			// When licensing is supported, a failed SKSB check logs the text written into error
			// and throws a RuntimeException with no message. This ends the current run instead of
			// putting an entry on the error stack. On success the lock is opened for the session
			// id before licensingInit runs.
			if (!new ModSKSB().checkSKSB(error)) {
				// Ошибка проверки СКСБ
				Log.get().writeFormat(error.getValue(), MODULE_NAME, subName, Level.ERROR);
				throw new RuntimeException();
			}
			(new ExecutorDao()).lockOpen(null, StandaloneConnection.get().getUniqueSessionId());
			// Проверяем лицензию из БД или файла
			ModLic.licensingInit();
		}
	}

	/**
	 * Проверка, что версия ядра не ниже требуемой
	 */
	private boolean checkCoreVersion(String sRequiredVersion) {
		String sCurrentVersion = Pick.getCoreVersion();

		// Versions are compared after conversion by Lib.text2Version, not as plain strings. A
		// lower current version pushes error -2166 naming both versions and returns false, so the
		// calling action does nothing further.
		if (Lib.text2Version(sCurrentVersion).compareTo(Lib.text2Version(sRequiredVersion)) < 0) {
			String sMessage = String.format(
					"Для выполнения операции требуется версия %s или выше. Текущая версия %s.", sRequiredVersion,
					sCurrentVersion);
			Global.getErrorStack().add(new Error(-2166, sMessage));
			return false;
		}
		
		return true;
	}

}
