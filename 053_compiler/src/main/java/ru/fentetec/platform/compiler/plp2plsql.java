package ru.fentetec.platform.compiler;

import ru.fentetec.platform.compiler.util.CompilerPackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Boolean;

/**
 * Stands in for the PL/Plus compiler's PLP2PLSQL package, which is not part of this build: only
 * the flag its callers set.
 */
public class plp2plsql extends CompilerPackage {

    private static final long serialVersionUID = 1L;

    public final Boolean isneedquotetablename = new Boolean();

    public plp2plsql(CorePackageProvider provider) {
        super(provider);
    }
}
