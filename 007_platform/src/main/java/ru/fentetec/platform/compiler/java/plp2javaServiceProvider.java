/*
 * Supplies plp2java with a plp2javaService built from the given package provider.
 */
package ru.fentetec.platform.compiler.java;

import ru.fentetec.platform.compiler.plp2java;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;

/**
 * {@link ru.fentetec.platform.compiler.plp2java} service provider implementation.
 */
public class plp2javaServiceProvider implements plp2java.ServiceProvider {

    /*
    (non-Javadoc)

    @see ru.fentetec.platform.compiler.
    plp2java.<code>ServiceProvider</code>#get(ru.fentetec.platform.core.packages.
    util.CorePackageProvider)
     */
    @Override
    public plp2java.Service get(CorePackageProvider provider) {
        plp2javaService service = new plp2javaService(provider);
        // Initialized before it is returned, so callers receive a service that is ready to use.
        service.initialize();
        return service;
    }
}
