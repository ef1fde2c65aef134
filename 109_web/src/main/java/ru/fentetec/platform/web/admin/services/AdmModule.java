package ru.fentetec.platform.web.admin.services;

import java.util.UUID;

import org.apache.tapestry5.SymbolConstants;
import org.apache.tapestry5.commons.MappedConfiguration;
import org.apache.tapestry5.ioc.services.ClasspathURLConverter;

/**
 * The Tapestry IoC module of the admin application; Tapestry finds it by the filter name "Adm" of
 * AdminTapestryFilter.
 */
public class AdmModule {
	private static final String APPLICATION_FOLDER = "adm";

	public static void contributeApplicationDefaults(MappedConfiguration<String, Object> configuration) {
		// The application is served under /adm/.
		configuration.add(SymbolConstants.APPLICATION_FOLDER, APPLICATION_FOLDER);
		// The key that signs form data, new at each start (-Dtapestry.hmac-passphrase sets a shared one).
		configuration.add(SymbolConstants.HMAC_PASSPHRASE, UUID.randomUUID().toString());
	}

	public static void contributeServiceOverride(MappedConfiguration<Class<?>, Object> configuration) {
		// Classpath URLs are converted by the business API (vfs: URLs on JBoss).
		configuration.add(ClasspathURLConverter.class, new CustomClasspathURLConverterImpl());
	}
}
