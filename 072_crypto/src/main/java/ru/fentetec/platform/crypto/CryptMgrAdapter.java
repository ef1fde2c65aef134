/*
 * Exposes static procedures that take Oracle SQL types (BLOB, ARRAY, DATE and numeric sizes), turn
 * them into hex strings, streams or domain objects, pass them to one shared ICryptMgr, and write
 * the results back. Outputs go through single-element arrays: each method fills element 0, and the
 * caller reads it afterwards. For BLOB outputs, the BLOB already held in element 0 is the one
 * written to. The logger, data provider, crypto driver and manager are built once when the class
 * initializes and are shared by every call. Failures to read the inputs are rethrown as an
 * EdocException whose message is a short error code.
 */
package ru.fentetec.platform.crypto;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.sql.Array;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import oracle.sql.ARRAY;
import oracle.sql.BLOB;
import oracle.sql.DATE;

import ru.fentetec.platform.crypto.Certificate.Base64;
import ru.fentetec.platform.crypto.Certificate.Certificate;
import ru.fentetec.platform.crypto.Certificate.CertificateInfo;
import ru.fentetec.platform.crypto.Certificate.ICertificate;
import ru.fentetec.platform.crypto.CryptMgr.CryptMgr;
import ru.fentetec.platform.crypto.CryptMgr.ICryptMgr;
import ru.fentetec.platform.crypto.EdocAutoProcess.EdocAutoProcess;
import ru.fentetec.platform.crypto.EdocAutoProcess.IEdocAutoProcess;
import ru.fentetec.platform.crypto.EdocDataProvider.EdocDataProviderOra;
import ru.fentetec.platform.crypto.EdocDataProvider.IEdocDataProvider;
import ru.fentetec.platform.crypto.EdocLogger.EdocLogger;
import ru.fentetec.platform.crypto.EdocLogger.IEdocLogger;
import ru.fentetec.platform.crypto.EdocLogger.LogLevel;
import ru.fentetec.platform.crypto.EdocProcessMethod.EdocProcessMethod;
import ru.fentetec.platform.crypto.EdocProcessMethod.IEdocProcessMethod;
import ru.fentetec.platform.crypto.Exemplar.Exemplar;
import ru.fentetec.platform.crypto.Exemplar.IExemplar;
import ru.fentetec.platform.crypto.Sign.ISign;
import ru.fentetec.platform.crypto.Sign.Sign;
import ru.fentetec.platform.crypto.Sign.SignatureInfo;
import ru.fentetec.platform.crypto.Tools.BlobStream;
import ru.fentetec.platform.crypto.Tools.Convert;
import ru.fentetec.platform.crypto.Transition.EdocTransition;
import ru.fentetec.platform.crypto.Transition.IEdocTransition;
import ru.fentetec.platform.crypto.pki.IPkiCryptoDriver;

public final class CryptMgrAdapter {

    /**
     * Private because every member is static and the class is only used through its static
     * methods.
     */
    private CryptMgrAdapter() {

    }
    
    /**
     * Static fields initialize in textual order, so the logger must come before the data provider
     * and the data provider before the crypto driver; reordering them would pass null into the
     * constructors below.
     */
    private static final IEdocLogger LOGGER = new EdocLogger();
    private static final IEdocDataProvider DATA_PROVIDER = new EdocDataProviderOra(LOGGER);
    private static final IPkiCryptoDriver CRYPTO_DRIVER = new ru.fentetec.platform.crypto.pki.PkiCryptoDriver(DATA_PROVIDER, LOGGER);

    /**
     * Not final, so code in this package can swap the manager; every method below delegates to
     * whatever instance is held here.
     */
    protected static ICryptMgr cryptMgr = new CryptMgr(LOGGER, DATA_PROVIDER, CRYPTO_DRIVER);
    
    /**
     * Signs a binary BLOB by streaming it instead of loading it whole. The manager returns the
     * signature as a hex string, which is decoded back to raw bytes before being written into
     * signature[0].
     */
    public static void signData(String certId, BLOB signData, Number signDataSize, BLOB[] signature)
            throws EdocException {
        LOGGER.log(LogLevel.Procedure, String.format("Создание потока для чтения данных, размер %s байт.", String.valueOf(signDataSize)));
        // longValue() drops any fractional part of the size, and a null size throws before any
        // reading starts.
        BlobStream signDataStream = new BlobStream(signData, signDataSize.longValue());
        ISign sign = new Sign(signDataStream, null, false, LOGGER, true);
        String sSign = cryptMgr.signBinData(certId, sign);
        Convert.saveToBLOB(Convert.hexStringToByte(sSign), signature[0]);
    }
    
