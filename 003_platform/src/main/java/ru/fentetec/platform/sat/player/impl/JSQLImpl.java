/*
 * Plays back recorded test actions through the JSQL engine. Each action overload turns the
 * action's string fields into runtime values (Varchar2, Number, Boolean) and passes them to the
 * executor utility, the valmgr proxy service, or a MethodProvider. getMethod finds the provider
 * for an action's method id on the current MethodStack, or pushes a new one, so every action with
 * the same method id works on one provider and its IPP state. Set fills in IPP fields and control
 * values, then submits the IPP and clears it. The class also rewrites error messages, names the
 * engine, creates and removes a script's input files, and synchronizes the user context.
 */
package ru.fentetec.platform.sat.player.impl;

import java.sql.SQLException;
import java.util.NoSuchElementException;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.core.container.Version;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.method.MethodProvider;
import ru.fentetec.platform.core1.method.plpcall.InterfacePackagePLPCallParameters;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.sat.player.Player;
import ru.fentetec.platform.sat.player.Values;
import ru.fentetec.platform.sat.player.api.Action;
import ru.fentetec.platform.sat.player.api.Parameter;
import ru.fentetec.platform.sat.player.api.actions.Bindings;
import ru.fentetec.platform.sat.player.api.actions.ChangeState;
import ru.fentetec.platform.sat.player.api.actions.Clear;
import ru.fentetec.platform.sat.player.api.actions.DefDestructor;
import ru.fentetec.platform.sat.player.api.actions.Executor;
import ru.fentetec.platform.sat.player.api.actions.NewObject;
import ru.fentetec.platform.sat.player.api.actions.PlpCall;
import ru.fentetec.platform.sat.player.api.actions.RequestLock;
import ru.fentetec.platform.sat.player.api.actions.Set;
import ru.fentetec.platform.sat.player.api.actions.SetParam;
import ru.fentetec.platform.sat.player.api.actions.SetValue;
import ru.fentetec.platform.sat.player.api.actions.Validator;
import ru.fentetec.platform.sat.player.orm.Scripts;
import ru.fentetec.platform.sat.player.util.executor;
import ru.fentetec.platform.sat.player.util.slib;

public class JSQLImpl extends BaseImpl {

    /**
     * The logger is obtained for Player.class, so this engine's debug messages go under the Player
     * logger.
     */
    private static final ILogger log = Logger.getLogger(Player.class);

    /**
     * getMethodAdapter throws NoSuchElementException when no adapter is registered for the id; a
     * new MethodProvider is then pushed and read back with peek, so later actions for that id
     * reuse it. A non-MethodProvider adapter surfaces as a RuntimeException. The commit check runs
     * after the lookup, so a provider may already be pushed when NotImplemented is thrown; its
     * message shows the required version 7.4 and the current one.
     */
    @Override
    public MethodProvider getMethod(Action action) {
        MethodProvider method;
        try {
            method = (MethodProvider) MethodStack.get().getMethodAdapter(action.getMethodId());
        } catch (NoSuchElementException e) {
            MethodStack.get().push(new MethodProvider(action.getMethodId()));
            method = (MethodProvider) MethodStack.get().peek();
        } catch (ClassCastException e) {
            throw new RuntimeException("core1-core2 method mix not implemented");
        }
        if(action.isCommit() && !Player.Version("7.4")) {
            throw new NotImplemented(String.format("Для воспроизведения JSQL-теста с фиксацией транзакции необходима МТ версии %s(текущая %s)", new Version("7.4").getStringVersion(), Player.getVersion().getStringVersion()));
        }
        return method;
    }

    /**
     * Goes straight to executor.def_destructor with the three ids as Varchar2; the MethodStack is
     * not consulted.
     */
    @Override
    public void action(DefDestructor defDestructor) {
        Varchar2 objectId = new Varchar2(defDestructor.getObjectId());
        Varchar2 constrId = new Varchar2(defDestructor.getConstrId());
        Varchar2 classId = new Varchar2(defDestructor.getClassId());
        executor.def_destructor(objectId, constrId, classId);
    }

    /**
     * The async flag arrives as a string and is converted with rtl.char_bool before the state
     * change is requested.
     */
    @Override
    public void action(ChangeState changeState) throws Exception {
        Varchar2 objectId = new Varchar2(changeState.getObjectId());
        Varchar2 newState = new Varchar2(changeState.getNewState());
        Varchar2 methodName = new Varchar2(changeState.getMethodName());
        Varchar2 classId = new Varchar2(changeState.getClassId());
        Boolean async = rtl.char_bool(new Varchar2(changeState.getAsync()));
        executor.change_state(objectId, newState, methodName, classId, async);
    }

