/*
 * Runtime handle for one opened server method: it keeps the method metadata, object ID, a storage
 * of control values, and the child sub-packages opened from it. open runs a fixed sequence: it
 * checks the method and object, marks the handle opened, and begins the method. It then runs a
 * default validate, an optional PLPCALL validate, and reads the session buffer, closing again if
 * any UIException escapes. Value access, validation and child handling all demand the opened state
 * through check, and close cascades to every child before closing the method itself. Subclasses
 * supply the web API, the state informer, the head method ID and the before/after hooks.
 */
package ru.fentetec.platform.web.ui.runtime;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.method.BindingsError;
import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.api.protocol.method.MethodBindingsCheckResult;
import ru.fentetec.platform.web.api.protocol.method.ValidateResult;
import ru.fentetec.platform.web.api.protocol.method.plpcall.IPLPCallBindable;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;
import ru.fentetec.platform.web.ui.api.protocol.RequestExecutor;
import ru.fentetec.platform.web.ui.api.protocol.method.ActionMethodParameters;
import ru.fentetec.platform.web.ui.api.protocol.method.MethodRequestExecutor;
import ru.fentetec.platform.web.ui.api.protocol.method.ValidateMethodParameters;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaMethod;
import ru.fentetec.platform.web.ui.runtime.accessibility.IInterfacePackageOpenHandler;
import ru.fentetec.platform.web.ui.runtime.accessibility.IInterfacePackagesStatesInformer;
import ru.fentetec.platform.web.ui.runtime.callmanager.CallManager;
import ru.fentetec.platform.web.ui.runtime.callmanager.ICallManager;
import ru.fentetec.platform.web.ui.runtime.callmanager.PLPCALLParameters;
import ru.fentetec.platform.web.ui.runtime.valuesstorage.IInterfacePackageArray;
import ru.fentetec.platform.web.ui.runtime.valuesstorage.IInterfacePackageValue;
import ru.fentetec.platform.web.ui.runtime.valuesstorage.ValuesStorage;

public abstract class BaseInterfacePackage implements IBaseInterfacePackage {

    private final MetaMethod method;
    private final String objectID;
    /**
     * Stays null unless open received PLPCALL parameters from the call manager.
     * hasOutPLPCALLParameters treats null and an empty list alike.
     */
    private List<PLPCallExpression> outPLPCALLParameters;
    /**
     * Null when the package was opened with no caller; in that case beforeDefaultValidateMethod
     * never asks for a caller refill.
     */
    protected final BaseInterfacePackage caller;
    /**
     * Guards close: while false, close returns at once, so a second close call does nothing.
     */
    private boolean opened;
    private final ValuesStorage storage;
    /**
     * A HashSet, so adding the same sub-package twice keeps one entry. Membership here is what
     * checkSubInterfacePackage accepts as a valid child.
     */
    private final Set<SubInterfacePackage> subIPs;


    protected BaseInterfacePackage(MetaMethod method, String objectID, BaseInterfacePackage caller) {
        this.method = method;
        this.objectID = objectID;
        outPLPCALLParameters = null;
        this.caller = caller;
        opened = false;
        storage = new ValuesStorage(this.method);
        subIPs = new HashSet<>();
    }

