package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Class attribute manager. Only the service contract is declared here; no runtime caller goes
 * through the package itself yet.
 */
public class attr_mgr extends Package {

    private static final long serialVersionUID = 1L;

    public interface Service {
        void del_class_attr(Varchar2 p_class_id, Varchar2 p_attr_id, Boolean wclear, Boolean p_compile);
    }

    @Override
    public void initialize() {
    }
}
