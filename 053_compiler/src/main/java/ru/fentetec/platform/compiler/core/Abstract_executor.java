/*
 * Makes the core executor abstract for the compiler: the package provider goes straight to the
 * parent constructor, and every concrete subclass must provide set_context.
 */
package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.core.packages.executor;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class Abstract_executor extends executor {
    private static final long serialVersionUID = -7611941041036348558L;

    public Abstract_executor(CorePackageProvider packageProvider) { super(packageProvider); }

    @Override
    public abstract void set_context(Varchar2 p_package, Varchar2 p_context);
}
