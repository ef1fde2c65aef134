package ru.fentetec.platform.oracle.runtime;

import ru.fentetec.platform.core.runtime.type.Package;

/**
 * The {@code utl_tcp} package. No business code calls any of its subprograms; the class exists for
 * business.runtime.oracle.utl_tcp, which extends it.
 */
public class utl_tcp extends Package {

    private static final long serialVersionUID = 1L;

    @Override
    public void initialize() {
    }
}
