/*
 * Collects named parameter values for one SQL statement row by row, then replays them as a single
 * JDBC batch. Each typed setter records a name, a value and a type tag into the row being built.
 * addBatch closes that row and starts a new one. executeBatch flushes the session, opens a
 * NamedParameterStatement on the session's connection, sets every recorded row and runs the batch
 * once. Setters return this so calls can be chained, and values set after the last addBatch call
 * are not sent.
 */
package ru.fentetec.platform.hibernate.impl;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.hibernate.SQLBatchStatement;
import ru.fentetec.platform.hibernate.Session;

public class SQLBatchStatementImpl implements SQLBatchStatement {

    private String statementString;
    private Session session;
    /**
     * Finished rows, one list per addBatch call, kept in call order so that executeBatch adds them
     * to the JDBC batch in that same order.
     */
    private List<List<Bind>> binds;
    /**
     * Row under construction. Setters append to it, so setting the same name twice in one row
     * records both binds, and the later one is applied last.
     */
    private List<Bind> currentBatchBinds = new ArrayList<>();

    public SQLBatchStatementImpl(String statementString, Session session) {
        this.statementString = statementString;
        this.session = session;
        this.binds = new ArrayList<>();
    }

    /**
     * One recorded parameter. The value is held only as an Object, so the type tag is what decides
     * which JDBC setter setBindValueInStatement calls.
     */
    private static class Bind {

        String name;
        Object value;
        TYPES type;
    }

    private enum TYPES {
        STRING, BIG_DECIMAL, DATE, TIME, TIMESTAMP, BINARY
    }

    @Override
    public SQLBatchStatement setString(String bindName, String value) {
        setCurrentBind(bindName, value, TYPES.STRING);
        return this;
    }

    @Override
    public SQLBatchStatement setBigDecimal(String bindName, BigDecimal value) {
        setCurrentBind(bindName, value, TYPES.BIG_DECIMAL);
        return this;
    }

    @Override
    public SQLBatchStatement setDate(String bindName, Date value) {
        setCurrentBind(bindName, value, TYPES.DATE);
        return this;
    }

    @Override
    public SQLBatchStatement setTime(String bindName, Date value) {
        setCurrentBind(bindName, value, TYPES.TIME);
        return this;
    }

    @Override
    public SQLBatchStatement setTimestamp(String bindName, Date value) {
        setCurrentBind(bindName, value, TYPES.TIMESTAMP);
        return this;
    }

    /**
     * Text values share the STRING tag, so they are bound with setString exactly like setString
     * values.
     */
    @Override
    public SQLBatchStatement setText(String bindName, String value) {
        setCurrentBind(bindName, value, TYPES.STRING);
        return this;
    }

    @Override
    public SQLBatchStatement setBinary(String bindName, byte[] value) {
        setCurrentBind(bindName, value, TYPES.BINARY);
        return this;
    }

    @Override
    public void addBatch() {
        // Hands the current list to binds and replaces it rather than clearing it, because binds
        // keeps a reference to the list just added.
        binds.add(currentBatchBinds);
        currentBatchBinds = new ArrayList<>();
    }

    @Override
    public void executeBatch() {
        // Flushes the session before the statement is opened, so the batch runs after whatever
        // that flush writes.
        session.flush();
        // try-with-resources closes the statement both on success and on SQLException. If no rows
        // were recorded, executeBatch is still called on an empty batch.
        try(NamedParameterStatement namedParameterStatement = new NamedParameterStatement(
                session.getConnection(), statementString)) {
            for (List<Bind> currentBinds : binds) {
                currentBinds.forEach(b -> setBindValueInStatement(namedParameterStatement, b));
                namedParameterStatement.addBatch();
            }
            namedParameterStatement.executeBatch();//Execute sql in data base
        } catch (SQLException e) {
            // SQLException is rethrown unchecked as CoreRuntimeException, so callers of
            // executeBatch need no throws clause.
            throw new CoreRuntimeException(e);
        }
    }

    /**
     * Binds one recorded value by name, choosing the JDBC setter from the type tag. A SQLException
     * from the setter is wrapped the same way as in executeBatch.
     */
    private void setBindValueInStatement(NamedParameterStatement pstmt, Bind bind) {
        try {
            switch (bind.type) {
                case STRING:
                    pstmt.setString(bind.name, (String) bind.value);
                    break;
                case BIG_DECIMAL:
                    pstmt.setBigDecimal(bind.name, (BigDecimal) bind.value);
                    break;
                // java.util.Date is converted through its millisecond time into java.sql.Date. A
                // null value is passed on as null instead of being dereferenced.
                case DATE:
                    pstmt.setDate(bind.name, bind.value == null ? null :
                            new java.sql.Date(((Date)bind.value).getTime()));
                    break;
                // TIME keeps its own tag but is bound as a java.sql.Timestamp, the same as
                // TIMESTAMP.
                case TIME:
                    pstmt.setTimestamp(bind.name, bind.value == null ? null :
                            new java.sql.Timestamp(((Date)bind.value).getTime()));
                    break;
                case TIMESTAMP:
                    pstmt.setTimestamp(bind.name, bind.value == null ? null :
                            new java.sql.Timestamp(((Date)bind.value).getTime()));
                    break;
                case BINARY:
                    pstmt.setBytes(bind.name, (byte[])bind.value);
                    break;
                default:
                    pstmt.setObject(bind.name, bind.value);
            }
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     * Creates a fresh Bind for each call and appends it to the open row without checking the name
     * or the value.
     */
    private void setCurrentBind(String name, Object value, TYPES type) {
        Bind currentBind = new Bind();
        currentBind.name = name;
        currentBind.value = value;
        currentBind.type = type;
        currentBatchBinds.add(currentBind);
    }

}
