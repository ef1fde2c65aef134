package ru.fentetec.platform.oracle.runtime;

import ru.fentetec.platform.core.runtime.type.Package;

/**
 * The {@code utl_smtp} package. No business code calls any of its subprograms; the class exists for
 * business.runtime.oracle.utl_smtp, which extends it.
 */
public class utl_smtp extends Package {

    private static final long serialVersionUID = 1L;

    @Override
    public void initialize() {
    }
}
