/*
 * Builds one display binding per method parameter or variable and stores it in a map keyed by its
 * control qualifier. For each feature, process derives the qualifier and skips features that are
 * already bound or already covered by form controls. It then points the shared value getter at the
 * qualifier and builds the value through the value factory with a view link. During prepare it
 * also attaches an items link for reference features that have a matching combo, object or table
 * control. The caller sets the map, the meta method and the value getter, and the map is filled in
 * place across calls.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import lombok.NonNull;
import lombok.Setter;

import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassAttribute;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodVariable;
import ru.fentetec.platform.web.ui.rest.model.link.ViewLink;
import ru.fentetec.platform.web.ui.rest.model.value.BaseValue;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBinding;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBindingTypeEnum;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBindingUtils;
import ru.fentetec.platform.web.ui.rest.model.value.MethodControlEnum;
import ru.fentetec.platform.web.ui.rest.model.value.MethodFeatureValueGetter;
import ru.fentetec.platform.web.ui.rest.model.value.RefValue;
import ru.fentetec.platform.web.ui.rest.model.value.ValueFactory;

public class MethodFeatureProcessor {

	@Setter
	@NonNull
	private Map<String, MethodBinding> methodBindings;
	@Setter
	@NonNull
	private MetaMethod metaMethod;
	@Setter
	@NonNull
	private MethodFeatureValueGetter valueGetter;
	/**
	 * When true, the reference combo lookup in getComboControl is enabled; otherwise it always
	 * returns null.
	 */
	@Setter
	private boolean isPrepare;

	@Inject
	private MethodBindingView methodBindingView;
	@Inject
	private ValueFactory valueFactory;

	public void process(MetaMethodFeature feature) {
		if (feature == null || metaMethod == null) {
			return;
		}
		String shortName = feature.getShortName();
		MethodBindingTypeEnum featureType = MethodBindingTypeEnum.PARAMETER;
		if (feature instanceof MetaMethodVariable) {
			shortName = ((MetaMethodVariable) feature).getShortName();
			featureType = MethodBindingTypeEnum.VARIABLE;
		}
		String qualificator = MethodBindingUtils.getControlQualificator(featureType, shortName);

		if (methodBindings == null) {
			methodBindings = new TreeMap<>();
		}

		// The first binding stored under a qualifier wins, and later features with the same
		// qualifier are ignored.
		if (Strings.isNullOrEmpty(shortName) || Strings.isNullOrEmpty(qualificator)
				|| methodBindings.containsKey(qualificator)) {
			return;
		}

		boolean isStructure = feature.getTypeClass() != null
				&& BaseClass.STRUCTURE.equals(feature.getTypeClass().getBaseClass());
		boolean isReference = feature.getTypeClass() != null
				&& BaseClass.REFERENCE.equals(feature.getTypeClass().getBaseClass());

		MetaMethodControl referenceCombo = getComboControl(isReference, qualificator);

		// A structure is skipped when each of its attributes has its own control. Any other type
		// is skipped when controls already exist for its qualifier, unless a reference combo was
		// found; in that case a binding is still built so the combo can list items.
		if (isStructure) {
			if (hasAllAttributesControls(feature, qualificator)) {
				return;
			}
		} else if (metaMethod.getControlsByQualifier(qualificator) != null
				&& !metaMethod.getControlsByQualifier(qualificator).isEmpty() && referenceCombo == null) {
			return;
		}

		// This must come before getValue, because the value factory reads through this getter and
		// the getter holds one qualifier at a time.
		if (valueGetter != null) {
			valueGetter.setQualificator(qualificator);
		}
		ViewLink viewLink = methodBindingView.createLink(feature);
		BaseValue value = valueFactory.getValue(feature.getTypeClass(), null, viewLink, valueGetter);

		MethodBinding binding = new MethodBinding();
		binding.setShortName(shortName);
		binding.setType(featureType);
		binding.setContent(value);

		// The items link is added only when the built value is a reference value.
		if (referenceCombo != null && value instanceof RefValue) {
			binding.getContent().addLink(methodBindingView.createItemsLink(referenceCombo));
		}

		if (!methodBindings.containsKey(qualificator)) {
			methodBindings.put(qualificator, binding);
		}
	}

	/**
	 * Для структур в метамодели контрол только для структуры, но не для полей.
	 * Если метаданные завели контролы для полей то нужно отрисовать их вместо
	 * структурного контрола.
	 */
	private boolean hasAllAttributesControls(MetaMethodFeature feature, String qualificator) {
		// A type with no attributes returns true, so such a structure gets no binding.
		for (MetaClassAttribute attribute : feature.getTypeClass().getAllAttributes()) {
			List<MetaMethodControl> controlsByQualifier = metaMethod
					.getControlsByQualifier(qualificator + '.' + attribute.getAttributeId());
			if (controlsByQualifier == null || controlsByQualifier.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This applies only to references during prepare. The match is case-insensitive on the whole
	 * qualifier or one nested below it (qualifier + "."). Only COMBO, OBJECT and TABLE controls count,
	 * and the first one in list order is used.
	 */
	private MetaMethodControl getComboControl(boolean isReference, String qualificator) {
		if (!isPrepare || !isReference)
			return null;
		// Example: for qualifier "P.A", the qualifiers "p.a" and "P.A.B" match, but "P.AB" does
		// not.
		Optional<MetaMethodControl> control = metaMethod.getControlsWithSourceMethod().stream()
				.filter((c) -> !Strings.isNullOrEmpty(c.getQualifier())
						&& (c.getQualifier().equalsIgnoreCase(qualificator)
						|| c.getQualifier().toUpperCase().startsWith(qualificator.toUpperCase() + ".")) && (
						c.getControl().equals(MethodControlEnum.COMBO.name()) ||
								c.getControl().equals(MethodControlEnum.OBJECT.name()) ||
								c.getControl().equals(MethodControlEnum.TABLE.name())))
				.findFirst();
		if (control.isPresent()) {
			return control.get();
		} else {
			return null;
		}
	}
}
