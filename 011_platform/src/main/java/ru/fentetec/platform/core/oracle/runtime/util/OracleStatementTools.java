package ru.fentetec.platform.core.oracle.runtime.util;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import oracle.jdbc.OraclePreparedStatement;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

/**
 * Binds Java arrays to PL/SQL index-by tables (e.g. "p_value := ?" in a block), which only the
 * Oracle driver can do. The elements get the indexes 1..n; an empty array binds an empty table.
 */
public class OracleStatementTools {

    public static void setStringTable(PreparedStatement ps, int index, String[] values) {
        int elementLength = 1;
        for (String value : values) {
            if (value != null) {
                elementLength = Math.max(elementLength, value.length());
            }
        }
        setTable(ps, index, values, values.length, Types.VARCHAR, elementLength);
    }

    public static void setBigDecimalTable(PreparedStatement ps, int index, BigDecimal[] values) {
        setTable(ps, index, values, values.length, Types.NUMERIC, 0);
    }

    /**
     * The statement may be a wrapper around the driver's one.
     */
    private static void setTable(PreparedStatement ps, int index, Object values, int count, int elementType, int elementLength) {
        try {
            ps.unwrap(OraclePreparedStatement.class)
                    .setPlsqlIndexTable(index, values, Math.max(count, 1), count, elementType, elementLength);
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }
}
