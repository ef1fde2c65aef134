/*
 * Static helpers that bind IN values, register OUT parameters and read OUT values of runtime types
 * on JDBC statements, plus read and write attributes of database object types through SQLInput and
 * SQLOutput. Nearly every statement method forwards to the matching Statement.set, register or get
 * call. NClob is the exception: it goes straight to JDBC, with the SQLException wrapped here. A
 * call follows the usual JDBC order: bind and register before executing, and read the OUT values
 * after it.
 */
package ru.fentetec.platform.core.container.util;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.sql.Types;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.NClob;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * Typed binds, OUT registrations and reads of runtime values for calls of database code, over
 * core.runtime.util.Statement. A Boolean travels in its character form (valmgr.bool2char /
 * char2bool in the statement). SQLException is rethrown as CoreRuntimeException.
 */
public class StatementTools {

    /**
     * Each named setter and its plain set overload below reach the same Statement.set call, so
     * they are interchangeable. The compiler chooses among the overloads by the static type of
     * value.
     */
    public static void setVarchar2(PreparedStatement ps, int index, Varchar2 value) {
        Statement.set(ps, index, value);
    }

    public static void setNumber(PreparedStatement ps, int index, Number value) {
        Statement.set(ps, index, value);
    }

    public static void setBoolean(PreparedStatement ps, int index, Boolean value) {
        Statement.set(ps, index, value);
    }

    public static void setDate(PreparedStatement ps, int index, Date value) {
        Statement.set(ps, index, value);
    }

    public static void setRaw(PreparedStatement ps, int index, Raw value) {
        Statement.set(ps, index, value);
    }

    public static void setClob(PreparedStatement ps, int index, Clob value) {
        Statement.set(ps, index, value);
    }

    public static void setBlob(PreparedStatement ps, int index, Blob value) {
        Statement.set(ps, index, value);
    }

    /**
     * A bare null literal passed to set does not compile, because all seven overloads accept it.
     * Cast it to the runtime type or use the named setter instead.
     */
    public static void set(PreparedStatement ps, int index, Varchar2 value) {
        Statement.set(ps, index, value);
    }

    public static void set(PreparedStatement ps, int index, Number value) {
        Statement.set(ps, index, value);
    }

    public static void set(PreparedStatement ps, int index, Boolean value) {
        Statement.set(ps, index, value);
    }

    public static void set(PreparedStatement ps, int index, Date value) {
        Statement.set(ps, index, value);
    }

    public static void set(PreparedStatement ps, int index, Raw value) {
        Statement.set(ps, index, value);
    }

    public static void set(PreparedStatement ps, int index, Clob value) {
        Statement.set(ps, index, value);
    }

    public static void set(PreparedStatement ps, int index, Blob value) {
        Statement.set(ps, index, value);
    }

    /**
     * Statement.register is given the runtime class, and it chooses the SQL type from that class.
     * Register every OUT index before execute, or the read after the call has no parameter to
     * fetch.
     */
    public static void registerVarchar2(CallableStatement cs, int index) {
        Statement.register(cs, index, Varchar2.class);
    }

    public static void registerNumber(CallableStatement cs, int index) {
        Statement.register(cs, index, Number.class);
    }

    public static void registerBoolean(CallableStatement cs, int index) {
        Statement.register(cs, index, Boolean.class);
    }

    public static void registerDate(CallableStatement cs, int index) {
        Statement.register(cs, index, Date.class);
    }

    public static void registerRaw(CallableStatement cs, int index) {
        Statement.register(cs, index, Raw.class);
    }

    public static void registerClob(CallableStatement cs, int index) {
        Statement.register(cs, index, Clob.class);
    }

    public static void registerBlob(CallableStatement cs, int index) {
        Statement.register(cs, index, Blob.class);
    }

    /**
     * NClob does not go through Statement: the OUT type is fixed to Types.NCLOB here, and the
     * checked SQLException becomes the unchecked CoreRuntimeException.
     */
    public static void registerNClob(CallableStatement cs, int index) {
        try {
            cs.registerOutParameter(index, Types.NCLOB);
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    /**
     * The getters do not return anything; they fill the holder value the caller passes in, so that
     * holder must exist before the call.
     */
    public static void getVarchar2(CallableStatement cs, int index, Varchar2 value) {
        Statement.get(cs, index, value);
    }

    public static void getNumber(CallableStatement cs, int index, Number value) {
        Statement.get(cs, index, value);
    }

    public static void getBoolean(CallableStatement cs, int index, Boolean value) {
        Statement.get(cs, index, value);
    }

    public static void getDate(CallableStatement cs, int index, Date value) {
        Statement.get(cs, index, value);
    }

    public static void getRaw(CallableStatement cs, int index, Raw value) {
        Statement.get(cs, index, value);
    }

    public static void getClob(CallableStatement cs, int index, Clob value) {
        Statement.get(cs, index, value);
    }

    public static void getBlob(CallableStatement cs, int index, Blob value) {
        Statement.get(cs, index, value);
    }

    /**
     * Reads OUT parameter index into value; SQL NULL makes it NULL.
     */
    public static void getNClob(CallableStatement cs, int index, NClob value) {
        // This is valid only after execute, for an index registered with registerNClob. A null
        // holder fails with NullPointerException on assign.
        try {
            value.assign(cs.getNClob(index));
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
    }

    public static void get(CallableStatement cs, int index, Varchar2 value) {
        Statement.get(cs, index, value);
    }

    public static void get(CallableStatement cs, int index, Number value) {
        Statement.get(cs, index, value);
    }

    public static void get(CallableStatement cs, int index, Boolean value) {
        Statement.get(cs, index, value);
    }

    public static void get(CallableStatement cs, int index, Date value) {
        Statement.get(cs, index, value);
    }

    public static void get(CallableStatement cs, int index, Raw value) {
        Statement.get(cs, index, value);
    }

    public static void get(CallableStatement cs, int index, Clob value) {
        Statement.get(cs, index, value);
    }

    public static void get(CallableStatement cs, int index, Blob value) {
        Statement.get(cs, index, value);
    }

    /**
     * Reads the next attribute of an object type as Number; SQL NULL gives NULL. The flag is
     * passed by the generated readers (true for the ID attribute) and does not change the
     * reading.
     */
    public static Number getNumber(SQLInput stream, boolean key) throws SQLException {
        // Each SQLInput read takes the next attribute, so calls must follow the attribute order of
        // the object type exactly. A wrong order misreads every later attribute.
        return new Number(stream.readBigDecimal());
    }

    /**
     * Reads the next attribute of an object type as Varchar2; SQL NULL gives NULL.
     */
    public static Varchar2 getVarchar2(SQLInput stream) throws SQLException {
        return new Varchar2(stream.readString());
    }

    /**
     * Writes the next attribute of an object type; NULL writes SQL NULL.
     */
    public static void setNumber(SQLOutput stream, Number value) throws SQLException {
        // A null reference and a value flagged as NULL both write SQL NULL, so getValue is only
        // called on a value that is set. Like the reads, the writes must follow attribute order.
        stream.writeBigDecimal(value == null || value.isNull_booleanValue() ? null : value.getValue());
    }

    /**
     * This applies the same NULL rule as setNumber, for strings.
     */
    public static void setVarchar2(SQLOutput stream, Varchar2 value) throws SQLException {
        stream.writeString(value == null || value.isNull_booleanValue() ? null : value.getValue());
    }

    /**
     * Closes the statement, if any; a failure to close is dropped.
     */
    public static void closeStatement(java.sql.Statement statement) {
        Statement.close(statement);
    }
}