    /**
     * The method and object checks run outside the try, so a failure there throws without calling
     * close.
     */
    protected void open(ICallManager callManager) throws UIException {
        checkMethod(method);
        // A null objectID and an empty string both count as having no object; only methods that
        // allow no object may open that way.
        if (!hasObjectID()) {
            if (!method.allowsNoObject()) {
                throw new UIException(OBJECT_REQUIRED_ERROR_TEXT, method.getShortName(), method.getOwnClass().getID());
            }
        }
        WebAPI webAPI = getWebAPI();
        try {
            setInitializationLevel();
            // Set before beginMethod so that if a later step throws, the catch's close call really
            // runs instead of returning early on a false flag.
            opened = true;
            beginMethod(webAPI, method.getID());
            // A null result means a plain call; a non-null one switches on both the caller refill
            // check and the second, PLPCALL validate.
            PLPCALLParameters parameters = callManager.composePLPCALLParameters(this);
            boolean isPLPCALL = parameters != null;
            List<PLPCallExpression> inPLPCALLParameters = null;
            if (isPLPCALL) {
                inPLPCALLParameters = parameters.getInPLPCALLParameters();
            }
            // The caller refill happens before the default validate, so the server sees the
            // caller's state when computing defaults.
            beforeDefaultValidateMethod(webAPI, inPLPCALLParameters);
            ValidateResult result = MethodRequestExecutor.defaultValidateMethod(webAPI,
                    new DefaultValidateMethodParametersCreator(this, isPLPCALL).create());
            // This writes to storage directly, without resetting the client-updated marks as
            // updateStorageFromServer does.
            storage.updateFromServer(result.getControls());
            if (isPLPCALL) {
                // Outgoing parameters are stored only after the default validate succeeded. The
                // PLPCALL validate that follows then goes through validateMethod, which also
                // resets client-updated marks.
                outPLPCALLParameters = parameters.getOutPLPCALLParameters();
                validateMethod(webAPI, createPLPCALLValidateMethodParametersCreator(inPLPCALLParameters).create());
            }
            readSessionBuffer();
        } catch (UIException e) {
            close(webAPI);
            throw e;
        }
    }

    protected abstract void checkMethod(MetaMethod method) throws UIException;

    private boolean hasObjectID() {
        return (objectID != null) && !objectID.isEmpty();
    }

    private void setInitializationLevel() {
        RequestExecutor.setInitializationLevel();
    }

    protected abstract WebAPI getWebAPI();

    protected abstract void beginMethod(WebAPI webAPI, String methodID) throws UIException;

    protected abstract String getHeadMethodID();

    /**
     * A refill happens only with a caller and a non-empty incoming list. A PLPCALL call whose
     * incoming list is empty, or a package with no caller, skips it.
     */
    protected void beforeDefaultValidateMethod(WebAPI webAPI, List<PLPCallExpression> inPLPCALLParameters) throws UIException {
        if ((caller != null) && hasPLPCALLParameters(inPLPCALLParameters)) {
            refillCallerState(webAPI);
        }
    }

    protected abstract void refillCallerState(WebAPI webAPI) throws UIException;

    protected abstract void beforeCalleeOpen(WebAPI webAPI) throws UIException;

    protected abstract void beforeSubInterfacePackageOpen(WebAPI webAPI) throws UIException;

    /**
     * The state ID comes from the informer keyed by this method's ID; needRefillState(long) later
     * asks the same informer about such an ID.
     */
    protected long generateStateID() {
        return getInformer().generateInterfacePackageStateId(method.getID());
    }

    protected abstract IInterfacePackagesStatesInformer getInformer();

    /**
     * Uses the subclass's head method ID, not method.getID(), so the request names whatever the
     * subclass treats as the head method.
     */
    protected void fillMethod(ActionMethodParameters<?> parameters) {
        parameters.setMethodID(getHeadMethodID());
    }

    protected void fillClassAndObject(ActionMethodParameters<?> parameters) {
        parameters.setClassID(method.getOwnClass().getID());
        parameters.setObjectID(objectID);
    }

    protected abstract boolean isDoCommit();

    protected abstract BasePLPCALLValidateMethodParametersCreator<?> createPLPCALLValidateMethodParametersCreator(List<PLPCallExpression> inPLPCALLParameters);

    /**
     * Server controls replace local values only after the client-updated marks are reset.
     */
    protected void validateMethod(WebAPI webAPI, ValidateMethodParameters parameters) throws UIException {
        ValidateResult result = MethodRequestExecutor.validateMethod(webAPI, parameters);
        updateStorageFromServer(result.getControls());
    }

    protected void updateStorageFromServer(Collection<ControlState> updated) throws UIException {
        storage.resetUpdatedOnClient();
        storage.updateFromServer(updated);
    }

    protected abstract void beforeSubInterfacePackageValidate(WebAPI webAPI) throws UIException;

    protected abstract void afterSubInterfacePackageValidate(WebAPI webAPI) throws UIException;

    protected abstract void readSessionBuffer();

    /**
     * Sub-packages are closed first, the set is then emptied, and the package's own method closes
     * last. Clearing the flag first means a repeated or nested close of this package returns
     * immediately.
     */
    protected void close(WebAPI webAPI) {
        if (!opened) return;
        opened = false;
        for (SubInterfacePackage subIP : subIPs) {
            subIP.close(webAPI);
        }
        subIPs.clear();
        closeMethod(webAPI);
    }

