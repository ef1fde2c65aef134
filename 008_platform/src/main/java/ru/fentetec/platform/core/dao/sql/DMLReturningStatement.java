package ru.fentetec.platform.core.dao.sql;

import java.sql.SQLException;

/**
 * A prepared statement that runs a DML statement with a RETURNING clause: after a return parameter
 * is registered, executeQuery runs the DML and yields the returned rows.
 */
public interface DMLReturningStatement {

    /**
     * Marks the parameter at index as returned by the DML, with the given java.sql.Types type.
     */
    void registerReturnParameter(int index, int type) throws SQLException;

    /**
     * Number of rows the last executed DML returned.
     */
    int getReturnRowsCount();

}
