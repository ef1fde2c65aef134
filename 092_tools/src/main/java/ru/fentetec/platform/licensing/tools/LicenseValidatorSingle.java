/*
 * Decides whether a valid license is available and caches the parsed license once one passes.
 * getLicenseStatus tries the file at the configured path first, then scans the license directory
 * newest-first, then may ask a license server once. Every candidate goes through
 * verifyLicenseFile, which parses the XML, checks the embedded certificates through VerifyDocument
 * and then checks the workstation and the start and end dates. A passing file is parsed again by
 * getLicenseInfo and kept in licenseInfo, so later status calls skip all file checks. Messages
 * collect in a deduplicated text log that getLog drains, and subclasses may override the protected
 * hooks that return fixed values here.
 */
package ru.fentetec.platform.licensing.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import ru.fentetec.platform.licensing.tools.LicenseStatus.Status;
import ru.fentetec.platform.licensing.tools.crypto.CryptoManager;
import ru.fentetec.platform.licensing.tools.crypto.Utils;
import ru.fentetec.platform.licensing.tools.license.ILicense;
import ru.fentetec.platform.licensing.tools.license.License;
import ru.fentetec.platform.licensing.tools.license.LicenseOption;
import ru.fentetec.platform.licensing.tools.license.XmlUtils;
import ru.fentetec.platform.licensing.tools.web.ILicenseClient;

public class LicenseValidatorSingle {
    /**
     * Log text with one message per line; addLineToLog skips exact duplicates and getLog swaps in
     * a fresh builder.
     */
    private StringBuilder logger = new StringBuilder();
    /**
     * Formats the start and end dates inside status messages as day.month.year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy"); //$NON-NLS-1$
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static LicenseValidatorSingle licenseValidator = null;
    private VerifyDocument  verifyDocument = new VerifyDocument();
    /**
     * License parsed from the last file that verified as valid; while it is non-null,
     * getLicenseStatus builds a VALID status from it without reading any file.
     */
    private ILicense licenseInfo = null;
    /**
     * Set only by the directory scan or the server request; it stays null when the license came
     * from the configured path or from getLicenseFileStatusAndSetLicInfo.
     */
    private File fileLicense  = null;
    /**
     * Set before the first automatic server request, so getLicenseStatus asks the server at most
     * once per instance, even when that request fails.
     */
    private boolean onceRequireAuto = false;
    /**
     * Same one-shot guard for requests made through requestLicenseFromServerManual.
     */
    protected boolean onceRequireManual = false;


    public ILicense getLicense() {
        return licenseInfo;
    }

    public File getLicenseFileFromPath() {
        // Joins the directory and the current file name with the platform separator; the resulting
        // file need not exist.
        return new File(getLicDirectory() + File.separator + getLicCurrentFileName());
    }

    protected String getLicDirectory() {
        return System.getProperty("user.home");
    }

    protected String getLicCurrentFileName() {
        return "PlatformIDE";
    }

    /**
     * A null or empty value makes getLicenseStatus log that no server is configured and skip the
     * automatic request.
     */
    protected String getPrefLicenseServer() {
        return null;
    }

    /**
     * Does nothing here; it receives the name of a file found by the scan or the server, so an
     * override can remember that file as current.
     */
    protected void setPrefLicCurrentFileName(String value) {
    }


