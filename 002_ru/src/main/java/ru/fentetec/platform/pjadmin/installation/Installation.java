/*
 * Extends the licensing tools' installation with checks run against the database once its options
 * are loaded. verify runs verifyGeneralOptions first and verifySqlVersions only after that
 * succeeds, returning false at the first failed stage. The general checks test fixed license
 * settings through the inherited verifyOption overloads and, for MAX_DATE, set the inherited
 * validFrom and validTo before comparing them with the database date. Failure reasons go to
 * AbstractModLic.licensingSetError, not into the boolean result.
 */
package ru.fentetec.platform.pjadmin.installation;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.Global;
import ru.fentetec.platform.licensing.tools.Lib;
import ru.fentetec.platform.licensing.tools.WrapClass;
import ru.fentetec.platform.licensing.tools.installation.right.SysOption;
import ru.fentetec.platform.licensing.tools.license.AbstractModLic;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;
import ru.fentetec.platform.licensing.tools.util.Utils;
import ru.fentetec.platform.pjadmin.dao.CoreDao;
import ru.fentetec.platform.pjadmin.dao.SysInfoDao;

public class Installation extends ru.fentetec.platform.licensing.tools.installation.Installation {

	/**
	 * <b>Описание:</b><br>
	 * Проверка импортируемой информации.
	 * 
	 * @return boolean
	 */
	public boolean verify() {
		
		String subName = "verify";

		Log.get().writeFormat("Begin", "Installation", subName, LogLevel.CALL_STACK);
		try {
			if (!verifyGeneralOptions()) {
				Log.get().writeFormat("Options verification failed.", "Installation", subName, LogLevel.LICENSE);
				return false;
			}
			if (verifySqlVersions()) {
				return true;
			} else {
				Log.get().writeFormat("Verions verification failed.", "Installation", subName, LogLevel.LICENSE);
				return false;
			}
		} finally {
			Log.get().writeFormat("End", "Installation", subName, LogLevel.CALL_STACK);
		}
	}

	/**
	 * <b>Описание:</b><br>
	 * Проверка версий приложений с данными в БД.
	 * 
	 * @return boolean
	 */
	public boolean verifySqlVersions() {

		// Each option is cast to SysOption. A failing one is logged with its calculated and
		// described versions, sets a licensing error naming it, and makes its lambda return false;
		// options.forEach turns these lambda results into the returned boolean.
		boolean result = options.forEach(option -> {
			SysOption o = (SysOption) option;
			if (!verifySqlVersion(o)) {
				Log.get().write("[" + o.getId() + "], Calc [" + o.getVersionCalc() + "], Ver [" + o.getVersion() + "]",
						LogLevel.DEBUG_LOWLEVEL);
				AbstractModLic
						.licensingSetError("Необходимо обновить описание приложения [" + o.getName() + "].");

				return false;
			}
			return true;
		});
		
		return result;
	}

	/**
	 * <b>Описание:</b><br>
	 * Проверка версии приложения с данными в БД.
	 * 
	 * @param opt - праводоступ приложения
	 * @return boolean
	 */
	public boolean verifySqlVersion(SysOption opt) {

		// A null option fails, while an option with an empty SQL version passes without any
		// database query.
		if (opt == null) {
			return false;
		}
		if (opt.getVersionSQL().isEmpty()){
			return true;
		}

		String calcVersion = new SysInfoDao().calcVersion(opt.getId());

		// The calculated version is stored on the option even when the check then fails, so the
		// debug log in verifySqlVersions can show it. A null from the DAO becomes an empty string
		// and fails the next test.
		opt.setVersionCalc(calcVersion != null ? calcVersion : "");

		if (Utils.isNullOrEmpty(opt.getVersionCalc())) {
			return false;
		}
		// Вычисленная версия не должна превышать версию описания
		return Lib.text2Version(opt.getVersionCalc()).compareTo(Lib.text2Version(opt.getVersion())) <= 0;
	}

	/**
	 * <b>Описание:</b><br>
	 * Проверка импортируемой информации.
	 * 
	 * @return boolean
	 */
	public boolean verifyGeneralOptions() {
		
		String subName = "verifyGeneralOptions";

		WrapClass<SysOption> opt = new WrapClass<>();
		WrapClass<Long> daysToEnd = new WrapClass<>();

		try {
			// The four fixed settings are checked in this order, and the first failure sets its
			// own error and stops the method.
			if (!verifyOption("INSTALLATION_ID", true, "CORRUPTED")) {
				AbstractModLic.licensingSetError(
						"Проверка настройки лицензии [INSTALLATION_ID] неуспешна.");
				return false;
			}

			if (!verifyOption("CHECK_SUM")) {
				AbstractModLic.licensingSetError(
						"Проверка настройки лицензии [CHECK_SUM] неуспешна.");
				return false;
			}

			if (!verifyOption("APPLICATION_ID", false)) {
				AbstractModLic.licensingSetError(
						"Проверка настройки лицензии [APPLICATION_ID] неуспешна.");
				return false;
			}

			if (!verifyOption("SYSTEM_ID", false, "CORRUPTED")) {
				AbstractModLic.licensingSetError(
						"Проверка настройки лицензии [SYSTEM_ID] неуспешна.");
				return false;
			}

			// MAX_DATE is optional here: if verifyOption fails, opt stays empty, the value is not
			// a date or the option is not present in installations, the method still returns true.
			if (verifyOption("MAX_DATE", false, "", opt) && (opt.getValue() != null)) {
				if (Global.isDate(opt.getValue().getValue())) {
					if (opt.getValue().isExistInInstallations()) {
						this.validFrom = null;
						this.validTo = Global.createCDate(opt.getValue().getLimit());
						
						// daysToEnd is read after the call, so libIsDateActual fills it. With 10
						// days left a warning is set and true is returned, with 15 days there is
						// no warning, and a date outside the range sets an error and returns
						// false.
						if (Lib.libIsDateActual(new CoreDao().getSysDate(), this.validFrom, this.validTo, null, daysToEnd)) {
							if (daysToEnd.getValue() >= 0 && daysToEnd.getValue() <= 14) {
								AbstractModLic.licensingSetWarning("До окончания срока действия лицензии осталось "
										+ daysToEnd.getValue() + " " + Lib.libDays2Name(daysToEnd.getValue()) + ".");
							}
						} else {
							AbstractModLic
									.licensingSetError("Проверка настройки лицензии [MAX_DATE] неуспешна.");
							return false;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception is logged at ERROR and rethrown, so it reaches the caller rather than
			// becoming false.
			Log.get().writeFormat(e.getMessage(), "Installation", subName, Level.ERROR);
			throw e;
		}
		return true;
	}

}
