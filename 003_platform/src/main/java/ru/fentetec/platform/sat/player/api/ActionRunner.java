/*
 * Declares the handler that carries out macro commands, with one action overload per command class
 * plus hooks for error text, engine name, input and result files, context setup and method lookup.
 * Action.run picks the overload by reflection, using the command's exact runtime class as the
 * parameter type. Action.Factory builds its list of creatable commands from the action methods
 * declared here whose parameter class directly extends Action. A new command class therefore needs
 * its own overload here, or Factory can't create it.
 */
package ru.fentetec.platform.sat.player.api;

import ru.fentetec.platform.business.runtime.method.MethodInterface;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.sat.player.api.actions.Bindings;
import ru.fentetec.platform.sat.player.api.actions.ChangeState;
import ru.fentetec.platform.sat.player.api.actions.Clear;
import ru.fentetec.platform.sat.player.api.actions.CtrlTransIn;
import ru.fentetec.platform.sat.player.api.actions.CtrlTransOut;
import ru.fentetec.platform.sat.player.api.actions.DefDestructor;
import ru.fentetec.platform.sat.player.api.actions.Executor;
import ru.fentetec.platform.sat.player.api.actions.NewObject;
import ru.fentetec.platform.sat.player.api.actions.PlpCall;
import ru.fentetec.platform.sat.player.api.actions.RequestLock;
import ru.fentetec.platform.sat.player.api.actions.RollbackSavepoint;
import ru.fentetec.platform.sat.player.api.actions.Set;
import ru.fentetec.platform.sat.player.api.actions.SetParam;
import ru.fentetec.platform.sat.player.api.actions.SetSavepoint;
import ru.fentetec.platform.sat.player.api.actions.SetValue;
import ru.fentetec.platform.sat.player.api.actions.Validator;
import ru.fentetec.platform.sat.player.config.Settings;
import ru.fentetec.platform.sat.player.impl.JAVAImpl;
import ru.fentetec.platform.sat.player.orm.Scripts;

/**
 * Обрабатывает команды на выполнение макросом
 */
public interface ActionRunner {

    /**
     * Each overload is found by getMethod with the command's exact class, so a subclass of these
     * command classes would not match. Action.run logs whatever is thrown here and rethrows it
     * wrapped in CoreRuntimeException, unwrapping the reflective wrapper to the underlying cause.
     */
    public void action(DefDestructor action) throws Exception;

    public void action(ChangeState action) throws Exception;

    public void action(RequestLock action) throws Exception;

    public void action(NewObject action) throws Exception;

    public void action(SetValue action) throws Exception;

    public void action(Clear action) throws Exception;

    public void action(Bindings action) throws Exception;

    public void action(Executor action) throws Exception;

    public void action(Validator action) throws Exception;

    /**
     * Set is the command class from the actions package, not the grid event class of the same name
     * that GridCommand uses.
     */
    public void action(Set action) throws Exception;

    public void action(SetParam action) throws Exception;

    public void action(PlpCall action) throws Exception;

    public void action(CtrlTransIn action) throws Exception;

    public void action(CtrlTransOut action) throws Exception;

    public void action(SetSavepoint action) throws Exception;

    public void action(RollbackSavepoint action) throws Exception;

    public String convertErrorMessage(CoreRuntimeException ex);

    public String getEngineName();

    public void createInputFiles(Scripts scripts);

    public void removeInputFiles(Scripts scripts);

    public void sendResultFiles(Long ukio_id, ru.fentetec.platform.core.runtime.type.Number project_id, ru.fentetec.platform.core.runtime.type.Number client_id);

    public void initContext();

    public MethodInterface getMethod(Action action);

    public static class Factory {
        /**
         * Read once when Factory is initialized, so later changes to the setting are not seen by
         * impl.
         */
        public static final boolean test_methods_core1 = Settings.get().isSettingEnabled("test.methods.core1");

        /**
         * Возвращает экземпляр, представляющий бизнес-логику.
         */
        public static ActionRunner impl() {
            // With the setting on, the implementation comes from a service lookup; otherwise every
            // call creates a new JAVAImpl, so separate callers don't share one.
            return test_methods_core1 ? ServiceUtils.lookup(ActionRunner.class) : new JAVAImpl();
        }
    }
}
