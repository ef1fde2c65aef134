/*
 * Turns a binding holding a DateValue or DateTimeValue into a PLPCall date item; both kinds share
 * the same date statement.
 */
package ru.fentetec.platform.web.ui.rest.request.method.plpcall;

import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallDate;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallItem;
import ru.fentetec.platform.web.ui.rest.model.value.DateTimeValue;
import ru.fentetec.platform.web.ui.rest.model.value.DateValue;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBinding;

/**
 * Конвертация значений @DateValue и @DateTimeValue в потоке запроса PLPCall
 */
public class PlpCallItemDateTime implements IMethodBindingConverter {

	@Override
	public PLPCallItem convert(MethodBinding methodBinding, String methodId) {
		// Any other content, or a null binding, gives null so another converter can handle it.
		if (methodBinding == null
				|| !(methodBinding.getContent() instanceof DateValue || methodBinding.getContent() instanceof DateTimeValue)) {
			return null;
		}
		PLPCallItem plpCallItem = new PLPCallItem();
		PLPCallDate plpCallDate = new PLPCallDate();
		// Both value kinds are passed on as their toString text, with no conversion between them.
		plpCallDate.setValue(methodBinding.getContent().toString());
		plpCallItem.setStatement(plpCallDate);
		return plpCallItem;
	}
}
