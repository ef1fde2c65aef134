package ru.fentetec.platform.web.ui.fs.runtime;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.ControlsFactory;
import ru.fentetec.platform.web.ui.fs.runtime.controls.EmbeddedSubform;
import ru.fentetec.platform.web.ui.fs.runtime.controls.EmbeddedSubformOfSet;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormContainerControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormEmbeddedSubformControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormEmbeddedSubformOfSetControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormMainControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormSubformsSetControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IntegrationFrame;
import ru.fentetec.platform.web.ui.fs.runtime.controls.MainPanel;
import ru.fentetec.platform.web.ui.fs.runtime.controls.Subform;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IForm;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.Parameter;
import ru.fentetec.platform.web.ui.metamodel.IMetaFormControlParametersHolder;
import ru.fentetec.platform.web.ui.metamodel.MetaForm;
import ru.fentetec.platform.web.ui.metamodel.MetaFormControl;
import ru.fentetec.platform.web.ui.runtime.callmanager.CallableInfo;
import ru.fentetec.platform.web.ui.tapestry.json.JSONArrayHolder;
import ru.fentetec.platform.web.ui.tapestry.json.JSONObjectHolder;

//Контролы в рантайме
public class FormControls {
    // Тексты сообщений об ошибках
    private static final String PARENT_CONTROL_NOT_FOUND_ERROR_TEXT = "Родительский контрол с идентификатором %s не найден для контрола с идентификатором %s"; //$NON-NLS-1$
    private static final String FORM_CANNOT_HAVE_CHILDREN_ERROR_TEXT = "Эта форма не может содержать дочерних элементов"; //$NON-NLS-1$
    private static final String CONTROL_INDEX_OUT_OF_RANGE_ERROR_TEXT = "Индекс контрола %d вне допустимого диапазона значений"; //$NON-NLS-1$
    private static final String BAD_CONTROL_INDEX_ERROR_TEXT = "Некорректный индекс контрола: %s"; //$NON-NLS-1$
    private static final String BAD_CONTROL_UPDATE_ERROR_TEXT = "Некорректное обновление данных контрола"; //$NON-NLS-1$
    private static final String BAD_ACTION_INPUT_DATA_FORMAT_ERROR_TEXT = "Некорректный формат входных данных для запроса действия"; //$NON-NLS-1$
    private static final String ADD_EMBEDDED_SUBFORM_TO_SET_ERROR_TEXT = "Ошибка добавления встроенной подформы в Набор: "; //$NON-NLS-1$
    private static final String BAD_SUBFORMS_SET_ERROR_TEXT = "Некорректный Набор подформ"; //$NON-NLS-1$

    // Короткие имена параметров подформы в ТФП
    private static final String CLASS_ID_PARAMETER_SHORT_NAME = "CLASS_ID"; //$NON-NLS-1$
    private static final String SHORT_NAME_PARAMETER_SHORT_NAME = "SHORT_NAME"; //$NON-NLS-1$
    private static final String LINKING_COMMAND_PARAMETER_SHORT_NAME = "LINKING_COMMAND"; //$NON-NLS-1$

    // Имена полей для обмена с клиентской частью
    private static final String UPDATE_LIST_FIELD_NAME = "updateList"; //$NON-NLS-1$
    private static final String ACTION_FIELD_NAME = "action"; //$NON-NLS-1$

    // Загрузчик метаданных форм и подформ
    private final FormLoader loader;
    // Контролы формы. Ключ - это controlIndex, назначаемый в рантайме
    private final Map<Integer, IFormControl> controls;
    // Главный контрол формы
    private IFormMainControl mainControl;
    // Значение controlIndex, которое будет присвоено следующему контролу. Общее для формы и всех её
    // рекурсивно встроенных подформ.
    private int currentControlIndex;
    // Список контролов - наборов подформ
    private final Map<Integer, IFormSubformsSetControl> sets;

    // Признак того, что нужно считать все данные контролов, а не только изменившиеся
    private boolean needAllControlsDataFirstTime;

