/*
 * Runs the licensing installation wizard. It reads an installation id from option storage, loads
 * signed license data from the application file and the currently valid records from the database,
 * then hands both sets to WizardInstallHelper and reports the outcome. One shared instance is kept
 * in a static field: getWizardInstall creates it and get returns it. startExecute drives the steps
 * in order and returns false at the first failed read. Outcomes go to the log and, in silent mode,
 * as numbered entries onto the global error stack.
 */
package ru.fentetec.platform.pjadmin.installation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.Error;
import ru.fentetec.platform.licensing.tools.Global;
import ru.fentetec.platform.licensing.tools.license.AbstractLicenseSignedData;
import ru.fentetec.platform.licensing.tools.license.DataReaderReadMode;
import ru.fentetec.platform.licensing.tools.license.LicensingInfoType;
import ru.fentetec.platform.licensing.tools.license.LicensingSourceType;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;
import ru.fentetec.platform.licensing.tools.util.Classes;
import ru.fentetec.platform.pjadmin.dao.OptMgrDao;
import ru.fentetec.platform.pjadmin.license.ModLic;
import ru.fentetec.platform.pjadmin.license.ModLicReader;

public class WizardInstall {
	private String applicationFilePath;
	private String installationId;
	/**
	 * Set by the first getWizardInstall call; get returns null until that call has happened.
	 */
	private static WizardInstall wizardInstall;
	
	public WizardInstall (String applicationFilePath){
		this.applicationFilePath = applicationFilePath; 
	}
	
