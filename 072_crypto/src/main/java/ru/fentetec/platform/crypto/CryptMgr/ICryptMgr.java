package ru.fentetec.platform.crypto.CryptMgr;

import java.util.Date;
import java.util.List;

import ru.fentetec.platform.crypto.Certificate.CertificateInfo;
import ru.fentetec.platform.crypto.Certificate.ICertificate;
import ru.fentetec.platform.crypto.EdocAutoProcess.IEdocAutoProcess;
import ru.fentetec.platform.crypto.EdocException;
import ru.fentetec.platform.crypto.Exemplar.IExemplar;
import ru.fentetec.platform.crypto.Sign.ISign;
import ru.fentetec.platform.crypto.Sign.SignatureInfo;
import ru.fentetec.platform.crypto.Tools.BlobStream;
import ru.fentetec.platform.crypto.Transition.IEdocTransition;

/**
 * Contract for signing, verifying and related checks. signTextData, signBinData and signHashData
 * return Base64, while signXMLDSigData returns the signed XML itself. signTextData encodes the
 * string as UTF-8 but signBinData uses two bytes per character, so the same string yields
 * different signed bytes and each signature must be checked the matching way. signHashData takes a
 * certificate id instead of an ISign. checkUserRole and the two charset converters declare no
 * checked exception. convertToDBCharset and convertToCryptoCharset are meant as inverses, so a
 * string passed through both should come back unchanged. getXMLDSignaturesInfo declares a plain
 * Exception, so its callers must handle more than EdocException.
 */
public interface ICryptMgr {

    /**
     * Формирование подписи к тексту в кодировке UTF-8.
     * Текст представлен строкой. Используется кодировка UTF-8.
     * Подпись выполняется в стандарте CADES BES (отсоединённая (Detached) подпись - CMS).
     * @param data - строка.
     * @param sign - объект с данными подписи.
     * @return Подпись в виде строки (в кодировке Base64).
     */
    String signTextData(String data, ISign sign) throws EdocException;
    /**
     * Формирование подписи к XML Security в кодировке UTF-8.
     * XML Security представлен строкой. Используется кодировка UTF-8.
     * Подпись выполняется в стандарте CADES BES.
     * @param data строка
     * @param sign подпись
     * @return строка подписанного XML
     */
    String signXMLDSigData(String data, ISign sign) throws EdocException;

    /**
     * Формирование подписи к тексту в бинарном формате.
     * Текст представлен строкой. Все символы будут преобразованы в бинарные данные (2 байта на 1 символ).
     * Подпись выполняется в стандарте CADES BES (отсоединённая подпись - CMS).
     * @param data - строка.
     * @param sign - объект с данными подписи.
     * @return Подпись в виде строки (в кодировке Base64).
     */
    String signBinData(String data, ISign sign) throws EdocException;

    /**
     * Формирование кода подписи к хэшу.
     * Текст представлен строкой. Подпись выполняется в стандарте CADES BES (отсоединённая подпись - CMS).
     * @param data - строка.
     * @param certId - сертификат.
     * @return Код подписи к тексту-хэшу в кодировке Base64
     */
    String signHashData(String data, String certId) throws EdocException;

    /**
     * Проверка подписи к тексту.
     * Текст представлен строкой. Используется кодировка UTF-8.
     * @param sign - объект с данными подписи.
     * @return Сертификат.
     */
    ICertificate verifySignedData (ISign sign) throws EdocException;

    /**
     * Проверка подписи к тексту представленному в кодировке UTF-8.
     * Текст представлен строкой. Используется кодировка UTF-8.
     * @param sign объект с данными подписи.
     * @return Сертификат.
     */
    ICertificate verifySignedTextData (ISign sign) throws EdocException;

    /**
     * Проверка подписи XML Security в кодировке UTF-8.
     * XML Security представлен строкой. Используется кодировка UTF-8.
     * @param sign объект с данными подписи.
     * @return строку XML после верификации подписей
     */
    String verifySignedXMLDSigData(ISign sign) throws EdocException;

