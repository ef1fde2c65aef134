/*
 * Values of attemptResponseCode, compared with equals. The filter acts on SUCCESS and CHALLENGE
 * and treats every other string as a failure.
 */
package ru.fentetec.platform.web.auth.filter.rsa.model;

public interface ResponseCode {
	
	public static final String ERROR = "ERROR";
	public static final String FAIL = "FAIL";
	public static final String SUCCESS = "SUCCESS";
	public static final String CHALLENGE = "CHALLENGE";
	public static final String IN_PROCESS = "IN_PROCESS";
	
}
