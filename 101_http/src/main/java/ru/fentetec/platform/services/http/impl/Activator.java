/*
 * Starts and stops the bundle's HTTP service. On start it creates one HttpManagerImpl and
 * registers it under the HttpManager interface name with empty properties. On stop it unregisters
 * that service and then deinitializes the manager.
 */
package ru.fentetec.platform.services.http.impl;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

import ru.fentetec.platform.services.http.HttpManager;

public class Activator implements BundleActivator {

	ServiceRegistration<?> serviceRegistration;

	HttpManagerImpl httpManager;

	@Override
	public void start(BundleContext context) {
		System.out.printf("\n*** Start Bundle %s %s ***\n", context.toString(), context.getBundle().getSymbolicName());

		httpManager = new HttpManagerImpl();
		serviceRegistration = context.registerService(HttpManager.class.getName(), httpManager,
				new Hashtable<>());
	}

	@Override
	public void stop(BundleContext context) {
		System.out.printf("\n*** Stop Bundle %s %s ***\n\n", context.toString(),
				context.getBundle().getSymbolicName());

		// Unregistering first means new lookups can no longer find the manager before its client
		// is closed.
		serviceRegistration.unregister();
		httpManager.deinitialize();
	}

}
