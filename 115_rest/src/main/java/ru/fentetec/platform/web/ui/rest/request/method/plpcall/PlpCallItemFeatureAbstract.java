/*
 * Shared conversion for bindings that name a method parameter or variable. Subclasses choose the
 * accepted content type, build the matching feature and attach it to a binding statement. convert
 * runs these steps in that order and fills in the struct item and method id between them.
 */
package ru.fentetec.platform.web.ui.rest.request.method.plpcall;

import com.google.common.base.Strings;

import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallBinding;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallFeature;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallItem;
import ru.fentetec.platform.web.ui.rest.model.value.BaseValue;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBinding;
import ru.fentetec.platform.web.ui.rest.model.value.PlpCallFeatureValue;

public abstract class PlpCallItemFeatureAbstract {

	public PLPCallItem convert(MethodBinding methodBinding, String methodId) {
		if (methodBinding == null || !checkClass(methodBinding.getContent())) {
			return null;
		}
		// The cast relies on checkClass admitting only subtypes of PlpCallFeatureValue.
		PlpCallFeatureValue plpCallFeatureValue = (PlpCallFeatureValue) methodBinding.getContent();
		PLPCallFeature plpCallParameter = getCallFeature(plpCallFeatureValue);
		plpCallParameter.setStructItem(plpCallFeatureValue.getStructItem());
		plpCallParameter.setMethodId(methodId);

		PLPCallItem plpCallItem = new PLPCallItem();

		// A null or empty qualificator means the feature is used as is; otherwise the feature is
		// placed inside a binding statement, and the same method id is set on both.
		if (Strings.isNullOrEmpty(plpCallFeatureValue.getQualificator())) {
			plpCallItem.setStatement(plpCallParameter);
		} else {
			PLPCallBinding plpCallBinding = new PLPCallBinding();
			plpCallBinding.setClassID(plpCallFeatureValue.getQualificatorClassId());
			plpCallBinding.setMethodId(methodId);
			plpCallBinding.setObjectQualificator(plpCallFeatureValue.getQualificator());
			setCallFeature(plpCallBinding, plpCallParameter);
			plpCallItem.setStatement(plpCallBinding);
		}
		return plpCallItem;
	}

	protected abstract boolean checkClass(BaseValue baseValue);

	protected abstract PLPCallFeature getCallFeature(PlpCallFeatureValue plpCallFeatureValue);

	protected abstract void setCallFeature(PLPCallBinding plpCallBinding, PLPCallFeature plpCallParameterValue);

}
