/*
 * Creates a plp2javaService from the given package provider and calls initialize before returning
 * it, so callers always receive an initialized service.
 */
package ru.fentetec.platform.compiler.java;

import ru.fentetec.platform.compiler.plp2java;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;

public class plp2javaServiceProvider implements plp2java.ServiceProvider{

    public plp2java.Service get(CorePackageProvider packageProvider){
        plp2javaService result = new plp2javaService(packageProvider);
        result.initialize();
        return result;
    }

}