    /**
     * Unlike signData, this converts the entire BLOB to a hex string in memory before signing. The
     * result is stored the same way.
     */
    public static void signTextData(String certId, BLOB signData, BLOB[] signature)
            throws EdocException {
        String hexSignData = null;
        try {
            hexSignData = Convert.BLOBToHexString(signData);
        } catch (Exception e) {
            throw new EdocException("[CASTING_DATA_TO/FROM_ORACLE_TYPE] Ошибка приведения типов данных.");
        }
        Sign sign = new Sign(hexSignData, null, false);
        String sSign = cryptMgr.signTextData(certId, sign);
        Convert.saveToBLOB(Convert.hexStringToByte(sSign), signature[0]);
    }
    
    /**
     * Verifies a signature against a data BLOB. It reports the signing certificate's id and that
     * certificate's user id through certId[0] and userId[0]. useSignDate is handed to the Sign
     * unchanged.
     */
    public static void verifySignData(BLOB signData, BLOB signature, Boolean useSignDate, String[] certId, String[] userId)
            throws EdocException {
        LOGGER.log(LogLevel.Procedure, "Проверка подписи блока [EDOC.VERIFY_DATA_SIGN]");
        LOGGER.log(LogLevel.Stack, "[EDOC.VERIFY_DATA_SIGN]");
        String strSignData;
        try {
            strSignData = Convert.BLOBToHexString(signData);
        } catch (Exception e) {
            throw new EdocException("INVALID_SIGN_DATA");
        }
        String strSignature;
        try {
            strSignature = Convert.BLOBToHexString(signature);
        } catch (Exception e) {
            throw new EdocException("INVALID_SIGNATURE");
        }
        ISign sign = new Sign(strSignData, strSignature, useSignDate);
        // If the manager throws, neither output element is assigned.
        ICertificate certificate = cryptMgr.verifySignedTextData(sign);
        certId[0] = certificate.getId();
        userId[0] = certificate.getUserId();
    }
    
    /* Подписание XMLDSig данных. */
    public static void signXMLDSigData(String certId, 
                                       BLOB signData, 
                                       String characterset, 
                                       String params, 
                                       BLOB[] signature) throws EdocException {
        // The charset and params strings pass to the Sign untouched. The returned hex signature is
        // decoded and stored as in the other signing methods.
        String hexSignData = null;
        try {
            hexSignData = Convert.BLOBToHexString(signData);
        } catch (Exception e) {
            throw new EdocException("[CASTING_DATA_TO/FROM_ORACLE_TYPE] Ошибка приведения типов данных.");
        }
        Sign sign = new Sign(hexSignData, characterset, params, null, false);
        String sSign = cryptMgr.signXMLDSigData(certId, sign);
        Convert.saveToBLOB(Convert.hexStringToByte(sSign), signature[0]);
    }
    
    /* Проверка подписи XMLDSig данных. */
    public static void verifyXMLDSigData(BLOB signData, 
                                         BLOB signature, 
                                         String characterset, 
                                         String params, 
                                         Boolean useSignDate, 
                                         BLOB[] signature_results) throws EdocException {
        LOGGER.log(LogLevel.Procedure, "Проверка подписи блока [EDOC.VERIFY_DATA_SIGN]");
        LOGGER.log(LogLevel.Stack, "[EDOC.VERIFY_DATA_SIGN]");
        String strSignData;
        try {
            // A null data BLOB becomes an empty hex string, so the Sign is still built; the
            // signature BLOB gets no such treatment.
            if (signData == null) {
                strSignData = "";
            } else {
                strSignData = Convert.BLOBToHexString(signData);
            }
        } catch (Exception e) {
            throw new EdocException("INVALID_SIGN_DATA");
        }
        String strSignature;
        try {
            strSignature = Convert.BLOBToHexString(signature);
        } catch (Exception e) {
            throw new EdocException("INVALID_SIGNATURE");
        }
        ISign sign = new Sign(strSignData, characterset, params, strSignature, useSignDate);
        String sSignResult = cryptMgr.verifySignedXMLDSigData(sign);
        // The verification report is a string, and getBytes() with no argument encodes it in the
        // JVM's default charset before it is written into signature_results[0].
        Convert.saveToBLOB(sSignResult.getBytes(), signature_results[0]);
    }
    
