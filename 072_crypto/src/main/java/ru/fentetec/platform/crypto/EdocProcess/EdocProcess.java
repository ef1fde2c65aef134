package ru.fentetec.platform.crypto.EdocProcess;

import java.util.Date;

/**
 * Хранит информацию о процессе обработки сертификата.
 */
public final class EdocProcess implements IEdocProcess{
	/**
	 * Идентификатор процесса.
	 */
	private final String processId;
	/**
	 * Идентификатор обрабатываемого сертификата.
	 */
	private final String processCertificateId;
	/**
	 * Дата создания процесса.
	 */
	private Date processDateCreated;
	/**
	 * Дата изменения процесса.
	 */
	private Date processDateModified;

	/**
	 * Конструктор процесса.
	 * 
	 * @param id Идентификатор процесса
	 * @param certificateId Идентификатор сертификата
	 * @param dateCreated Дата создания
	 */
	public EdocProcess(String id, String certificateId, Date dateCreated){
		// Any date may be null. The getters replace null with new Date(Long.MIN_VALUE) on first
		// access and store it.
		this.processId = id;
		this.processCertificateId = certificateId;
		this.processDateCreated = dateCreated;
	}
	
	/**
	 * Конструктор процесса.
	 * 
	 * @param id Идентификатор процесса
	 * @param certificateId Идентификатор сертификата
	 * @param dateCreated Дата создания
	 * @param dateModified Дата изменения
	 */
	public EdocProcess(String id, String certificateId, Date dateCreated, Date dateModified){
		// The three-argument form leaves the modified date null until the getter fills it.
		this(id, certificateId, dateCreated);
		this.processDateModified = dateModified;
	}

	@Override
	public String getId() {
		return processId;
	}
	
	@Override
	public String getCertificateId() {
		return processCertificateId;
	}
	
	/**
	 * This getter can change the field. It returns the stored Date instance, so changes by the
	 * caller show up here.
	 */
	@Override
	public Date getDateCreated() {
		// значение по умолчанию
		if (processDateCreated == null)
			// минимально возможное значение
			processDateCreated = new Date(Long.MIN_VALUE);
		return processDateCreated;
	}

	@Override
	public Date getDateModified() {
		// значение по умолчанию
		if (processDateModified == null)
			// минимально возможное значение
			processDateModified = new Date(Long.MIN_VALUE);
		return processDateModified;
	}

}
