package ru.fentetec.platform.business.runtime.method;

import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Creates the adapters of business methods: a MethodAdapter for a method run in Java, or a core1
 * provider (ProviderService) for a method run behind an interface package.
 */
public final class MethodFactory {

    /**
     * Decides which methods run in core1 and creates their providers. Optional: without an
     * implementation every method runs in Java.
     */
    public interface ProviderService {

        /**
         * True when every method runs in core1.
         */
        boolean inProxyMode();

        boolean needProxy(String methodId);

        MethodInterface create(String methodId);
    }

    private MethodFactory() {
    }

    private static final class ServiceHolder {
        private static final ProviderService INSTANCE = ServiceUtils.lookup(ProviderService.class, null, false);
    }

    public static boolean isCompletelyMethodsCore1() {
        return ServiceHolder.INSTANCE != null && ServiceHolder.INSTANCE.inProxyMode();
    }

    public static boolean isCore1Method(String methodId) {
        return ServiceHolder.INSTANCE != null && (ServiceHolder.INSTANCE.inProxyMode() || ServiceHolder.INSTANCE.needProxy(methodId));
    }

    /**
     * The core1 provider of the method.
     *
     * @throws IllegalStateException when no ProviderService is installed
     */
    public static MethodInterface createProxy(String methodId) {
        if (ServiceHolder.INSTANCE == null) {
            throw new IllegalStateException("No " + ProviderService.class.getName() + " for core1 method " + methodId);
        }
        return ServiceHolder.INSTANCE.create(methodId);
    }

    public static MethodInterface create(String methodId) {
        return createAdapter(methodId);
    }

    /**
     * A Java adapter of the method; with a null id the method is given later by init or
     * setMethod.
     */
    public static MethodAdapter createAdapter(String methodId) {
        return new MethodAdapter(methodId);
    }
}