    /**
     * Проверяет работоспособность лицензии. В случае если текущий файл не валиден в каталоге ищется другой валидный файл.
     */
    public LicenseStatus getLicenseStatus() {
        // Only calls made while nothing is cached run the search; afterwards the final return
        // rebuilds VALID from the cached license without checking its dates against the current
        // time again.
        if (licenseInfo == null) {
            File licenseFile = getLicenseFileFromPath();
            LicenseStatus statusLastSuccessLicense = verifyLicenseFile(licenseFile);
            if (statusLastSuccessLicense.isValid()) {
                // The file has already passed verification; it is parsed once more only to keep
                // the license object.
                licenseInfo = getLicenseInfo(licenseFile);
                return statusLastSuccessLicense;
            } else {
                addLineToLog(String.format(Messages.LicenseValidator_validate_license, licenseFile.toString(),
                        statusLastSuccessLicense.getStatusMessage()));
            }

            // On success the scan has already set licenseInfo, fileLicense and the preferred file
            // name.
            LicenseStatus statusFindLicenseInDirectory = findVerifyLicenseFile(getLicDirectory());
            if (statusFindLicenseInDirectory.isValid()) {
                return statusFindLicenseInDirectory;
            }

            String licenseServer = getPrefLicenseServer();

            // если установлена настройка сервера лицензий и один раз сделан запрос, то лицензия с сервера не запрашивается.
            // но статус не меняется, если пользователь потом запросит её, то она будет получена и статус изменится
            if (licenseServer != null && !licenseServer.isEmpty()) {
                if (!onceRequireAuto) {
                    onceRequireAuto = true;
                    LicenseStatus statusRequestLicenseFromServer = requestLicenseFromServer(licenseServer);
                    if (statusRequestLicenseFromServer.isValid()) {
                        return statusRequestLicenseFromServer;
                    }
                }
            } else {
                addLineToLog(Messages.LicenseValidator_server_license_not_found);
            }
            // When every source fails, the caller gets the status of the configured-path file, for
            // example NOT_EXIST or EXPIRED, rather than the result of the scan or the server.
            return statusLastSuccessLicense;
        }
        return new LicenseStatus(Status.VALID, String.format(Messages.LicenseValidator_lic_before,
                dateFormat.format(licenseInfo.getEndDate())), licenseInfo.getEndDate());
    }

    /**
     * Verifies an explicitly chosen file and caches its license only when it is valid; fileLicense
     * and the preferred file name stay unchanged.
     */
    public LicenseStatus getLicenseFileStatusAndSetLicInfo(File licenseFile) {
        LicenseStatus statusLastSuccessLicense = verifyLicenseFile(licenseFile);
        if (statusLastSuccessLicense.isValid()) {
            licenseInfo = getLicenseInfo(licenseFile);
        }
        return statusLastSuccessLicense;
    }

    /**
     * Проверка файла на валидность.
     */
    private LicenseStatus verifyLicenseFile(File licenseFile) {
        // A null or missing file is NOT_EXIST, which verifyExpireDate treats differently from
        // BROKEN.
        if ((licenseFile == null) || (!licenseFile.exists())) {
            return new LicenseStatus(Status.NOT_EXIST, Messages.LicenseValidator_lic_not_exist, null);
        }

        Certificate[] cert = null;
        ILicense license = null;

        // Parsing, the version check inside loadLicense, the certificate match and the certificate
        // dates all run in one try. Any Throwable, including a failed signature or an unsupported
        // version, becomes BROKEN with the exception's message.
        try (InputStream isLicFile = new FileInputStream(licenseFile)) {
            Document licenseDocument = Utils.createDocument(isLicFile);
            license = loadLicense(licenseDocument);
            cert = CryptoManager.getCertificates(licenseDocument);
            getVerifyDocument().check(cert);
            // Each embedded certificate's end date is handed to the license for its own check.
            for (Certificate certificate : cert) {
                license.checkCertDate(CryptoManager.getEndDate(certificate));
            }
        } catch (Throwable e) {
            return new LicenseStatus(Status.BROKEN, e.getMessage(), null);
        }

        // The crypto checks come first, then the workstation, then the start date and finally the
        // end date; the first failing check decides the status.
        Date currentdate = new Date();
        if (!license.checkWorkstation()) {
            return new LicenseStatus(Status.BROKEN, Messages.LicenseValidator_incorrect_user_id, null);
        }

        // A license whose start date is still in the future counts as BROKEN, not EXPIRED, and
        // carries no date.
        if (currentdate.before(license.getStartDate())) {
            return new LicenseStatus(Status.BROKEN, String.format(Messages.LicenseValidator_lic_not_start,
                    dateFormat.format(license.getStartDate())), null);
        }

        // Only EXPIRED and VALID carry the end date, which verifyExpireDate later compares
        // against.
        if (currentdate.after(license.getEndDate())) {
            return new LicenseStatus(Status.EXPIRED, String.format(Messages.LicenseValidator_lic_expired,
                    dateFormat.format(license.getEndDate())), license.getEndDate());
        }

        return new LicenseStatus(Status.VALID, String.format(Messages.LicenseValidator_lic_before,
                dateFormat.format(license.getEndDate())), license.getEndDate());
    }

