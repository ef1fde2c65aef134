/*
 * Abstract_stdio extends stdio, implements stdio.Interface and makes a set of its operations
 * abstract. These cover setting lookups and pipe output, so a concrete subclass must implement
 * them. The constructor just passes the package provider up to stdio.
 */
package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.core.packages.stdio;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class Abstract_stdio extends stdio implements stdio.Interface {

    /**
     * Serialization version id; changing it breaks loading of already serialized instances.
     */
    private static final long serialVersionUID = 6738844444932776510L;

    public Abstract_stdio(CorePackageProvider packageProvider) {
        super(packageProvider);
	}

	@Override public abstract Varchar2 setting(Varchar2 p_name);

	@Override public abstract Varchar2 get_setting(Varchar2 p_name);

	@Override public abstract ru.fentetec.platform.core.runtime.type.Number num_set(Varchar2 p_name);

	@Override public abstract void get_pipe_info(Varchar2 p_name, Varchar2 p_mgn, ru.fentetec.platform.core.runtime.type.Number p_num_msg, ru.fentetec.platform.core.runtime.type.Number p_limit);

	/**
	 * Timeout, size and the feedback flag use platform types, so an implementation must handle the
	 * platform null for each of them.
	 */
	@Override public abstract void put_line_pipe(Varchar2 p_text, Varchar2 p_mgn, ru.fentetec.platform.core.runtime.type.Number p_timeout, ru.fentetec.platform.core.runtime.type.Number p_size, ru.fentetec.platform.core.runtime.type.Boolean p_enable_pipe_feedback);
}
