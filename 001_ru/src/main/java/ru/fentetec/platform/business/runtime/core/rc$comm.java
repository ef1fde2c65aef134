/*
 * Forwards its one static call, process, to the nested Service implementation looked up once at
 * class initialization and held in INSTANCE.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Interface to runtime package business.rc
 */
public class rc$comm extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 5597469495706481502L;

	static final Service INSTANCE = ServiceUtils.lookup(Service.class);

	public static ru.fentetec.platform.core.runtime.type.Number process(Varchar2 p_agr_id) {
		return INSTANCE.process(p_agr_id);
	}

	@Override
	public void initialize() { }

	public interface Service {

		ru.fentetec.platform.core.runtime.type.Number process(Varchar2 p_agr_id);
	}
}
