package ru.fentetec.platform.compiler;

import ru.fentetec.platform.compiler.util.CompilerPackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;

/**
 * Stands in for the PL/Plus compiler's PLPPARSER package, which is not part of this build; only
 * CompilerPackage names it.
 */
public class plpParser extends CompilerPackage {

    private static final long serialVersionUID = 1L;

    public plpParser(CorePackageProvider provider) {
        super(provider);
    }
}