    protected abstract void closeMethod(WebAPI webAPI);

    @Override
    public MetaMethod getMethod() {
        return method;
    }

    @Override
    public void fillPLPCALLBindable(IPLPCallBindable bindable)  {
        bindable.setMethodId(getHeadMethodID());
    }

    @Override
    public String getStringValue(String qualifier) throws UIException {
        return getValue(qualifier).getValue();
    }

    @Override
    public IInterfacePackageValue getValue(String qualifier) throws UIException {
        check();
        return storage.getValue(qualifier);
    }

    private void check() throws UIException {
        check(false);
    }

    /**
     * The opened check always comes first; checkTop is passed to the subclass check, which decides
     * what "top" requires.
     */
    protected void check(boolean checkTop) throws UIException {
        if (!opened) throw new UIException(INTERFACE_PACKAGE_NOT_OPENED_ERROR_TEXT);
        checkSpecific(checkTop);
    }

    protected abstract void checkSpecific(boolean checkTop) throws UIException;

    /**
     * A null sub-package, or one that this package did not open or has already closed, is rejected
     * before the general check.
     */
    protected void checkSubInterfacePackage(SubInterfacePackage subIP, boolean checkTop) throws UIException {
        if ((subIP == null) || !subIPs.contains(subIP)) throw new UIException(BAD_SUB_INTERFACE_PACKAGE_ERROR_TEXT);
        check(checkTop);
    }

    @SuppressWarnings("TypeMayBeWeakened")
    @Override
    public IInterfacePackageArray getArray(String qualifier) throws UIException {
        check();
        return storage.getArray(qualifier);
    }

    @Override
    public void resetUpdated() throws UIException {
        check();
        storage.resetUpdatedOnServer();
    }

    /**
     * Requires this package to pass the top check, then sets the initialization level, validates
     * with pInfo, and rereads the session buffer.
     */
    @Override
    public void validate(String pInfo) throws UIException {
        checkAndPrepare();
        validateMethod(getWebAPI(), createValidateMethodParametersCreator(pInfo).create());
        readSessionBuffer();
    }

    protected void checkAndPrepare() throws UIException {
        checkTopInterfacePackage();
        setInitializationLevel();
    }

    protected void checkTopInterfacePackage() throws UIException {
        check(true);
    }

    protected abstract BaseValidateMethodParametersCreator<?> createValidateMethodParametersCreator(String pInfo);

    protected abstract boolean needRefillState();

    /**
     * Asks the informer whether the state with this ID, under this method's ID, needs refilling.
     */
    protected boolean needRefillState(long stateID) {
        return getInformer().needRefillInterfacePackageState(method.getID(), stateID);
    }

    protected List<ControlState> getState(boolean onlyUpdatedOnClient) {
        return storage.getState(onlyUpdatedOnClient);
    }

    protected List<PLPCallExpression> getOutPLPCALLParameters() {
        return outPLPCALLParameters;
    }

    /**
     * The binding check runs only when this package's no-argument needRefillState returns true;
     * otherwise the creator is never used.
     */
    protected void checkMethodBindingsOnBefore(WebAPI webAPI,
                                               BeforeActionCheckStatelessBasedMethodBindingsParametersCreator creator)
            throws UIException {
        if (needRefillState()) {
            checkMethodBindings(webAPI, creator);
        }
    }

    /**
     * Any binding error aborts with one UIException listing every error, and storage is updated
     * only when the list is empty. For example, two errors give the header followed by two lines,
     * each in the form "(driven) relation (leading)".
     */
    protected void checkMethodBindings(WebAPI webAPI, CheckMethodBindingsParametersCreator<?> creator) throws UIException {
        MethodBindingsCheckResult result =
                MethodRequestExecutor.checkMethodBindings(webAPI, creator.create());
        Collection<BindingsError> errors = result.getBindingsErrors();
        if (!errors.isEmpty()) {
            String errorText = BINDINGS_ERRORS_ERROR_TEXT;
            for (BindingsError error : errors) {
                errorText += "\n(" + error.getDrivenStatement() + ") " + error.getRelation() +
                        " (" + error.getLeadingStatement() + ")";
            }
            throw new UIException(errorText);
        }
        updateStorageFromServer(result.getControls());
    }

