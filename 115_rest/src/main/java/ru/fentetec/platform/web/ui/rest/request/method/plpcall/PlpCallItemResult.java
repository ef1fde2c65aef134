/*
 * Turns a binding whose content is a PlpCallResultValue into a PLPCall result item that refers to
 * a method by id.
 */
package ru.fentetec.platform.web.ui.rest.request.method.plpcall;

import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallItem;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallResult;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBinding;
import ru.fentetec.platform.web.ui.rest.model.value.PlpCallResultValue;

public class PlpCallItemResult implements IMethodBindingConverter {

	@Override
	public PLPCallItem convert(MethodBinding methodBinding, String methodId) {
		if (methodBinding == null || !(methodBinding.getContent() instanceof PlpCallResultValue)) {
			return null;
		}
		// Only the method id is carried over; nothing from the binding's content is copied into
		// the result statement.
		PLPCallResult sourcePLPCallResult = new PLPCallResult();
		sourcePLPCallResult.setMethodId(methodId);
		PLPCallItem sourcePLPCallItem = new PLPCallItem();
		sourcePLPCallItem.setStatement(sourcePLPCallResult);
		return sourcePLPCallItem;
	}
}
