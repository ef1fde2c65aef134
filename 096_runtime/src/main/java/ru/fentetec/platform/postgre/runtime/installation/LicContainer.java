/*
 * Holds the installation license data for the whole process: it reads file paths from the
 * container settings, loads and checks the files, and answers option and limit queries. get
 * creates the single instance, whose constructor runs getFileFromSettings and then
 * loadAndValidateData. Without configured application description files, loading only checks an
 * IDE license for the DBI option. Otherwise it needs the SUL and license files, reads them into
 * data through ModLicReader, builds installation through LicInstallCreator and requires a CORE
 * option of at least 7.6.9. isOptionExists and getLimit reload once the earliest expiry among the
 * signed licenses has passed.
 */
package ru.fentetec.platform.postgre.runtime.installation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.osgi.framework.Version;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.event.ContainerInitializedEvent;
import ru.fentetec.platform.core.container.event.ContainerInitializedEventListener;
import ru.fentetec.platform.licensing.tools.Arguments;
import ru.fentetec.platform.licensing.tools.LicenseStatus;
import ru.fentetec.platform.licensing.tools.LicenseValidatorSingle;
import ru.fentetec.platform.licensing.tools.installation.Installation;
import ru.fentetec.platform.licensing.tools.installation.right.SysOption;
import ru.fentetec.platform.licensing.tools.license.AbstractModLic;
import ru.fentetec.platform.licensing.tools.license.AbstractModLicReader;
import ru.fentetec.platform.licensing.tools.license.License;
import ru.fentetec.platform.licensing.tools.license.LicensingSourceType;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.util.Classes;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Пакет лицензии
 */
public class LicContainer {
	private static final ILogger LOG = Logger.getLogger(LicContainer.class);
	private static LicContainer instance = null;
	//данные из файлов загружены
	private boolean consistentData;
	//данные из файлов валидны
	private boolean valid;
	/**
	 * Logging facility from the licensing tools, initialised once in createInstance before the
	 * first load.
	 */
	private static Log pgAdminLog;
	//минимальная дата окончания действия из всех лицензий
	private Date minDate;
	/**
	 * Collection that ModLicReader fills in loadDataFromFiles and validateData reads; init
	 * replaces it before each load.
	 */
	private Classes data;
	/**
	 * Option set that LicInstallCreator builds from data; isOptionExists and getLimit look options
	 * up here.
	 */
	private Installation installation;

	//содержит ли лицензия IDE опции DBI
	private boolean ideLicContainsDBIOptions;
	//файл лицензии IDE (lic.ide)
	private File licIDE;
	//временный файл описания приложения, извлеченный из ресурса
	private File tmpFile;

	//имя файла с описанием приложения, которое может быть встроено в ядро в качестве ресурса
	private static final String DEFAULT_APPLICATIONS = "applications/core_7.6.9.xsap";
	//минимальная версия опции CORE
	private static final Version version_7_6_9 = new Version(7,6,9);

	/**
	 * Static and never cleared here, so messages from earlier getFileFromSettings calls stay and
	 * are all printed by printStackErors.
	 */
	private static List<String> mErrorStack = new ArrayList<>();
	//флаг - найден ли файл СУла
	private boolean sulExists = false;
	//флаг - найден ли файл лицензии
	private boolean licExists = false;
	//флаг - найден ли файл описание приложения
	private boolean applExists = false;

	/**
	 * Message key put before every missing-file message; the file type is appended after it.
	 */
	private static final String FILE_NOT_EXISTS = "LicContainer_FileNotExists";
	/**
	 * Object options gathered during validateData and emptied in its finally block, so reloads do
	 * not pile up entries.
	 */
	private List<LicUtils.Option> optList = new ArrayList<>();

	/**
	 * Loading runs inside the constructor, so the instance that get returns is already loaded and
	 * validated.
	 */
	private LicContainer() {
		List<File> files = getFileFromSettings();
		loadAndValidateData(files);
	}

