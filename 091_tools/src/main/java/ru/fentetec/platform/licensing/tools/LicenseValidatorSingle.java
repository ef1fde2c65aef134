/*
 * Finds, verifies and caches the license the application runs under, and reports its status with a
 * readable summary. getLicenseStatus drives the search: first the file from getLicDirectory and
 * getLicCurrentFileName, then every file in that directory newest first, then a license server at
 * most once per instance. Each candidate goes through verifyLicenseFile, which parses the XML,
 * checks its certificates with a VerifyDocument and then compares workstation and dates. The first
 * valid license is kept in licenseInfo, and later calls answer from it without reading files.
 * Messages met along the way collect in a de-duplicated text log that getLog drains, and the
 * protected hooks return fixed values that subclasses can override.
 */
package ru.fentetec.platform.licensing.tools;

import java.io.File;
import java.io.FileInputStream;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import ru.fentetec.platform.licensing.tools.crypto.CryptoManager;
import ru.fentetec.platform.licensing.tools.crypto.Utils;
import ru.fentetec.platform.licensing.tools.license.ILicense;
import ru.fentetec.platform.licensing.tools.license.License;
import ru.fentetec.platform.licensing.tools.license.LicenseOption;
import ru.fentetec.platform.licensing.tools.license.XmlUtils;
import ru.fentetec.platform.licensing.tools.web.ILicenseClient;

public class LicenseValidatorSingle {
	/**
	 * Holds lines separated by \n; addLineToLog appends to it and getLog returns it and replaces
	 * it.
	 */
	private StringBuilder logger = new StringBuilder();
	/**
	 * Used for every date shown in status and error messages, and exposed through getDateFormat.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	private static LicenseValidatorSingle licenseValidator = null;
	/**
	 * ignoreExpired is true, so it is passed to each signature check; certificate end dates are
	 * handled separately in verifyLicenseFile. useMainCertOnly is false, so the allowed
	 * certificate set depends on the user's domain.
	 */
	private VerifyDocument verifyDocument = new VerifyDocument(true, false);

	/**
	 * While this is null, getLicenseStatus runs the whole search again on each call.
	 */
	private ILicense licenseInfo = null;
	/**
	 * Set only by the directory search and the server request, not by the check of the configured
	 * file or by getLicenseFileStatusAndSetLicInfo.
	 */
	private File fileLicense = null;
	/**
	 * Set before the first automatic server request, so a failed request is not retried on later
	 * calls.
	 */
	private boolean onceRequireAuto = false; // по умолчанию false
	/**
	 * Separate from the automatic flag, so one manual request and one automatic request can each
	 * happen.
	 */
	protected boolean onceRequireManual = false; // по умолчанию false
				
	public ILicense getLicense() {
		return this.licenseInfo;
	}
	
	public File getLicenseFileFromPath() {
		// For example, with user.home /home/u on a Unix-like system this is /home/u/PlatformIDE.
		return new File(getLicDirectory() + File.separator + getLicCurrentFileName());
	}
	
	protected String getLicDirectory() {
		return System.getProperty("user.home");
	}
	
	protected String getLicCurrentFileName() {
		return "PlatformIDE";
	}
	
	/**
	 * Null here, so getLicenseStatus logs that no server is configured and skips the server step.
	 */
	protected String getPrefLicenseServer() {
		return null;
	}
	
