/*
 * Contract for converters that turn one method binding into a PLPCall item for a given method id.
 */
package ru.fentetec.platform.web.ui.rest.request.method.plpcall;

import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallItem;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBinding;

public interface IMethodBindingConverter {

	PLPCallItem convert(MethodBinding methodBinding, String methodId);
}
