/*
 * Static entry points that pass runtime and SQL exceptions to a shared ExceptionService and return
 * whatever exception it produces.
 */
package ru.fentetec.platform.core.container.util;

import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.service.ExceptionService;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class ExceptionHelper {

    /**
     * Looked up once at class initialization and shared by both convert overloads.
     */
    private static final ExceptionService SERVICE = ServiceUtils.lookup(ExceptionService.class);

    public static RuntimeException convert(RuntimeException runtimeException) {
        return SERVICE.convert(runtimeException);
    }

    public static RuntimeException convert(SQLException exception) {
        return SERVICE.convert(exception);
    }

}
