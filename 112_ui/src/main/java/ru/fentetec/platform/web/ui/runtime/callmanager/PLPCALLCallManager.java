/*
 * Turns a PLPCALL command string into a call description for the platform's call machinery. parse
 * reads the command with PlpCallParser and keeps the result in the parsed field. It then picks the
 * callee class: a class named directly, the target class of a caller reference, or the caller's
 * own class. composePLPCALLParametersSpecific reads that same parsed result, so it must run after
 * parse; it maps each argument binding, and an optional result target, into lists of input and
 * output expressions built from caller and callee metadata. Failures at either stage are rethrown
 * as UIException with a PLPCALL-specific message.
 */
package ru.fentetec.platform.web.ui.runtime.callmanager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallBinding;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallBoolean;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallConstant;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallDate;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallFeature;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallItem;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallParameter;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallResult;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallStatement;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallStatementBase;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallVariable;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.IMetaMethodBindable;
import ru.fentetec.platform.web.ui.metamodel.IMetaMethodParameter;
import ru.fentetec.platform.web.ui.metamodel.IMetaMethodParameterRequisite;
import ru.fentetec.platform.web.ui.metamodel.MetaMethod;
import ru.fentetec.platform.web.ui.metamodel.MetaModelHelper;
import ru.fentetec.platform.web.ui.runtime.plpcall.PlpCallConstant;
import ru.fentetec.platform.web.ui.runtime.plpcall.PlpCallParameterBinding;
import ru.fentetec.platform.web.ui.runtime.plpcall.PlpCallParseResult;
import ru.fentetec.platform.web.ui.runtime.plpcall.PlpCallParser;
import ru.fentetec.platform.web.ui.runtime.plpcall.PlpCallQualifier;
import ru.fentetec.platform.web.ui.runtime.plpcall.PlpCallShortName;
import ru.fentetec.platform.web.ui.runtime.plpcall.PlpCallValue;
import ru.fentetec.platform.web.util.DateUtil;

public class PLPCALLCallManager extends SpecificCommandCallManager {

    /**
     * Message templates; the %s placeholders receive either an exception message or an argument
     * qualifier.
     */
    private static final String PLPCALL_COMMAND_PARSE_ERROR_TEXT  = "Ошибка разбора команды PLPCALL: %s";
    private static final String NO_CALLER_ERROR_TEXT  = "Вызывающая операция отсутствует";
    private static final String PLPCALL_COMMAND_COMPOSE_CALL_PARAMETERS_ERROR_TEXT  = "Ошибка сопоставления параметров команды PLPCALL: %s";
    private static final String NO_CALLEE_RESULT_ERROR_TEXT  = "Вызываемая операция "
                                                               + "не имеет возвращаемого значения, но требуется его наличие";
    private static final String NO_CALLER_BUT_ARGUMENT_USED_ERROR_TEXT  = "Вызывающая операция отсутствует, "
                                                                          + "но используется её аргумент %s";
    private static final String CALLEE_ARGUMENT_ALREADY_USED_ERROR_TEXT  = "Аргумент %s "
                                                                            + "вызываемой операции уже используется";
    private static final String BAD_CALLER_ARGUMENT_ERROR_TEXT  = "Аргумент %s вызывающей операции некорректен";
    private static final String OUTPUT_CALLEE_ARGUMENT_ERROR_TEXT  = "Аргумент %s "
                                                                      + "вызываемой операции имеет выходное значение, "
                                                                      + "поэтому должен быть связан "
                                                                      + "с аргументом вызывающей операции";

    private static final String PLPCALL_COMMAND  = "PLPCALL";
    private static final String PLPCALL_NULL_VALUE  = "NULL";
    /**
     * Accepted boolean literals, compared after upper-casing, so "true" and "Null" also match.
     */
    private static final List<String> PLPCALL_POSSIBLE_BOOLEAN_VALUES
                                                   = Arrays.asList("TRUE", "FALSE", PLPCALL_NULL_VALUE);

    /**
     * Parse result shared by parse and composePLPCALLParametersSpecific; it stays null until parse
     * succeeds, and each call to parse replaces it.
     */
    private PlpCallParseResult parsed  = null;

    /**
     * One right-hand side of a parameter binding: either literal constant text, or a caller
     * bindable with an optional grid index; each constructor fills one form and nulls the other.
     */
    private static class CallerArgument {

        private String constant;
        private IMetaMethodBindable bindable;
        private Integer gridIndex;

        public CallerArgument(String constant) {

            this.constant = constant;

            bindable = null;
            gridIndex = null;
        }