	/**
	 * Сброс состояния перед загрузкой данных
	 */
	private void init() {
		// Clears the results of an earlier load; the three file flags and licIDE keep the values
		// set by getFileFromSettings.
		installation = new Installation();
		data = new Classes();
		minDate = null;
		valid = false;
		consistentData = false;
		ideLicContainsDBIOptions = false;
	}

	/**
	 * Возвращает флаг - есть ли достаточные опции в лицензии от IDE
	 */
	public boolean isIDELicContainsDBI() {
		return ideLicContainsDBIOptions;
	}

	/**
	 * Проверка лицензии от IDE с дефолтным именем
	 */
	private boolean checkDefaultLicenseIDE() {
		// Scans the license directory reported by LicenseValidatorSingle and returns true at the
		// first regular file that passes checkLicenseIDE with error logging off; a missing
		// directory gives false.
		try {
			LicenseValidatorSingle licValid = LicenseValidatorSingle.getInstance();
			File dir = licValid.getLicenseFileFromPath();

			// проверка, что используемая версия IDE поддерживает нужный метод
			licValid.getClass().getMethod("getLicenseFileStatusAndSetLicInfo", File.class);
			if (!dir.exists()) {
				return false;
			}
			File[] listFile = dir.listFiles(pathname -> pathname.isFile());
			for (File file : listFile) {
				if (checkLicenseIDE(file, false)) {
					return true;
				}
			}
			return false;
		} catch (NoSuchMethodException e) {
			// This exception comes from the reflection probe and means the IDE licensing library
			// lacks getLicenseFileStatusAndSetLicInfo.
			LOG.error(Messages.getString("LicContainer_OldIDEVersionUsed"));
			return false;
		} catch (Throwable t) {
			// Any other failure, errors included, is logged and treated as having no usable IDE
			// license.
			LOG.error(t);
			return false;
		}
	}

	/**
	 * Валидация и проверка файла лицензии от IDE
	 */
	private boolean checkLicenseIDE(File licFile, boolean logError) {
		// True only when the file's status is valid and the validator then reports the DBI option
		// under the platform option name; every other outcome, exceptions included, gives false,
		// and the reason is logged only when logError is set.
		try {
			LicenseValidatorSingle licValid = LicenseValidatorSingle.getInstance();
			// проверка, что используемая версия IDE поддерживает нужный метод
			licValid.getClass().getMethod("getLicenseFileStatusAndSetLicInfo", File.class);
			LicenseStatus licStatus = licValid.getLicenseFileStatusAndSetLicInfo(licFile);
			if (licStatus.isValid()) {
				if (licValid.containsOptions(License.splitOptionName(License.OPTION_PLATFORM_NAME, "DBI"))) {
					return true;
				} else if (logError) {
					LOG.error(Messages.getString("LicContainer_Option") + License.splitOptionName(License.OPTION_PLATFORM_NAME, "DBI") + Messages.getString("LicContainer_MissedInIDELicense"));
				}
			} else if (logError) {
				LOG.error(licStatus.getStatusMessage());
			}

		} catch (NoSuchMethodException e) {
			LOG.error(Messages.getString("LicContainer_OldIDEVersionUsed"));
		} catch (Throwable t) {
			LOG.error(t);
		}
		return false;
	}
	/**
	 * Печать списка ошибок стека
	 */
	private void printStackErors() {
		for (String msg : mErrorStack) {
			LOG.error(msg);
		}
	}
	/**
	 * Удаление временного файла
	 */
	public void clean() {
		// tmpFile is set only when the default description was copied out of a jar;
		// loadAndValidateData calls this at every exit.
		if (tmpFile != null) {
			tmpFile.delete();
		}
	}

