package ru.fentetec.platform.core.container.osgi;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

import ru.fentetec.platform.business.api.BusinessApplicationFactory;
import ru.fentetec.platform.core.container.SessionContext;

/**
 * The OSGi services of the business application bundle, for a container that runs in an OSGi
 * framework. Outside one there are no services.
 */
public class ServicesFactory {

    /**
     * Session attribute with the bundle version the session last saw.
     */
    private static final String ATTRIBUTE_BUNDLE_VERSION = "osgi.business-application.bundle.version";

    private ServicesFactory() {
    }

    /**
     * @throws IllegalStateException outside an OSGi framework or when no bundle publishes the
     *         service
     */
    public static BusinessApplicationFactory getBusinessApplicationFactory() {
        BundleContext context = getBundleContext();
        ServiceReference<BusinessApplicationFactory> reference = context == null ? null
                : context.getServiceReference(BusinessApplicationFactory.class);
        if (reference == null) {
            throw new IllegalStateException(BusinessApplicationFactory.class.getSimpleName() + " service is not available");
        }
        return context.getService(reference);
    }

    /**
     * True when the bundle publishing the business application has another version than the one
     * the current session saw at its previous call; the version is then remembered. The first
     * call of a session, and any call outside OSGi, gives false.
     */
    public static boolean isBundleVersionChanged() {
        BundleContext context = getBundleContext();
        ServiceReference<BusinessApplicationFactory> reference = context == null ? null
                : context.getServiceReference(BusinessApplicationFactory.class);
        if (reference == null || reference.getBundle() == null) {
            return false;
        }
        String version = reference.getBundle().getVersion().toString();
        String previous = SessionContext.get().getSessionAttribute(String.class, ATTRIBUTE_BUNDLE_VERSION);
        SessionContext.get().setSessionAttribute(ATTRIBUTE_BUNDLE_VERSION, version);
        return previous != null && !previous.equals(version);
    }

    private static BundleContext getBundleContext() {
        Bundle bundle = FrameworkUtil.getBundle(ServicesFactory.class);
        return bundle == null ? null : bundle.getBundleContext();
    }
}