    public FormControls(FormLoader loader) {
        this.loader = loader;
        // A TreeMap keeps iteration in ascending controlIndex order, which is creation order. As a
        // result, a container's data always comes before its children's in getControlsData.
        this.controls = new TreeMap<>();
        this.mainControl = null;
        this.currentControlIndex = 0;
        this.sets = new HashMap<>();

        this.needAllControlsDataFirstTime = false;
    }

    // Создаёт главный контрол по типу формы и строит контролы формы с помощью обработчика открытия.
    public void compose(FormOpenHandler handler, Form form) throws UIException {
        switch (handler.getType()) {
            case FORM:
                this.mainControl = new MainPanel();
                break;
            case INTEGRATION_FORM:
                this.mainControl = new IntegrationFrame();
                break;
        }

        MetaForm metaForm = handler.getForm();
        UsedForms usedForms = new UsedForms();
        // The top-level main control has no parent container.
        composeFormWithHandler(handler, metaForm, usedForms, form, this.mainControl, null);
    }

    // Регистрирует форму обработчика в списке используемых форм, создаёт проверку параметров контролов
    // по методу обработчика и строит контролы формы.
    private void composeFormWithHandler(BaseFormOpenHandler handler, MetaForm metaForm, UsedForms usedForms, final BaseForm<?> form, IFormControl mainControl,
            IFormContainerControl parentControlOnParentForm) throws UIException {
        // The push comes before the copy, so the form's own used list includes itself. The pop
        // afterwards restores usedForms for the caller's remaining controls.
        usedForms.pushFormWithHandler(handler.getCallableInfo());
        form.setAlreadyUsedForms(usedForms.copyActualUsed());

        // Each form opened through a handler gets a checker built from that handler's method.
        IControlParametersChecker checker = new ControlParametersChecker(handler.getMethod());
        composeForm(metaForm, usedForms, form, mainControl, parentControlOnParentForm, checker, handler.isReopen());

        usedForms.popFormWithHandler();
    }

    // Создание контролов формы по её метаданным: сначала главный контрол, затем все его дочерние контролы.
    private void composeForm(MetaForm metaForm, UsedForms usedForms, final BaseForm<?> form, IFormControl mainControl,
            IFormContainerControl parentControlOnParentForm, IControlParametersChecker checker, boolean reopen) throws UIException {
        // The main control gets its index before any of its children. For a subform, it is
        // attached to the container on the parent form.
        initializeAndAddControl(form, mainControl, metaForm, checker, parentControlOnParentForm);

        // Если главный контрол рабочей формы является контейнером, помещаем все элементы формы
        // как дочерние к нему
        if (mainControl instanceof IFormContainerControl) {
            IFormContainerControl mainContainerControl = (IFormContainerControl) mainControl;
            // Контейнеры рабочей формы, заполняемые в процессе разбора контролов формы.
            // Ключом является ID контейнера на форме, т.е. полученный из метаданных.
            Map<String, IFormContainerControl> containersByID = new HashMap<>();
            for (MetaFormControl metaControl : metaForm.getControls()) {
                // По умолчанию родителем является главный контрол формы
                IFormContainerControl parentControl = mainContainerControl;
                String parentID = metaControl.getParentID();
                if (parentID != null && !parentID.isEmpty()) {
                    //Родительский контейнер должен быть описан раньше дочернего контрола
                    if (!containersByID.containsKey(parentID))
                        throw new UIException(String.format(PARENT_CONTROL_NOT_FOUND_ERROR_TEXT, parentID, metaControl.getID()));
                    parentControl = containersByID.get(parentID);
                }
                createControl(metaControl, usedForms, form, parentControl, checker, containersByID, reopen);
            }
        } else // Если главный контрол не контейнер, то у него не может быть дочерних элементов.
        {
            if (!metaForm.getControls().isEmpty())
                throw new UIException(FORM_CANNOT_HAVE_CHILDREN_ERROR_TEXT);
        }
    }

