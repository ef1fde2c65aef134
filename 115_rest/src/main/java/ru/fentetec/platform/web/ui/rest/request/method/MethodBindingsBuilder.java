/*
 * Collects the method bindings for one meta-method call from two sources: the controls in a
 * validation result, then the method's parameters and variables. Both injected processors write
 * into one shared TreeMap, so the bindings come back ordered by key, and features run after
 * controls into the same map. setMetaMethod must be called before the other setters matter,
 * because it also hands the method to both processors.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.inject.Inject;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import lombok.NonNull;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.web.api.protocol.method.ValidateResult;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBinding;
import ru.fentetec.platform.web.ui.rest.model.value.MethodFeatureValueGetter;

public class MethodBindingsBuilder {

	private MetaMethod metaMethod;
	private ValidateResult validateResult;
	private boolean isPrepare;
	private String classId;
	private String objectId;
	private MethodFeatureValueGetter methodFeatureValueGetter;
	/**
	 * Shared with both processors and cleared at the start of each getBindings, so a collection
	 * returned earlier is a view that the next call empties.
	 */
	private Map<String, MethodBinding> methodBindings = new TreeMap<>();

	@Inject
	private MethodControlProcessor controlProcessor;
	
	@Inject
	private MethodFeatureProcessor featureProcessor;

	/**
	 * Lombok's NonNull makes a null argument throw before the processors are touched.
	 */
	public void setMetaMethod(@NonNull MetaMethod metaMethod) {
		this.metaMethod=metaMethod;
		controlProcessor.setMetaMethod(this.metaMethod);
		featureProcessor.setMetaMethod(this.metaMethod);
	}

	public Collection<MethodBinding> getBindings() {
		methodBindings.clear();
		if (metaMethod != null) {
			// Controls run before features because both processors fill the same map.
			processControls();
			processFeatures();
		}
		return methodBindings.values();
	}

	private void processControls() {
		// Without validated controls, this step is skipped, but features are still processed.
		if (validateResult == null || validateResult.getControls() == null || validateResult.getControls().isEmpty()) {
			return;
		}

		controlProcessor.setClassId(classId);
		controlProcessor.setObjectId(objectId);
		controlProcessor.setValidateResult(validateResult);
		controlProcessor.setMethodBindings(methodBindings);
		// The prepare flag doubles as the processor's switch for null controls.
		controlProcessor.setGetNullControls(isPrepare);
		// Controls of the source method are included, and the processor's own filter picks which
		// ones are processed.
		metaMethod.getControlsWithSourceMethod()
			.stream()
			.filter(controlProcessor::filterControl)
			.forEach(controlProcessor::process);
	}
	
	private void processFeatures() {
		featureProcessor.setMethodBindings(methodBindings);
		featureProcessor.setValueGetter(methodFeatureValueGetter);
		featureProcessor.setPrepare(isPrepare);
		metaMethod.getParameters().stream().forEach(featureProcessor::process);
		metaMethod.getVariables().stream().forEach(featureProcessor::process);
	}

	public void setValidateResult(ValidateResult validateResult) {
		this.validateResult = validateResult;
	}

	public void setPrepare(boolean isPrepare) {
		this.isPrepare = isPrepare;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setMethodFeatureValueGetter(MethodFeatureValueGetter methodFeatureValueGetter) {
		this.methodFeatureValueGetter = methodFeatureValueGetter;
	}
}
