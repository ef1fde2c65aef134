/*
 * Turns method control definitions and the control states of a validation result into
 * MethodBinding entries, collected in a map keyed by a qualifier. The caller must set the meta
 * method and the validate result before calling process; without either, process does nothing.
 * Class and object ids are forwarded to the OLE link getter and used for download links. For a
 * combo with a depend value, the items link is built from the combo, but the binding is made for
 * the control it depends on. A value is looked up by control id and passed through ValueFactory.
 * The first binding stored for a qualifier wins.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Collectors;

import lombok.NonNull;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.api.protocol.method.ValidateResult;
import ru.fentetec.platform.web.ui.rest.model.ModelObject;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.ViewLink;
import ru.fentetec.platform.web.ui.rest.model.value.BaseValue;
import ru.fentetec.platform.web.ui.rest.model.value.GridColumn;
import ru.fentetec.platform.web.ui.rest.model.value.GridValue;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBinding;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBindingTypeEnum;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBindingUtils;
import ru.fentetec.platform.web.ui.rest.model.value.MethodControlEnum;
import ru.fentetec.platform.web.ui.rest.model.value.OLEValue;
import ru.fentetec.platform.web.ui.rest.model.value.OLEValueLinkGetter;
import ru.fentetec.platform.web.ui.rest.model.value.RefValue;
import ru.fentetec.platform.web.ui.rest.model.value.ValueFactory;

public class MethodControlProcessor {

    /**
     * Marker that a CONTROL-type control's properties string must contain for filterControl to
     * accept it.
     */
    public static final String VALIDATION_FLAG = "|V|";
    /**
     * Source of control states; process returns early while it or its controls list is null.
     */
    private ValidateResult validateResult;
    @NonNull
    private Map<String, MethodBinding> methodBindings;
    private MetaMethod metaMethod;
    /**
     * When false, a control with no value gets no binding, except grid controls, which get an
     * empty grid value.
     */
    private boolean getNullControls;

    private final MethodBindingView methodBindingView;
    private final OLEValueLinkGetter oleValueLinkGetter;

    @Inject
    public MethodControlProcessor(
            MethodBindingView methodBindingView,
            OLEValueLinkGetter oleValueLinkGetter
    ) {
        this.methodBindingView = methodBindingView;
        this.oleValueLinkGetter = oleValueLinkGetter;
        this.methodBindings = new TreeMap<>();
    }

    public void setClassId(String classId) {
        this.oleValueLinkGetter.setClassId(classId);
    }

    public void setObjectId(String objectId) {
        this.oleValueLinkGetter.setObjectId(objectId);
    }

    /**
     * The view also gets the meta method, since it builds the items and view links used later in
     * processing.
     */
    public void setMetaMethod(@NonNull MetaMethod metaMethod) {
        this.metaMethod = metaMethod;
        this.methodBindingView.setMetaMethod(this.metaMethod);
    }

    /**
     * Silently skipped when the control or the meta method is missing; the control type is parsed
     * from the control's control string.
     */
    public void process(MetaMethodControl control) {

        if (control == null || metaMethod == null) {
            return;
        }

        process(control, MethodControlEnum.fromString(control.getControl()), null);
    }

    /**
     * Accepts a control only if its control string is non-empty, its binding type is known, it
     * parses to a MethodControlEnum, and, for CONTROL type, its properties contain "|V|". For
     * example, properties "a|V|b" pass and "ab" do not. The control itself must not be null.
     */
    public boolean filterControl(MetaMethodControl control) {

        //Проверяем, что это контрол и его тип можно отображать (в нужных случаях prop содержит флаг валидации)
        if (Strings.isNullOrEmpty(control.getControl()))
            return false;

        MethodBindingTypeEnum controlType = MethodBindingUtils.getControlType(control);
        return controlType != null
                && (!MethodBindingTypeEnum.CONTROL.equals(controlType) ||
                    Strings.nullToEmpty(control.getPropertiesString()).contains(VALIDATION_FLAG)
                  )
                && MethodControlEnum.fromString(control.getControl()) != null;

    }

    private void process(MetaMethodControl control, MethodControlEnum controlType, ObjectLink itemsLink) {

        if (validateResult == null || validateResult.getControls() == null || control == null)
            return;

        //подготавливаем ссылку на контрол механизма переадресации при смене значения
        if (MethodControlEnum.COMBO.equals(controlType) &&
                !Strings.isNullOrEmpty(control.getDepend())) {

            ObjectLink comboItemsLink = methodBindingView.createItemsLink(control);
            process(metaMethod.getControlById(control.getDepend()), controlType, comboItemsLink);
            return;
        }

        // OBJECT always builds its own link and overrides any passed in; COMBO keeps a link handed
        // down from a dependent combo and builds one only when none came.
        if (MethodControlEnum.OBJECT.equals(controlType))
            itemsLink = methodBindingView.createItemsLink(control);
        else if (MethodControlEnum.COMBO.equals(controlType) && itemsLink == null)
            itemsLink = methodBindingView.createItemsLink(control);

        Object controlValue = null;

        //получаем значение контрола, если контрол указан в контролах механизма
        if (!Strings.isNullOrEmpty(control.getId())) {

            // Takes the first state whose control id matches; later duplicates are ignored.
            final Optional<ControlState> controlState = validateResult.getControls().stream()
                    .filter(c -> control.getId().equals(c.getControlId()))
                    .findFirst();

            if (controlState.isPresent()) {
                // Grid controls carry their grid events as the value instead of a plain value.
                if (control.isGridControl()) {
                    controlValue = controlState.get().getGridEvents();
                } else {
                    controlValue = controlState.get().getValue();
                }
            }
        }

        createMethodBinding(controlValue, control, controlType, itemsLink);
    }

    private void createMethodBinding(Object controlValue, MetaMethodControl control, MethodControlEnum controlType, ObjectLink itemsLink) {

        //если значение не задано и механизм не переопределяет нулевые значения
        if (controlValue == null && !this.getNullControls) {
            if (control.isGridControl()) {
                createMethodBinding(control, new GridValue());
            }
            return;
        }

        ViewLink viewLink = methodBindingView.createLink(control, null);

        BaseValue value = ValueFactory.getValue(
                control.getAttributeClass(),
                controlValue,
                viewLink,
                controlType,
                metaMethod,
                null);

        //если значение OLE - запишем ссылку на скачивание
        if (value instanceof OLEValue) {
            OLEValue oleValue = (OLEValue) value;
            oleValue.addLink(oleValueLinkGetter.getDownloadLink(
                    MethodBindingUtils.getBindingShortName(control), oleValue.getType()));
        }

        //если контрол COMBO или OBJECT - заполняем для него ссылку для получения списка допустимых значений
        if (MethodControlEnum.COMBO.equals(controlType) ||
                (MethodControlEnum.OBJECT.equals(controlType) && value instanceof RefValue)) {

            value.addLink(itemsLink);
        }

        createMethodBinding(control, value);
    }

    /**
     * Builds the binding from the control's short name and type; the qualifier from that type and
     * name is the map key.
     */
    private void createMethodBinding(MetaMethodControl control, BaseValue value) {
        final MethodBinding methodBinding = new MethodBinding();

        methodBinding.setShortName(MethodBindingUtils.getBindingShortName(control));
        methodBinding.setType(MethodBindingUtils.getControlType(control));
        methodBinding.setContent(value);

        addGridColumns(control, methodBinding);

        String qualifier = MethodBindingUtils.getControlQualificator(
                methodBinding.getType(),
                methodBinding.getShortName());

        if (methodBindings == null)
            methodBindings = new TreeMap<>();

        // Existing entries are never replaced, so if a control is reached both directly and
        // through a dependent combo, the call that runs first decides the binding.
        if (!methodBindings.containsKey(qualifier))
            methodBindings.put(qualifier, methodBinding);
    }

    /**
     * Only grid values get columns: grid sub-controls are kept once per id and sorted by left
     * position ascending, so lefts 40, 10, 25 become columns ordered 10, 25, 40.
     */
    private void addGridColumns(MetaMethodControl control, MethodBinding methodBinding) {

        if (!(methodBinding.getContent() instanceof GridValue))
            return;

        List<GridColumn> gridColumns = control.getGridControls().stream()
                .filter(ModelObject.distinctByKey(MetaMethodControl::getId))
                .sorted(Comparator.comparingInt(MetaMethodControl::getLeft))
                .map(GridColumn::new)
                .collect(Collectors.toList());

        ((GridValue) methodBinding.getContent()).setColumns(gridColumns);
    }

    public void setValidateResult(ValidateResult validateResult) {

        this.validateResult = validateResult;
    }

    public void setMethodBindings(@NonNull Map<String, MethodBinding> methodBindings) {
        this.methodBindings = methodBindings;
    }

    public void setGetNullControls(boolean getNullControls) {
        this.getNullControls = getNullControls;
    }
}