    /**
     * Streaming variant: the data is read through a BlobStream of signDataSize bytes, while the
     * signature BLOB is handed to Sign as is. Only the certificate id is returned. The final flag
     * passed to Sign is false here, whereas signData passes true.
     */
    public static void verifySignData(BLOB signData, Number signDataSize, BLOB signature, Boolean useSignDate, String[] certId)
            throws EdocException {
        LOGGER.log(LogLevel.Procedure, "Проверка подписи файла [EDOC.VERIFY_FILE_SIGN]");
        LOGGER.log(LogLevel.Stack, "[EDOC.VERIFY_FILE_SIGN]");
        LOGGER.log(LogLevel.Procedure, String.format("Создание потока для чтения данных, размер %s байт.", String.valueOf(signDataSize)));
        BlobStream signDataStream = new BlobStream(signData, signDataSize.longValue());
        ISign sign = new Sign(signDataStream, signature, useSignDate, LOGGER, false);
        ICertificate certificate = cryptMgr.verifySignedData(sign);
        certId[0] = certificate.getId();
    }
    
    public static String convertToCryptoCharset(String text) {
        return cryptMgr.convertToCryptoCharset(text);
    }
    
    public static String convertToDBCharset(String text) {
        return cryptMgr.convertToDBCharset(text);
    }
    
    public static void addAutoSign(String classId, String edtId, String objId)
            throws EdocException {
        // Exemplar takes edtId, objId, classId in that order, which differs from this method's
        // parameter order.
        IExemplar exemplar = new Exemplar(edtId, objId, classId);
        cryptMgr.addAutoSign(exemplar);
    }
    
    /**
     * existingSignsCount is both input and output. The transition is built with null auto-sign
     * flags, unlike in checkCount.
     */
    public static void addAutoSignTransition(String classId, 
                                             String edtId, 
                                             String objId, 
                                             String outputStateId, 
                                             String inputStateId, 
                                             String block, 
                                             String signData, 
                                             int[] existingSignsCount, 
                                             int[] action) throws EdocException {
        IExemplar exemplar = new Exemplar(edtId, objId, classId);
        IEdocTransition transition = new EdocTransition(DATA_PROVIDER, exemplar, existingSignsCount[0], outputStateId, inputStateId, null, null);
        cryptMgr.addAutoSignTransition(transition, block, signData);
        existingSignsCount[0] = transition.getExistingSignCount();
        // The action goes back as its enum ordinal, so the number callers receive depends on the
        // declaration order of the action constants; reordering them changes what every caller
        // sees.
        action[0] = transition.getAction().ordinal();
    }
    
    /**
     * Builds the same kind of transition as addAutoSignTransition, but with the caller's auto-sign
     * flags. The manager decides, and only the action ordinal is returned; any updated sign count
     * is not passed back.
     */
    public static int checkCount(String classId, 
                                 String edtId, 
                                 String objId, 
                                 String outputStateId, 
                                 String inputStateId, 
                                 int existingSignsCount, 
                                 Boolean outputStateAllowAutoSign, 
                                 Boolean inputStateAllowAutoSign) throws EdocException {
        IExemplar exemplar = new Exemplar(edtId, objId, classId);
        IEdocTransition transition = new EdocTransition(DATA_PROVIDER,
                                                        exemplar, 
                                                        existingSignsCount, 
                                                        outputStateId, 
                                                        inputStateId, 
                                                        outputStateAllowAutoSign, 
                                                        inputStateAllowAutoSign);
        cryptMgr.checkCount(transition);
        return transition.getAction().ordinal();
    }
    
    public static boolean checkUserRole(String typeId, String roleId) {
        return cryptMgr.checkUserRole(typeId, roleId);
    }
    
    public static void setAutoProcessEnable(boolean enable) {
        cryptMgr.setAutoProcessEnable(enable);
    }
    
