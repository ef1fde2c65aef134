/*
 * Binds, registers and reads Oracle XMLType values on JDBC statements, rethrowing each
 * SQLException as CoreRuntimeException. A caller registers an output parameter with register,
 * executes the callable statement, then reads the value with get.
 */
package ru.fentetec.platform.oracle.runtime.util;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import oracle.jdbc.OracleTypes;
import oracle.xdb.XMLType;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * Утилита для дополнительных задач связанных с JDBC процессами для поддержки XML.
 * <p/>
 * @see ru.fentetec.platform.core.runtime.util.Statement
 */
public class OracleStatement extends Statement {

    public static void set(PreparedStatement statement, int parameterIndex, XMLType xml) {
        try {
            // A null wrapper and a wrapper holding no value are both bound as an SQL NULL typed
            // SYS.XMLTYPE.
            if (xml == null || xml.getValue() == null) {
                statement.setNull(parameterIndex, OracleTypes.OPAQUE, "SYS.XMLTYPE");
            } else {
                statement.setObject(parameterIndex, xml);
            }
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    public static XMLType get(CallableStatement statement, int parameterIndex, XMLType x) {
        try {
            // The cast throws ClassCastException if the driver returns anything other than an
            // XMLType.
            return (XMLType) statement.getObject(parameterIndex);
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    public static void register(CallableStatement statement, int parameterIndex, Class<?> cls, String typeName) {
        try {
            // The SQL type comes from sqlTypeOf, and typeName names the database type.
            statement.registerOutParameter(parameterIndex, sqlTypeOf(cls), typeName);
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    private static int sqlTypeOf(Class<?> cls) {
        // Only XMLType maps to OPAQUE, and any other class yields Types.NULL.
        if (cls == XMLType.class) return OracleTypes.OPAQUE;
        else return Types.NULL;
    }

}
