package ru.fentetec.platform.web.ui.fs.runtime;

import java.util.HashSet;
import java.util.Set;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormBaseControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormBaseMainControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormEmbeddedSubformControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormEmbeddedSubformOfSetControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormSubformsSetControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IForm;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormArray;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormValue;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.runtime.IBaseInterfacePackage;
import ru.fentetec.platform.web.ui.runtime.IInterfacePackage;
import ru.fentetec.platform.web.ui.runtime.accessibility.IInterfacePackageOpenHandler;

/**
 * Базовая абстракная реализация 'доступа' к конкретному открытому пакету интерфейса. Предоставляет также некоторые
 * 'дополнительные функции' работы с пакетами интерфейса, такие как внедрение полей, массивов и т.д., ориентированные
 * именно на форму.
 *
 * @param <T> Тип пакета интерфейса.
 */
public abstract class BaseForm<T extends IBaseInterfacePackage> implements IForm {

    private static final String FORM_NOT_OPENED_ERROR_TEXT = "Форма не открыта";

    private static final String BAD_EMBEDDED_FORM_ERROR_TEXT = "Некорректная встроенная форма";

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Переменные реализации
    private final String               command;
    /**
     * A null value means the form is not open. check() rejects every operation while this is null.
     */
    private       T                    ip;
          /**
           * Once set, every check rethrows this exception, even when a package is open.
           */
          private       UIException error;

    /**
     * A HashSet, so the order in which embedded forms are closed, reset or asked for an after-load
     * directive is unspecified.
     */
    private final Set<EmbeddedForm> embeddedForms;

    private final UpdatedOnClient updatedOnClient;

    private final InterfacePackageCloser<T> closer;
    private       UsedForms                 alreadyUsedForms;

    /**
     * Becomes true on the first handleAfterLoadAction call and is never reset.
     * canUpdateSetsSpecific depends on it.
     */
    private boolean afterLoadActionHandled;

    /**
     * Конструктор.
     *
     * @param command "Команда", которая ассоциирована с формой.
     */
    protected BaseForm(String command) {
        this.command = command;
        ip = null;
        error = null;
        embeddedForms = new HashSet<EmbeddedForm>();
        updatedOnClient = new UpdatedOnClient();
        closer = new InterfacePackageCloser<T>();
        alreadyUsedForms = null;
        afterLoadActionHandled = false;
    }

    protected String getCommand() {
        return command;
    }

    private boolean hasInterfacePackage() {
        return ip != null;
    }

    protected T getInterfacePackage() {
        return ip;
    }

    protected void setInterfacePackage(T ip) {
        this.ip = ip;
    }

    protected void setError(UIException error) {
        this.error = error;
    }

    /**
     * Сбрасывает информацию об 'обновлении на клиенте' формы, связанных с ней дополнительных форм и пакета интерфейса.
     */
    protected void resetUpdated() throws UIException {
        // ip is used without a check. Call this only while the form is open, or a
        // NullPointerException is thrown.
        ip.resetUpdated();
        updatedOnClient.reset();
        for (EmbeddedForm form : embeddedForms) {
            form.resetUpdated();
        }
    }

    /**
     * @see IForm#getValue(String)
     */
    public IFormValue getValue(String qualifier) throws UIException {

        check();

        // The proxy records client-side updates in this form's updatedOnClient under the given
        // qualifier, so resetUpdated clears them.
        return new FormValueProxy(ip.getValue(qualifier), updatedOnClient, qualifier);
    }

    protected void check() throws UIException {
        check(false);
    }

    private void check(boolean checkTop) throws UIException {
        // A stored error has priority over the "not opened" check and over checkSpecific.
        if (error != null) {
            throw error;
        }

        if (!hasInterfacePackage()) {
            throw new UIException(FORM_NOT_OPENED_ERROR_TEXT);
        }
        // Subclass checks run only after the form is known to be open and without an error.
        checkSpecific(checkTop);
    }

    /**
     * Наследник может проверить дополнительные условия для выполнения операции. Также, метод позволяет проверить,
     * может ли текущая форма взаимодействовать с ядром.
     *
     * @param checkTop Признак необходимости дополнительной проверки, можно ли текущей форме взаимодействовать с ядром.
     * @throws UIException В случае неверного сочетания исходных параметров, а также, если текущей форме не разрешено
     *                     взаимодействие с ядром.
     */
    protected abstract void checkSpecific(final boolean checkTop) throws UIException;