        public CallerArgument(IMetaMethodBindable bindable, Integer gridIndex) {

            constant = null;

            this.bindable = bindable;
            this.gridIndex = gridIndex;
        }

        /**
         * The form is told by the constant field alone, so an instance built from a null constant
         * reports false here while its bindable is also null.
         */
        public boolean isConstant() {

            return constant != null;
        }

        public String getConstant() {

            return constant;
        }

        public IMetaMethodBindable getBindable() {

            return bindable;
        }

        public Integer getGridIndex() {

            return gridIndex;
        }
    }

    /**
     * Конструктор
     *
     * @param caller Вызывающая операция или <code>null</code>, если метод не в рамках операции
     */
    public PLPCALLCallManager(ICaller caller) {

        super(caller);
    }

    /**
     * Three command shapes are handled. An object given as a short name names the callee class
     * directly. Any other object value is treated as the qualifier of a reference argument in the
     * caller. No object means the method belongs to the caller's own class. Every exception,
     * including a UIException thrown by the helpers, is wrapped again with the parse-error
     * message, so such messages end up nested.
     */
    @Override
    protected CallableInfo parse(String command) throws UIException {

        try {

            // Stored before the callee is resolved, because the helpers and the later parameter
            // composition read the method short name and the bindings from this field.
            parsed = PlpCallParser.parse(command);

            ICaller caller = getCaller();

            CallableInfo callee  = null;

            if (parsed.hasObject()) {

                PlpCallValue object = parsed.getObject();

                if (object instanceof PlpCallShortName) {

                    String shortNameText = object.getStringValue();
                    String methodName = parsed.getMethodShortName().getStringValue();
                    callee = new CallableInfo(shortNameText, methodName);

                } else {

                    callee = createCalleeForCallByReference(object.getStringValue(), caller);
                }

            } else {

                callee = createCalleeForCallByOnlyMethodName(caller);
            }

            return callee;

        } catch (Exception e) {

            throw new UIException(String.format(PLPCALL_COMMAND_PARSE_ERROR_TEXT, e.getMessage()), e);
        }
    }

    /**
     * Resolves a call on the object held by a caller reference argument. The callee class is the
     * reference's target class, and the object ID is the caller's current value of that reference.
     * A caller is required, since the reference is looked up among the caller method's bindables.
     */
    private CallableInfo createCalleeForCallByReference(String referenceQualifier,
            ICaller caller) throws UIException {

        if (caller == null) {

            throw new UIException(NO_CALLER_ERROR_TEXT);
        }

        IMetaMethodBindable reference
            = caller.getMethod().getBindableByQualifier(referenceQualifier);

        String classID = MetaModelHelper.getReferenceTargetClassId(reference);
        String methodName = parsed.getMethodShortName().getStringValue();

        // Side effect on inherited state: the call is bound to the specific object whose ID the
        // caller currently holds in the reference.
        setObjectID(caller.getStringValue(reference.getQualifier()));

        return new CallableInfo(classID, methodName);
    }

    /**
     * Used when the command names only a method; the callee is taken to be a method of the class
     * that owns the caller method, and no object ID is set here.
     */
    private CallableInfo createCalleeForCallByOnlyMethodName(ICaller caller) throws UIException {

        if (caller == null) {

            throw new UIException(NO_CALLER_ERROR_TEXT);
        }

        String classID = caller.getMethod().getOwnClass().getID();
        String methodName = parsed.getMethodShortName().getStringValue();

        return new CallableInfo(classID, methodName);
    }

    /**
     * Builds the input and output expression lists. The result binding, when present, is added to
     * the output list first, then each parameter binding in command order. usedCalleeQualifiers
     * spans the whole loop, so a callee argument cannot be bound twice. callerMethod is null when
     * there is no caller; constant-only bindings still work then, but any caller qualifier fails.
     */
    @Override
    protected PLPCALLParameters composePLPCALLParametersSpecific(ICallee callee,
            MetaMethod calleeMethod) throws UIException {

        try {

            ICaller caller = getCaller();

            MetaMethod callerMethod = (caller == null ? null : caller.getMethod());

            List<PLPCallExpression> inPLPCALLParameters = new ArrayList<>();
            List<PLPCallExpression> outPLPCALLParameters = new ArrayList<>();

            // The result mapping is composed only when the command declares a target for the
            // return value.
            if (parsed.hasResult()) {

                composeCallParameterByResult(parsed.getResultQualifier().getStringValue(),
                        callee, calleeMethod, caller, callerMethod,
                        outPLPCALLParameters);
            }

            Set<String> usedCalleeQualifiers  = new HashSet<>();

            for (PlpCallParameterBinding binding : parsed.getParameters()) {

                composeCallParametersByBinding(binding, usedCalleeQualifiers,
                        callee, calleeMethod, caller, callerMethod,
                        inPLPCALLParameters, outPLPCALLParameters);
            }

            return new PLPCALLParameters(inPLPCALLParameters, outPLPCALLParameters);

        } catch (Exception e) {

            throw new UIException(String.format
                                      (PLPCALL_COMMAND_COMPOSE_CALL_PARAMETERS_ERROR_TEXT,
                                       e.getMessage()), e);
        }
    }

