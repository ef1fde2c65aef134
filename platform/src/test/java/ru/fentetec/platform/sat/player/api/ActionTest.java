package ru.fentetec.platform.sat.player.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import org.junit.Test;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.sat.player.api.actions.CtrlTransIn;
import ru.fentetec.platform.sat.player.api.actions.NewObject;

public class ActionTest {

    /**
     * A subclass of a command finds no action overload in the runner; the failure passed on names
     * the missing method.
     */
    @Test
    public void runWithoutOverloadKeepsTheReason() {
        ActionRunner runner = (ActionRunner) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ActionRunner.class }, (proxy, method, args) -> null);
        Action action = new CtrlTransIn() {
        };
        try {
            action.run(runner);
            fail("no overload, no run");
        } catch (CoreRuntimeException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof NoSuchMethodException);
        }
    }

    /**
     * NEW_OBJECT in a script is made by the factory and its class id is filled by alias.
     */
    @Test
    public void factoryMakesNewObjectAndFillsItsClassId() {
        Object action = Action.Factory.impl("NEW_OBJECT");
        assertEquals(NewObject.class, action == null ? null : action.getClass());
        Parameter p = new Parameter();
        p.setQual("CLASS_ID_");
        p.setValue("CLIENT");
        ((Action) action).put(p);
        assertEquals("CLIENT", ((NewObject) action).getClassId());
    }
}
