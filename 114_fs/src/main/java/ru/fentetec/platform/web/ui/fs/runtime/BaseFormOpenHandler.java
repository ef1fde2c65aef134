package ru.fentetec.platform.web.ui.fs.runtime;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaForm;
import ru.fentetec.platform.web.ui.metamodel.MetaMethod;
import ru.fentetec.platform.web.ui.runtime.accessibility.IInterfacePackageOpenHandler;
import ru.fentetec.platform.web.ui.runtime.callmanager.CallableInfo;

/**
 * Базовая абстрактная реализация обработчика открытия формы.
 */
public abstract class BaseFormOpenHandler implements IInterfacePackageOpenHandler {

    private final FormLoader loader;
    private final boolean    reopen;

    private CallableInfo callableInfo;
    private MetaForm     form;

    private MetaMethod method;

    /**
     * Конструктор обработчика.
     *
     * @param loader   Загрузчик формы.
     * @param reopen   Признак переоткрытия формы.
     */
    protected BaseFormOpenHandler(final FormLoader loader, final boolean reopen) {
        this.loader = loader;
        this.reopen = reopen;
        callableInfo = null;
        form = null;
        method = null;
    }

    /**
     * Загружает форму и возвращает её метод.
     */
    public MetaMethod getMethod(final CallableInfo callableInfo) throws UIException {
        // callableInfo is stored before loadForm, so a subclass's loadForm can read it through
        // getCallableInfo.
        setCallableInfo(callableInfo);
        form = loadForm();
        // The reopen flag from the constructor selects which method of the loaded form is
        // returned.
        method = form.getMethod(reopen);
        return method;
    }

    private void setCallableInfo(final CallableInfo callableInfo) {
        this.callableInfo = callableInfo;
    }

    /**
     * Переопределяется наследниками, реализует загрузку метаданных формы.
     *
     * @return Мета-описание формы.
     * @throws UIException В случае возникновения ошибки при загрузке метаданных.
     */
    protected abstract MetaForm loadForm() throws UIException;

    protected FormLoader getLoader() {
        return loader;
    }

    public boolean isReopen() {
        return reopen;
    }

    public CallableInfo getCallableInfo() {
        // Null until getMethod(CallableInfo) has been called. The same holds for getForm and
        // getMethod().
        return callableInfo;
    }

    public MetaForm getForm() {
        return form;
    }

    public MetaMethod getMethod() {
        return method;
    }
}