    /**
     * Заносит автоматически подпись в объект
     * @param exemplar объект
     * @throws EdocException
     */
    void addAutoSign(IExemplar exemplar) throws EdocException;

    /**
     * Добавляет подпись в объект. Автоматически сертификат извлекается этим методом
     * @param transition переход жизненного цикла
     * @param objectId ID объекта
     * @param userId пользователь
     * @throws EdocException
     */
    void addAutoSignTransition(IEdocTransition transition, String objectId, String userId) throws EdocException;

    /**
     * Проверка на допустимое кол-во подписей ГОСТ и hash-подписей для выходного перехода.
     * @param transition переход
     * @throws EdocException
     */
    void checkCount(IEdocTransition transition) throws EdocException;

    /**
     * Checks whether the user has the role
     * @param userId user id
     * @param roleName role name
     * @return belong / not owning a role
     */
    boolean checkUserRole(String userId, String roleName);

    /**
     * Converts a string to the DB encoding
     * @param source row view of any encoding
     * @return row in DB encoding
     */
    String convertToDBCharset(String source);

    /**
     * Inverse of the previous method. Encoding of DB to the encoding that can work with the crypto module.
     * @param source row in DB encoding
     * @return row in crypto module encoding.
     */
    String convertToCryptoCharset(String source);

    /**
     * Enables or disables automatic processing.
     * @param isAutoProcessEnable automatic processing flag
     */
    void setAutoProcessEnable(boolean isAutoProcessEnable);

    /**
     * For automatic installation of practice
     * @param autoProcess automatic practice common types
     */
    void setAutoProcess(IEdocAutoProcess autoProcess);

    /**
     * Checks the uniqueness of the signature for an object based on configuration settings
     * @param exemplar examplar
     * @param edocCertificate certificate
     * @return whether the signature is unique.
     */
    boolean checkUniqueSigns(IExemplar exemplar, ICertificate edocCertificate) throws EdocException;

    /**
     * Adds a certificate to a user checking for uniqueness.
     * @param edocCertificate certificate
     * @param objects objects to which you need to check the uniqueness of the certificate
     * @param dateSign signing date
     * @return sign or not
     */
    boolean addUniqueCertificate(ICertificate edocCertificate, List<String> objects, Date dateSign) throws EdocException;
    /**
     * When adding a certificate from a specific sign is bound to the user who the certificate signed.
     * @param certId certification id
     * @param data - signing date
     * @return user id
     */
    String getUserId(String certId, Date data) throws EdocException;

    /**
     * Get the name of the hash algorithm on the object identifier.
     * @param algOID identifier
     * @return name of the hash
     */
    String getHashAlgName(String algOID) throws EdocException;

    /**
     * Разбор сертификата из подписи
     * Получение информации о сертификате в виде транспортного объекта
     * @param signature подпись
     * @return разобранный сертификат
     */
    CertificateInfo getCertificateInfo(byte[] signature) throws EdocException;

    /**
     * Calculates the hash of the stream for the certificate.
     * @param objectId certificate id
     * @param stream stream received from the signature
     * @return hash
     */
    byte[] getHashByCert(String objectId, BlobStream stream) throws EdocException;

    /**
     * Рассчитывает заданный по имени хэш входящего потока.
     * @param hashAlg название алгоритма
     * @param stream входящий поток
     * @return байтовый массив хэш
     */
    byte[] getHashByAlgName(String hashAlg, BlobStream stream) throws EdocException;

    /**
     * Get XMLDSignature from xml
     * @param bytes xml in byte array
     * @param nodeName signature node name from xml which will be converted to List
     * @return List of {@link SignatureInfo}
     */
    List<SignatureInfo> getXMLDSignaturesInfo(byte[] bytes, String nodeName) throws Exception;
}
