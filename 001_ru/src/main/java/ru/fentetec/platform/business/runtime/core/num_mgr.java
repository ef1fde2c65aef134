/*
 * Exposes prepare_res_sequences as a static call that hands off to a Service implementation found
 * once through ServiceUtils.lookup.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.util.ServiceUtils;

// PACKAGE
public final class num_mgr extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 7402206932447583128L;

	@Override
	public void initialize() {
	}

	final static Service INSTANCE = ServiceUtils.lookup(Service.class);

	/**
	 * Static, so callers need no instance; the wrapper itself does nothing but pass the call on.
	 */
	public static void prepare_res_sequences() {
		INSTANCE.prepare_res_sequences();
	}

	public interface Service {

	    void prepare_res_sequences();
	}

}
