/*
 * Checks that the signed license data in the database matches what is actually installed there.
 * verifyLicense reads the signed records into m_Data, prunes option records the installation no
 * longer references, builds one Installation from the signed data and another from the installed
 * data, reconciles their option trees, and requires them to be equal before verifying and keeping
 * the signed one. Static helpers wrap package-manager and system-info DAO calls for code checks,
 * option compilation and cache clearing. Inside verifyLicense, ExitWithError jumps to the handler
 * that records sError as the licensing error.
 */
package ru.fentetec.platform.pjadmin.installation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.Global;
import ru.fentetec.platform.licensing.tools.Lib;
import ru.fentetec.platform.licensing.tools.exceptions.ExitWithError;
import ru.fentetec.platform.licensing.tools.installation.right.SysOption;
import ru.fentetec.platform.licensing.tools.license.AbstractLicenseSignedData;
import ru.fentetec.platform.licensing.tools.license.IDataReader;
import ru.fentetec.platform.licensing.tools.license.LicensingInfoType;
import ru.fentetec.platform.licensing.tools.license.LicensingSourceType;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;
import ru.fentetec.platform.licensing.tools.util.Classes;
import ru.fentetec.platform.licensing.tools.util.Utils;
import ru.fentetec.platform.pjadmin.connection.StandaloneConnection;
import ru.fentetec.platform.pjadmin.dao.ExecutorDao;
import ru.fentetec.platform.pjadmin.dao.OptMgrDao;
import ru.fentetec.platform.pjadmin.dao.PackMgr;
import ru.fentetec.platform.pjadmin.dao.SysInfoDao;
import ru.fentetec.platform.pjadmin.license.LicDbReaderData;
import ru.fentetec.platform.pjadmin.license.LicInstallCreatorData;
import ru.fentetec.platform.pjadmin.license.LicInstallCreatorSig;
import ru.fentetec.platform.pjadmin.license.LicParserSig;
import ru.fentetec.platform.pjadmin.license.LicenseInstaller;
import ru.fentetec.platform.pjadmin.license.ModLic;
import ru.fentetec.platform.pjadmin.license.ModLicReader;

public class InstallationManager {
	
	private final static String MODULE_NAME = "InstallationManager";

	// Инсталляция с настройками
	private Installation m_Installation;
	// Обработанные данные
	private Classes m_Data = new Classes();

	/**
	 * After verifyLicense this holds the signed records read from the database, minus any option
	 * records removed as unused.
	 */
	public Classes getData() {
		return m_Data;
	}

	public void setData(Classes m_Data) {
		this.m_Data = m_Data;
	}

	/**
	 * Null until verifyLicense finds both installations equal. It is assigned before verify()
	 * runs, so it is set even when that final verification fails.
	 */
	public Installation getInstallation() {
		return m_Installation;
	}
	
	/**
	 * <b>Описание:</b><br>
	 * Проверка кода изделия.
	 * 
	 * @param id - код изделия
	 * @return boolean
	 */
	public static boolean checkValue(String id) {
		return checkValue(id, false, false);
	}
	
	/**
	 * <b>Описание:</b><br>
	 * Проверка кода изделия.
	 * 
	 * @param id - код изделия
	 * @param force - флаг принудительной проверки
	 * @return boolean
	 */
	public static boolean checkValue(String id, boolean force) {
		return checkValue(id, force, false);
	}
	
	/**
	 * <b>Описание:</b><br>
	 * Проверка кода изделия.
	 * 
	 * @param id - код изделия
	 * @param force - флаг принудительной проверки
	 * @param sysOnly - флаг запуска только для системных изделий
	 * @return boolean
	 */
	public static boolean checkValue(String id, boolean force, boolean sysOnly) {
		boolean res = false;
		try {
			// True only for the exact result VALID. An SQLException is logged and gives false.
			res = "VALID".equals(new PackMgr().checkValue(id, force, sysOnly));
		} catch (SQLException e) {
			Log.get().write(e);
		}
		return res;
	}
	
	public static boolean checkValidValue(String id, boolean force, boolean sysOnly) {
		boolean res = false;
		try {
			// Unlike checkValue, any result other than INVALID counts as true, including null or
			// an unrecognised status; only an SQLException gives false.
			res = !"INVALID".equals(new PackMgr().checkValue(id, force, sysOnly));
		} catch (SQLException e) {
			Log.get().write(e);
		}
		return res;
	}
	
	public static boolean runCheckValueOneByOne() {
		return runCheckValueOneByOne("I");
	}
	
	public static boolean runCheckValueOneByOne(String sRunType) {
		// A forced check with an empty code runs only in silent mode; otherwise false is returned
		// without any check.
		if (Global.getSilentMode()) {
			return checkValue("", true);
		}
		return false;
	}
	
	/**
	 * <b>Описание:</b><br>
	 * Компиляция описаний, установленных на разных ветках.
	 * 
	 * @param id - код изделия
	 * @return текст ошибки компиляции
	 */
	public static String checkOptions(String id) {
		return checkOptions(id, false);
	}
	