	/**
	 * Called with the name of a license found in the directory or on the server; this version
	 * stores nothing.
	 */
	protected void setPrefLicCurrentFileName(String value) {
	}


	
	/** Если текущийная лицензия валидна возвращает её, иначе ищет и возвращает первую валидную
	 * лицензию из директории getLicDirectory().
	 * Если в директории нет валидной лицензии, запрашиваем лицензию с сервера (1 раз)
	 * Если не смогли получить лицензию с сервера, возвращаем последнюю с ошибкой
	 * */
	public LicenseStatus getLicenseStatus() {
		// Holds the configured file's status, which is returned when neither the directory nor the
		// server gives a valid license.
		LicenseStatus statusLastSuccessLicense;
		// Once a license is cached, every call reports VALID with the cached end date, without
		// checking files or dates again.
		if (this.licenseInfo == null) {
			// Проверяем лицензию из файла getLicenseFileFromPath()
			File licenseFile = getLicenseFileFromPath();
			statusLastSuccessLicense = verifyLicenseFile(licenseFile);
			if(statusLastSuccessLicense.isValid()) {
				// The file is read again here; if that read fails, licenseInfo stays null and the
				// next call searches again.
				this.licenseInfo = getLicenseInfo(licenseFile);
				return  statusLastSuccessLicense;
			} else {
				addLineToLog(String.format(Messages.LicenseValidator_validate_license, licenseFile.toString(),statusLastSuccessLicense.getStatusMessage()));
			}

			//Получаем лицензии из каталога getLicDirectory()
			LicenseStatus statusFindLicenseInDirectory = findVerifyLicenseFile(this.getLicDirectory());
			// On success the directory scan has already cached the license. It may check the
			// configured file again, because that file is in the same directory.
			if(statusFindLicenseInDirectory.isValid()) {
				return statusFindLicenseInDirectory;
			}
			
			// пробуем запросить лицензию с сервера (только 1 раз за сессию) 
			String licenseServer = getPrefLicenseServer();
			// A null or empty server ends the search with the configured file's failure status.
			if(licenseServer==null || licenseServer.isEmpty()) { 
				addLineToLog(Messages.LicenseValidator_server_license_not_found);
				return statusLastSuccessLicense;
			} else if(!onceRequireAuto) {
				onceRequireAuto = true;
				LicenseStatus statusRequestLicenseFromServer = requestLicenseFromServer(licenseServer); // true only once
				// An invalid server result falls through to the configured file's status, not the
				// server's own status.
				if (statusRequestLicenseFromServer.isValid()) {
					return statusRequestLicenseFromServer;
				}
			} 

		} else {
			// Возвращаем закешированную информацию о текущей лицензии
			return new LicenseStatus(LicenseStatus.Status.VALID,getLicStatusMsg(this.licenseInfo), this.licenseInfo.getEndDate());
		}

		return statusLastSuccessLicense;
	}
	
	
	/** Сообщения о статусе лицензии и краткое описание ее содержимого */
	private String getLicStatusMsg(ILicense lic) {
	 	// Starts with the license end-date line, then adds one CRLF-separated line per option in
	 	// name order; an option with neither date adds no line.
	 	StringBuilder msg = new StringBuilder();
	 	msg.append(String.format(Messages.LicenseValidator_lic_before, this.dateFormat.format(lic.getEndDate()) ) );	
		lic.getOptions().stream()
		.sorted((opt1, opt2) -> opt1.getName().compareTo(opt2.getName()))
		.forEach(opt->{
			String optMsg = null;
			// For example, an option with only an end date uses the opt_date_end pattern with its
			// name and that date.
			if (opt.getStartDate()!=null && opt.getEndDate()!=null) {
				optMsg = String.format(Messages.LicenseValidator_opt_date, opt.getName(), this.dateFormat.format(opt.getStartDate()), this.dateFormat.format(opt.getEndDate()) );
			} else if (opt.getEndDate()!=null) {
				optMsg = String.format(Messages.LicenseValidator_opt_date_end, opt.getName(), this.dateFormat.format(opt.getEndDate()) );
			} else if (opt.getStartDate()!=null) {
				optMsg = String.format(Messages.LicenseValidator_opt_date_start, opt.getName(), this.dateFormat.format(opt.getStartDate()) );
			}			
			if(!StringUtils.isEmpty(optMsg)) {
				msg.append("\r\n"+optMsg);
			}
		});
		return msg.toString();
	}
	
/** Проверяем файл лицензии и, если лицензия валидна, запоминаем информацию о ней */
public LicenseStatus getLicenseFileStatusAndSetLicInfo(File licenseFile) {
		// Unlike getLicenseStatus, this checks the given file even when a license is cached. It
		// replaces the cache only if the file is valid; an invalid file leaves the old cache in
		// place.
		LicenseStatus statusLastSuccessLicense = verifyLicenseFile(licenseFile);
		if(statusLastSuccessLicense.isValid()) {
			this.licenseInfo = getLicenseInfo(licenseFile);
		} 
		return  statusLastSuccessLicense;
	}