    /**
     * Поиск файла лицензии в каталоге. При нахождении валидного файла
     * возвращается его статус и найденный файл запоминается как текущий файл лицензии.
     */
    private LicenseStatus findVerifyLicenseFile(String pathDir) {
        File dir = new File(pathDir);
        // A missing directory is logged and reported as NOT_EXIST.
        if (!dir.exists()) {
            addLineToLog(String.format(Messages.LicenseValidator_search_license_in_dir, pathDir,
                    Messages.LicenseValidator_directory_not_exists));
            return new LicenseStatus(Status.NOT_EXIST, Messages.LicenseValidator_lic_not_exist, null);
        }
        // Only regular files are candidates; subdirectories are skipped.
        File[] listFile = dir.listFiles(File::isFile);
        // сортировка списков файлов от файла с более поздней датой к файлу с ранней
        Arrays.sort(listFile, (o1, o2) -> {
            Long creationTime1 = o1.lastModified();
            Long creationTime2 = o2.lastModified();
            return creationTime2.compareTo(creationTime1);
        });
        for (File file : listFile) {
            LicenseStatus licenseStatus = verifyLicenseFile(file);
            if (licenseStatus.isValid()) {
                licenseInfo = getLicenseInfo(file);
                // Remembered as the current file so getFileLicense and the preferred-name hook
                // reflect the scan's choice.
                fileLicense = file;
                setPrefLicCurrentFileName(file.getName());
                addLineToLog(
                        String.format(Messages.LicenseValidator_validate_license, file.toString(), licenseStatus.getStatusMessage()));
                return licenseStatus;
            }
        }
        // Reached only when no file in the directory verifies as valid.
        addLineToLog(String.format(Messages.LicenseValidator_search_license_in_dir, pathDir, Messages.LicenseValidator_valid_lic_not_exist));
        return new LicenseStatus(Status.NOT_EXIST, Messages.LicenseValidator_lic_not_exist, null);
    }

    /**
     * Запрос лицензии с сервера пользователем
     */
    public void requestLicenseFromServerManual(String licenseServer) {
        // The request runs once per instance. Its status is not returned, so callers see the
        // outcome only through getLicense, getFileLicense and the log.
        if (!onceRequireManual) {
            onceRequireManual = true;
            requestLicenseFromServer(licenseServer);
        } else {
            addLineToLog(Messages.LicenseValidator_license_alredy_requested);
        }
    }


    /**
     * Вспомогательный класс для передачи клиента лицензии или статуса. Если сервер отвечает ошибкой - возвращаем статус.
     * Если получили файл с сервера возвращаем клиента, через которого он доступен.
     */
    protected class RequestLicenseServe {
        public ILicenseClient licClient = null;
        public LicenseStatus licStatus = null;

        public RequestLicenseServe() {
        }
    }


    /**
     * Запрос лицензии с сервера
     */
    protected RequestLicenseServe getLicenseFileFromServer(String licenseServer) {
        // Always fails here with NOT_EXIST and a "Not supported" message; an override has to
        // supply a client for a server license to be used.
        RequestLicenseServe requestLicenseServe = new RequestLicenseServe();
        requestLicenseServe.licStatus = new LicenseStatus(Status.NOT_EXIST, String.format(Messages.LicenseValidator_server_request,
                licenseServer, "Not supported"), null); //$NON-NLS-1$
        return requestLicenseServe;
    }


    private LicenseStatus requestLicenseFromServer(String licenseServer) {
        RequestLicenseServe requestLicenseServe = getLicenseFileFromServer(licenseServer);
        // A status set by getLicenseFileFromServer ends the request, and licClient is read only
        // when no status was set.
        if (requestLicenseServe.licStatus != null) { //NOSONAR
            return requestLicenseServe.licStatus;
        }
        // The file reported by the client goes through the same verification as local files.
        File licenseFile = requestLicenseServe.licClient.getFileNameLicense();

        LicenseStatus statusLicense = verifyLicenseFile(licenseFile);
        addLineToLog(String.format(Messages.LicenseValidator_validate_license, licenseFile.toString(), statusLicense.getStatusMessage()));
        if (statusLicense.isValid()) {
            licenseInfo = getLicenseInfo(licenseFile);
            fileLicense = licenseFile;
            setPrefLicCurrentFileName(licenseFile.getName());
            return statusLicense;
        }
        // A server file that fails verification is reported as NOT_EXIST; its BROKEN or EXPIRED
        // detail survives only in the log line above.
        return new LicenseStatus(Status.NOT_EXIST, Messages.LicenseValidator_lic_not_exist, null);
    }