    // Инициализация контрола разобранной формы и добавление его в список контролов формы.
    // Если указан родительский контейнер, контрол добавляется к нему.
    private void initializeAndAddControl(IForm form, IFormControl control, IMetaFormControlParametersHolder parameters,
            IControlParametersChecker checker, IFormContainerControl parentControl) throws UIException {
        // The control takes the next free index before it is stored. currentControlIndex only
        // grows, so the indexes of removed controls are never handed out again.
        control.initialize(currentControlIndex, form, parameters, checker, needAllControlsDataFirstTime);

        if (parentControl != null)
            parentControl.addChild(control);
        controls.put(control.getControlIndex(), control);
        currentControlIndex++;
    }

    private void createControl(MetaFormControl metaControl, UsedForms usedForms, BaseForm<?> form, IFormContainerControl parentControl,
            IControlParametersChecker checker, Map<String, IFormContainerControl> containersByID, boolean reopen) throws UIException {
        String type = metaControl.getType();
        switch (type) {
            case "SUBFORM":
                createSubform(metaControl, usedForms, form, parentControl, checker, reopen);
                break;
            case "EMBEDDED_SUBFORM":
                createEmbeddedSubform(metaControl, usedForms, form, parentControl, checker, reopen);
                break;
            default:
                IFormControl control = ControlsFactory.createControl(type);
                initializeAndAddControl(form, control, metaControl, checker, parentControl);

                // Only controls built by the factory are registered by ID, so a SUBFORM or
                // EMBEDDED_SUBFORM entry can never be named as a parent ID.
                if (control instanceof IFormContainerControl)
                    containersByID.put(metaControl.getID(), (IFormContainerControl) control);

                // Registering the set here makes it visible to updateSets and to checkSubformsSet.
                if (control instanceof IFormSubformsSetControl)
                    sets.put(control.getControlIndex(), (IFormSubformsSetControl) control);
                break;
        }
    }

    // Создание обычной подформы с главным контролом типа Subform в контексте формы parentForm.
    private void createSubform(MetaFormControl parentFormMetaControl, UsedForms usedForms, BaseForm<?> parentForm, IFormContainerControl parentControlOnParentForm,
            IControlParametersChecker parentFormChecker, boolean reopen) throws UIException {
        CallableInfo callableInfo = new CallableInfo(Parameter.getValue(parentFormMetaControl, CLASS_ID_PARAMETER_SHORT_NAME), Parameter.getValue(
                parentFormMetaControl, SHORT_NAME_PARAMETER_SHORT_NAME));

        // Unlike composeFormWithHandler, there is no matching pop here and no handler of its own.
        // The subform's controls join parentForm, share its index counter and reuse the parent's
        // checker.
        usedForms.addFormWithoutHandler(callableInfo);

        // Загружаем метаданные подформы
        MetaForm metaForm = loader.loadSubform(callableInfo, reopen, false);
        // Создаем для подформы Subform, главный контрол подформы
        IFormControl mainControl = new Subform(parentFormMetaControl);
        // Создаем собственно подформу
        composeForm(metaForm, usedForms, parentForm, mainControl, parentControlOnParentForm, parentFormChecker, reopen);
    }

    // Создание встроенной подформы с главным контролом типа EmbeddedSubform в контексте формы parentForm.
    private void createEmbeddedSubform(MetaFormControl parentFormMetaControl, UsedForms usedForms, BaseForm<?> parentForm, IFormContainerControl parentControlOnParentForm,
            IControlParametersChecker parentFormChecker, boolean reopen) throws UIException {
        // Команда связывания встроенной формы с родительской
        final String linkingCommand = Parameter.getValue(parentFormMetaControl, LINKING_COMMAND_PARAMETER_SHORT_NAME);

        // Обработчик открытия встроенной формы
        EmbeddedFormOpenHandler handler = new EmbeddedFormOpenHandler(loader, reopen);
        IFormEmbeddedSubformControl subform = new EmbeddedSubform(parentForm, parentFormMetaControl, parentFormChecker);

        // Собственно вызов открытия формы
        EmbeddedForm embeddedForm = parentForm.openEmbeddedForm(linkingCommand, handler, subform);
        composeEmbeddedSubform(handler, usedForms, embeddedForm, subform, parentControlOnParentForm);
    }

