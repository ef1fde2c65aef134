package ru.fentetec.platform.services.http.exception;

/**
 * The HTTP exchange broke the protocol (HttpClient's ClientProtocolException), as against a
 * transfer failure (IOException).
 */
public class ProtocolException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProtocolException(Throwable cause) {
		super(cause);
	}
}
