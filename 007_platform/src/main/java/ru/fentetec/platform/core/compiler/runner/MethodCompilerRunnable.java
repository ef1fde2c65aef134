/*
 * Regenerates methods by id, with each worker draining a shared queue of method ids. process opens
 * an executor lock session, then for each method clears its hints and generates it, either through
 * a PL/SQL call to method.generate or through the local package provider, depending on
 * executionMode. It commits after every method. Methods that return a nonzero result or hit a
 * retryable error are retried in rounds until the number of failures stops shrinking. They then
 * get one final pass in which failures go to per-method .exc files under targetPath/exceptions.
 */
package ru.fentetec.platform.core.compiler.runner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ru.fentetec.platform.compiler.util.IStaticDataCache;
import ru.fentetec.platform.compiler.util.SimpleStaticDataCache;
import ru.fentetec.platform.core.compiler.runner.util.CompilerRunnerCorePackageProvider;
import ru.fentetec.platform.core.compiler.runner.util.WorkerRunnable;
import ru.fentetec.platform.core.packages.method;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.core1.compiler.integrator.util.OracleCursorProvider;

public class MethodCompilerRunnable extends WorkerRunnable {

    private final static Logger LOGGER = LogManager.getLogger(MethodCompilerRunnable.class);

    /**
     * Shared work queue; this runnable removes ids with poll until it is empty.
     */
    private Queue<String> methodIds;
    private File exceptionPath;

    private CompilerRunner.Mode executionMode;
    /**
     * A value of zero or less turns off the periodic reconnect in process.
     */
    private int executionBatchSize;
    /**
     * Only affects the final pass, where a nonzero generate result is written to the method's .exc
     * file.
     */
    private boolean showGenerateError;

    private final IStaticDataCache staticDataCache;

    public MethodCompilerRunnable(Supplier<Connection> connectionSupplier, Queue<String> methodIds, File targetPath, CompilerRunner.Mode executionMode, Integer executionBatchSize,
                                  boolean showGenerateError, final IStaticDataCache staticDataCache) {
        super(connectionSupplier);
        this.methodIds = methodIds;
        this.staticDataCache = staticDataCache;
        this.exceptionPath = new File(targetPath, "exceptions");
        this.executionMode = executionMode;
        this.executionBatchSize = executionBatchSize;
        this.showGenerateError = showGenerateError;
    }

    /**
     * Finds methods that have an rtl_parameters row with class_id 'PL_SQL'; any failure becomes a
     * RuntimeException.
     */
    private Collection<String> getMethodIds4RecompilePLSQLParam() {
        String query = "select distinct r.method_id as ID from rtl_entries r, rtl_parameters p where r.id = p.rtl_id and p.class_id = 'PL_SQL'";
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            Collection<String> ids = new ArrayList<>();
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                ids.add(rs.getString("ID"));
            }
            return ids;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void process() {
        String methodId;
        final Collection<String> secondTryIds = new LinkedList<>();
        final Collection<String> failedAgainIds = new LinkedList<>();
        long count = 0;
        lockOpen();
        // poll returns null once the queue is empty, which ends the loop.
        while (null != (methodId = methodIds.poll())) {
            count+=1;
            // With a batch size of 100, the connection is rebuilt just before the 100th, 200th and
            // later methods. The lock is closed on the old connection and reopened on the new one.
            if (executionBatchSize > 0 && count % executionBatchSize == 0) {
                lockClose();
                deinitialize();
                initialize();
                lockOpen();
                LOGGER.debug("Thread has reestablished");
            }
            process(methodId, secondTryIds);
        }
        // Only one runnable at a time runs this block. Each message overwrites that method's .exc
        // file.
        synchronized (CompilerRunner.synchronizedObject) {
            for (final String id : getMethodIds4RecompilePLSQLParam()) {
                writeMsg(id, "У операции в rtl_parameters присутствует запись с class_id = 'PL_SQL'!");
            }
        }
        // Methods that fail again here are collected in failedAgainIds.
        for (String id : secondTryIds) {
            process(id, failedAgainIds);
        }
        // повторяем, пока число неудачных методов уменьшается
        while (secondTryIds.size() != failedAgainIds.size()) {
            secondTryIds.clear();
            secondTryIds.addAll(failedAgainIds);
            failedAgainIds.clear();
            for (String id : secondTryIds) {
                process(id, failedAgainIds);
            }
        }
        // Passing null marks the final pass, so failures are written out instead of queued again.
        for (String id : failedAgainIds) {
            process(id, null);
        }
        lockClose();
    }

    /**
     * Tags the session with module COMPILER-RUNNER and the unique session id, then calls
     * executor.lock_open with the system id, or the session id when there is none. A failure
     * becomes CoreRuntimeException.
     */
    private void lockOpen() {
        StringBuilder sql = new StringBuilder();
        sql.append("declare\n");
        sql.append("\ti INTEGER;\n");
        sql.append("\tunique_session_id varchar2(64);\n");
        sql.append("begin\n");
        sql.append("\tunique_session_id := dbms_session.unique_session_id;\n");
        sql.append("\tdbms_application_info.set_module('COMPILER-RUNNER', null);\n");
        sql.append("\tdbms_application_info.set_client_info(unique_session_id);\n");
        sql.append("\ti := executor.lock_open(null, nvl(executor.get_system_id, unique_session_id));\n");
        sql.append("end;");
        try (PreparedStatement cs = connection.prepareStatement(sql.toString())) {
            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("executor.lock_open call", e);
        }
    }