    // Создание встроенной подформы, не важно, внутренней или из Набора подформ. Вызывает composeFormWithHandler,
    // отслеживая исключения - в случае ошибки она передаётся в embeddedForm, а встроенная форма закрывается.
    private void composeEmbeddedSubform(EmbeddedFormOpenHandler handler, UsedForms usedForms, EmbeddedForm embeddedForm,
            IFormEmbeddedSubformControl subform, IFormContainerControl parentControlOnParentForm) throws UIException {
        // Only UIException triggers closing the embedded form. An error from the close is dropped,
        // so the caller sees the original failure.
        try {
            MetaForm metaForm = handler.getForm();
            composeFormWithHandler(handler, metaForm, usedForms, embeddedForm, subform, parentControlOnParentForm);
        } catch (UIException e) {
            // Если в обработке формы есть исключения, ошибка записывается в эту подформу, а эта форма закрывается
            embeddedForm.setError(e);
            try {
                embeddedForm.closeMe();
            } catch (Exception ex) {
                // Ошибка закрытия игнорируется, выдаётся исходная ошибка
            }
            throw e;
        }
    }

    // Создание описания формы, отсылаемого клиенту.
    public JSONObject composeDescription() {
        return mainControl.composeDescription();
    }

    // Получение данных по контролам формы в виде {updateList:[данные контрола]*}.
    // Контролы, не выдавшие данных, в список не попадают.
    public JSONObject getControlsData(boolean onlyUpdated) throws UIException {
        // A form with no controls, or no changes, still yields {"updateList":[]}.
        JSONArray updateList = new JSONArray();
        for (IFormControl control : controls.values()) {
            JSONObject controlUpdate = control.getData(onlyUpdated);
            if (controlUpdate != null)
                updateList.put(controlUpdate);
        }
        JSONObject response = new JSONObject();
        response.put(UPDATE_LIST_FIELD_NAME, updateList);
        return response;
    }

    // Обновление наборов подформ. Признак needAllControlsDataFirstTime действует только на время обновления.
    public void updateSets(boolean needAllControlsDataFirstTime) throws UIException {
        // The flag is read by initializeAndAddControl, so controls created while the sets update
        // are initialized with it. The finally block resets it even when an update throws.
        this.needAllControlsDataFirstTime = needAllControlsDataFirstTime;
        try {
            updateSets();
        } finally {
            this.needAllControlsDataFirstTime = false;
        }
    }

    // Каждый набор обновляется один раз; если обновление набора изменило его, список наборов перечитывается,
    // так как могли появиться новые наборы.
    private void updateSets() throws UIException {
        // Every set is updated at most once per call. When a set reports a change, the pass stops
        // and the key list is re-read, since that update may have added or removed sets. Example:
        // with sets {3, 7}, set 3 changes and adds set 12, so the next pass updates only 7 and
        // then 12, in ascending order.
        boolean done = false;
        Set<Integer> updatedIndexes = new HashSet<>();
        do {
            // A fresh copy of the keys is taken on each pass, so updates that change sets never
            // alter the collection being iterated.
            Set<Integer> indexes = new TreeSet<>(sets.keySet());
            indexes.removeAll(updatedIndexes);
            done = true;
            for (Integer index : indexes) {
                updatedIndexes.add(index);
                if (sets.get(index).update()) {
                    done = false;
                    break;
                }
            }
        } while (!done);
    }

    // Присылаются обновления данных контролов с последующим выполнением указанного действия.
    // Входные данные имеют вид:
    // {controlIndex:String, action:String, updateList:[обновление контрола]*}
    // где action - наименование действия контрола с индексом controlIndex, updateList - обновления данных
    // уже имеющихся контролов.
    public Directive action(JSONObjectHolder request) throws UIException {
        // Массив изменений контролов
        JSONArrayHolder requestUpdateList = null;
        // Наименование действия
        String actionName = null;

        // Any failure while reading either field is reported as one format error, without the
        // original cause.
        try {
            requestUpdateList = request.getJSONArray(UPDATE_LIST_FIELD_NAME);

            actionName = request.getString(ACTION_FIELD_NAME);
        } catch (Exception e) {
            throw new UIException(BAD_ACTION_INPUT_DATA_FORMAT_ERROR_TEXT);
        }

        // Для начала обновляем данные всех контролов из массива обновлений
        updateControlsData(requestUpdateList);

        // Потом вызываем метод действия контрола, также известного по индексу
        IFormControl control = getControlByIndex(request);
        return control.action(actionName);
    }

