/*
 * Holds the business API service, looked up once at class load, and hands the same instance to
 * every caller.
 */
package ru.fentetec.platform.web.util;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Получение доступа к серверу.
 */
public class BusinessAPI {

    private static final IBusinessAPI BUSINESS_API  = ServiceUtils.lookup(IBusinessAPI.class);

    public static IBusinessAPI get() {
        return BUSINESS_API;
    }
}
