/*
 * Checks the JAAS NTLM login module end to end through a LoginContext. Setup writes a one-line
 * accounts properties file, points NtlmManager at it through a system property, and installs a
 * JVM-wide JAAS Configuration that maps the application name "NTLM" to the module as REQUIRED,
 * with domain controller and service account options. Each test logs in through a callback handler
 * that answers the name and password callbacks, then inspects the resulting subject or the
 * LoginException. Teardown restores the earlier configuration, clears the property and deletes the
 * file.
 */
package ru.fentetec.platform.jaas.ntlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ntlmv2.liferay.NtlmManager;

/**
 * The NTLM login module runs the Type 1/2/3 exchange against the domain controller of its
 * configuration (here the stand-in NtlmManager with a local account) and accepts the right password
 * with OS_DOMAIN/OS_USER on the subject, and refuses a wrong one.
 */
public class NTLMLoginModuleTest {

	/**
	 * Temporary accounts file in properties form, one user=password per line, kept so teardown can
	 * delete it.
	 */
	private static File accounts;
	/**
	 * The JVM-wide configuration in force before setup, put back after all tests so later test
	 * classes see their own.
	 */
	private static Configuration previous;

	@BeforeClass
	public static void configure() throws Exception {
		accounts = File.createTempFile("ntlm-accounts", ".properties");
		try (Writer w = new FileWriter(accounts)) {
			w.write("ivanov=Passw0rd\n");
		}
		// Must be set before any login, since the accounts the exchange checks against are found
		// through this property.
		System.setProperty(NtlmManager.ACCOUNTS_PROPERTY, accounts.getPath());
		final Map<String, String> options = new HashMap<String, String>();
		options.put("domain-controller-domain-short-name", "TEST");
		options.put("domain-controller-full-host-name", "dc.test.local");
		options.put("service-account-name", "appserver");
		options.put("service-account-password", "secret");
		previous = Configuration.getConfiguration();
		Configuration.setConfiguration(new Configuration() {
			@Override
			public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
				// Any other application name gets null, so a LoginContext built for another name
				// has no entries to run.
				return "NTLM".equals(name) ? new AppConfigurationEntry[] { new AppConfigurationEntry(
						NTLMLoginModule.class.getName(), LoginModuleControlFlag.REQUIRED, options) } : null;
			}
		});
	}

	@AfterClass
	public static void restore() {
		Configuration.setConfiguration(previous);
		System.clearProperty(NtlmManager.ACCOUNTS_PROPERTY);
		accounts.delete();
	}

	/**
	 * Logs in under the "NTLM" entry and returns the context only on success; any refusal reaches
	 * the caller as a LoginException.
	 */
	private static LoginContext login(final String user, final String password) throws LoginException {
		CallbackHandler handler = new CallbackHandler() {
			@Override
			public void handle(Callback[] callbacks) {
				// Callbacks of any other type are left unanswered without error.
				for (Callback c : callbacks) {
					if (c instanceof NameCallback)
						((NameCallback) c).setName(user);
					else if (c instanceof PasswordCallback)
						((PasswordCallback) c).setPassword(password.toCharArray());
				}
			}
		};
		LoginContext context = new LoginContext("NTLM", handler);
		context.login();
		return context;
	}

	@Test
	public void rightPasswordIsAccepted() throws Exception {
		LoginContext context = login("ivanov", "Passw0rd");
		// Takes the first Properties private credential; if the module added none, next() throws
		// and the test fails.
		Properties credentials = context.getSubject().getPrivateCredentials(Properties.class).iterator().next();
		assertEquals("TEST", credentials.get("OS_DOMAIN"));
		assertEquals("ivanov", credentials.get("OS_USER"));
		assertTrue(context.getSubject().getPrincipals(NTLMPrincipal.class).size() == 1);
	}

	@Test
	public void wrongPasswordIsRefused() {
		try {
			login("ivanov", "wrong");
			fail("logged in with a wrong password");
		} catch (LoginException e) {
			// Only the message prefix is checked, so the detail after it may change freely.
			assertTrue(e.getMessage(), e.getMessage().startsWith("Login error"));
		}
	}
}
