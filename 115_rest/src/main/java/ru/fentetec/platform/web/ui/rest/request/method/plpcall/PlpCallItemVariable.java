/*
 * Converts bindings whose content is a PlpCallVariableValue into PLPCall variable items, reusing
 * the shared flow of its base class.
 */
package ru.fentetec.platform.web.ui.rest.request.method.plpcall;

import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallBinding;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallFeature;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallVariable;
import ru.fentetec.platform.web.ui.rest.model.value.BaseValue;
import ru.fentetec.platform.web.ui.rest.model.value.PlpCallFeatureValue;
import ru.fentetec.platform.web.ui.rest.model.value.PlpCallVariableValue;

/**
 *
 * Конвертация переменной метода в потоке запроса PLPCall
 */
public class PlpCallItemVariable extends PlpCallItemFeatureAbstract implements IMethodBindingConverter {

	@Override
	protected boolean checkClass(BaseValue baseValue) {
		return baseValue instanceof PlpCallVariableValue;
	}

	/**
	 * The feature name of the value becomes the variable's short name; the struct item and method
	 * id are set afterwards by the base convert.
	 */
	@Override
	protected PLPCallFeature getCallFeature(PlpCallFeatureValue plpCallFeatureValue) {
		PLPCallVariable plpCallVariable = new PLPCallVariable();
		plpCallVariable.setShortName(plpCallFeatureValue.getFeatureName());
		return plpCallVariable;
	}

	/**
	 * The cast holds because the feature passed in is the one that getCallFeature of this class
	 * created.
	 */
	@Override
	protected void setCallFeature(PLPCallBinding plpCallBinding, PLPCallFeature callFeature) {
		plpCallBinding.setVariable((PLPCallVariable)callFeature);
	}
}
