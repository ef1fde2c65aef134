package ru.fentetec.platform.compiler;

import ru.fentetec.platform.compiler.util.CompilerPackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;

/**
 * Stands in for the PL/Plus compiler's JDAO_RESOLVER package, which is not part of this build; only
 * CompilerPackage names it.
 */
public class jdao_resolver extends CompilerPackage {

    private static final long serialVersionUID = 1L;

    public jdao_resolver(CorePackageProvider provider) {
        super(provider);
    }
}