	/** Если в файле валидная лицензия, возвращаем статус  */
	private LicenseStatus verifyLicenseFile(File licenseFile) {
		// A null or missing file gives NOT_EXIST; any throw while parsing, loading or checking
		// certificates gives BROKEN with the exception's message.
		if ((licenseFile != null) && (licenseFile.exists())) {
			Certificate[] cert = null;
			ILicense license = null;

			Date currentdate = new Date();
			try (FileInputStream fileInputStream = new FileInputStream(licenseFile)) {
				Document licenseDocument = Utils.createDocument(fileInputStream);
				license = loadLicense(licenseDocument);
				cert = CryptoManager.getCertificates(licenseDocument);
				// Throws unless the embedded certificates verify against one of the bundled
				// certificate files; the catch below turns that throw into BROKEN.
				getVerifyDocument().check(cert);

				for (final Certificate certificate : cert) {
					Date endDate = CryptoManager.getEndDate(certificate);
					// Adds three calendar months, clamping the day when the target month is
					// shorter, before license.checkCertDate receives the date.
					endDate =  DateUtils.addMonths(endDate, 3); // Дата окончания сертификата + 3 месяца
					license.checkCertDate(endDate);
				}
			} catch (Throwable e) {
				// Catching Throwable also turns Errors, not only Exceptions, into a BROKEN status.
				return new LicenseStatus(LicenseStatus.Status.BROKEN, e.getMessage(), null);
			}
			
			// Checks run in the order workstation, not yet started, then expired. Only EXPIRED and
			// VALID carry the end date, which verifyExpireDate reads later.
			if (!license.checkWorkstation()) {
				return new LicenseStatus(LicenseStatus.Status.BROKEN, Messages.LicenseValidator_incorrect_user_id, null);
			} else if (currentdate.before(license.getStartDate())) { 
				return new LicenseStatus(LicenseStatus.Status.BROKEN,String.format(Messages.LicenseValidator_lic_not_start, this.dateFormat.format(license.getStartDate())), null);
			} else if (currentdate.after(license.getEndDate())) {
				return new LicenseStatus(LicenseStatus.Status.EXPIRED,String.format(Messages.LicenseValidator_lic_expired, this.dateFormat.format(license.getEndDate())), license.getEndDate());				
			} else {
				return new LicenseStatus(LicenseStatus.Status.VALID, getLicStatusMsg(license), license.getEndDate());
			}
		} 
		return new LicenseStatus(LicenseStatus.Status.NOT_EXIST, Messages.LicenseValidator_lic_not_exist, null);
	}
	
	
	/** Сортируем лицензионные файлы по дате последнего изменения 
	 * и возвращаем первую валидную лицензию.
	 * Если не смогли обнаружить валидную лицензию --> возвращаем статус
	 * об отсутствии лицензии.
	 */
	private LicenseStatus findVerifyLicenseFile(String pathDir) {
		
		File dir = new File(pathDir);
		// A missing directory is logged and reported as NOT_EXIST.
		if (!dir.exists()) {
			addLineToLog(String.format(Messages.LicenseValidator_search_license_in_dir, pathDir,
					Messages.LicenseValidator_directory_not_exists));
			return new LicenseStatus(LicenseStatus.Status.NOT_EXIST, Messages.LicenseValidator_lic_not_exist, null);
		}

		// Only regular files are tried. Each one is fully parsed, so unrelated files just give
		// BROKEN and are skipped.
		File[] listFile = dir.listFiles(File::isFile);
		// Сортировка файлов по дате последнего изменения (сначала новые)
		Arrays.sort(listFile, (o1, o2) -> {
			Long creationTime1 = o1.lastModified();
			Long creationTime2 = o2.lastModified();
			// Comparing the second file to the first sorts newest first; for example, times 300,
			// 100 and 200 become 300, 200, 100.
			return creationTime2.compareTo(creationTime1);
		});

		for (File file : listFile) {
			LicenseStatus licenseStatus = verifyLicenseFile(file);
			// The first valid file wins and later files are not checked; it is cached, remembered
			// as fileLicense and passed to setPrefLicCurrentFileName.
			if (licenseStatus.isValid()) {
				this.licenseInfo = getLicenseInfo(file);
				this.fileLicense = file;
				setPrefLicCurrentFileName(file.getName());
				addLineToLog(String.format(Messages.LicenseValidator_validate_license, file.toString(),licenseStatus.getStatusMessage()));
				return  licenseStatus;
			}
		}
		// Logged only when no file is valid; the reasons for each invalid file are not logged.
		addLineToLog(String.format(Messages.LicenseValidator_search_license_in_dir, pathDir,
				Messages.LicenseValidator_valid_lic_not_exist));

		return new LicenseStatus(LicenseStatus.Status.NOT_EXIST, Messages.LicenseValidator_lic_not_exist, null);
	}
	
	
	/**
	 * Если еще не пробовали запросить лицензию с сервера --> запрашиваем.
	 */
	public void requestLicenseFromServerManual(String licenseServer) {
		// The result shows up only through getLicense, getFileLicense and getLog; only the first
		// call on an instance makes a request.
		if(!onceRequireManual) {
			onceRequireManual = true; 
			requestLicenseFromServer(licenseServer);
		} else {
			addLineToLog(Messages.LicenseValidator_license_alredy_requested);
		}
	}
		