    // Обновление данных контролов по присланному списку изменений
    private void updateControlsData(JSONArrayHolder updateList) throws UIException {
        for (int i = 0; i < updateList.length(); i++) {
            JSONObjectHolder controlUpdate = null;
            try {
                controlUpdate = updateList.getJSONObject(i);
            } catch (Exception e) {
                throw new UIException(e, BAD_CONTROL_UPDATE_ERROR_TEXT);
            }

            IFormControl control = getControlByIndex(controlUpdate);
            control.updateData(controlUpdate);
        }
    }

    private IFormControl getControlByIndex(JSONObjectHolder indexHolder) throws UIException {
        String index = indexHolder.getString("controlIndex");

        //Индекс контрола приходит строкой. Переводим его в число для поиска в коллекции controls
        Integer controlIndex;
        try {
            controlIndex = Integer.valueOf(index);
            // The out-of-range error thrown here is caught below and rewrapped as a bad-index
            // error, with it as the cause. A non-numeric or int-overflowing string such as "abc"
            // or "3000000000" ends up the same way.
            if (!controls.containsKey(controlIndex))
                throw new UIException(CONTROL_INDEX_OUT_OF_RANGE_ERROR_TEXT, controlIndex);

            return controls.get(controlIndex);
        } catch (Exception e) {
            throw new UIException(e, BAD_CONTROL_INDEX_ERROR_TEXT, index);
        }
    }

    // Удаление контрола из коллекции контролов, а также из наборов подформ, если это набор
    public void removeControl(IFormControl control) {
        // Only the lookup entries are removed, and the index is not reused. Nothing here detaches
        // the control from its parent container.
        Integer controlIndex = control.getControlIndex();
        controls.remove(controlIndex);

        if (control instanceof IFormSubformsSetControl)
            sets.remove(controlIndex);
    }

    // Добавляет встроенную подформу в строку rowIndex Набора подформ.
    public IFormEmbeddedSubformOfSetControl addEmbeddedSubformToSet(final BaseForm<?> form, IFormSubformsSetControl set, long rowIndex, String command)
            throws UIException {
        // Every exception, including UIException, is rewrapped with the set prefix and the
        // original message, and is kept as the cause.
        try {
            // Проверяем, что набор зарегистрирован в этой форме
            checkSubformsSet(set);

            EmbeddedFormOpenHandler handler = new EmbeddedFormOpenHandler(loader);
            IFormEmbeddedSubformOfSetControl subform = new EmbeddedSubformOfSet(rowIndex, set);
            EmbeddedFormOfSet embeddedForm = form.openEmbeddedFormForSet(command, handler, subform);

            // Used-form tracking for the new subform starts from the list stored on the form that
            // owns the set, not from an empty list.
            composeEmbeddedSubform(handler, form.getAlreadyUsedForms().copyActualUsed(), embeddedForm, subform, set);
            return subform;
        } catch (Exception e) { // Исключения выдаются с указанием, что это связано с добавлением формы в набор.
            throw new UIException(ADD_EMBEDDED_SUBFORM_TO_SET_ERROR_TEXT + e.getMessage(), e);
        }
    }

    //Проверяет, что данный контрол - это именно тот Набор подформ, который зарегистрирован под его индексом.
    private void checkSubformsSet(IFormSubformsSetControl set) throws UIException {
        // This is an identity comparison. A set removed from this form, or one belonging to
        // another form, fails even if its index is currently taken.
        if (sets.get(set.getControlIndex()) != set)
            throw new UIException(BAD_SUBFORMS_SET_ERROR_TEXT);
    }

    public IFormMainControl getMainControl() {
        return mainControl;
    }
}