	/**
	 * Only the first call's path is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static WizardInstall getWizardInstall (String applicationFilePath) {
		if (wizardInstall == null) {
			wizardInstall = new WizardInstall(applicationFilePath);
		}
		return wizardInstall;
	}
	
	public static WizardInstall get() {
		return wizardInstall;
	}
	
	public List<Error> getErrorStack() {
		return Global.getErrorStack();
	}
	
	public String getInstallationId() {
		return installationId;
	}
	
	public boolean startExecute() {
		return wizardInstallExecute();
	}
	
	private boolean wizardInstallExecute() {
		boolean result;
		// Kept in the field, so getInstallationId returns the id of the last run even when later
		// steps fail.
		installationId = paramsGetInstallationId();
		if (installationId == null || installationId.isEmpty()) {
			Log.get().write("Installation id not found.", LogLevel.DEBUG_LOWLEVEL);
			return false;
		}
		Classes installData = new Classes();
		Classes activateData = new Classes();
		if (!paramsGetData(installData, activateData)) {
			Log.get().write("Get signed [id/files] data failed.", LogLevel.DEBUG_LOWLEVEL);
			// The reader's last message goes onto the global error stack under code 2215, and only
			// when it is non-empty.
			String readerError = ModLicReader.licensingReaderGetError();
			if (!(readerError == null || readerError.isEmpty())) {
				Global.getErrorStack().add(new Error(2215, readerError));
			}
			return false;
		}
		Classes data = new Classes();
		Classes deactivateData = new Classes();
		if (!paramsGetInstalledData(data, deactivateData, installationId)) {
			Log.get().write("Get signed [db] data failed.", LogLevel.DEBUG_LOWLEVEL);
			String readerError = ModLicReader.licensingReaderGetError();
			if (!(readerError == null || readerError.isEmpty())) {
				Global.getErrorStack().add(new Error (2215, readerError));
			}
			return false;
				
		}
		// The current error and warning are saved and then reset, so licensingGetErrorWarning
		// after install reports only messages raised during it. On failure the saved values are
		// restored; on success they are not.
		String oldErr = ModLic.licensingGetError();
		String oldWrn = ModLic.licensingGetWarning();
		ModLic.licensingSetError();
		ModLic.licensingSetWarning();
		WizardInstallHelper wizardInstallHelper = new WizardInstallHelper();
		wizardInstallHelper.setInstallData(installData);
		wizardInstallHelper.setActivateData(activateData);
		wizardInstallHelper.setDeactivateData(deactivateData);
		wizardInstallHelper.setData(data);
		wizardInstallHelper.setInstallationId(installationId);
		result = wizardInstallHelper.install();
		if (result) {
			String msg = ModLic.licensingGetErrorWarning();
			if (Global.getSilentMode()) {
				if (msg != null && !msg.isEmpty()) {
					Log.get().write("Установка завершена успешно.");
					Global.getErrorStack().add(new Error(-2220, msg));
				} else {
					Log.get().write("Установка завершена успешно.");
				}
			}
		} else {
			// A non-empty message marks a failed install; an empty one is logged as a
			// cancellation.
			String msg = ModLic.licensingGetErrorWarning();
			if (msg != null && !msg.isEmpty()) {
				if (Global.getSilentMode()) {
					Log.get().write("Установка завершена с ошибками.", Level.ERROR);
					Global.getErrorStack().add(new Error(-2221, msg));
				} else {
					Log.get().write("Установка завершена с ошибками.");
				}
				
			} else {
				Log.get().write("Установка отменена пользователем.");
			}
			ModLic.licensingSetError(oldErr);
			ModLic.licensingSetWarning(oldWrn, true);
		}
		return result;
	}
	
	private String paramsGetInstallationId() {
		try {
			OptMgrDao optMgr = new OptMgrDao();
			// On SQLException the error is logged and null is returned, which wizardInstallExecute
			// treats the same as a missing id.
			return optMgr.getLimit("INSTALLATION_ID"); 
		} catch (SQLException e) {
			Log.get().writeFormat(e.getMessage(), "WizardInstall", "paramsGetInstallationId",Level.ERROR);
			Log.get().write(e);
			return null;
		}
	}
	
	private boolean paramsGetData(Classes installData, Classes activateData) {
		Classes dataPaths = new Classes();
		List<String> paths = new ArrayList<String>();
		boolean result;
		// With a null path nothing is read and dataPaths stays empty, so the method ends up
		// returning false.
		if (applicationFilePath != null) {
			paths.add(applicationFilePath);
			result = new ModLicReader().licensingReaderGetDataEx(paths, dataPaths, LicensingSourceType.Files);
			if (!result) {
				if (Global.getSilentMode()) {
					Global.getErrorStack().add(new Error(-2223, "Критичная ошибка: Ошибка при чтении эталона"));
				}
				Log.get().write("paths, read signed data from files failed.", LogLevel.DEBUG_LOWLEVEL);
				return false;
			}
		}
		result = dataPaths.forEach((data) -> {
			return installData.add(data, ((AbstractLicenseSignedData)data).getDataId());
		});
		// Each install record is also added to activateData under its data id, so both collections
		// end up holding the same records.
		result = installData.forEach((data) -> {
			return activateData.add(data, ((AbstractLicenseSignedData)data).getDataId());
		});
		if (!result) {
			return false;
		}
			
		// Succeeds only if at least one record was keyed into either collection.
		return installData.getCount() > 0 || activateData.getCount() > 0;
	}
	
	private boolean paramsGetInstalledData(Classes installedData, Classes deactivateData, String installationId) {
		// Both collections are cleared first, so the caller gets only this call's results.
		installedData.clear();
		deactivateData.clear();
		Classes validData = new Classes();
		List<String> ids = ModLicReader.licensingReaderGetIds(null, "VALID");
		// No valid ids means nothing is installed yet, so this returns true with both collections
		// empty.
		if (ids.isEmpty()) {
			return true;
		}
		if (new ModLicReader().licensingReaderGetDataEx(ids, validData, LicensingSourceType.DataBase, LicensingInfoType.None, DataReaderReadMode.Read_All)) {
			// AtomicInteger gives the lambda a counter it can change; record i is paired with
			// ids.get(i).
			AtomicInteger counter = new AtomicInteger(0);
			// read data comes back in the order of ids; mismatched or duplicate entries are deactivated
			validData.forEach((dataObj) -> {
				AbstractLicenseSignedData data = (AbstractLicenseSignedData) dataObj; 
				String id = ids.get(counter.getAndIncrement());
				if (!id.equals(data.getId())) {
					// The record takes the expected id before it is queued for deactivation.
					data.setId(id);
					deactivateData.add(data);
				} else {
					// When add returns false, the record is queued for deactivation instead of
					// being kept as installed.
					if(!installedData.add(data, data.getDataId())) {
						deactivateData.add(data);
					}
				}
			});
		} else {
			return false;
		}
		return true;
	}

}
