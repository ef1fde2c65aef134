package ru.fentetec.platform.crypto.Sign;

import ru.fentetec.platform.crypto.Certificate.CertificateInfo;

/**
 * Класс хранения идентификатора блока данных и
 * информации о подписи и сертификате.
 */
public class SignatureInfo {
	/** Идентификатор блока данных (объекта, хранящего сертификат). */
	private String id;
	
	/** Дополнительная информация о подписи и сертификате. */
	private CertificateInfo certificateInfo;

	/**
	 * Values are stored as given, null included, and no method replaces them afterwards.
	 */
	public SignatureInfo(String id, CertificateInfo certificateInfo) {
		this.id = id;
		this.certificateInfo = certificateInfo;
	}
	
	/**
	 * Выдаёт идентификатор блока данных (объекта, хранящего сертификат).
	 * 
	 * @return идентификатор блока данных.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Выдаёт дополнительную информация о подписи и сертификате.
	 * 
	 * @return дополнительную информация о подписи и сертификате
	 */
	public CertificateInfo getCertificateInfo() {
		return certificateInfo;
	}
}
