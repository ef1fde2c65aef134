/*
 * Registers an instance of this package's HTTP_MGR class as an OSGi service under the name of the
 * api HTTP_MGR interface when the bundle starts, and withdraws it when the bundle stops.
 */
package ru.fentetec.platform.business.app.runtime;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {

    /**
     * Set only by start; stop relies on it, so stopping without a successful start throws a
     * NullPointerException.
     */
    ServiceRegistration serviceRegistration;

    public void start(BundleContext context) {
        System.out.printf("\n*** Start Bundle %s %s ***\n", context.toString(), context.getBundle().getSymbolicName());
        serviceRegistration = context.registerService(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.class.getName(), new HTTP_MGR(), new Hashtable<String, Object>());
    }

    public void stop(BundleContext context) {
        System.out.printf("\n*** Stop Bundle %s %s ***\n\n", context.toString(), context.getBundle().getSymbolicName());
        serviceRegistration.unregister();
    }

}
