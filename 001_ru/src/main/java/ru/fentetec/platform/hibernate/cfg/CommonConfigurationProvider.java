/*
 * Supplies a new CommonConfiguration on every get call, serving as the SessionFactoryConfiguration
 * provider.
 */
package ru.fentetec.platform.hibernate.cfg;

import ru.fentetec.platform.hibernate.SessionFactoryConfiguration;

public class CommonConfigurationProvider implements SessionFactoryConfiguration.Provider {

	@Override
	public SessionFactoryConfiguration get() {
		return new CommonConfiguration();
	}

}
