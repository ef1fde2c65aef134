/*
 * Carries the dequeue options read by JMSApi.getMessage and its validation. Values are fixed at
 * construction, except the password, which getPassword may decrypt in place.
 */
package ru.fentetec.platform.jms.dbi;

import ru.fentetec.platform.core.container.util.PasswordDecryptor;

public class QueueGetOptions {

	private String consumerName;
	private Boolean immediateGet;
	private Long waitTime;
	private String transform;
	private String corr;
	private String msgId;
	private String cond;
	private String username;
	private String password;
	private String mode;
	private String navigation;

	public QueueGetOptions() {
	}

	/**
	 * Arguments are in a different order from the fields: mode and navigation come second and
	 * third, right after consumerName.
	 */
	public QueueGetOptions(
			String consumerName,
			String mode,
			String navigation,
			Boolean immediateGet,
			Long waitTime,
			String transform,
			String corr,
			String msgId,
			String cond,
			String username,
			String password) {
		this.consumerName = consumerName;
		this.immediateGet = immediateGet;
		this.waitTime = waitTime;
		this.transform = transform;
		this.corr = corr;
		this.msgId = msgId;
		this.cond = cond;
		this.username = username;
		this.password = password;
		this.mode = mode;
		this.navigation = navigation;
	}

	public String getConsumerName() {
		return consumerName;
	}

	public Boolean getImmediateGet() {
		return immediateGet;
	}

	public Long getWaitTime() {
		return waitTime;
	}

	public String getCorr() {
		return corr;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getCond() {
		return cond;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * A value starting with "=" is treated as encrypted. It is decrypted with PasswordDecryptor
	 * and stored back, so later calls return the decrypted text without decrypting again.
	 * Decryption errors propagate as Exception.
	 */
	public String getPassword() throws Exception {
		if ((password != null) && (password.length() != 0) && ("=".equals(password.substring(0, 1))))
			password = PasswordDecryptor.decrypt(password);
		return password;
	}

	public String getMode() {
		return mode;
	}

	public String getNavigation() {
		return navigation;
	}

	public String getTransform() {
		return transform;
	}

}