	/**
	 * <b>Описание:</b><br>
	 * Компиляция описаний, установленных на разных ветках.
	 * 
	 * @param id - код изделия
	 * @param force - флаг принудительной проверки
	 * @return текст ошибки компиляции
	 */
	public static String checkOptions(String id, boolean force) {
		// Returns the compilation error text; verifyLicense treats an empty or null result as
		// success.
		return new SysInfoDao().checkOptions(id, force);
	}
	
	/**
	 * <b>Описание:</b><br>
	 * Удаление неиспользуемых атрибутов лицензии.
	 * 
	 * @param installationId - идентфикатор инсталляции
	 * @param data - исходные данные
	 * @param unusedData - найденные неиспользуемые атрибуты
	 * @return boolean - признак успешности процедуры
	 */
	public static boolean removeUnusedData(String installationId, Classes data, Classes unusedData) {
		
		// Cleared first, so after any early false return the caller never sees entries left from
		// an earlier call.
		unusedData.clear();

		// The installation record must be stored under the key I, and it is cast to
		// AbstractLicenseSignedData.
		if (installationId == null || installationId.isEmpty() || data == null || data.getItem("I") == null) {
			return false;
		}

		AbstractLicenseSignedData instalData = (AbstractLicenseSignedData) data.getItem("I");
		LicParserSig licParserSig = new LicParserSig();

		// Nothing is removed unless the parser accepts the installation for this id; in that case
		// unusedData stays empty and false is returned.
		if (licParserSig.getInstallationPtr(instalData, installationId)) {
			data.forEach(obj -> {
				AbstractLicenseSignedData licData = (AbstractLicenseSignedData) obj; 
				// A record is unused when its data type maps to Options and the installation has
				// no option with its dataId.
				if (LicensingInfoType.Options.equals(ModLic.licensingType2InfoType(licData.getDataType())) && (instalData.getOptions().getItem(licData.getDataId()) == null)) {
					unusedData.add(licData, licData.getDataId());
				}
			});
			// Removal runs as a second pass over unusedData, so data is not altered while the
			// first pass iterates it.
			unusedData.forEach(obj -> {
				AbstractLicenseSignedData licData = (AbstractLicenseSignedData) obj; 
				data.remove(licData.getDataId());
			});
		}
		
		return unusedData.getCount() > 0;
	}
	
	/**
	 * <b>Описание:</b><br>
	 * Очистка кеша лицензий.
	 */
	public static void clearCache() {
		try {
			String licVersion = new SysInfoDao().getLicVersion();
			// The cache is cleared only when the database licensing version is 2.5 or higher; an
			// SQLException is logged and skipped.
			if (Lib.text2Version(licVersion).compareTo(Lib.text2Version("2.5")) >= 0) {
				PackMgr dao = new PackMgr();
				dao.clearCache();
			}			
		} catch (SQLException e) {
			Log.get().write(e);
		}
	}