    /**
     * The sub-package is removed from the set before closeMe, so a later close of this package
     * will not close it a second time.
     */
    protected void closeSubInterfacePackage(SubInterfacePackage subIP) throws UIException {
        checkSubInterfacePackage(subIP, true);
        subIPs.remove(subIP);
        subIP.closeMe();
    }

    /**
     * Resets the initialization level before closing with this package's own web API.
     */
    protected void closeMe() {
        setInitializationLevel();
        close(getWebAPI());
    }

    protected abstract boolean isExecuted();

    protected abstract void beforeCalleeExecute(WebAPI webAPI) throws UIException;


    protected abstract void afterCalleeExecute(WebAPI webAPI) throws UIException;

    /**
     * The sub-package is added to the set only after its open succeeds; if open throws, nothing is
     * recorded.
     */
    @Override
    public ISubInterfacePackage openSubInterfacePackage(String command, IInterfacePackageOpenHandler handler) throws UIException {
        checkTopInterfacePackage();
        SubInterfacePackage subIP = openInterfacePackage(command, this, handler, new IInterfacePackageCreator<SubInterfacePackage>() {
            @Override
            public SubInterfacePackage createInterfacePackage(MetaMethod method, String objectID, BaseInterfacePackage caller) {
                return new SubInterfacePackage(method, objectID, caller);
            }
        });
        subIPs.add(subIP);
        return subIP;
    }

    /**
     * The command is parsed against the caller, and the handler resolves the method from the
     * callee info. Here the handler must be non-null, because getMethod is called on it without a
     * check. The new package is opened before being returned, so the caller receives either an
     * opened package or an exception.
     */
    protected static <T extends BaseInterfacePackage> T openInterfacePackage(String command, BaseInterfacePackage caller, IInterfacePackageOpenHandler handler, IInterfacePackageCreator<T> creator) throws UIException {
        ICallManager callManager = CallManager.parse(command, caller);
        T ip = creator.createInterfacePackage(handler.getMethod(callManager.getCalleeInfo()), callManager.getObjectID(), caller);
        ip.open(callManager);
        return ip;
    }

    protected boolean hasOutPLPCALLParameters() {
        return hasPLPCALLParameters(outPLPCALLParameters);
    }

    /**
     * Null and empty lists both count as having no parameters.
     */
    protected static boolean hasPLPCALLParameters(List<PLPCallExpression> parametersPLPCALL) {
        return (parametersPLPCALL != null) && !parametersPLPCALL.isEmpty();
    }

    protected String getObjectID() {
        return objectID;
    }

    @Override
    public IInterfacePackage openInterfacePackageAbove(String command) throws UIException {
        return openInterfacePackageAbove(command, null);
    }

    @Override
    public IInterfacePackage openInterfacePackageAbove(String command, IInterfacePackageOpenHandler handler) throws UIException {
        return openInterfacePackageAboveSpecific(command, this, handler);
    }

    protected abstract IInterfacePackage openInterfacePackageAboveSpecific(String command, BaseInterfacePackage caller, IInterfacePackageOpenHandler handler) throws UIException;

    @Override
    public void handlePrintCommand(String command, String classId, String requisiteName, String objectId)
            throws UIException {
        handlePrintCommandSpecific(this, command, classId, requisiteName, objectId);
    }

    protected abstract void handlePrintCommandSpecific(BaseInterfacePackage caller, String command, String classId,
                                                       String requisiteName, String objectId)
            throws UIException;

    /**
     * Used with the method's short name and the owning class ID, matching its two %s placeholders.
     */
    private static final String OBJECT_REQUIRED_ERROR_TEXT = "Операция %s ТБП %s требует экземпляр";
    private static final String INTERFACE_PACKAGE_NOT_OPENED_ERROR_TEXT = "Интерфейсный пакет не открыт";
    private static final String BAD_SUB_INTERFACE_PACKAGE_ERROR_TEXT = "Некорректный интерфейсный пакет подоперации";
    /**
     * The header line; checkMethodBindings appends one line per binding error after it.
     */
    private static final String BINDINGS_ERRORS_ERROR_TEXT = "Ошибки при проверке зависимостей:";
}
