/*
 * Turns a binding whose content is a BooleanValue into a PLPCall boolean item carrying the value's
 * string form.
 */
package ru.fentetec.platform.web.ui.rest.request.method.plpcall;

import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallBoolean;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallItem;
import ru.fentetec.platform.web.ui.rest.model.value.BooleanValue;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBinding;

/**
 * Конвертация значения примитивного типа boolean в потоке запроса PLPCall
 */
public class PlpCallItemBoolean implements IMethodBindingConverter {

	@Override
	public PLPCallItem convert(MethodBinding methodBinding, String methodId) {
		// Returns null for any other content or a null binding, so the caller can try the next
		// converter.
		if (methodBinding == null || !(methodBinding.getContent() instanceof BooleanValue)) {
			return null;
		}
		PLPCallItem plpCallItem = new PLPCallItem();
		PLPCallBoolean plpCallBoolean = new PLPCallBoolean();
		// The value is passed on as the text that toString of the BooleanValue gives.
		plpCallBoolean.setValue(methodBinding.getContent().toString());
		plpCallItem.setStatement(plpCallBoolean);
		return plpCallItem;
	}
}