    public static void setAutoProcess(String processKeyId, 
                                      String methodId, 
                                      String methodClassId,
                                      String methodShortName,
                                      String processId) {
        // The constructor takes methodShortName before methodClassId, which is the reverse of this
        // method's parameter order.
        IEdocProcessMethod processMethod = 
            new EdocProcessMethod(methodId, methodShortName, methodClassId, processId);
        IEdocAutoProcess autoProcess = new EdocAutoProcess(processKeyId, processMethod);
        cryptMgr.setAutoProcess(autoProcess);
    }
    
    public static boolean checkUniqueSigns(String objId, String certId, String userId)
            throws EdocException {
        // Only the object id is known here; the other two Exemplar fields are null.
        IExemplar exemplar = new Exemplar(null, objId, null);
        ICertificate certificate = new Certificate(certId, userId);
        return cryptMgr.checkUniqueSigns(exemplar, certificate);
    }
    
    public static boolean addUniqueCertificate(ARRAY[] certIds, String certId, String userId, DATE verifyDate)
            throws EdocException {
        ICertificate certificate = new Certificate(certId, userId);
        // The caller's current id list in certIds[0] becomes a Java list, which the manager call
        // below receives and may change.
        List<String> certificateList = Convert.oracleArrayToList(certIds[0]);
        Date date = new Date();
        // Without a verify date, the current time is used.
        if (verifyDate != null) {
            date = verifyDate.timestampValue(null);
        }
        // On false, certIds[0] is left exactly as the caller passed it.
        if (! cryptMgr.addUniqueCertificate(certificate, certificateList, date)) {
            return false;
        }
        // On success, the list as it stands after the manager call is rebuilt into an Oracle
        // collection of type EDOC_CERT_IDS_LIST, which replaces certIds[0].
        certIds[0] = DATA_PROVIDER.getOracleArray("EDOC_CERT_IDS_LIST", certificateList);
        return true;
    }
    
    /* Получение информации о сертификате подписи и идентификатора его пользователя */
    public static void getCertificateInfo(BLOB signedData, String[] certId, DATE[] creationDate,
        String[] issuer, String[] subject, DATE[] validFrom, DATE[] validTo, String[] userId)
        throws EdocException {

        LOGGER.log(LogLevel.Block, "[getCertificateInfo] Получение информации о сертификате");
        CertificateInfo certificate;
        try {
            // The whole signed BLOB is read into bytes. Any failure while reading it or extracting
            // the certificate becomes INVALID_SIGNATURE, and the cause is dropped.
            certificate = cryptMgr.getCertificateInfo(Convert.BLOBToByteArray(signedData));
        } catch (Exception e) {
            throw new EdocException("INVALID_SIGNATURE");
        }

        certId[0] = certificate.getSerialNumber();
        LOGGER.log(LogLevel.Block, "Идентификатор сертификата:" + certId[0] + ";");
        // Each java.util.Date goes through a Timestamp to build an oracle.sql.DATE; validFrom and
        // validTo below are converted the same way.
        creationDate[0] = new DATE(new Timestamp(certificate.getСreationDate().getTime()));
        // This formatter only serves the log line; the z pattern adds the time zone name.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        LOGGER.log(LogLevel.Max, "Дата добавления сертификата в регламент:" + dt.format(certificate.getСreationDate()) + ";");
        issuer[0] = certificate.getIssuer();
        subject[0] = certificate.getSubject();
        validFrom[0] = new DATE(new Timestamp(certificate.getValidFrom().getTime()));
        validTo[0] = new DATE(new Timestamp(certificate.getValidTo().getTime()));
        // The user is looked up for the certificate serial at the current time, not at the
        // creation date read above.
        userId[0] = cryptMgr.getUserId(certId[0], new Date());
    }
    