    private void lockClose() {
        try (PreparedStatement cs = connection.prepareStatement("begin executor.lock_close; end;")) {
            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("executor.lock_close call", e);
        }
    }

    /**
     * secondTryIds collects ids to retry; null means the final pass.
     */
    private void process(String methodId, Collection<String> secondTryIds) {
        try {
            LOGGER.info("Processing method " + methodId + " (" + methodIds.size() + " remained)");
            // Hints are cleared before every generation attempt, retries included.
            cleanMethodHints(methodId);
            Number generateResult;
            switch (executionMode) {
                case DB:
                    generateResult = processInDB(methodId);
                    break;
                default:
                    generateResult = processLocal(methodId);
                    break;
            }

            if (showGenerateError && secondTryIds == null) {
                if (generateResult.ne(0).booleanValue()) {
                    writeMsg(methodId, getErrorMsg(generateResult));
                }
            }
            // A nonzero result counts as a failure, but is queued for retry only when a retry list
            // was given.
            if (null != secondTryIds && generateResult.ne(0).booleanValue()) {
                LOGGER.warn("Processing method " + methodId + ": " + generateResult);
                secondTryIds.add(methodId);
            } else {
                LOGGER.info("Processing method " + methodId + ": " + generateResult);
            }
        } catch (Throwable t) {
            String message = t.getMessage();
            // Busy-resource and ORA-04061 errors, or an exception whose class is exactly
            // ValueErrorException (subclasses do not match), are retried. Anything else, and every
            // error on the final pass, is logged with its stack trace written to file.
            if ((secondTryIds != null) && (message != null) && (message.contains("ADMIN-RESOURCE_BUSY") || message.contains("ORA-04061"))) {
                LOGGER.warn("Exception (method " + methodId + "): " + t.getMessage());
                secondTryIds.add(methodId);
            } else if ((null != secondTryIds) && ( null != t.getClass()  ) && ( t.getClass().equals(ValueErrorException.class) ) ) {
                secondTryIds.add(methodId);
                LOGGER.warn("Exception (method " + methodId + "): " + t.getMessage());
            } else {
                LOGGER.error("Exception (method " + methodId + "): " + t.getMessage(), t);
                writeThrowable(methodId, t);
            }
        } finally {
            // The commit runs after success or failure alike. If it fails, the
            // CoreRuntimeException leaves process and stops this worker's run before lockClose.
            try (PreparedStatement cs = connection.prepareStatement("commit")) {
                cs.executeUpdate();
            } catch (SQLException e) {
                throw new CoreRuntimeException("commit call", e);
            }
        }
    }

    /**
     * The result starts as a null Number and is filled from out parameter 1. Both text types are
     * PLPLUS_TEXT and the last argument is false, matching processLocal.
     */
    private Number processInDB(String methodId) {
        Number result = Null.toNumber();
        try (CallableStatement cs = connection.prepareCall("begin ? := method.generate(?, method.PLPLUS_TEXT, method.PLPLUS_TEXT, false); end;")) {
            Statement.register(cs, 1, Number.class);
            cs.setString(2, methodId);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("method.change_short_name call", e);
        }
        return result;
    }

    private Number processLocal(String methodId) {
        Number result;
        // The provider holds this connection only for the duration of the generate call and is
        // cleared in finally.
        OracleCursorProvider.setConnection(connection);
        try {
            Number inTextType = new Number(method.PLPLUS_TEXT);
            Number outTextType = new Number(method.PLPLUS_TEXT);
            // Falls back to a fresh SimpleStaticDataCache when no cache was supplied.
            result = new CompilerRunnerCorePackageProvider(null == staticDataCache ? new SimpleStaticDataCache() : staticDataCache)
                    .method().generate(new Varchar2(methodId), inTextType, outTextType, Boolean.FALSE);
        } finally {
            OracleCursorProvider.setConnection(null);
        }
        return result;
    }

    private void cleanMethodHints(String methodId) {
        try (CallableStatement cs = connection.prepareCall("update methods set hints = null where id = ?")) {
            Statement.set(cs, 1, new Varchar2(methodId));
            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("method.cleanMethodHints call", e);
        }
    }

    /**
     * Writes the stack trace to <methodId>.exc, replacing any earlier content; an IOException
     * becomes a RuntimeException.
     */
    private void writeThrowable(String methodId, Throwable t) {
        if (null == exceptionPath) {
            return;
        }
        exceptionPath.mkdirs();
        try (PrintWriter pw = new PrintWriter(new FileWriter(new File(exceptionPath, methodId + ".exc")))) {
            t.printStackTrace(pw);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private String getErrorMsg(Number generateResult) {
        return "Compiler returned error: " + generateResult.getValue();
    }

    /**
     * Uses the same file as writeThrowable, so whichever write comes last for a method is the one
     * kept.
     */
    private void writeMsg(String methodId, String msg) {
        if (null == exceptionPath) {
            return;
        }
        exceptionPath.mkdirs();
        try (PrintWriter pw = new PrintWriter(new FileWriter(new File(exceptionPath, methodId + ".exc")))) {
            pw.write(msg);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
