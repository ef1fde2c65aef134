/*
 * Builds the PLPCall expression lists for a method call from a MethodExecuteProperties object. A
 * caller sets the properties and the method id, calls convert, then reads the in and out lists.
 * Each argument binding becomes an expression whose source item comes from the first matching
 * converter and whose target is a parameter or variable. The source is read in the original method
 * and the target lies in the method of methodId; the result binding reverses the two ids. Both
 * lists live in fields and are refilled by each convert call.
 */
package ru.fentetec.platform.web.ui.rest.request.method.plpcall;

import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallFeature;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallItem;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallParameter;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallStatementBase;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallVariable;
import ru.fentetec.platform.web.ui.rest.model.IMetaModel;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBinding;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBindingTypeEnum;
import ru.fentetec.platform.web.ui.rest.request.method.MethodExecuteProperties;

public class PlpCallParametersConverter {

	@Inject
	private IMetaModel metaModel;

	/**
	 * Passed through as given; if setMethodId was never called it stays null in every expression
	 * built.
	 */
	private String methodId;

	private MethodExecuteProperties properties;

	@Inject
	private PlpCallItemDateTime plpCallItemDateTime;
	@Inject
	private PlpCallItemBoolean plpCallItemBoolean;
	@Inject
	private PlpCallItemParameter plpCallItemParameter;
	@Inject
	private PlpCallItemVariable plpCallItemVariable;
	@Inject
	private PlpCallItemConstant plpCallItemConstant;
	@Inject
	private PlpCallItemResult plpCallItemResult;


	/**
	 * Returned directly by the getters, so a caller holding one of these lists sees it cleared and
	 * refilled by the next convert.
	 */
	private List<PLPCallExpression> inPLPCallParameters = Lists.newArrayList();
	private List<PLPCallExpression> outPLPCallParameters = Lists.newArrayList();

	/**
	 * Built lazily by getMethodBindingConverters; its order decides which converter wins.
	 */
	private List<IMethodBindingConverter> methodBindingConverters;


	/**
	 * Returns false, with both lists empty, when there are no properties, no original method, or
	 * neither bindings nor a result binding; otherwise returns true, even if no expression was
	 * produced.
	 */
	public boolean convert() {
		inPLPCallParameters.clear();
		outPLPCallParameters.clear();
		if (properties == null || properties.getOriginalMethod() == null
				|| (properties.getBindings() == null && properties.getResultBinding() == null)) {
			return false;
		}
		// Resolves the original method's id by short name and class id in the meta model; it is
		// the source method for argument bindings and the target for the result binding.
		String originalMethodId = metaModel.getMethodByShortName(
				properties.getOriginalMethod().getShortName(),
				properties.getOriginalMethod().getClassId(),
				true).getId();
		if (properties.getBindings() != null && !properties.getBindings().isEmpty()) {
			// Only PLPCALL_PARAMETER and PLPCALL_VARIABLE bindings become expressions, added in
			// list order; other types and conversions returning null are dropped.
			properties.getBindings().stream()
					.filter(b -> MethodBindingTypeEnum.PLPCALL_PARAMETER.equals(b.getType()) || MethodBindingTypeEnum.PLPCALL_VARIABLE.equals(b.getType()))
					.map(b -> getPlpCallExpression(b, originalMethodId, methodId))
					.filter(Objects::nonNull)
					.forEachOrdered(inPLPCallParameters::add);
		}
		if (properties.getResultBinding() != null && (MethodBindingTypeEnum.PLPCALL_PARAMETER.equals(properties.getResultBinding().getType())
				|| MethodBindingTypeEnum.PLPCALL_VARIABLE.equals(properties.getResultBinding().getType()))) {
			// The ids are swapped here: the value is read from the method of methodId and written
			// into the original method.
			PLPCallExpression plpCallExpression = getPlpCallExpression(properties.getResultBinding(), methodId, originalMethodId);
			if (plpCallExpression != null) {
				outPLPCallParameters.add(plpCallExpression);
			}
		}
		return true;
	}

	/**
	 * Tries the converters in list order with the source method id and keeps the first non-null
	 * item. For example, a binding whose content is a BooleanValue gets null from the date
	 * converter, is then claimed by the boolean converter, and never reaches the constant
	 * converter, which accepts anything.
	 */
	private PLPCallExpression getPlpCallExpression(MethodBinding methodBinding, String sourceMethodId, String targetMethodId) {
		Optional<PLPCallItem> sourcePLPCallItem = getMethodBindingConverters().stream()
				.map(c -> c.convert(methodBinding, sourceMethodId))
				.filter(Objects::nonNull)
				.findFirst();
		PLPCallExpression plpCallExpression = new PLPCallExpression();
		if (!sourcePLPCallItem.isPresent()) {
			return null;
		}
		plpCallExpression.setSourcePLPCallItem(sourcePLPCallItem.get());
		// The target is a parameter when the binding type is PARAMETER or PLPCALL_PARAMETER, or a
		// variable for VARIABLE or PLPCALL_VARIABLE. For any other type the expression keeps its
		// source but gets no target. For a PLPCALL_VARIABLE binding named x, the parameter lookup
		// returns null and a variable x of targetMethodId is used.
		PLPCallFeature plpCallParameter = getPlpCallParameter(methodBinding, targetMethodId);
		if (plpCallParameter == null) {
			plpCallParameter = getPlpCallVariable(methodBinding, targetMethodId);
		}
		if (plpCallParameter != null) {
			PLPCallItem targetPLPCallItem = new PLPCallItem();
			targetPLPCallItem.setStatement((PLPCallStatementBase) plpCallParameter);
			plpCallExpression.setTargetPLPCallItem(targetPLPCallItem);
		}
		return plpCallExpression;
	}

	private PLPCallParameter getPlpCallParameter(MethodBinding binding, String targetMethodId) {
		if (!MethodBindingTypeEnum.PARAMETER.equals(binding.getType()) && !MethodBindingTypeEnum.PLPCALL_PARAMETER.equals(binding.getType())) {
			return null;
		}
		PLPCallParameter plpCallParameter = new PLPCallParameter();
		plpCallParameter.setMethodId(targetMethodId);
		plpCallParameter.setShortName(binding.getShortName());
		return plpCallParameter;
	}

	private PLPCallVariable getPlpCallVariable(MethodBinding binding, String targetMethodId) {
		if (!MethodBindingTypeEnum.VARIABLE.equals(binding.getType()) && !MethodBindingTypeEnum.PLPCALL_VARIABLE.equals(binding.getType())) {
			return null;
		}
		PLPCallVariable plpCallVariable = new PLPCallVariable();
		plpCallVariable.setMethodId(targetMethodId);
		plpCallVariable.setShortName(binding.getShortName());
		return plpCallVariable;
	}

	/**
	 * Created on first use rather than at field initialisation, because the converters are
	 * injected into fields after construction, so an eager list would hold nulls. The constant
	 * converter comes last since it accepts any binding, including one with null content.
	 */
	private List<IMethodBindingConverter> getMethodBindingConverters() {
		if (methodBindingConverters == null) {
			methodBindingConverters = Lists.newArrayList(plpCallItemDateTime, plpCallItemBoolean,
					plpCallItemParameter, plpCallItemVariable, plpCallItemResult, plpCallItemConstant);
		}
		return methodBindingConverters;
	}

	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}

	public void setProperties(MethodExecuteProperties properties) {
		this.properties = properties;
	}

	public List<PLPCallExpression> getInPLPCallParameters() {
		return inPLPCallParameters;
	}
	public List<PLPCallExpression> getOutPLPCallParameters() {
		return outPLPCallParameters;
	}

}
