/*
 * Offers a static sys_context that forwards to a StandardService looked up once at class
 * initialization, passing null as the third argument.
 */
package ru.fentetec.platform.compiler.util;

import ru.fentetec.platform.core.runtime.service.StandardService;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class Standard {

    private static StandardService service = ServiceUtils.lookup(StandardService.class);

    public static Varchar2 sys_context(final Varchar2 namespace, final Varchar2 parameter) {
        return service.sys_context(namespace, parameter, null);
    }
}