	/**
	 * Загрузка и валидация данных из файлов
	 */
	public synchronized void loadAndValidateData (List<File> files) {
		// Resetting first means a failed reload leaves valid false, and later queries then return
		// false or null.
		init();
		// Only configured lic.applications entries set applExists; without them the IDE license
		// decides alone and no license files are read.
		if (!applExists) {
			// An explicit lic.ide file takes precedence; otherwise the default IDE license
			// directory is scanned.
			if (licIDE != null) {
				ideLicContainsDBIOptions = checkLicenseIDE(licIDE, true);
			} else {
				ideLicContainsDBIOptions = checkDefaultLicenseIDE();
			}
			if (ideLicContainsDBIOptions) {
				LOG.debug(Messages.getString("LicContainer_IDELicContainsDBIOptions"));
				clean ();	
				return;
			} else {
				// нет прав для запуска IDE из установленной поставки
				if (files != null) {
					// Messages collected in mErrorStack are printed only when a file list was
					// passed in.
					printStackErors ();
				}		
				LOG.error(Messages.getString("LicContainer_LicensePackageNeeded"));
				clean ();	
				return;
			}
		}
		// Both flags are set only by getFileFromSettings, so the SUL and license paths must be
		// present in the settings.
		if (!sulExists || !licExists) {
			LOG.error("Не полный лицензионный комплект (Сул, Лицензия, Описание).");
			clean();

			return;
		} else {
			// validateData runs only after a successful read, and valid stays false when either
			// step fails.
			loadDataFromFiles(files);
			if (consistentData) {
				validateData();
			}
			if (!valid) {
				LOG.debug(Messages.getString("LicContainer_LicensePackageValidationFailed"));
			} else {
				LOG.debug(Messages.getString("LicContainer_InstallationLicenseValidationEnabled"));
			}
			clean ();	
		}
	}

	/**
	 * Слушатель инициализации контейнера
	 */
	public static class ContainerEventListener implements ContainerInitializedEventListener {
		/**
		 * Creates the singleton, and with it runs the first load, when the container finishes
		 * initializing.
		 */
		public void onContainerInitialized(ContainerInitializedEvent event) {
			LicContainer.get();
		}
	}

	/**
	 * Данные из файлов валидны
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * Возвращает true/false наличие опции в данных из файлов
	 */
	public boolean isOptionExists (String option) {
		// When the IDE license granted DBI, valid is false but no error is logged, and the option
		// is reported as absent.
		if (!isValid()) {
			if (!ideLicContainsDBIOptions) {
				LOG.error(Messages.getString("LicContainer_LicensePackageNotValid"));
			}
			return false;
		}
		// Once the earliest expiry has passed, the files are reloaded from the settings one time;
		// if the date still fails, the answer is false.
		if (!checkDate()) {
			loadAndValidateData(getFileFromSettings());
			if (!checkDate()) {
				LOG.error(Messages.getString("LicContainer_LicensePackageDateValidationFailed"));
				return false;
			}
		}
		SysOption opt;
		opt = installation.getOption(option);
		// An option counts only when it is present and marked as existing in the installations.
		return opt != null && opt.isExistInInstallations();
	}


	/**
	 * Возвращает значение лимита опции из данных из файлов
	 */
	public String getLimit (String option) {
		// Runs the same validity and expiry checks as isOptionExists; null stands both for a
		// failed check and for an absent option.
		if (!isValid()) {
			if (!ideLicContainsDBIOptions) {
				LOG.error(Messages.getString("LicContainer_LicensePackageNotValid"));
			}
			return null;
		}
		if (!checkDate()) {
			loadAndValidateData(getFileFromSettings());
			if (!checkDate()) {
				LOG.error(Messages.getString("LicContainer_LicensePackageDateValidationFailed"));
				return null;
			}
		}
		SysOption opt;
		opt = installation.getOption(option);
		if (opt != null && opt.isExistInInstallations()) {
			return opt.getLimit();
		} else {
			return null;
		}
	}