    /* Преобразование подписи в формат PEM (Base64) с заголовком и концевиком CMS. */
    public static void getPKCS7Sign(BLOB signature, BLOB[] pkcs7Signature)
            throws EdocException {
        // Output goes into the BLOB the caller placed in pkcs7Signature[0]; nothing new is
        // allocated.
        BLOB sign = pkcs7Signature[0];
        String lineFeed = "\r\n";
        String pkcs7Header = "-----BEGIN CMS-----" + lineFeed;
        String pkcs7Footer = "-----END CMS-----";
        Charset dbCharset = DATA_PROVIDER.getDbCharset();
        try {
            // BLOB positions start at 1, so this reads the whole value. The length is narrowed to
            // int for the byte array.
            byte[] arrSign = signature.getBytes(1, (int) signature.length());
            String pkcs7Sign = Base64.encode(arrSign);
            // An empty encoding writes nothing at all, not even the header or footer, so the
            // target BLOB stays unchanged.
            if (! pkcs7Sign.equals("")) {
                // Writing starts at position 1, so the target is overwritten from its beginning.
                OutputStream out = sign.setBinaryStream(1);
                byte[] buffer;
                // Header, body and footer are all encoded in the database charset reported by the
                // data provider.
                buffer = pkcs7Header.getBytes(dbCharset.name());
                out.write(buffer, 0, buffer.length);
                int lengthSign = pkcs7Sign.length();
                for (int startPos = 0; startPos < lengthSign; startPos += MIMEStringLength) {
                    if ((startPos + MIMEStringLength) <= lengthSign) {
                        buffer = (pkcs7Sign.substring(startPos, startPos + MIMEStringLength) + lineFeed).getBytes(dbCharset.name());
                    } else {
                        buffer = (pkcs7Sign.substring(startPos, lengthSign) + lineFeed).getBytes(dbCharset.name());
                    }
                    out.write(buffer, 0, buffer.length);
                    out.flush();
                }
                // The footer is written without a trailing line feed.
                buffer = pkcs7Footer.getBytes(dbCharset.name());
                out.write(buffer, 0, buffer.length);
                out.flush();
                out.close();
            }
        } catch (SQLException e) {
            LOGGER.log("[PROCESSING_SIGNED_DATA] Ошибка чтения блока данных подписи.", e);
            throw new EdocException("SIGNED_DATA_PROCESSING_ERROR");
        } catch (IOException e) {
            LOGGER.log("[CONVERTING_SIGN_TO_PEM_FORMAT] Ошибка приведения подписи к формату PEM (Base64 encoded).", e);
            throw new EdocException("CONVERT_TO_PEM_ERROR");
        }
    }
    
    /* Вычисление хеша по сертификату */
    public static void getHashByCert(String certId, BLOB data, Number signDataSize, BLOB[] hash)
            throws EdocException {
        LOGGER.log(LogLevel.Procedure, String.format("Создание потока для чтения данных, размер %s байт.", String.valueOf(signDataSize)));
        BlobStream signDataStream = new BlobStream(data, signDataSize.longValue());
        try {
            // The data is streamed. Any exception from hashing or from storing the result is
            // reported as INVALID_SIGNATURE.
            byte[] buffer = cryptMgr.getHashByCert(certId, signDataStream);
            Convert.saveToBLOB(buffer, hash[0]);
        } catch (Exception e) {
            throw new EdocException("INVALID_SIGNATURE");
        }
    }
    
    /* Вычисление хеша по имени алгоритма */
    public static void getHashByAlgName(String algName, BLOB data, Number signDataSize, BLOB[] hash)
            throws EdocException {
        LOGGER.log(LogLevel.Procedure, String.format("Создание потока для чтения данных, размер %s байт.", String.valueOf(signDataSize)));
        BlobStream signDataStream = new BlobStream(data, signDataSize.longValue());
        try {
            // Works like getHashByCert, except the caller names the algorithm directly; failures
            // map to the same code.
            byte[] buffer = cryptMgr.getHashByAlgName(algName, signDataStream);
            Convert.saveToBLOB(buffer, hash[0]);
        } catch (Exception e) {
            throw new EdocException("INVALID_SIGNATURE");
        }
    }
    
    /* Получить имя алгоритма хеш-функции по сертификату */
    public static String getHashAlgName(String certId) throws EdocException {
        return cryptMgr.getHashAlgName(certId);
    }
    
    /**
     * Reads the whole BLOB into memory and gets signature descriptions from the manager using the
     * given charset. The data provider then turns them into an Oracle array, and any failure
     * becomes INVALID_SIGNATURE.
     */
    public static Array getXMLSignaturesInfo(BLOB data, String charset) throws EdocException {
        try {
            byte[] input = Convert.BLOBToByteArray(data);
            List<SignatureInfo> signatures = cryptMgr.getXMLDSignaturesInfo(input, charset);
            return DATA_PROVIDER.convertSignaturesInfoToOracleArray(signatures);
        } catch (Exception e) {
            throw new EdocException("INVALID_SIGNATURE");
        }
    }
    
    /**
     * Number of base64 characters per line in getPKCS7Sign output.
     */
    private static final int MIMEStringLength = 64;
}
