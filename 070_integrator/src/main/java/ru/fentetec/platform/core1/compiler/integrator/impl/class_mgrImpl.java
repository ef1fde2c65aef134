/*
 * Stands in for the class manager within the integrator: it is built with no package provider, and
 * skip_changes accepts its arguments but does nothing.
 */
package ru.fentetec.platform.core1.compiler.integrator.impl;

import ru.fentetec.platform.compiler.core.Abstract_class_mgr;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class class_mgrImpl extends Abstract_class_mgr {

    private static final long serialVersionUID = -9033283951090189153L;

    public class_mgrImpl() {
        super(null);
    }

    public void skip_changes(Varchar2 p_obj_type, Varchar2 p_change_type) {
    }
}
