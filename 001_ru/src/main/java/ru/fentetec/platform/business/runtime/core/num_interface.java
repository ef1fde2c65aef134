/*
 * Forwards get_num_sequence calls, with their Varchar2 id, to a Service implementation found
 * through ServiceUtils.lookup, and returns its result unchanged.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

// PACKAGE
public class num_interface extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 9024384163179755639L;

	@Override
	public void initialize() {
	}

	/**
	 * Looked up once when the class is initialized, and shared by all instances of the wrapper.
	 */
	final static Service INSTANCE = ServiceUtils.lookup(Service.class);

	public final Varchar2 get_num_sequence(final Varchar2 p_id) {
		return INSTANCE.get_num_sequence(p_id);
	}

	public interface Service {

	    Varchar2 get_num_sequence(Varchar2 p_id);

	}

}