    /**
     * Maps the callee's return value into a caller argument. The expression's target is the caller
     * item and its source is the callee result item, so it goes only to the output list. Fails
     * before any lookup if the callee method has no result.
     */
    private void composeCallParameterByResult(String callerArgumentQualifier,
            ICallee callee, MetaMethod calleeMethod, ICaller caller,
            MetaMethod callerMethod, List<PLPCallExpression>
                                         outPLPCALLParameters) throws UIException {

        if (!calleeMethod.hasResult()) {

            throw new UIException(NO_CALLEE_RESULT_ERROR_TEXT);
        }

        IMetaMethodBindable callerArgument = getCallerArgument(callerArgumentQualifier, callerMethod);

        PLPCallItem calleeItem = createResultItem(callee);
        PLPCallItem callerItem = createItem(callerArgument, caller);

        addCallParameter(outPLPCALLParameters, callerItem, calleeItem);
    }

    /**
     * Shared by result bindings and qualifier bindings; throws when there is no caller method,
     * naming the qualifier that was referenced.
     */
    private static IMetaMethodBindable getCallerArgument(String callerArgumentQualifier,
            MetaMethod callerMethod) throws UIException {

        if (callerMethod == null) {

            throw new UIException(String.format(NO_CALLER_BUT_ARGUMENT_USED_ERROR_TEXT,
                                                callerArgumentQualifier));
        }

        return callerMethod.getBindableByQualifier(callerArgumentQualifier);
    }

    /**
     * Result item: a PLPCallResult filled with the callable's binding data and wrapped in a
     * PLPCallItem.
     */
    private PLPCallItem createResultItem(ICallable callable) {

        return createItem(createResult(callable));
    }

    private static PLPCallItem createItem(PLPCallStatement statement) {

        PLPCallItem item = new PLPCallItem();
        // The cast requires every statement passed in to be a PLPCallStatementBase instance.
        item.setStatement((PLPCallStatementBase) statement);
        return item;
    }

    private static PLPCallResult createResult(ICallable callable) {

        PLPCallResult result = new PLPCallResult();
        callable.fillPLPCALLBindable(result);
        return result;
    }

    private static PLPCallItem createItem(IMetaMethodBindable bindable,
            ICallable callable) throws UIException {

        return createItem(createStatement(bindable, callable));
    }

    private static PLPCallStatement createStatement(IMetaMethodBindable bindable,
            ICallable callable) throws UIException {

        return createStatement(bindable, null, callable);
    }

    /**
     * Builds the statement for a bindable argument. The base is a PLPCallVariable or a
     * PLPCallParameter, chosen by the parameter's variable flag; it carries the short name, the
     * callable's binding data and the grid index, which is null when absent. With a requisite and
     * no referenced class, the requisite path is stored on the feature as a struct item. With a
     * referenced class, the feature is wrapped in a PLPCallBinding that names the target class and
     * the requisite path, and that binding is returned instead.
     */
    private static PLPCallStatement createStatement(IMetaMethodBindable bindable,
            Integer gridIndex, ICallable callable) throws UIException {

        PLPCallFeature feature  = null;
        PLPCallParameter plpParameter  = null;
        PLPCallVariable plpVariable  = null;

        IMetaMethodParameter parameter = bindable.getParameter();

        if (parameter.isVariable()) {

            plpVariable = createVariable(parameter, callable);
            feature = plpVariable;

        } else {

            plpParameter = createParameter(parameter, callable);
            feature = plpParameter;
        }

        feature.setGridIndex(gridIndex);

        // Typed as Object because it holds either the feature or the binding; whichever it holds
        // is returned as a PLPCallStatement.
        Object result  = feature;

        IMetaMethodParameterRequisite requisite = bindable.getRequisite();

        if (requisite != null) {

            String targetClassId = MetaModelHelper.getReferenceTargetClassId(parameter, false);

            // An empty target class ID means the parameter is not a reference, so the requisite is
            // addressed inside the parameter's own structure.
            if (targetClassId.isEmpty()) {

                feature.setStructItem(requisite.getRequisites());

            } else {

                PLPCallBinding binding = new PLPCallBinding();
                binding.setClassID(targetClassId);
                callable.fillPLPCALLBindable(binding);
                binding.setObjectQualificator(requisite.getRequisites());

                if (parameter.isVariable()) {

                    binding.setVariable(plpVariable);

                } else {

                    binding.setParameter(plpParameter);
                }

                result = binding;
            }
        }

        return (PLPCallStatement) result;
    }

