/*
 * Carries the enqueue options read by JMSApi.putMessage and its validation. Values are fixed at
 * construction, except the password, which getPassword may decrypt in place.
 */
package ru.fentetec.platform.jms.dbi;

import ru.fentetec.platform.core.container.util.PasswordDecryptor;

public class QueuePutOptions {
	private Boolean immediatePut;
	private Integer priority;
	private Long delayTime;
	private Long expireTime;
	private String transform;
	private String correlation;
	/**
	 * Recipient names separated by ";"; putMessage uses only the first one.
	 */
	private String recepientList;
	/**
	 * Only logged by validation; it has no effect on the put.
	 */
	private String exceptionQueue;
	private String username;
	private String password;
	/**
	 * Primitive, so the no-argument constructor leaves it 0, and putMessage always applies it to a
	 * JMSMessageImpl.
	 */
	private int deliveryMode;

	public QueuePutOptions(Boolean immediatePut, Integer priority, Long delayTime, Long expireTime, String transform,
			String correlation, String recepientList, String exceptionQueue, String username, String password, int deliveryMode) {

		this.priority = priority;
		this.delayTime = delayTime;
		this.expireTime = expireTime;
		this.transform = transform;
		this.correlation = correlation;
		this.recepientList = recepientList;
		this.immediatePut = immediatePut;
		this.exceptionQueue = exceptionQueue;
		this.username = username;
		this.password = password;
		this.deliveryMode = deliveryMode;
	}

	public QueuePutOptions() {

	}
	
	public Boolean getImmediatePut() {
		return immediatePut;
	}

	public Integer getPriority() {
		return priority;
	}

	public Long getDelayTime() {
		return delayTime;
	}

	public Long getExpireTime() {
		return expireTime;
	}

	public String getCorrelation() {
		return correlation;
	}

	public String getTransform() {
		return transform;
	}

	public String getRecepientList() {
		return recepientList;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * A leading "=" triggers decryption through PasswordDecryptor. The result replaces the stored
	 * value, so decryption happens at most once per instance. Errors propagate as Exception.
	 */
	public String getPassword() throws Exception {
		if ((password != null) && (password.length() != 0) && ("=".equals(password.substring(0, 1))))
			password = PasswordDecryptor.decrypt(password);
		return password;
	}

	public String getExceptionQueue() {
		return exceptionQueue;
	}

	public int getDeliveryMode() {
		return deliveryMode;
	}

	
	
}