    /**
     * Проверяет, что данная встроенная форма является правильной. Может, необходима дополнительная проверка, можно ли
     * текущей форме взаимодействовать с ядром.
     *
     * @param form     Данная встроенная форма.
     * @param checkTop Признак необходимости дополнительной проверки, можно ли текущей форме взаимодействовать с ядром.
     * @throws UIException В случае недопустимого сочетания переданных параметров.
     */
    protected void checkEmbeddedForm(final EmbeddedForm form, final boolean checkTop) throws UIException {

        // Only forms registered in this form's set pass. A form opened by another form, or already
        // removed by closeEmbeddedForm, is rejected.
        if ((form == null) || (!embeddedForms.contains(form))) {
            throw new UIException(BAD_EMBEDDED_FORM_ERROR_TEXT);
        }

        check(checkTop);
    }

    /**
     * @see IForm#getArray(String)
     */
    public IFormArray getArray(String qualifier) throws UIException {

        check();

        return new FormArrayProxy(ip.getArray(qualifier), updatedOnClient, qualifier);
    }

    /**
     * @see IForm#validate(String)
     */
    public void validate(final String pInfo) throws UIException {
        // Operations that act on the kernel use checkTopForm (checkTop true). Read access through
        // getValue and getArray uses the weaker check().
        checkTopForm();
        ip.validate(pInfo);
    }

    protected void checkTopForm() throws UIException {
        check(true);
    }

    @Override
    public void execute() throws UIException {
        checkTopForm();
        executeSpecific();
    }

    protected abstract void executeSpecific() throws UIException;

    /**
     * @see IForm#close()
     */
    public void close() throws UIException {
        checkTopForm();
        closeSpecific();
    }

    /**
     * Наследник может закрыть 'нужные' формы, освободить различные ресурсы, занятые реализацией формы и т.д. Метод
     * вызывается в случае вызова метода {@link #close()}.
     *
     * @throws UIException В случае возникновения ошибки при закрытии.
     */
    protected abstract void closeSpecific() throws UIException;

    /**
     * Закрывает текущую форму - форму фабрики, закрывает все встроенные формы, освобождает иные ресурсы, связанные с
     * текущей формой. Может быть использован наследниками.
     *
     * @throws UIException При возникновении ошибки при закрытии.
     */
    protected void closeMe() throws UIException {
        closeMe(closer);
    }

    /**
     * Закрывает текущую форму - форму фабрики, закрывает все встроенные формы, освобождает иные ресурсы, связанные с
     * текущей формой. Может быть использован наследниками.
     *
     * @param closer Закрыватель пакетов, который будет использован для закрытия самой фабрики.
     * @throws UIException При возникновении ошибки при закрытии.
     */
    protected void closeMe(final IInterfacePackageCloser<T> closer) throws UIException {
        // Embedded forms are closed before this form's own package, because they were opened from
        // it as sub-packages.
        closeEmbeddedForms();

        if (hasInterfacePackage()) {
            // ip is cleared before the closer runs. If closing throws, the form still counts as
            // closed, and a repeated closeMe does not close the same package twice.
            T ipToClose = ip;
            ip = null;
            closer.closeInterfacePackage(ipToClose);
        }
    }

    /**
     * Закрывает все встроенные формы, оставшиеся 'открытыми'.
     */
    private void closeEmbeddedForms() throws UIException {
        // If one embedded form fails to close, the exception ends the loop and the set is not
        // cleared.
        for (EmbeddedForm form : embeddedForms) {
            form.closeMe();
        }
        embeddedForms.clear();
    }

    /**
     * @see IForm#openForm(String, controls.IFormBaseControl)
     */
    public void openForm(String command, IFormBaseControl controlForAfterCallAction) throws UIException {
        // The subclass gets this form only when it has an open package. Otherwise it gets null.
        openFormSpecific(command, controlForAfterCallAction, hasInterfacePackage() ? this : null);
    }

    protected abstract void openFormSpecific(String command, IFormBaseControl controlForAfterCallAction, BaseForm<?> form) throws UIException;

    /**
     * Открывает пакет интерфейса поверх пакета текущей формы.
     */
    protected IInterfacePackage openInterfacePackageAbove(String command, IInterfacePackageOpenHandler handler) throws UIException {
        checkTopForm();
        // checkTopForm guarantees ip is not null here.
        return ip.openInterfacePackageAbove(command, handler);
    }

    /**
     * @see IForm#handlePrintCommand(String, String, String, String)
     */
    public void handlePrintCommand(final String command, final String classId, final String requisiteName, final String objectId)
            throws UIException {
        checkTopForm();
        ip.handlePrintCommand(command, classId, requisiteName, objectId);
    }

    /**
     * @see IForm#clearStack()
     */
    public void clearStack() throws UIException {
        checkTopForm();
        clearStackSpecific();
    }

    protected abstract void clearStackSpecific();


    /**
     * @see IForm#notifyAfterAction()
     */
    public void notifyAfterAction() throws UIException {
        check();
        notifyAfterActionSpecific();
    }

