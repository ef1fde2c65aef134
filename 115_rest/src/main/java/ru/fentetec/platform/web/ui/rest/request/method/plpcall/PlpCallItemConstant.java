/*
 * Wraps a binding's content as a PLPCall constant item, using the content's string form as the
 * value.
 */
package ru.fentetec.platform.web.ui.rest.request.method.plpcall;

import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallConstant;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallItem;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBinding;

/**
 * Конвертация константы в потоке запроса PLPCall
 */
public class PlpCallItemConstant implements IMethodBindingConverter {

	@Override
	public PLPCallItem convert(MethodBinding methodBinding, String methodId) {
		PLPCallConstant plpCallConstant = new PLPCallConstant();
		// Never returns null: a null binding or null content still yields a constant, just with no
		// value set, so this converter accepts whatever reaches it.
		if (methodBinding != null && methodBinding.getContent() != null) {
			plpCallConstant.setValue(methodBinding.getContent().toString());
		}
		PLPCallItem plpCallItem = new PLPCallItem();
		plpCallItem.setStatement(plpCallConstant);
		return plpCallItem;
	}
}