	/**
	 * <b>Описание:</b><br>
	 * Создание подписанной инсталляции.
	 * 
	 * @return boolean
	 */
	public boolean verifyLicense() {
		
		String subName = "verifyLicense";
		
		Boolean result = false;
		Classes unusedData = new Classes();
		String sError = null;
		
		try {
			Log.get().writeFormat("Begin", MODULE_NAME, subName, LogLevel.CALL_STACK);

			// Получение данных лицензии из БД
			List<String> ids = ModLicReader.licensingReaderGetIds(null, "VALID");

			// On a failed read the reader's own error text is preferred, with a fixed message only
			// when that is empty.
			if (!(new ModLicReader()).licensingReaderGetDataEx(ids, m_Data, LicensingSourceType.DataBase)) {
				sError = ModLic.licensingGetError();
				if (Utils.isNullOrEmpty(sError)) {
					sError = "Чтение эталонов из БД неуспешно.";
				}
				throw new ExitWithError();
			}

			// Чтение идентификатора установки
			ExecutorDao executorDao = new ExecutorDao();
			String id = executorDao.getInstallationId();
			if (Utils.isNullOrEmpty(id)) {
				sError = "Идентификатор инсталляции не определён.";
				throw new ExitWithError();
			}
			Log.get().writeFormat("Идентификатор инсталляции: [" + id + "].", MODULE_NAME, subName, LogLevel.LICENSE);

			// Создание и заполнение инсталляции
			Installation inst1 = new Installation();
			inst1.setId(id);

			LicInstallCreatorSig licInstallCreatorSig = new LicInstallCreatorSig();
			// This check comes after the read, because the read is what fills m_Data.
			if ((m_Data == null) || (m_Data.getCount() == 0)) {
				sError = "Эталоны, подписанные ЭЦП, не найдены.";
				throw new ExitWithError();
			}

			// Удаление неиспользуемой информации
			if (removeUnusedData(id, m_Data, unusedData)) {
				// Unused records are uninstalled from the database only when this connection is
				// the owner; otherwise they are only dropped from m_Data, and each uninstall is
				// logged with its outcome.
				if (StandaloneConnection.get().isOwner()) {
					LicenseInstaller licenseInstaller = new LicenseInstaller();
					unusedData.forEach(object -> {
						AbstractLicenseSignedData d = (AbstractLicenseSignedData) object;
						Log.get().writeFormat("Unused [" + d.getId() + "], (" + d.getDataId() + "). "
								+ (licenseInstaller.uninstall(d) ? "Removed succefully." : "Not removed."),
								MODULE_NAME, subName, LogLevel.LICENSE);
					});
				}
			}

			// The pruned m_Data is handed over, so the signed installation is built without the
			// unused option records.
			licInstallCreatorSig.setData(m_Data);

			// Создание подписанных данных лицензии
			if (!licInstallCreatorSig.createInstallation(inst1)) {
				// Returns false here without setting sError; the finally block still logs End.
				return false;
			}
			Log.get().write("Signed installation created.", LogLevel.LICENSE);

			// Создание инсталляции из данных БД
			Installation inst2 = new Installation();
			inst2.setId(id);

			LicInstallCreatorData licInstallCreatorData = new LicInstallCreatorData();

			IDataReader reader = new LicDbReaderData();

			if (!licInstallCreatorData.read(reader)) {
				sError = "Чтение данных, установленных из эталонов, неуспешно.";
				throw new ExitWithError();
			}
			if (Utils.isNullOrEmpty(licInstallCreatorData.getData())) {
				sError = "Данные, устанавливаемые из эталонов, не найдены.";
				throw new ExitWithError();
			}
			if (!licInstallCreatorData.create(inst2)) {
				return false;
			}
			Log.get().write("Signed installation created.", LogLevel.LICENSE);

			OptMgrDao optMgr = new OptMgrDao();
			List<String> removeOptions = new ArrayList<String>();
			// Options of the installed-data installation that are not direct options of the signed
			// one are reconciled. If inst1.getOption still finds the option, it is moved under the
			// matching parent in inst2 and queued for removal from the top level. An option with a
			// non-empty parent id is only logged. Any other is queued for removal and, when this
			// connection is the owner, its description is deleted from the database.
			inst2.getOptions().forEach(entry -> {
				SysOption o = (SysOption) entry;

				// Коррекция данных - Добавление к существующим описаниям новых настроек
				if (inst1.getOptions().getItem(o.getId()) == null) {
					SysOption opt = inst1.getOption(o.getId());
					if (opt != null) {
						// Необходимо добавить настройку в дочернее описание
						try {
							inst2.getOption(opt.getParent().getId()).getOptions().add(o, o.getId());
						} catch (Exception ex) {
							// The exception becomes an unchecked one that leaves the lambda and
							// reaches the general handler below, so verifyLicense returns false.
							throw new RuntimeException();
						}
						removeOptions.add(o.getId());
						// Необходимо удалить эту настройку из текущей инсталляции.
					} else {
						SysOption parentSysOpt = o.getParent();
						if ((parentSysOpt != null) && !Utils.isNullOrEmpty(o.getParent().getId())) {
							Log.get().write("Recover hierarchical, option not exist [" + o.getId() + "]",
									LogLevel.LICENSE);
						} else {
							removeOptions.add(o.getId());
							// Необходимо удалить описание из БД.
							if (StandaloneConnection.get().isOwner()) {
								if (optMgr.deleteOptions(o.getId())) {
									Log.get().write("Unused option [" + o.getId() + "] removed.", LogLevel.LICENSE);
								}
							}

						}
					}
				}

			});

			// Queued options are removed after the loop, so inst2's option list does not change
			// while forEach walks it.
			for (int i = 0; i < removeOptions.size(); i++) {
				inst2.getOptions().remove(removeOptions.get(i));
			}

			// Проверяем, что установки эквивалентны.
			if (!inst1.isEqual(inst2, true)) {
				return false;
			}

			Log.get().write("Installations are equal.", LogLevel.LICENSE);

			// Эквивалентность инсталляций установлена, назначаем генерируемую
			// инсталляцию, как основную.
			m_Installation = inst1;
			if (!m_Installation.verify()) {
				return false;
			}
			Log.get().write("Installation verified.", LogLevel.LICENSE);

			// Компиляция описаний приложений.
			String errorCompile = checkOptions("", true);
			if (!Utils.isNullOrEmpty(errorCompile)) {
				sError = "Проверка описаний приложений неуспешна.";
				throw new ExitWithError();
			}
			
			// This is the only place that sets result to true, so every other exit returns false.
			result = true;

		} catch (ExitWithError e) {
			if (!Utils.isNullOrEmpty(sError)) {
				ModLic.licensingSetError(sError);
			}	
		} catch (Exception e) {
			// Exceptions other than ExitWithError are only logged; no licensing error is set, and
			// result stays false.
			Log.get().write(e.getMessage(), e, Level.ERROR);
		} finally {
			Log.get().writeFormat("End", MODULE_NAME, subName, LogLevel.CALL_STACK);
		}
		
		return result;
	}
}
