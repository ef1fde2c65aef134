/*
 * Routes attribute-mapping calls through one shared, package-visible Service instance that is
 * chosen once, when the class is first loaded. If GlobalSettings enables the feature,
 * ServiceUtils.lookup supplies the implementation. Otherwise a built-in no-op stands in for it.
 * The static methods only forward to that instance, so callers never check the setting themselves.
 */
package ru.fentetec.platform.business.runtime.triggers;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

@SuppressWarnings("SameReturnValue")
public class AttributeMappingService {

    /**
     * Contract behind the static facade below, implemented either by the looked-up service or by
     * the inline no-op.
     */
    public interface Service {

        void enable();

        void disable();

        String getVersion();

        boolean hasMappedColumns(final String updatedColumns);
    }

    /**
     * Package-private and not final, so code in this package can replace it after the static
     * initializer has run.
     */
    static Service INSTANCE;

    static {
        // The flag is read once, and a later change to GlobalSettings does not swap the instance.
        if (GlobalSettings.get().getEnableAttributeMappingService()) {
            INSTANCE = ServiceUtils.lookup(Service.class);
        } else {
            // Fallback when mapping is disabled: enable and disable do nothing, the version is
            // "0.0" and no columns ever count as mapped.
            INSTANCE = new Service() {
                @Override
                public void enable() {
                    // do nothing
                }

                @Override
                public void disable() {
                    // do nothing
                }

                @Override
                public String getVersion() {
                    return "0.0";
                }

                @Override
                public boolean hasMappedColumns(final String updatedColumns) {
                    return false;
                }
            };
        }
    }

    public static void enable() {
        INSTANCE.enable();
    }

    public static void disable() {
        INSTANCE.disable();
    }

    public static String getVersion() {
        return INSTANCE.getVersion();
    }

    public static boolean hasMappedColumns(final String updatedColumns) {
        return INSTANCE.hasMappedColumns(updatedColumns);
    }
}