    private static PLPCallParameter createParameter(IMetaMethodParameter parameter,
            ICallable callable) {

        PLPCallParameter plpParameter = new PLPCallParameter();
        plpParameter.setShortName(parameter.getShortName());
        setupFeature(plpParameter, callable);
        return plpParameter;
    }

    private static PLPCallVariable createVariable(IMetaMethodParameter variable,
            ICallable callable) {

        PLPCallVariable plpVariable = new PLPCallVariable();
        plpVariable.setShortName(variable.getShortName());
        setupFeature(plpVariable, callable);
        return plpVariable;
    }

    /**
     * Copies the callable's binding data into the feature; used for both parameters and variables.
     */
    private static void setupFeature(PLPCallFeature feature, ICallable callable) {

        callable.fillPLPCALLBindable(feature);
    }

    private static void addCallParameter(List<PLPCallExpression> parameters,
            PLPCallItem target, PLPCallItem source) {

        parameters.add(createExpression(target, source));
    }

    /**
     * In the input list the callee item is the target; in the output list the caller item is the
     * target.
     */
    private static PLPCallExpression createExpression(PLPCallItem target, PLPCallItem source) {

        PLPCallExpression expression = new PLPCallExpression();
        expression.setTargetPLPCallItem(target);
        expression.setSourcePLPCallItem(source);
        return expression;
    }

    /**
     * Handles one name=value pair. It resolves and marks the callee argument, resolves the caller
     * side, and checks the output rules. It then always adds callee-from-caller to the input list.
     * For output arguments bound to a caller bindable, it also adds caller-from-callee to the
     * output list. The same two item objects are reused in both expressions.
     */
    private void composeCallParametersByBinding(PlpCallParameterBinding binding,
            Set<String> usedCalleeQualifiers, ICallee callee, MetaMethod calleeMethod,
            ICaller caller, MetaMethod callerMethod,
            List<PLPCallExpression> inPLPCALLParameters, List<PLPCallExpression>
                                        outPLPCALLParameters) throws UIException {

        IMetaMethodBindable calleeArgument = getCalleeArgument(binding,
                                                               usedCalleeQualifiers,
                                                               calleeMethod);

        CallerArgument callerArgument = getCallerArgument(binding, callerMethod);

        boolean addToOut = checkArguments(calleeArgument, callerArgument);

        PLPCallItem calleeItem = createCalleeItem(calleeArgument, callee);
        PLPCallItem callerItem = createCallerItem(callerArgument, caller, calleeArgument);

        addCallParameter(inPLPCALLParameters, calleeItem, callerItem);

        if (addToOut) {

            addCallParameter(outPLPCALLParameters, callerItem, calleeItem);
        }
    }

    /**
     * Rejects a callee qualifier already seen in this command; for example, binding A twice fails
     * on the second occurrence. The qualifier is recorded before the metadata lookup.
     */
    private IMetaMethodBindable getCalleeArgument(PlpCallParameterBinding binding,
            Set<String> usedCalleeQualifiers, MetaMethod calleeMethod) throws UIException {

        String calleeQualifier = binding.getParameterQualifier().getStringValue();

        if (usedCalleeQualifiers.contains(calleeQualifier)) {

            throw new UIException(String.format(CALLEE_ARGUMENT_ALREADY_USED_ERROR_TEXT,
                                                calleeQualifier));
        }

        usedCalleeQualifiers.add(calleeQualifier);

        return calleeMethod.getBindableByQualifier(calleeQualifier);
    }

    /**
     * A qualifier value becomes a caller bindable with its grid index, and a constant becomes
     * literal text. Any other parsed value kind is rejected with the bad-argument message.
     */
    private static CallerArgument getCallerArgument(PlpCallParameterBinding binding, MetaMethod callerMethod)
                                                                                                throws UIException {

        CallerArgument callerArgument = null;
        PlpCallValue callerValue = binding.getParameterValue();
        String callerArgumentValue = callerValue.getStringValue();

        if (callerValue instanceof PlpCallQualifier) {

            PlpCallQualifier qualifier  = (PlpCallQualifier) callerValue;

            callerArgument = new CallerArgument(getCallerArgument(callerArgumentValue, callerMethod),
                                                qualifier.getGridIndex());

        } else if (callerValue instanceof PlpCallConstant) {

            callerArgument = new CallerArgument(callerArgumentValue);

        } else {

            throw new UIException(String.format(BAD_CALLER_ARGUMENT_ERROR_TEXT,
                                                callerArgumentValue));
        }

        return callerArgument;
    }

