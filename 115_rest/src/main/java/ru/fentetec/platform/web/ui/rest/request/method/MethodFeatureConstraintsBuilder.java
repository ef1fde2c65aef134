/*
 * Turns the binding strings attached to a method's parameters and variables into a list of
 * constraint objects. getConstraints reads all parameters first and then all variables. Each
 * binding string is split on "|" into separate bindings. Each binding is then read token by token
 * through a small state machine (condition, then target, then source) before a constraint is
 * added. Both setters must be called first, because the value getter resolves constant sources.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Scanner;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodParameter;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodVariable;
import ru.fentetec.platform.web.ui.rest.model.MethodFeatureConstraint;
import ru.fentetec.platform.web.ui.rest.model.MethodFeatureConstraintConditionEnum;
import ru.fentetec.platform.web.ui.rest.model.MethodFeatureConstraintValueTypeEnum;
import ru.fentetec.platform.web.ui.rest.model.value.MethodFeatureValueGetter;

public class MethodFeatureConstraintsBuilder {

	/**
	 * This is a regex for Scanner.useDelimiter, so the pipe is escaped; "a|b" yields the bindings
	 * "a" and "b".
	 */
	private static final String BINDINGS_DELIMITER = "\\|";

	private MetaMethod metaMethod;
	private MethodFeatureValueGetter methodFeatureValueGetter;
	/**
	 * getConstraints clears and refills this same instance, so a list returned earlier changes on
	 * the next call.
	 */
	private List<MethodFeatureConstraint> constraints = Lists.newArrayList();

	public List<MethodFeatureConstraint> getConstraints() {
		constraints.clear();
		// Without both collaborators nothing is parsed, and the cleared, empty list is returned.
		if (metaMethod == null || methodFeatureValueGetter == null) {
			return constraints;
		}
		for (MetaMethodParameter m : metaMethod.getParameters()) {
			processMethodFeature(Strings.nullToEmpty(m.getBindingsString()).trim());
		}
		for (MetaMethodVariable m : metaMethod.getVariables()) {
			processMethodFeature(Strings.nullToEmpty(m.getBindingsString()).trim());
		}
		return constraints;
	}

	private void processMethodFeature(String bindingsString) {
		if (Strings.isNullOrEmpty(bindingsString)) {
			return;
		}
		try (Scanner scanner = new Scanner(bindingsString)) {
			scanner.useDelimiter(BINDINGS_DELIMITER);
			while (scanner.hasNext()) {
				String binding = scanner.next();
				parseBinding(binding);
			}
		}
	}

	private void parseBinding(String binding) {
		if (Strings.isNullOrEmpty(binding)) {
			return;
		}
		// A binding is kept only if its whitespace-separated tokens reach SUCCESS, which takes
		// exactly three tokens: a known condition, a target and a recognised source. An unknown
		// condition or source, or fewer than three tokens, drops the binding, and so does a fourth
		// token, which hits the default branch.
		ExpressionContext currentContext = ExpressionContext.CONDITION;
		MethodFeatureConstraintConditionEnum condition = null;
		String target = null;
		MethodFeatureConstraintValueTypeEnum valueType = null;
		String value = null;

		try (Scanner bindingScanner = new Scanner(binding.trim())) {
			while (bindingScanner.hasNext()) {
				String token = bindingScanner.next();
				switch (currentContext) {
				case CONDITION:
					condition = MethodFeatureConstraintConditionEnum.fromString(token);
					if (condition == null) {
						return;
					}
					currentContext = ExpressionContext.TARGET;
					break;
				case TARGET:
					target = token;
					currentContext = ExpressionContext.SOURCE;
					break;
				case SOURCE:
					valueType = MethodFeatureConstraintValueTypeEnum.fromQualificator(token);
					if (valueType == null) {
						return;
					}
					if (MethodFeatureConstraintValueTypeEnum.CONSTANT.equals(valueType)) {
						// Constant sources are resolved now by pointing the value getter at the
						// token, so the constraint carries the resolved value rather than the
						// token.
						methodFeatureValueGetter.setQualificator(token);
						value = methodFeatureValueGetter.getValue();
					} else {
						// Other sources keep only the feature name, so "%PARAM%.X" or "%VAR%.X"
						// becomes "X".
						value = token.replace("%PARAM%.", "").replace("%VAR%.", "");
					}
					currentContext = ExpressionContext.SUCCESS;
					break;
				default:
					return;
				}
			}
		}
		if (ExpressionContext.SUCCESS.equals(currentContext)) {
			MethodFeatureConstraint constraint = new MethodFeatureConstraint();
			constraint.setCondition(condition);
			constraint.setTarget(target);
			constraint.setValueType(valueType);
			constraint.setValue(value);
			constraints.add(constraint);
		}
	}

	public void setMetaMethod(MetaMethod metaMethod) {
		this.metaMethod = metaMethod;
	}

	public void setMethodFeatureValueGetter(MethodFeatureValueGetter methodFeatureValueGetter) {
		this.methodFeatureValueGetter = methodFeatureValueGetter;
	}

	private enum ExpressionContext {
		CONDITION, TARGET, SOURCE, SUCCESS;
	}

}