	/**
	 * Holds a server request's result: a non-null licStatus ends the request with that status,
	 * otherwise licClient supplies the downloaded license file.
	 */
	protected class RequestLicenseServe {
		public ILicenseClient licClient = null;
		public LicenseStatus licStatus = null;

		public RequestLicenseServe() {
		}
	}
	
	protected RequestLicenseServe getLicenseFileFromServer(String licenseServer) {
		// Contacts no server; it always returns NOT_EXIST with a message naming the server and
		// "Not supported".
		RequestLicenseServe requestLicenseServe = new RequestLicenseServe();
		requestLicenseServe.licStatus = new LicenseStatus(LicenseStatus.Status.NOT_EXIST,
				String.format(Messages.LicenseValidator_server_request, licenseServer, "Not supported"), null);
		return requestLicenseServe;
	}
		
	
	/** Пытаемся получить лицензию через сервер. Если лицензия валидна, запоминаем её */
	private LicenseStatus requestLicenseFromServer(String licenseServer) {
		RequestLicenseServe requestLicenseServe = getLicenseFileFromServer(licenseServer);
		// A status that is set ends the request at once, so with the getLicenseFileFromServer
		// shown this method always returns that NOT_EXIST status.
		if(requestLicenseServe.licStatus != null) {
			return requestLicenseServe.licStatus;
		}
		File licenseFile = requestLicenseServe.licClient.getFileNameLicense(); // получили файл с лицензией

		LicenseStatus statusLicense = verifyLicenseFile(licenseFile);
		addLineToLog(String.format(Messages.LicenseValidator_validate_license, licenseFile.toString(),statusLicense.getStatusMessage()));		
		if(statusLicense.isValid()) {
			this.licenseInfo = getLicenseInfo(licenseFile);
			this.fileLicense = licenseFile;
			setPrefLicCurrentFileName(licenseFile.getName());
			return  statusLicense;
		} else {
			// An invalid downloaded file is reported as NOT_EXIST; its specific reason appears
			// only in the log.
			return new LicenseStatus(LicenseStatus.Status.NOT_EXIST, Messages.LicenseValidator_lic_not_exist, null);
		}
	}




	
	/**
	 * Parses the file again without certificate or date checks and returns null on any failure;
	 * callers use it only after verifyLicenseFile succeeded.
	 */
	private ILicense getLicenseInfo(File licenseFile) {
		ILicense license = null;
		try (FileInputStream fileInputStream = new FileInputStream(licenseFile)) {
			Document licenseDocument = Utils.createDocument(fileInputStream);
			license = loadLicense(licenseDocument);
		} catch (Exception e) {
			// ошибка чтения лицензии игнорируется, возвращается null
		}
		return license;
	}
	