    /**
     * Decides whether the binding must also copy a value back. Only output callee arguments
     * matter. A constant is allowed there only when the callee argument is a variable, and then
     * nothing is copied back. A dependent caller bindable is rejected. Any other caller bindable
     * returns true. Callee arguments that are not outputs always return false.
     */
    private static boolean checkArguments(IMetaMethodBindable calleeArgument,
            CallerArgument callerArgument) throws UIException {

        boolean addToOut = false;
        IMetaMethodParameter calleeParameter = calleeArgument.getParameter();

        if (calleeParameter.isOutput()) {

            if (callerArgument.isConstant()) {

                if (!calleeParameter.isVariable()) {

                    throw createOutputCalleeArgumentError(calleeArgument);
                }

            } else if (callerArgument.getBindable().isDependent()) {

                throw createOutputCalleeArgumentError(calleeArgument);

            } else {

                addToOut = true;
            }
        }

        return addToOut;
    }

    private static UIException createOutputCalleeArgumentError(IMetaMethodBindable calleeArgument) {

        return new UIException(String.format(OUTPUT_CALLEE_ARGUMENT_ERROR_TEXT,
                                             calleeArgument.getQualifier()));
    }

    private static PLPCallItem createCalleeItem(IMetaMethodBindable calleeArgument,
            ICallee callee) throws UIException {

        return createItem(calleeArgument, callee);
    }

    /**
     * Constants are typed by the callee argument's base class: BOOLEAN and DATE get their own
     * statement kinds, and everything else becomes a plain constant. Bindables use the caller as
     * the callable and keep the qualifier's grid index.
     */
    private PLPCallItem createCallerItem(CallerArgument callerArgument, ICaller caller,
            IMetaMethodBindable calleeArgument) throws UIException {

        PLPCallStatement statement = null;

        if (callerArgument.isConstant()) {

            BaseClass bindableBaseClass = MetaModelHelper.getBaseClass(calleeArgument);

            String constantValue  = callerArgument.getConstant();

            switch (bindableBaseClass) {
            case BOOLEAN:
                statement = createBoolean(constantValue);
                break;
            case DATE:
                statement = createDate(constantValue);
                break;
            default:
                statement = createConstant(constantValue);
                break;
            }

        } else {

            statement = createStatement(callerArgument.getBindable(),
                                        callerArgument.getGridIndex(),
                                        caller);
        }

        return createItem(statement);
    }

    /**
     * Accepts TRUE, FALSE or NULL in any case. NULL becomes an empty value, and TRUE or FALSE keep
     * their original spelling, so "true" stays "true". Any other text, including null, falls back
     * to a plain constant.
     */
    private static PLPCallStatement createBoolean(String value) {

        if (value != null && PLPCALL_POSSIBLE_BOOLEAN_VALUES.contains(value.toUpperCase())) {

            PLPCallBoolean bool = new PLPCallBoolean();
            bool.setValue(PLPCALL_NULL_VALUE.equals(value.toUpperCase()) ? "" : value);
            return bool;

        }

        return createConstant(value);
    }

    /**
     * A non-empty value is converted with DateUtil from SQL to XML date format, and a value the
     * converter cannot parse is reported as a bad caller argument. Null or empty text falls back
     * to a plain constant.
     */
    private static PLPCallStatement createDate(String value) throws UIException {

        if (value != null && !value.isEmpty()) {

            try {

                String xmlDate = DateUtil.convertDateFormatFromSqlToXml(value);

                PLPCallDate date = new PLPCallDate();
                date.setValue(xmlDate);
                return date;

            } catch (ParseException e) {

                throw new UIException(String.format(BAD_CALLER_ARGUMENT_ERROR_TEXT,
                                                    value));
            }
        }


        return createConstant(value);
    }

    private static PLPCallConstant createConstant(String value) {

        PLPCallConstant constant  = new PLPCallConstant();
        constant.setValue(value);
        return constant;
    }

    /**
     * Static check on the command's name through the inherited helper, usable without an instance.
     */
    public static boolean isPLPCALLCommand(String command) {

        return isCommandTypeOfCommandName(command, PLPCALL_COMMAND);
    }
}
