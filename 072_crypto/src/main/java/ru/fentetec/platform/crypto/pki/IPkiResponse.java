package ru.fentetec.platform.crypto.pki;

import java.sql.Blob;
import java.util.Date;

import ru.fentetec.platform.crypto.EdocException;

/**
 * Result of one crypto-server call. getErrorNumber returns 0 when there is no error; the other
 * getters carry the data of the operation that was requested.
 */
public interface IPkiResponse {
    /**
     * номер ошибки (0 - нет ошибки)
     */
    public int getErrorNumber();

    /**
     * текст сообщения об ошибке
     */
    public String getErrorText();

    /**
     * электронная подпись
     */
    public String getSignature();

    /**
     * бинарная электронная подпись
     */
    public Blob getBLOBSignature();

    /**
     * иденитификатор сертификата ключа, которым подписан документ или список отозванных сертификатов
     */
    public String getCertificateId();

    /**
     * дата и время, начиная с которой действует сертификат
     */
    public Date getCertificateValidFrom();

    /**
     * дата и время, до которой действует сертификат
     */
    public Date getCertificateValidTill();

    /**
     * дата и время cоздания электронной подписи
     */
    public Date getSignDate();

    /**
     * идентификатор хеш-функции
     */
    public String getHashAlgName();

    /**
     * Результат проверки подписи, включая информацию о сертификате
     * @param checkNum номер результата проверки
     * @return результат проверки
     * @throws EdocException
     */
    public verifyResult getVerifyResults(int checkNum) throws EdocException;
    
    
	/**
	 * Holder for one signature check result, filled through its public fields. The no-argument
	 * constructor leaves the objects null and error_number at 0.
	 */
	public static class verifyResult {
		
		public verifyResult() {}
		
		public String result;
		public int    error_number;
		public String error_message;
		public String subject;
		public String issuer;
		public String cert_id;
		public String user_id;
		public Date   cert_valid_from;
		public Date   cert_valid_to;
		public Date   sign_date;
	}
}
