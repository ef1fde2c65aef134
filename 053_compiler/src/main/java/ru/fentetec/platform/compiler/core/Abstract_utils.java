/*
 * Compiler-side base for the core utils package that also implements utils.Interface. Only
 * hash_value, which takes a string, an added part and an order number, is redeclared abstract here
 * for subclasses to implement.
 */
package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.packages.utils;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class Abstract_utils extends utils implements utils.Interface {
    private static final long serialVersionUID = -4563732035082426838L;

    public Abstract_utils(CorePackageProvider packageProvider) { super(packageProvider); }

    @Override
    public abstract ru.fentetec.platform.core.runtime.type.Number hash_value(Varchar2 p_string, ru.fentetec.platform.core.runtime.type.Number p_add_part, ru.fentetec.platform.core.runtime.type.Number p_order);
}
