/*
 * Provides a context_information service whose only working call is is_available. Every other
 * operation throws NotImplemented tagged with the service name.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class context_information implements ru.fentetec.platform.business.runtime.core.context_information.Service {

	@Override
	public Varchar2 is_available() throws CoreRuntimeException {
		// A new Varchar2 is built on each call and is never null.
		return new Varchar2("");
	}

	@Override
	public void load_data(MetaMethod mm, String control_types, IBusinessAPI.OraDataSerializer ser) throws CoreRuntimeException {
		// The serializer is never written to, because the method throws before using any argument.
		throw new NotImplemented("context_information");
	}

	@Override
	public Varchar2 save_feedback(Varchar2 class_id, Varchar2 short_name, Varchar2 context_type, Varchar2 insensetive_context,
								  Varchar2 key, ru.fentetec.platform.core.runtime.type.Number action_type, Varchar2 other_feedback) {
		// No feedback is stored, so callers get an exception instead of a result value.
		throw new NotImplemented("context_information");
	}

	@Override
	public void remind_later(Varchar2 p_class_id, Varchar2 p_short_name, Varchar2 p_context_type, Varchar2 p_context_key) {
		// A reminder request fails the same way instead of being silently dropped.
		throw new NotImplemented("context_information");
	}

	@Override
	public Varchar2 get_standard_comments() {
		throw new NotImplemented("context_information");
	}
}