	public JAXBContext getJAXBContext() throws JAXBException {
		return XmlUtils.getJaxbContext();
	}
	
	private ILicense loadLicense(Document licenseDocument)
			throws DOMException, Exception {
		// Reads the version node's text as an OSGi version, for example 3.1.0. Text that is not a
		// valid version makes the constructor throw, and a version outside License.version_2x,
		// version_3x and version_4x fails with a message naming it.
		org.osgi.framework.Version version = new org.osgi.framework.Version(Utils.//
				extractNode(licenseDocument, "version").getTextContent());
		if (!License.version_2x.includes(version)
				&& !License.version_3x.includes(version)
				&& !License.version_4x.includes(version)) {
			throw new RuntimeException(String.format(Messages.LicenseValidator_error_version_lic, version));
		}
		Node node = Utils.extractNode(licenseDocument, "license");
		// Only the license node is unmarshalled with the JAXB context, and the result is cast to
		// ILicense.
		return (ILicense) this.getJAXBContext().createUnmarshaller().unmarshal(node);
	}

	public File getFileLicense() {
		return this.fileLicense;
	}

	public String getLog() {
		// A draining read: each message is returned once, trimmed, and the next call starts from
		// an empty buffer.
		String result = this.logger.toString();
		this.logger = new StringBuilder();
		return result.trim();
	}
	
	
	public void addLineToLog(String message) {
		// Skips a message equal to any line buffered since the last getLog, so logging the same
		// directory miss twice keeps one line. A message that contains newlines is never matched,
		// so it is appended each time.
		String[]lines = logger.toString().split("\\n"); 
		boolean lineFound = false;
		for(String line:lines) {
			if(line.equals(message)) {
				lineFound = true;
			}
		}
		if(!lineFound) {
			logger.append(message+"\n"); 
		}		
	}
	
	public void verifyExpireDate(Date schemaDate) {
		// Runs the full getLicenseStatus search before the date check.
		verifyExpireDate(schemaDate, getLicenseStatus());
	}
	public void verifyExpireDate(Date schemaDate, LicenseStatus licenseStatus) {
		
		// Only NOT_EXIST throws with its own message; BROKEN and EXPIRED go on to the date check.
		if (licenseStatus.getStatus()==LicenseStatus.Status.NOT_EXIST) {
			throw new RuntimeException(licenseStatus.getStatusMessage());
		}
		Date expireDate = licenseStatus.getExpireDate();
		// A status without an end date always throws here, while an EXPIRED status passes when
		// schemaDate is on or before the license end date.
		if (expireDate == null || schemaDate.after(expireDate)) {
			throw new RuntimeException(String.format(Messages.LicenseValidator_lic_expired, this.dateFormat.format(expireDate)));
		}
	}
	
	public static LicenseValidatorSingle getInstance() {
		if (licenseValidator == null) {
			licenseValidator =  new LicenseValidatorSingle();
		}
		return licenseValidator;
	}
	
	private VerifyDocument getVerifyDocument() {
		return this.verifyDocument;
	}
	
	/*
	 * Определяет, содержится ли опция лицензии в лицензии и действует ли она по дате
	 */
	public boolean containsOptions(String option) {

		// Needs a cached license, so call it after getLicenseStatus finds one. Only the first
		// option whose name matches exactly is used, and it must also pass isDateValid.
		Set<LicenseOption> licenseOptions = this.getLicense().getOptions();
		Iterator<LicenseOption> iterator = licenseOptions.iterator();
		LicenseOption licOption = null;

		while (iterator.hasNext()) {
			LicenseOption current = iterator.next();
			if (current.getName().equals(option)) {
				licOption = current;
				break;
			}
		}

		return (licOption!=null && licOption.isDateValid());
	}
	
	public Set<LicenseOption> getOptions() {
		// Needs a cached license, like containsOptions, and returns the license's own option set.
		return this.getLicense().getOptions();
	}
	
	public SimpleDateFormat getDateFormat() {
		return this.dateFormat;
	}
}