	/**
	 * Возвращает экземпляр контейнера лицензионной информации
	 */
	public static LicContainer get() {
		// The first check takes no lock; createInstance repeats it under the class lock so that
		// only one instance is built.
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	/**
	 * Создает экземпляр контейнера лицензионной информации
	 */
	private static synchronized void createInstance() {
		if (instance == null) {
			// The log is initialised with default Arguments before the constructor starts loading.
			pgAdminLog = Log.get();
			Arguments cmdArguments = new Arguments ();
			pgAdminLog.init(cmdArguments);
			instance = new LicContainer();
		}
	}

	/**
	 * Добавление файла во входной список, если путь передан в зависимости от признака
	 */
	private boolean checkAndAddFile(List<File> files, String path, String type, boolean addErrorStack) {
		// Returns whether the path was added; a null or empty path records a missing-file message
		// only when addErrorStack is set.
		if (path != null && !path.isEmpty()) {
			files.add(new File(path));
			return true;
		} else if (addErrorStack) {
			mErrorStack.add(Messages.getString(FILE_NOT_EXISTS) + type + ".");
			return false;			
		}
		return false;
	}

	/**
	 * Добавление файла лицензии во входной список файлов, если путь передан
	 */
	private boolean checkAndAddFileLic(List<File> files, boolean addErrorStack) {
		// Also sets licExists, which loadAndValidateData requires before it reads files.
		String path = GlobalSettings.get().getContainerSetting("lic.installation");
		if (path != null && !path.isEmpty()) {
			files.add(new File(path));
			licExists = true;
			return true;			
		} else if (addErrorStack) {
			mErrorStack.add(Messages.getString(FILE_NOT_EXISTS) + "Лицензия" + ".");
			return false;			
		}
		return false;
	}

	/**
	 * Добавление файла СУла во входной список файлов, если путь передан
	 */
	private boolean checkAndAddFileSul(List<File> files, boolean addErrorStack) {
		// Also sets sulExists, which loadAndValidateData requires before it reads files.
		String path = GlobalSettings.get().getContainerSetting("lic.sul");
		if (path != null && !path.isEmpty()) {
			files.add(new File(path));
			sulExists = true;
			return true;			
		} else if (addErrorStack) {
			mErrorStack.add(Messages.getString(FILE_NOT_EXISTS) + "СУЛ" + ".");
			return false;			
		}
		return false;
	}

	/**
	 * Добавление файла Описания во входной список файлов, если путь передан
	 */
	private boolean checkAndAddFileAppl(List<File> files, boolean addErrorStack) {
		// Each setting whose key starts with lic.applications adds one file; for example, two such
		// keys give two files and cnt 2.
		Properties props = GlobalSettings.get().getContainerSettings();
		int cnt = 0;
		for (Map.Entry<Object, Object> entry : props.entrySet()) {
			String key = (String) entry.getKey();
			if (key.startsWith("lic.applications")) {
				String path = (String)entry.getValue();
				if (path != null && !path.isEmpty()) {
					files.add(new File(path));
					cnt++;			
				} else {
					// An empty value ends the scan with false and leaves applExists unset, even if
					// earlier entries were already added to files.
					if (addErrorStack) {
						mErrorStack.add(Messages.getString(FILE_NOT_EXISTS) + "СУЛ" + ".");
					}
					return false;			
				}
			}
		}
		// Finding no matching key also returns false, which makes getFileFromSettings fall back to
		// the bundled description.
		if (cnt == 0) {
			if (addErrorStack) {
				mErrorStack.add(Messages.getString(FILE_NOT_EXISTS) + "СУЛ" + ".");
				return false;			
			}
			return false;		
		} else {
			// This is the only place that sets applExists.
			applExists = true;
		}
		return true;
	}

	/**
	 * Вытаскиваем наименования файлов из файла настроек контейнера
	 */
	private List<File> getFileFromSettings() {
		List<File> files = new ArrayList<>();

		// Files are collected in the order SUL, license, then descriptions; all three calls pass
		// addErrorStack false, so only the fallback below adds to mErrorStack.
		checkAndAddFileSul(files, false);
		checkAndAddFileLic(files, false);
		if (!checkAndAddFileAppl(files, false)) {
			LOG.debug (Messages.getString(FILE_NOT_EXISTS) + "Описание" + Messages.getString("LicContainer_DefaultOptionUsed"));
			// Fallback to the description bundled as a resource of the class loader.
			URL res = getClass().getClassLoader().getResource(DEFAULT_APPLICATIONS);
			boolean err = res == null;
			// A resource inside a jar has no usable file path, so it is copied to a temporary
			// file; otherwise the path of its URL is used directly.
			if (!err && "jar".equalsIgnoreCase(res.getProtocol())) {
				tmpFile = createTmpFile(DEFAULT_APPLICATIONS, res);
				if (tmpFile != null) {
					files.add(tmpFile);
				} else {
					err = true;
				}
			} else if (!err) {
				err = !checkAndAddFile(files, res.getFile(), "Описание", false);
			}
			// err is set when the resource is missing, when the copy failed or when the path was
			// empty.
			if (err) {
				mErrorStack.add(Messages.getString(FILE_NOT_EXISTS) + "Описание" + Messages.getString("LicContainer_CoreOptionNotFound"));			
			}
		}

		// The IDE license path is only stored here; loadAndValidateData uses it when no
		// descriptions are configured.
		String path = GlobalSettings.get().getContainerSetting("lic.ide");
		if (path != null && !path.isEmpty()) {
			licIDE = new File(path);
		} else {
			licIDE = null;
		}

		return files;
	}

	/**
	 * Возвращает true если все файлы лицензии существуют, false - в противном случае. 
	 * @param files Список файлов, для которых выполняется проверка на существование
	 */
	public boolean isLicFilesExist(List<File> files) {
		// Checks every file instead of stopping at the first missing one and logs each miss; a
		// null entry counts as missing.
		boolean b = true;
		for (File file : files) {
			if (file == null || !file.exists()) {
				LOG.error(Messages.getString("LicContainer_File") + Messages.getString("LicContainer_NotExists"));
				b = false;
			}
		}
		return b;
	}

	/**
	 * Выводит список ошибок в лог
	 * @param errors Список ошибок для вывода в лог
	 */
	private void logError (List<String> errors) {
		if (errors != null && !errors.isEmpty()) {
			for (String error : errors) {
				LOG.error(error);
			}
		}
	}

	/**
	 * Загрузка данных из файлов контейнера
	 * @param files Список файлов из которых нужно загрузить данные
	 */
	private void loadDataFromFiles (List<File> files) {		
		//check file exist
		if (!isLicFilesExist(files)) {
			// Missing files leave consistentData false, so validation is skipped.
			return;
		}
		// The reader takes absolute path strings.
		List<String> paths = new ArrayList<>();
		for (File file : files) {
			paths.add(file.getAbsolutePath());
		}

		ModLicReader modelLicReader = new ModLicReader();

		// On success the reader has filled data.
		if (modelLicReader.licensingReaderGetDataEx(paths, data, LicensingSourceType.Files)) {	
			consistentData = true;
		} else {
			LOG.error(Messages.getString("LicContainer_ReadError"));
			logError(AbstractModLic.getErrors());
			logError(AbstractModLicReader.getErrors());
			// The reader and license classes keep their errors in static lists; clearing them
			// after logging keeps a later failure from repeating these messages.
			AbstractModLic.clearErrors();
			AbstractModLicReader.clearErrors();
		}
	}

	/**
	 * Runs its checks in order and sets valid only when all of them pass: object options are
	 * collected, the installation is built, the earliest expiry is found, and CORE must be present
	 * at version 7.6.9 or higher.
	 */
	private void validateData() {
		if (!consistentData) {
			LOG.error(Messages.getString("LicContainer_DataIsNotValid"));
			return;
		}
		LicInstallCreator licInstallCreatorSig = new LicInstallCreator();
		try {
			// Object options are skipped when off.load.object_options is "true" in any letter
			// case.
			if (!"true".equalsIgnoreCase(GlobalSettings.get().getContainerSetting("off.load.object_options"))) {
				data.forEach(obj -> {
					// Only signed data of type "S" supplies object options.
					if (obj instanceof LicSignedData && "S".equals(((LicSignedData) obj).getDataType())) {
						optList.addAll (LicUtils.getOjectList(((LicSignedData) obj).getOption(), ""));
					}
				});
			}
			licInstallCreatorSig.setData(data);
			// Builds installation from data; failures are reported through the same static error
			// lists as failed reads.
			if (!licInstallCreatorSig.createInstallation(installation)) {
				LOG.error(Messages.getString("LicContainer_InstallationLicenseError"));
				logError(AbstractModLic.getErrors());
				logError(AbstractModLicReader.getErrors());
				AbstractModLic.clearErrors();
				AbstractModLicReader.clearErrors();
				return;
			}
			for (int idx = 0; idx <= data.getCount(); idx++) {
				Object o = data.getItem(idx);
				if (o instanceof LicSignedData) {
					Date validTo = ((LicSignedData) o).getValidTo();
					// Keeps the earliest non-null expiry: for dates A and then an earlier B,
					// minDate ends at B; while minDate is still null, the next item's value
					// replaces it.
					if (minDate == null || (validTo != null && minDate.compareTo(validTo) > 0)) {
						minDate = validTo;	
					}
				}
			}
			SysOption opt;
			opt = installation.getOption("CORE");
			if (opt == null) {
				LOG.error(Messages.getString("LicContainer_ApplicationOptionMissed") + "CORE");
				return;
			}
			
			// A missing version fails; for example, 7.6.8 compares below 7.6.9 and fails, while
			// 7.6.9 and 8.0.0 pass.
			if (opt.getVersion() == null || version_7_6_9.compareTo(new Version(opt.getVersion())) > 0) {
				LOG.error(Messages.getString("LicContainer_ApplicationVersion") + "CORE" + Messages.getString("LicContainer_MustBe") + version_7_6_9.toString() + Messages.getString("LicContainer_OrHigher"));
				return;
			}
			if (optList.size() > 0) {
				// Object options are applied only after the version check has passed.
				LicUtils.fillOjectOptions (optList);
			}
			valid = true;
		} finally {
			// Runs on every exit, early returns included, so optList is empty before the next
			// load.
			optList.clear();
		}
	}

	/**
	 * Recomputes minDate and applies object options from all "S" signed data, without the
	 * off.load.object_options check that validateData makes.
	 */
	private void loadOptions() {
		List<LicUtils.Option> dataList = new ArrayList<>();
		for (int idx = 0; idx <= data.getCount(); idx++) {
			Object o = data.getItem(idx);
			if (o instanceof LicSignedData) {
				Date validTo = ((LicSignedData) o).getValidTo();
				if (minDate == null || (validTo != null && minDate.compareTo(validTo) > 0)) {
					minDate = validTo;	
				}
			}
		}
		data.forEach(obj -> {
			if (obj instanceof LicSignedData && "S".equals(((LicSignedData) obj).getDataType())) {
				dataList.addAll (LicUtils.getOjectList(((LicSignedData) obj).getOption(), ""));
			}
		});
		LicUtils.fillOjectOptions (dataList);
	}

	/**
	 * Проверка минимальной даты срока действия на текущую дату
	 * Если minDate - не определен то считаем что это отсутствие функциональной деградации
	 */
	private boolean checkDate() {
		// null means there is no expiry limit; a date equal to the current time still passes, and
		// any earlier date fails.
		return minDate == null || minDate.compareTo (new Date ()) >= 0;
	}

	/**
	 * Функция создания временного файла
	 */
	private File createTmpFile(String res, URL url) {
		// Copies the resource in 1024-byte chunks into a new temporary file marked for deletion
		// when the JVM exits; an IOException or a missing result file gives null, which
		// getFileFromSettings treats as an error.
		File file = null;
		try {
			InputStream input = getClass().getClassLoader().getResourceAsStream(res);
			file = File.createTempFile("tempfile", ".tmp");
			OutputStream out = new FileOutputStream(file);
			int read;
			byte[] bytes = new byte[1024];

			while ((read = input.read(bytes)) != -1) {
				out.write(bytes, 0, read);
			}
			out.close();
			file.deleteOnExit();
		} catch (IOException ex) {
			LOG.error(Messages.getString("LicContainer_TemporaryFileCreationError") + res);
			return null;
		}
		if (file != null && !file.exists()) {
			LOG.error(Messages.getString("LicContainer_TemporaryFileCreationErrorFile") + file + Messages.getString("LicContainer_NotFound"));
			return null;
		}
		return file;
	}

}