    /**
     * The lock key string is parsed into a Number through Varchar2.toNumber, and the lock is
     * requested through the interface package of the provider for this action's method.
     */
    @Override
    public void action(RequestLock requestLock) throws Exception {
        MethodProvider provider = getMethod(requestLock);
        Varchar2 obj = new Varchar2(requestLock.getObjectId());
        Varchar2 cls = new Varchar2(requestLock.getClassId());
        Boolean self = rtl.char_bool(new Varchar2(requestLock.getSelf()));
        Boolean chk = rtl.char_bool(new Varchar2(requestLock.getChk()));
        Number  key = new Varchar2(requestLock.getKey()).toNumber();
        Varchar2 info = new Varchar2(requestLock.getInfo());
        provider.getInterfacePackage().requestLock(obj, cls, self, chk, key, info);
    }

    /**
     * Unlike the other actions, the collection id is built directly with the Number constructor
     * from the action's value.
     */
    @Override
    public void action(NewObject newObject) throws Exception {
        Varchar2 class_id = new Varchar2(newObject.getClassId());
        Number collection_id = new Number(newObject.getCollectionId());
        valmgr.getProxyService().new_object(class_id, collection_id);
    }

    /**
     * The proxy call takes the qualifier and value before the class id, which is not the order the
     * getters are read in.
     */
    @Override
    public void action(SetValue setValue) throws Exception {
        Varchar2 objectId = new Varchar2(setValue.getObjectId());
        Varchar2 classId = new Varchar2(setValue.getClassId());
        Varchar2 qual = new Varchar2(setValue.getQual());
        Varchar2 value = new Varchar2(setValue.getValue());
        valmgr.getProxyService().set_value(objectId, qual, value, classId);
    }

    /**
     * Delegates the action's set to the provider's clear.
     */
    @Override
    public void action(Clear clear) throws Exception {
        getMethod(clear).clear(clear.getSet());
    }

    /**
     * Delegates the action's set to the provider's check.
     */
    @Override
    public void action(Bindings bindings) throws Exception {
        getMethod(bindings).check(bindings.getSet());
    }

    /**
     * The parameter name shadows the imported executor utility inside this method. provider.get()
     * runs whether execute succeeds or throws, and any exception from get() is swallowed so it
     * cannot replace an exception from execute.
     */
    @Override
    public void action(Executor executor) throws Exception {
        MethodProvider provider = getMethod(executor);
        try {
            provider.execute(executor.getSet());
        } finally {
            try {
                provider.get();
            } catch (Exception e) {
                // errors from get() are ignored
            }
        }
    }

    /**
     * Same pattern as the executor action: validate with the fixed argument "4", then get() in a
     * finally block with its exceptions discarded.
     */
    @Override
    public void action(Validator validator) throws Exception {
        MethodProvider provider = getMethod(validator);
        try {
            provider.validate("4", validator.getSet());
        } finally {
            try {
                provider.get();
            } catch (Exception e) {
                // errors from get() are ignored
            }
        }
    }

    /**
     * The object and class ids are copied into the IPP only when present, so earlier IPP values
     * stay otherwise. Each parameter's qual must name a feature of the provider's method, or a
     * ValueErrorException carrying the quoted qual is thrown, and parameters already set remain
     * set.
     */
    @Override
    public void action(SetParam setParam) throws Exception {
        MethodProvider provider = getMethod(setParam);
        if (setParam.getThis() != null) {
            provider.getIPP().setObjectId(setParam.getThis());
        }
        if (setParam.getClassId() != null) {
            provider.getIPP().setClassId(setParam.getClassId());
        }
        for (Parameter parameter : setParam.getParameters()) {
            MetaMethodFeature dst = provider.getMethod().getFeature(parameter.getQual());
            if (dst == null) {
                throw new ValueErrorException("'" + parameter.getQual() + "'");
            }
            String value = null;
            // identifyFeature decides whether the value is a literal or a reference to another
            // method's parameter, variable or result.
            Values.SetParamFeature feature = Values.identifyFeature(parameter.getValue());
            switch (feature.type) {
                case PAR:
                case VAR:
                case UNKNOWN:
                    // PAR, VAR and UNKNOWN references resolve to a name built from the referenced
                    // method's feature; that method must already be on the MethodStack, since a
                    // missing id makes getMethodAdapter throw NoSuchElementException, which is not
                    // caught here.
                    value = InterfacePackagePLPCallParameters.z$u$GetParVarName(
                            feature.metod_id,
                            MethodStack.get().getMethodAdapter(feature.metod_id).
                                                        getMethod().
                                                        getFeature(feature.qual));
                    break;
                case RES:
                    // A RES reference resolves to the result name of the referenced method id.
                    value = InterfacePackagePLPCallParameters.z$u$GetResultName(feature.metod_id);
                    break;
                default:
                    // Any other type keeps the literal parameter value.
                    value = parameter.getValue();
            }
            provider.setObjectValue(dst, value);
        }
    }

