package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Kernel utilities; other core packages use them through the Interface
 * (CorePackageProvider.utils()).
 */
public class utils extends CorePackage {

    private static final long serialVersionUID = -7407150318212405741L;

    public utils(CorePackageProvider packageProvider) {
        super(packageProvider);
    }

    public interface Interface {

        /**
         * Hash of p_name in base .. base + hash_size - 1.
         */
        ru.fentetec.platform.core.runtime.type.Number hash_value(Varchar2 p_name, ru.fentetec.platform.core.runtime.type.Number p_base,
                                                                 ru.fentetec.platform.core.runtime.type.Number p_hash_size);

        /**
         * Current time in hundredths of a second.
         */
        ru.fentetec.platform.core.runtime.type.Number get_time();
    }
}