    /**
     * Parses the file again without any certificate or date checks. Every exception is swallowed
     * and yields null, so callers use it only right after verifyLicenseFile has passed the same
     * file.
     */
    private ILicense getLicenseInfo(File licenseFile) {
        ILicense license = null;
        try (InputStream isLicFile = new FileInputStream(licenseFile)) {
            Document licenseDocument = Utils.createDocument(isLicFile);
            license = loadLicense(licenseDocument);
        } catch (Exception ex) {
        }
        return license;
    }

    public JAXBContext getJAXBContext() throws JAXBException {
        return XmlUtils.getJaxbContext();
    }

    private ILicense loadLicense(Document licenseDocument) throws DOMException, Exception {
        // Reads the text of the "version" node as an OSGi version. Only versions inside the
        // License.version_2x or version_3x ranges are unmarshalled; any other version throws here,
        // and verifyLicenseFile turns that into BROKEN.
        org.osgi.framework.Version  version = new org.osgi.framework.Version(Utils.extractNode(licenseDocument, "version").getTextContent());
        if (License.version_2x.includes(version) || License.version_3x.includes(version)) {
            Node node = Utils.extractNode(licenseDocument, "license");
            // Unmarshals only the "license" node, not the whole document.
            return (ILicense) getJAXBContext().createUnmarshaller().unmarshal(node);
        }
        throw new RuntimeException(String.format(Messages.LicenseValidator_error_version_lic, version));
    }


    public File getFileLicense() {
        return fileLicense;
    }

    /**
     * Лог лицензии; после чтения лог очищается
     *
     * @return лог
     */
    public String getLog() {
        // Reading drains the log, so a second call straight after returns an empty string; trim
        // drops the trailing newline.
        String result = logger.toString();
        logger = new StringBuilder();
        return result.trim();
    }

    /**
     * Добавляем строку в лог лицензии, если такой строки в нём ещё нет
     *
     * @param message
     *            сообщение в логе
     */
    public void addLineToLog(String message) {
        // Each existing line is compared whole and exactly with the message. With the log
        // "A\nB\n", adding "B" changes nothing, while adding "b" appends a new line.
        String[] lines = logger.toString().split("\\n"); //$NON-NLS-1$
        boolean lineFound = false;
        for (String line : lines) {
            if (line.equals(message)) {
                lineFound = true;
            }
        }
        if (!lineFound) {
            logger.append(message + "\n"); //$NON-NLS-1$
        }
    }

    /**
     * Проверяет срок действия лицензии на дату
     * @param schemaDate дата
     */
    public void verifyExpireDate(Date schemaDate) {
        // The one-argument form runs the full getLicenseStatus, which may scan the directory and
        // contact the server.
        verifyExpireDate(schemaDate, getLicenseStatus());
    }

    public void verifyExpireDate(Date schemaDate, LicenseStatus licenseStatus) {
        // NOT_EXIST throws with its own message, and any other status without an expiry date also
        // throws. A schema date on or before the expiry date passes even for an EXPIRED status, so
        // only the schema date is compared.
        if (licenseStatus.getStatus() == Status.NOT_EXIST) {
            throw new RuntimeException(licenseStatus.getStatusMessage());
        }

        Date expireDate = licenseStatus.getExpireDate();
        if (expireDate == null || schemaDate.after(expireDate)) {
            throw new RuntimeException(String.format(Messages.LicenseValidator_lic_expired, dateFormat.format(expireDate)));
        }
    }

    public static LicenseValidatorSingle getInstance() {
        // Created on the first call and reused by every later call.
        if (licenseValidator == null) {
            licenseValidator = new LicenseValidatorSingle();
        }
        return licenseValidator;
    }

    private VerifyDocument getVerifyDocument() {
        return verifyDocument;
    }
    public boolean containsOptions(String option) {
        // Reads the options of the cached license, so a call that caches a license must have
        // succeeded first. Names are compared exactly and case-sensitively.
        Set<LicenseOption> licenseOptions = getLicense().getOptions();
        Iterator<LicenseOption> iterator = licenseOptions.iterator();
        while (iterator.hasNext()) {
          LicenseOption licOption = iterator.next();
          if (licOption.getName().equals(option)) {
              return true;
          }    
        }        
        return false;
    }
}
