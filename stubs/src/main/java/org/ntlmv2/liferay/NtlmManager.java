// Stand-in for org.ntlmv2.liferay.NtlmManager of the Liferay NTLMv2 library (not served by any Maven
// registry). The library answers the NTLM Type 1 message with a Type 2 challenge and checks the
// Type 3 response at a Windows domain controller over NETLOGON with the service (computer) account.
// No domain controller runs here: this stand-in does the NTLM part itself (jcifs messages) and
// checks the NTLMv2, NTLM2-session or NTLMv1 response against the accounts of a local properties
// file (user=password) named by the system property "org.ntlmv2.liferay.accounts"; without that
// file every logon is refused.
package org.ntlmv2.liferay;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jcifs.ntlmssp.NtlmFlags;
import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.smb.NtlmPasswordAuthentication;

public class NtlmManager {

	public static final String ACCOUNTS_PROPERTY = "org.ntlmv2.liferay.accounts";

	private final String domain;

	public NtlmManager(String domain, String domainController, String domainControllerName,
			String serviceAccount, String servicePassword) {
		this.domain = domain;
	}

	/**
	 * Type 1 in, Type 2 (carrying the server challenge) out; jcifs throws "Not a Type 1 message."
	 * for any other NTLMSSP message.
	 */
	public byte[] negotiate(byte[] material, byte[] serverChallenge) throws IOException {
		Type1Message type1Message = new Type1Message(material);
		Type2Message type2Message = new Type2Message(type1Message.getFlags(), serverChallenge, domain);
		return type2Message.toByteArray();
	}

	public void authenticate(byte[] material, byte[] serverChallenge)
			throws IOException, NoSuchAlgorithmException, NtlmLogonException {
		Type3Message type3Message = new Type3Message(material);
		String user = type3Message.getUser();
		String password = findPassword(user);
		if (password == null) {
			throw new NtlmLogonException("Unknown user " + user);
		}
		byte[] nt = type3Message.getNTResponse();
		boolean valid;
		if (nt != null && nt.length > 24) {
			byte[] key = NtlmPasswordAuthentication.nTOWFv2(type3Message.getDomain(), user, password);
			Mac mac = hmac(key);
			mac.update(serverChallenge);
			mac.update(nt, 16, nt.length - 16);
			valid = Arrays.equals(mac.doFinal(), Arrays.copyOf(nt, 16));
		} else if (nt != null && nt.length == 24) {
			byte[] lm = type3Message.getLMResponse();
			if ((type3Message.getFlags() & NtlmFlags.NTLMSSP_NEGOTIATE_NTLM2) != 0 && lm != null && lm.length == 24) {
				byte[] expected = NtlmPasswordAuthentication.getNTLM2Response(
						NtlmPasswordAuthentication.nTOWFv1(password), serverChallenge, Arrays.copyOf(lm, 8));
				valid = Arrays.equals(expected, nt);
			} else {
				valid = Arrays.equals(NtlmPasswordAuthentication.getNTLMResponse(password, serverChallenge), nt);
			}
		} else {
			valid = false;
		}
		if (!valid) {
			throw new NtlmLogonException("Logon failure: unknown user name or bad password");
		}
	}

	private static Mac hmac(byte[] key) throws NoSuchAlgorithmException {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(key, "HmacMD5"));
			return mac;
		} catch (java.security.InvalidKeyException e) {
			throw new NoSuchAlgorithmException(e);
		}
	}

	private static String findPassword(String user) throws IOException {
		String file = System.getProperty(ACCOUNTS_PROPERTY);
		if (file == null || user == null) {
			return null;
		}
		Properties accounts = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			accounts.load(in);
		}
		for (String name : accounts.stringPropertyNames()) {
			if (name.equalsIgnoreCase(user)) {
				return accounts.getProperty(name);
			}
		}
		return null;
	}
}
