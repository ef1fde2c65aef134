package ru.fentetec.platform.web.ui.runtime.callmanager;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaMethod;

/**
 * Callmanager'ы управляют вызовами void-методов на сервере
 */
public abstract class CallManager implements ICallManager {

    private static final String BAD_CALLEE_ERROR_TEXT =
        "Передана некорректная вызываемая операция";

    /**
     * Вызывающий instance - компонент, запускающий выполнение
     */
    private final ICaller caller;

    /**
     * Информация о вызываемом методе
     */
    private CallableInfo calleeInfo;


    /**
     * Инициализация экземпляра менеджера вызовов
     *
     * @param caller    Вызывающий instance
     */
    protected CallManager(ICaller caller) {
        this.caller = caller;
        // Stays null until the static parse assigns it. composePLPCALLParameters dereferences it,
        // so instances must come from parse.
        this.calleeInfo = null;
    }


    /**
     * Получить вызывающий instance - компонент, запускающий выполнение
     *
     * @return вызывающий instance
     */
    protected ICaller getCaller() {
        return caller;
    }

    /**
     * Анализ содержимого команды с указанием вызываемого метода.
     *
     * @param command   Содержимое команды
     */
    protected abstract CallableInfo parse(String command) throws UIException;


    public CallableInfo getCalleeInfo() {
        return calleeInfo;
    }

    private void setCalleeInfo(CallableInfo calleeInfo) {
        this.calleeInfo = calleeInfo;
    }


    public String getObjectID() {
        // Base managers have no target object; SpecificCommandCallManager overrides this with the
        // ID from the command.
        return null;
    }


    /**
     * Получить параметры для инициализации PLPCALL-протокола
     *
     * @return Параметры PLPCALL
     */
    public PLPCALLParameters composePLPCALLParameters(ICallee callee) throws UIException {
        if (callee == null) {
            throw new UIException(BAD_CALLEE_ERROR_TEXT);
        }

        MetaMethod calleeMethod = callee.getMethod();
        // The callee must be the same method the command named: an exact, case-sensitive match on
        // both class ID and callable short name. Otherwise nothing is composed.
        if (!calleeMethod.getOwnClass().getID().equals(calleeInfo.getClassID()) ||
            !calleeMethod.getCallableShortName().equals(calleeInfo.getShortName())) {
            throw new UIException(BAD_CALLEE_ERROR_TEXT);
        }

        return composePLPCALLParametersSpecific(callee, calleeMethod);
    }

    /**
     * The default returns null, meaning no PLPCALL parameters; subclasses override this to build
     * them.
     */
    protected PLPCALLParameters composePLPCALLParametersSpecific(ICallee callee, MetaMethod calleeMethod)
        throws UIException {

        return null;
    }


    /**
     * Получить callmanager для команды.
     *
     * @param command   команда
     * @param caller    компонент, запускающий выполнение
     *
     * @return callmanager.
     */
    public static ICallManager parse(String command, ICaller caller) throws UIException {
        CallManager callManager = createCallManager(command, caller);
        // Parsing happens after construction because subclass parse may set state on the instance,
        // such as the object ID, before the callee info is stored.
        callManager.setCalleeInfo(callManager.parse(command));

        return callManager;
    }

    private static CallManager createCallManager(String command, ICaller caller) {
        // The PLPCALL check runs first. A command matching neither name falls through to
        // SimpleCallManager, so this never returns null.
        if (PLPCALLCallManager.isPLPCALLCommand(command)) {
            return new PLPCALLCallManager(caller);
        }
        else if (CALLCallManager.isCALLCommand(command)) {
            return new CALLCallManager(caller);
        }

        return new SimpleCallManager(caller);
    }
}
