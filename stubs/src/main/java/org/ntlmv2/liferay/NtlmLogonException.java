// Stand-in for org.ntlmv2.liferay.NtlmLogonException of the Liferay NTLMv2 library (not served by
// any Maven registry): the domain controller refused a logon.
package org.ntlmv2.liferay;

public class NtlmLogonException extends Exception {

	private static final long serialVersionUID = 1L;

	public NtlmLogonException(String message) {
		super(message);
	}
}
