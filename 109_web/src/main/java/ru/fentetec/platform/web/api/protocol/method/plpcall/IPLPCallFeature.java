/*
 * Contract for getting some value from a runtime method; implementations may report
 * application-level failures as ApplicationException.
 */
package ru.fentetec.platform.web.api.protocol.method.plpcall;

import ru.fentetec.platform.business.runtime.method.IBaseMethod;
import ru.fentetec.platform.web.api.protocol.ApplicationException;

public interface IPLPCallFeature {

	public abstract Object getFeature(IBaseMethod method) throws ApplicationException, RuntimeException;

}