    /**
     * The feature is looked up by the name getParamName derives from the qual, but the full qual
     * is still passed to setObjectValue. An unknown name stops the loop with NotImplemented after
     * earlier parameters were already applied.
     */
    @Override
    public void action(PlpCall plpCall) throws Exception {
        MethodProvider provider = getMethod(plpCall);
        for (Parameter parameter : plpCall.getParameters()) {
            MetaMethodFeature feature =
                    provider.getMethod().getFeature(MethodProvider.getParamName(parameter.getQual()));
            if (feature != null) {
                provider.setObjectValue(feature, parameter.getQual(), parameter.getValue());
            } else {
                throw new NotImplemented("Unsupported PLPCALL.");
            }
        }
    }

    /**
     * Each IPP field is overwritten only when the action supplies it, so values from earlier
     * actions on the same provider carry over. Grid-event parameters run against the provider; the
     * others set control values by qual.
     */
    @Override
    public void action(Set set) throws Exception {
        MethodProvider provider = getMethod(set);
        if (set.getThis() != null) {
            provider.getIPP().setObjectId(set.getThis());
        }
        if (set.getMessage() != null) {
            provider.getIPP().setMessage(set.getMessage());
        }
        if (set.getInfo() != null) {
            provider.getIPP().setInfo(set.getInfo());
        }
        if (set.getClassId() != null) {
            provider.getIPP().setClassId(set.getClassId());
        }
        if (set.getClassLock() != null) {
            provider.getIPP().setLockObjectClassId(set.getClassLock());
        }
        if (set.getDebugLevel() != null) {
            provider.getIPP().setDebugLevel(set.getDebugLevel());
        }
        if (set.getLockClear() != null) {
            provider.getIPP().setLockClear(set.getLockClear());
        }

        for (Parameter parameter : set.getParameters()) {
            if (parameter.isGridEvent()) {
                parameter.getGridEvent().run(provider);
            } else {
                provider.setControlValueByQual(parameter.getQual(), parameter.getValue());
            }
        }
        // The IPP is submitted first and cleared afterwards, so the next Set for this method
        // starts from an empty IPP.
        provider.set(provider.getIPP());
        provider.clearIPP();
    }
    /**
     * A null exception gives "". The message of an SQLException cause is preferred over the
     * exception's own message. A null message is returned as null.
     */
    @Override
    public String convertErrorMessage(CoreRuntimeException e) {
        String res = "";
        int MAX_LENGTH = 4000; //ограничение длины сообщения
        if (e == null) {
            return "";
        }
        if ((e.getCause() != null) && (e.getCause() instanceof SQLException)) {
            res = e.getCause().getMessage();
        } else {
            res = e.getMessage();
        }
        if (res != null) {
            //замена кириллического текста исключения на английский
            if (res.indexOf("PL/SQL: необработанное исключение, определенное пользователем") >= 0) {
                // replaceAll treats the phrase as a regular expression; it holds no special
                // characters here, so every occurrence is replaced literally.
                res = res.replaceAll("PL/SQL: необработанное исключение, определенное пользователем", "User-Defined Exception");
            } //обработка слишком длинных сообщений
            if (res.length() > MAX_LENGTH) {
                // substring(0, MAX_LENGTH - 1) keeps 3999 characters, so a 5000-character message
                // comes back as 3999 characters, one under the limit.
                res = res.substring(0, MAX_LENGTH - 1);
            }
        }
        return res;
    }

    @Override
    public String getEngineName() {
        // The engine name is the fixed string "JSQL".
        return "JSQL";
    }

    @Override
    public void createInputFiles(Scripts script) {
        log.debug("Создание файлов, необходимых для воспроизведения теста на сервере БД");
        // Files are created by slib using only the script id.
        slib.createFiles(script.getId());
    }

    @Override
    public void removeInputFiles(Scripts script) {
        log.debug("Удаление файлов, необходимых для воспроизведения теста на сервере БД");
        // Files are removed by slib for the same script id used at creation.
        slib.removeFiles(script.getId());
    }

    /**
     * No result files are sent for this engine; the method body is empty.
     */
    @Override
    public void sendResultFiles(Integer session, Number sc_test, Number repl_id) {
    }

    @Override
    public void initContext() {
        log.debug("Синхронизация пользовательского контекста");
        // Delegates to Context.synchronizeUserContext.
        Context.synchronizeUserContext();
    }

}
