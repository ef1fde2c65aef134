/*
 * Tests the thread's transaction in XATransactionManager. A proxy Connection is wrapped in
 * XAConnectionEmulation and handed over through getConnection's factory. Each test drives begin,
 * setRollbackOnly and commit, then checks the names of the methods the proxy recorded and the
 * status the manager reports. resetContext runs after each test, so no test starts with a
 * transaction or connection an earlier one left in the manager's context.
 */
package ru.fentetec.platform.core.dao.datasource.impl.xa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;

import org.junit.After;
import org.junit.Test;

/**
 * The thread's transactions of XATransactionManager over emulated XA connections. The physical
 * connection only records the calls it gets.
 */
public class XATransactionManagerTest {

    private final XATransactionManager tm = XATransactionManager.get();

    /**
     * Names of the Connection methods called on this instance's proxies, in call order. Every
     * connection a test opens writes into this one list.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void resetThread() {
        XATransactionManager.resetContext();
    }

    @Test
    public void commitOfRollbackOnlyTransactionRollsBack() throws Exception {
        tm.begin();
        Connection cn = tm.getConnection(null, () -> new XAConnectionEmulation(connection(false)));
        // Closing the handle does not take the connection out of the transaction: the rollback
        // asserted below still reaches the proxy.
        cn.close();
        tm.setRollbackOnly();
        try {
            // A rollback-only commit has to throw RollbackException; reaching fail means it
            // committed instead.
            tm.commit();
            fail("a rollback-only transaction committed");
        } catch (RollbackException e) {
            // expected
        }
        // The recorded calls are the failure message, so a failing run shows the whole sequence.
        assertTrue(calls.toString(), calls.contains("rollback"));
        assertTrue(calls.toString(), !calls.contains("commit"));
        assertEquals(Status.STATUS_NO_TRANSACTION, tm.getStatus());
    }

    @Test
    public void failedBeginLeavesNoTransaction() throws Exception {
        // Opened outside a transaction: begin has to start its branch, and that fails.
        tm.getConnection(null, () -> new XAConnectionEmulation(connection(true)));
        try {
            // With failStart the proxy's getAutoCommit throws SQLException; begin has to report
            // the branch failure as SystemException and leave no transaction.
            tm.begin();
            fail("begin took a connection whose branch did not start");
        } catch (SystemException e) {
            // expected
        }
        assertEquals(Status.STATUS_NO_TRANSACTION, tm.getStatus());
    }

    @Test
    public void connectionClosedBeforeBeginTakesNoPartInTheTransaction() throws Exception {
        tm.getConnection(null, () -> new XAConnectionEmulation(connection(false))).close();
        // Clearing here drops the calls made while opening and closing, so the empty list proves
        // begin and commit touched the physical connection not at all.
        calls.clear();
        tm.begin();
        tm.commit();
        assertEquals("[]", calls.toString());
    }

    /**
     * Each call is recorded before it is answered. getAutoCommit returns true or, with failStart,
     * throws; isClosed and isWrapperFor return false; every other method returns null. For a
     * method with a primitive result, that null makes the proxy call fail with
     * NullPointerException.
     */
    private Connection connection(boolean failStart) {
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    switch (method.getName()) {
                        case "getAutoCommit":
                            if (failStart) {
                                throw new SQLException("connection broken");
                            }
                            return true;
                        case "isClosed":
                        case "isWrapperFor":
                            return false;
                        case "hashCode":
                            // hashCode and equals answer by identity, so the proxy works as a hash
                            // key; calling proxy.hashCode() here would re-enter this handler.
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return null;
                    }
                });
    }
}