    protected abstract void notifyAfterActionSpecific();

    protected abstract void setEmbeddedSubformForAfterActionAction(IFormEmbeddedSubformControl embeddedSubform);

    /**
     * @see IForm#canUpdateSets()
     */
    public boolean canUpdateSets() throws UIException {
        checkTopForm();
        return canUpdateSetsSpecific();
    }

    /**
     * Определяет, можно ли применить обновления по множеству. По умолчанию - только после обработки действия после
     * загрузки.
     *
     * @return Можно ли изменить значения в множествах.
     */
    protected boolean canUpdateSetsSpecific() {
        // Example: before the first handleAfterLoadAction call this is false, and after that call
        // it is true.
        return afterLoadActionHandled;
    }

    /**
     * @see IForm#addEmbeddedSubformToSet(controls.IFormSubformsSetControl, long, String)
     */
    public IFormEmbeddedSubformOfSetControl addEmbeddedSubformToSet(IFormSubformsSetControl set, long rowIndex, final String command)
            throws UIException {
        checkTopForm();
        return addEmbeddedSubformToSetSpecific(this, set, rowIndex, command);
    }

    protected abstract IFormEmbeddedSubformOfSetControl addEmbeddedSubformToSetSpecific(final BaseForm<?> form,
                                                                                        IFormSubformsSetControl set, long rowIndex, final String command) throws UIException;

    /**
     * Осуществляет открытие дополнительной (встроенной непосредственно в форму - фабрики) формы через пакет интерфейса
     *
     * @param command  "Команда" для создания связанного пакета интерфейса.
     * @param handler  Обработчик открытия пакета интерфейса.
     * @param embeddedSubform Элемент встроенный суб-форма, или null, если встраивание в элемент не требуется.
     * @return Форма, которая представляет результат открытия.
     * @throws UIException В случае возникновения ошибки при открытии.
     */
    protected EmbeddedForm openEmbeddedForm(String command, EmbeddedFormOpenHandler handler, IFormEmbeddedSubformControl embeddedSubform)
            throws UIException {

        EmbeddedForm form = new EmbeddedForm(command, this, embeddedSubform);

        initializeAndAddEmbeddedForm(form, command, handler);

        return form;
    }

    protected EmbeddedFormOfSet openEmbeddedFormForSet(String command, EmbeddedFormOpenHandler handler,
                                                       IFormEmbeddedSubformOfSetControl embeddedSubform) throws UIException {

        EmbeddedFormOfSet form = new EmbeddedFormOfSet(command, this, embeddedSubform);

        initializeAndAddEmbeddedForm(form, command, handler);

        return form;
    }

    private void initializeAndAddEmbeddedForm(EmbeddedForm form, String command, EmbeddedFormOpenHandler handler) throws UIException {

        // The form is registered only after its sub-package opens, so a failed open leaves the set
        // unchanged. ip must be open, because nothing is checked here.
        form.setInterfacePackage(ip.openSubInterfacePackage(command, handler));

        embeddedForms.add(form);
    }

    /**
     * Осуществляет закрытие дополнительной (встроенной непосредствено в форму - форму) формы, осуществляя также
     * закрытие связанного с ней пакета интерфейса.
     *
     * @param form Форма, представляющая результат открытия пакета интерфейса.
     * @throws UIException В случае возникновения ошибки при закрытии.
     */
    protected void closeEmbeddedForm(EmbeddedForm form) throws UIException {
        // The embedded form must be allowed to act on the kernel. It is removed from the set
        // before closing, so a failed close still leaves it unregistered.
        form.checkTopForm();
        embeddedForms.remove(form);
        form.closeMe();
    }

    protected UsedForms getAlreadyUsedForms() {
        return alreadyUsedForms;
    }

    protected void setAlreadyUsedForms(UsedForms alreadyUsedForms) {
        this.alreadyUsedForms = alreadyUsedForms;
    }

    /**
     * Обрабатывает действие после загрузки: при первом вызове - у главного элемента формы, далее - у встроенных форм.
     *
     * @return Директиву для клиента, что надо сделать
     * @throws UIException Ошибка
     */
    protected Directive handleAfterLoadAction() throws UIException {
        if (!afterLoadActionHandled) {
            // The flag is set before the main control runs. If that call throws, the next call
            // goes on to the embedded forms instead of retrying.
            afterLoadActionHandled = true;
            return getMainControl().handleAfterLoadAction();
        }

        // Returns the first non-null directive found. Because the set is a HashSet, which form
        // wins when several return directives is unspecified.
        for(EmbeddedForm form : embeddedForms) {
            Directive directive = form.handleAfterLoadAction();
            if (directive != null)
                return directive;
        }

        return null;
    }

    protected abstract IFormBaseMainControl getMainControl();
}
