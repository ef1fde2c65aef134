/*
 * Converts bindings whose content is a PlpCallParameterValue into PLPCall parameter items, reusing
 * the shared flow of its base class.
 */
package ru.fentetec.platform.web.ui.rest.request.method.plpcall;

import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallBinding;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallFeature;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallParameter;
import ru.fentetec.platform.web.ui.rest.model.value.BaseValue;
import ru.fentetec.platform.web.ui.rest.model.value.PlpCallFeatureValue;
import ru.fentetec.platform.web.ui.rest.model.value.PlpCallParameterValue;

/**
 * Конвертация параметра метода в потоке запроса PLPCall
 */
public class PlpCallItemParameter extends PlpCallItemFeatureAbstract implements IMethodBindingConverter {

	@Override
	protected boolean checkClass(BaseValue baseValue) {
		return baseValue instanceof PlpCallParameterValue;
	}

	/**
	 * The feature name of the value becomes the parameter's short name; the struct item and method
	 * id are set afterwards by the base convert.
	 */
	@Override
	protected PLPCallFeature getCallFeature(PlpCallFeatureValue plpCallFeatureValue) {
		PLPCallParameter plpCallParameter = new PLPCallParameter();
		plpCallParameter.setShortName(plpCallFeatureValue.getFeatureName());
		return plpCallParameter;
	}

	/**
	 * The cast holds because the feature passed in is the one that getCallFeature of this class
	 * created.
	 */
	@Override
	protected void setCallFeature(PLPCallBinding plpCallBinding, PLPCallFeature callFeature) {
		plpCallBinding.setParameter((PLPCallParameter) callFeature);
	}
}
