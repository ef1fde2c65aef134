package ru.fentetec.platform.crypto.pki;

import ru.fentetec.platform.crypto.EdocException;

/**
 * Драйвер подключения к крипто-серверу
 *
 */
public interface IPkiCryptoDriver {
    /**
     * Подписывает переданное содержимое файла(данные)
     *
     * @param cert_id   - ИД сертификата
     * @param data_flow - содержимое файла
     * @return ответ сервиса
     * @throws EdocException
     */
    public IPkiResponse signData(String cert_id, String data_flow, String Request) throws EdocException;

    /**
     * Проверяет подпись переданного содержимого файла(данные, подпись)
     *
     * @param data_flow - содержимое файла
     * @param signature - подпись
     * @return ответ сервиса
     * @throws EdocException
     */
    public IPkiResponse verifySignedData(String data_flow, String signature, String Request) throws EdocException;

    /**
     * Подписывает переданное содержимое файла(данные) в формате XML-DSig
     *
     * @param cert_id       - ИД сертификата
     * @param data_flow     - документ
     * @param characterset  - кодировка содержимого документа
     * @param params        - дополнительные параметры запроса
     * @return ответ сервиса
     * @throws EdocException
     */
    public IPkiResponse signXMLDSigData(String cert_id, String data_flow, String characterset, String params, String Request)
            throws EdocException;

    /**
     * Проверяет подпись переданного содержимого файла(данные, подпись) в формате XML-DSig
     *
     * @param data_flow     - документ
     * @param signature     - подпись
     * @param characterset  - кодировка содержимого документа
     * @param params        - дополнительные параметры запроса
     * @return ответ сервиса
     * @throws EdocException
     */
    public IPkiResponse verifyXMLDSigSignedData(String data_flow, String signature, String characterset, String params, String Request)
            throws EdocException;

    /**
     * Возвращает строку с идентификатором хеш-функции, соответствующей сертификату
     *
     * @param cert_id - ИД сертификата
     * @return ответ сервиса
     * @throws EdocException
     */
    public IPkiResponse getHashAlgName(String cert_id) throws EdocException;
}
