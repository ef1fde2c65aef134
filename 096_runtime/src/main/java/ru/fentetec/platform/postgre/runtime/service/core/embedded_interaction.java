/*
 * Stubs the embedded_interaction service: post, get and get_resource throw NotImplemented, while
 * isAllowDebug reports true.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class embedded_interaction implements ru.fentetec.platform.business.runtime.core.embedded_interaction.Service {

	@Override
	public void post(Varchar2 request) throws CoreRuntimeException {
		throw new NotImplemented("embedded_interaction");
	}

	@Override
	public Varchar2 get(Varchar2 request) throws CoreRuntimeException {
		throw new NotImplemented("embedded_interaction");
	}

	@Override
	public String get_resource() {
		throw new NotImplemented("embedded_interaction");
	}

	@Override
	public boolean isAllowDebug() {
		// The answer is a constant true, and no setting, session or request is consulted.
		return true;
	}
}
