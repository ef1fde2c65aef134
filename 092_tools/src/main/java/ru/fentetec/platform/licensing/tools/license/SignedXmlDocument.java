package ru.fentetec.platform.licensing.tools.license;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Подписанный xml документ. Содержит xml и цепочку сертификатов подписи.
 */
class SignedXmlDocument {
    private String errorDescription = "";            // описание ошибки, если есть
    /**
     * Starts at 0; addSignature sets 1 only while the expired list is empty, and
     * addExpireSignature always resets it to 0.
     */
    private int isValidSignature = 0;                // признак валидности подписи (1 / 0)
    private String originalText = "";
    /**
     * Defaults to 0 and is stored and returned as given, without interpretation.
     */
    private int errCode = 0;                    // ошибка подписи сертификата

    private List<Certificate> signatures = new ArrayList<>();   // Certificate list
    private List<Certificate> expireSignatures = new ArrayList<>();   // Certificate list

    /**
     * Возвращает описание ошибки, если при подписи возникли проблемы.
     *
     * @return описание ошибки
     */
    public String getErrorDescription() {
        return this.errorDescription;
    }

    /**
     * Добавляет сертификат в список в цепочке.
     */
    public void addSignature(Certificate signature) {
        this.signatures.add(signature);
        this.isValidSignature = expireSignatures.isEmpty() ? 1 : 0;
    }

    /**
     * Expired certificates go to a separate list and never appear in getSignatures.
     */
    public void addExpireSignature(Certificate signature) {
        this.expireSignatures.add(signature);
        this.isValidSignature = 0;
    }

    /**
     * Возвращает список сертификатов цепочки подписи.
     *
     * @return список сертификатов
     */
    public List<Certificate> getSignatures() {
        // Returns the internal list itself, so adding through it bypasses the validity flag; the
        // same holds for getExpiredSignatures.
        return this.signatures;
    }

    public List<Certificate> getExpiredSignatures() {
        return this.expireSignatures;
    }

    /**
     * Записывает описание ошибки, если при подписи возникли проблемы.
     *
     * @param errorDescription описание ошибки
     */
    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    /**
     * Возвращает признак валидности цифровой подписи.
     *
     * @return 1 - валидная, 0 - не валидная
     */
    public int isValidSignature() {
        return this.isValidSignature;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public int getErrorCode() {
        return errCode;
    }

    public void setErrorCode(int errorCode) {
        errCode = errorCode;
    }

}
