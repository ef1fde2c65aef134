/*
 * Wraps the database procedures of Z$RUNTIME_AQ_LIB as static Java calls, each running one
 * anonymous PL/SQL block on the connection of the current OperationContext. Every wrapper prepares
 * a CallableStatement, binds its arguments by position, and executes it. It then reads any out
 * positions into holder objects the caller passed or that it built itself, and closes the
 * statement in a finally block. Each SQLException is rethrown as CoreRuntimeException. Overloads
 * of one procedure differ only in how many trailing arguments the block text names. Each $def$
 * companion reads a flag string, puts Java-side defaults in place of the flagged arguments, and
 * then calls the overload of the same length.
 */
package ru.fentetec.platform.business.app.runtime;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.method.IdentifierSelectingPackage;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;

@CompilerInfo(compiler = "plp2java", version = 1)
public class AQ_LIB extends BusinessPackage implements IdentifierSelectingPackage {
    private static final long serialVersionUID = 1L;
    /**
     * Written with the full package name because the simple names Boolean and Number would
     * otherwise resolve to java.lang.Boolean and java.lang.Number. This is an instance field,
     * while every wrapper in the class is static. Because it is final, only the reference is
     * fixed: initialize() changes its value in place through assign. Until initialize() runs, it
     * holds whatever a fresh Number(38, 0) holds.
     */
    public final ru.fentetec.platform.core.runtime.type.Number GET_TIMEOUT = new ru.fentetec
            .platform.core.runtime.type.Number(38, 0);
    /**
     * Filled by initialize() in the same way as GET_TIMEOUT, from Number.minus(25263.0) instead of
     * Number.minus(25228.0). No static method here can read it, since static code has no instance
     * to read it from.
     */
    public final ru.fentetec.platform.core.runtime.type.Number NO_MSG = new ru.fentetec.
            platform.core.runtime.type.Number(38, 0);
    
    /**
     * The longest create_aq overload binds all seven positions. The three Boolean flags are sent
     * through rtl.bool_char, and the block text wraps positions 4, 5 and 7 in valmgr.char2bool.
     * Nothing is returned, so success is known only because no exception is thrown.
     */
    public static final void CREATE_AQ(Varchar2 P_NAME, Varchar2 P_TYPE, Varchar2 P_COMMENT, ru.fentetec.platform.core
            .runtime.type.Boolean P_START, ru.fentetec.platform.core.runtime.type.Boolean P_MULTI, Varchar2 P_SORT_LIST, ru
            .fentetec.platform.core.runtime.type.Boolean P_EXCEPTION_QUEUE) {
        // Declared outside the try so the finally block can reach it. It stays null if
        // getCurrentConnection or prepareCall throws, and that null is what Statement.close then
        // receives.
        java.sql.CallableStatement cs = null;
        try {
            // Each call prepares a new statement on the current OperationContext connection. No
            // commit or rollback is issued here, so the work joins whatever transaction that
            // connection already has open.
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.create_aq(?, ?, ?, valmgr.char2bool(?), valmgr.char2bool(?), ?, valmgr.char2bool(?)); end;");
            // Bind positions are 1-based and must follow the argument order in the call text.
            // Swapping two set calls would silently send, for example, the comment where the type
            // is expected.
            Statement.set(cs, 1, P_NAME);
            Statement.set(cs, 2, P_TYPE);
            Statement.set(cs, 3, P_COMMENT);
            // Position 4 is wrapped in valmgr.char2bool inside the block text, so it receives the
            // result of rtl.bool_char(P_START) rather than the platform Boolean itself. Both
            // halves of that pairing must change together.
            Statement.set(cs, 4, rtl.bool_char(P_START));
            Statement.set(cs, 5, rtl.bool_char(P_MULTI));
            Statement.set(cs, 6, P_SORT_LIST);
            Statement.set(cs, 7, rtl.bool_char(P_EXCEPTION_QUEUE));
            // Runs the block; the count that executeUpdate returns is not used.
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            // Any SQLException from preparing, binding or executing is rethrown unchecked, with
            // the procedure name as its message and the original as its cause. Callers therefore
            // need no throws clause but still see the database error.
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.create_aq call", e);
        } finally {
            // Runs on success and on failure alike, so each prepared statement is released even
            // when the block raised an error.
            Statement.close(cs);
        }
    }
    
    /**
     * defaultValues carries one flag character per parameter, indexed from 0 in parameter order. A
     * '0' at index i replaces argument i with a default, and any other character keeps the
     * caller's value. Index 0 is never read, so P_NAME is always passed through. The string needs
     * at least seven characters, or charAt throws StringIndexOutOfBoundsException; a null string
     * throws NullPointerException.
     */
    public static final void CREATE_AQ$def$(Varchar2 P_NAME, Varchar2 P_TYPE, Varchar2 P_COMMENT, ru.fentetec.platform.core
            .runtime.type.Boolean P_START, ru.fentetec.platform.core.runtime.type.Boolean P_MULTI, Varchar2 P_SORT_LIST, ru
            .fentetec.platform.core.runtime.type.Boolean P_EXCEPTION_QUEUE,
            String defaultValues) {
        // Example: "1101011" keeps P_TYPE because index 1 is '1'. It replaces P_COMMENT with a new
        // Varchar2 because index 2 is '0', keeps P_START, and replaces P_MULTI with Boolean.TRUE.
        // It keeps P_SORT_LIST and P_EXCEPTION_QUEUE. Text parameters default to a new Varchar2,
        // start and multi to TRUE, and the exception-queue flag to FALSE. All seven values still
        // go through the seven-position overload.
        CREATE_AQ(P_NAME,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : P_TYPE,
                (defaultValues.charAt(2) == '0') ? new Varchar2() : P_COMMENT,
                (defaultValues.charAt(3) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : P_START,
                (defaultValues.charAt(4) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : P_MULTI,
                (defaultValues.charAt(5) == '0') ? new Varchar2() : P_SORT_LIST,
                (defaultValues.charAt(6) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE : P_EXCEPTION_QUEUE
        );
    }
    
    /**
     * Same as the seven-argument form, except the block text stops after P_SORT_LIST. The seventh
     * create_aq parameter is therefore left to the procedure's own declaration instead of being
     * bound from Java.
     */
    public static final void CREATE_AQ(Varchar2 P_NAME, Varchar2 P_TYPE, Varchar2 P_COMMENT, ru.fentetec.platform.core
            .runtime.type.Boolean P_START, ru.fentetec.platform.core.runtime.type.Boolean P_MULTI, Varchar2 P_SORT_LIST) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.create_aq(?, ?, ?, valmgr.char2bool(?), valmgr.char2bool(?), ?); end;");
            Statement.set(cs, 1, P_NAME);
            Statement.set(cs, 2, P_TYPE);
            Statement.set(cs, 3, P_COMMENT);
            Statement.set(cs, 4, rtl.bool_char(P_START));
            Statement.set(cs, 5, rtl.bool_char(P_MULTI));
            Statement.set(cs, 6, P_SORT_LIST);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.create_aq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Six-flag variant of the default selector. Indexes 1 to 5 map exactly as in the
     * seven-argument form, and the string must have at least six characters.
     */
    public static final void CREATE_AQ$def$(Varchar2 P_NAME, Varchar2 P_TYPE, Varchar2 P_COMMENT, ru.fentetec.platform.core
            .runtime.type.Boolean P_START, ru.fentetec.platform.core.runtime.type.Boolean P_MULTI, Varchar2 P_SORT_LIST,
            String defaultValues) {
        // With "100000", only P_NAME survives from the caller. P_TYPE, P_COMMENT and P_SORT_LIST
        // become new Varchar2 objects, and both flags become Boolean.TRUE.
        CREATE_AQ(P_NAME,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : P_TYPE,
                (defaultValues.charAt(2) == '0') ? new Varchar2() : P_COMMENT,
                (defaultValues.charAt(3) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : P_START,
                (defaultValues.charAt(4) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : P_MULTI,
                (defaultValues.charAt(5) == '0') ? new Varchar2() : P_SORT_LIST
        );
    }
    
    /**
     * Binds the name, type, comment and two flags. The sort list and the exception-queue flag are
     * left out of the block text altogether.
     */
    public static final void CREATE_AQ(Varchar2 P_NAME, Varchar2 P_TYPE, Varchar2 P_COMMENT, ru.fentetec.platform.core
            .runtime.type.Boolean P_START, ru.fentetec.platform.core.runtime.type.Boolean P_MULTI) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.create_aq(?, ?, ?, valmgr.char2bool(?), valmgr.char2bool(?)); end;");
            Statement.set(cs, 1, P_NAME);
            Statement.set(cs, 2, P_TYPE);
            Statement.set(cs, 3, P_COMMENT);
            // Both flag positions, 4 and 5, use the same rtl.bool_char and valmgr.char2bool
            // pairing. Any Boolean position added here would need both the conversion in Java and
            // the wrapper in the text.
            Statement.set(cs, 4, rtl.bool_char(P_START));
            Statement.set(cs, 5, rtl.bool_char(P_MULTI));
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.create_aq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Needs at least five characters. Index 4 chooses between P_MULTI and Boolean.TRUE.
     */
    public static final void CREATE_AQ$def$(Varchar2 P_NAME, Varchar2 P_TYPE, Varchar2 P_COMMENT, ru.fentetec.platform.core
            .runtime.type.Boolean P_START, ru.fentetec.platform.core.runtime.type.Boolean P_MULTI, String defaultValues) {
        CREATE_AQ(P_NAME,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : P_TYPE,
                (defaultValues.charAt(2) == '0') ? new Varchar2() : P_COMMENT,
                (defaultValues.charAt(3) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : P_START,
                (defaultValues.charAt(4) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : P_MULTI
        );
    }
    
    /**
     * Four-position create_aq call. P_START is the only flag sent.
     */
    public static final void CREATE_AQ(Varchar2 P_NAME, Varchar2 P_TYPE, Varchar2 P_COMMENT, ru.fentetec.platform.core
            .runtime.type.Boolean P_START) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall("begin Z$RUNTIME_AQ_LIB.create_aq(?, ?, ?, valmgr.char2bool(?)); end;");
            Statement.set(cs, 1, P_NAME);
            Statement.set(cs, 2, P_TYPE);
            Statement.set(cs, 3, P_COMMENT);
            Statement.set(cs, 4, rtl.bool_char(P_START));
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.create_aq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Example: "1110" keeps the type and comment and replaces P_START with Boolean.TRUE before the
     * four-argument call.
     */
    public static final void CREATE_AQ$def$(Varchar2 P_NAME, Varchar2 P_TYPE, Varchar2 P_COMMENT, ru.fentetec.platform.core
            .runtime.type.Boolean P_START, String defaultValues) {
        CREATE_AQ(P_NAME,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : P_TYPE,
                (defaultValues.charAt(2) == '0') ? new Varchar2() : P_COMMENT,
                (defaultValues.charAt(3) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : P_START
        );
    }
    
    /**
     * Sends only the name, type and comment. No flag is involved, so the block text has no
     * valmgr.char2bool.
     */
    public static final void CREATE_AQ(Varchar2 P_NAME, Varchar2 P_TYPE, Varchar2 P_COMMENT) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall("begin Z$RUNTIME_AQ_LIB.create_aq(?, ?, ?); end;");
            Statement.set(cs, 1, P_NAME);
            Statement.set(cs, 2, P_TYPE);
            Statement.set(cs, 3, P_COMMENT);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.create_aq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * A '0' at index 1 or 2 replaces P_TYPE or P_COMMENT with a newly built Varchar2. Each call
     * builds its own object, so no default instance is shared between calls.
     */
    public static final void CREATE_AQ$def$(Varchar2 P_NAME, Varchar2 P_TYPE, Varchar2 P_COMMENT, String defaultValues) {
        CREATE_AQ(P_NAME,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : P_TYPE,
                (defaultValues.charAt(2) == '0') ? new Varchar2() : P_COMMENT
        );
    }
    
    /**
     * Binds just the name and type. The remaining create_aq parameters come from the procedure's
     * declaration.
     */
    public static final void CREATE_AQ(Varchar2 P_NAME, Varchar2 P_TYPE) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall("begin Z$RUNTIME_AQ_LIB.create_aq(?, ?); end;");
            Statement.set(cs, 1, P_NAME);
            Statement.set(cs, 2, P_TYPE);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.create_aq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Only index 1 is inspected, so a two-character string is enough. With "10", a new Varchar2 is
     * passed as the type.
     */
    public static final void CREATE_AQ$def$(Varchar2 P_NAME, Varchar2 P_TYPE, String defaultValues) {
        CREATE_AQ(P_NAME,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : P_TYPE
        );
    }
    
    /**
     * The smallest create_aq form, where the name is the only bound value.
     */
    public static final void CREATE_AQ(Varchar2 P_NAME) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall("begin Z$RUNTIME_AQ_LIB.create_aq(?); end;");
            Statement.set(cs, 1, P_NAME);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.create_aq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * create_jms_aq takes no type argument, so its positions shift left compared with create_aq:
     * the comment is at 2, the two flags at 3 and 4, and the sort list at 5.
     */
    public static final void CREATE_JMS_AQ(Varchar2 P_NAME, Varchar2 P_COMMENT, ru.fentetec.platform.core.runtime.type
            .Boolean P_START, ru.fentetec.platform.core.runtime.type.Boolean P_MULTI, Varchar2 P_SORT_LIST) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.create_jms_aq(?, ?, valmgr.char2bool(?), valmgr.char2bool(?), ?); end;");
            Statement.set(cs, 1, P_NAME);
            Statement.set(cs, 2, P_COMMENT);
            // The flags at positions 3 and 4 use the same character conversion as in create_aq.
            Statement.set(cs, 3, rtl.bool_char(P_START));
            Statement.set(cs, 4, rtl.bool_char(P_MULTI));
            Statement.set(cs, 5, P_SORT_LIST);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.create_jms_aq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Follows the same flag-string rule as CREATE_AQ$def$, indexed against this method's own
     * parameters. Index 1 is P_COMMENT, 2 is P_START, 3 is P_MULTI and 4 is P_SORT_LIST, so five
     * characters are required.
     */
    public static final void CREATE_JMS_AQ$def$(Varchar2 P_NAME, Varchar2 P_COMMENT, ru.fentetec.platform.core.runtime.type
            .Boolean P_START, ru.fentetec.platform.core.runtime.type.Boolean P_MULTI, Varchar2 P_SORT_LIST,
            String defaultValues) {
        // Example: "10011" gives a new Varchar2 comment and Boolean.TRUE for P_START, and keeps
        // P_MULTI and P_SORT_LIST unchanged.
        CREATE_JMS_AQ(P_NAME,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : P_COMMENT,
                (defaultValues.charAt(2) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : P_START,
                (defaultValues.charAt(3) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : P_MULTI,
                (defaultValues.charAt(4) == '0') ? new Varchar2() : P_SORT_LIST
        );
    }
    
    /**
     * Four-position create_jms_aq call without the sort list.
     */
    public static final void CREATE_JMS_AQ(Varchar2 P_NAME, Varchar2 P_COMMENT, ru.fentetec.platform.core.runtime.type
            .Boolean P_START, ru.fentetec.platform.core.runtime.type.Boolean P_MULTI) {
        java.sql.CallableStatement cs = null;
        try {
            // The block text is split over two string literals joined with +. Together they form
            // one statement of the same shape as the other overloads.
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall("begin Z$RUNTIME_AQ_LIB.create_jms_aq(?, ?, valmgr.char2bool(?), valmgr.char2bool" +
                            "(?)); end;");
            Statement.set(cs, 1, P_NAME);
            Statement.set(cs, 2, P_COMMENT);
            Statement.set(cs, 3, rtl.bool_char(P_START));
            Statement.set(cs, 4, rtl.bool_char(P_MULTI));
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.create_jms_aq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Reads indexes 1 to 3, so the string needs at least four characters. Both flags default to
     * Boolean.TRUE.
     */
    public static final void CREATE_JMS_AQ$def$(Varchar2 P_NAME, Varchar2 P_COMMENT, ru.fentetec.platform.core.runtime.type
            .Boolean P_START, ru.fentetec.platform.core.runtime.type.Boolean P_MULTI, String defaultValues) {
        CREATE_JMS_AQ(P_NAME,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : P_COMMENT,
                (defaultValues.charAt(2) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : P_START,
                (defaultValues.charAt(3) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : P_MULTI
        );
    }
    
    /**
     * Three-position form that binds the name, comment and start flag.
     */
    public static final void CREATE_JMS_AQ(Varchar2 P_NAME, Varchar2 P_COMMENT, ru.fentetec.platform.core.runtime.type
            .Boolean P_START) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.create_jms_aq(?, ?, valmgr.char2bool(?)); end;");
            Statement.set(cs, 1, P_NAME);
            Statement.set(cs, 2, P_COMMENT);
            Statement.set(cs, 3, rtl.bool_char(P_START));
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.create_jms_aq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * The defaults for this length are a new Varchar2 comment and Boolean.TRUE for P_START.
     */
    public static final void CREATE_JMS_AQ$def$(Varchar2 P_NAME, Varchar2 P_COMMENT, ru.fentetec.platform.core.runtime.type
            .Boolean P_START, String defaultValues) {
        CREATE_JMS_AQ(P_NAME,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : P_COMMENT,
                (defaultValues.charAt(2) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : P_START
        );
    }
    
    /**
     * Binds only the name and comment, with no Boolean conversion.
     */
    public static final void CREATE_JMS_AQ(Varchar2 P_NAME, Varchar2 P_COMMENT) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall("begin Z$RUNTIME_AQ_LIB.create_jms_aq(?, ?); end;");
            Statement.set(cs, 1, P_NAME);
            Statement.set(cs, 2, P_COMMENT);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.create_jms_aq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Example: "10" sends a new Varchar2 as the comment, while "11" sends P_COMMENT unchanged.
     */
    public static final void CREATE_JMS_AQ$def$(Varchar2 P_NAME, Varchar2 P_COMMENT, String defaultValues) {
        CREATE_JMS_AQ(P_NAME,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : P_COMMENT
        );
    }
    
    /**
     * Calls create_jms_aq with only the name bound.
     */
    public static final void CREATE_JMS_AQ(Varchar2 P_NAME) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall("begin Z$RUNTIME_AQ_LIB.create_jms_aq(?); end;");
            Statement.set(cs, 1, P_NAME);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.create_jms_aq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * create_mq_aq has a single flag, so its sort list sits at position 4, right after the start
     * flag. That is one position earlier than in create_jms_aq.
     */
    public static final void CREATE_MQ_AQ(Varchar2 P_NAME, Varchar2 P_COMMENT, ru.fentetec.platform.core.runtime.type
            .Boolean P_START, Varchar2 P_SORT_LIST) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.create_mq_aq(?, ?, valmgr.char2bool(?), ?); end;");
            Statement.set(cs, 1, P_NAME);
            Statement.set(cs, 2, P_COMMENT);
            Statement.set(cs, 3, rtl.bool_char(P_START));
            Statement.set(cs, 4, P_SORT_LIST);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.create_mq_aq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Index 1 controls P_COMMENT, index 2 controls P_START (default Boolean.TRUE) and index 3
     * controls P_SORT_LIST, so four characters are needed.
     */
    public static final void CREATE_MQ_AQ$def$(Varchar2 P_NAME, Varchar2 P_COMMENT, ru.fentetec.platform.core.runtime.type
            .Boolean P_START, Varchar2 P_SORT_LIST, String defaultValues) {
        // Example: "1101" keeps the comment, turns P_START into Boolean.TRUE and keeps the sort
        // list.
        CREATE_MQ_AQ(P_NAME,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : P_COMMENT,
                (defaultValues.charAt(2) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : P_START,
                (defaultValues.charAt(3) == '0') ? new Varchar2() : P_SORT_LIST
        );
    }
    
    /**
     * Three-position create_mq_aq call that ends at the start flag.
     */
    public static final void CREATE_MQ_AQ(Varchar2 P_NAME, Varchar2 P_COMMENT, ru.fentetec.platform.core.runtime.type
            .Boolean P_START) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.create_mq_aq(?, ?, valmgr.char2bool(?)); end;");
            Statement.set(cs, 1, P_NAME);
            Statement.set(cs, 2, P_COMMENT);
            Statement.set(cs, 3, rtl.bool_char(P_START));
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.create_mq_aq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Reads indexes 1 and 2 only.
     */
    public static final void CREATE_MQ_AQ$def$(Varchar2 P_NAME, Varchar2 P_COMMENT, ru.fentetec.platform.core.runtime.type
            .Boolean P_START, String defaultValues) {
        CREATE_MQ_AQ(P_NAME,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : P_COMMENT,
                (defaultValues.charAt(2) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : P_START
        );
    }
    
    /**
     * Name-and-comment form of create_mq_aq.
     */
    public static final void CREATE_MQ_AQ(Varchar2 P_NAME, Varchar2 P_COMMENT) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall("begin Z$RUNTIME_AQ_LIB.create_mq_aq(?, ?); end;");
            Statement.set(cs, 1, P_NAME);
            Statement.set(cs, 2, P_COMMENT);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.create_mq_aq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    public static final void CREATE_MQ_AQ$def$(Varchar2 P_NAME, Varchar2 P_COMMENT, String defaultValues) {
        CREATE_MQ_AQ(P_NAME,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : P_COMMENT
        );
    }
    
    /**
     * Name-only form of create_mq_aq.
     */
    public static final void CREATE_MQ_AQ(Varchar2 P_NAME) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall("begin Z$RUNTIME_AQ_LIB.create_mq_aq(?); end;");
            Statement.set(cs, 1, P_NAME);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.create_mq_aq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Sends up to nine enqueue settings to init_put and returns nothing, so whatever the procedure
     * does with them stays on the database side. PUT, PUT_CLOB and the other put wrappers do not
     * pass any of these values themselves.
     */
    public static final void INIT_PUT(Varchar2 MESSAGE_TYPE, ru.fentetec.platform.core.runtime.type.Boolean
            O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, ru.fentetec.platform.core.runtime.type.Number P_PRIORITY, ru.fentetec
            .platform.core.runtime.type.Number P_DELAY_TIME, ru.fentetec.platform.core.runtime.type.Number P_EXPIRE_TIME,
            Varchar2 P_CORRELATION, Varchar2 P_RECEPIENT_LIST, Varchar2 P_EXCEPTION_QUEUE) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.init_put(?, valmgr.char2bool(?), ?, ?, ?, ?, ?, ?, ?); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            // Position 2 is the only converted Boolean in init_put. The Number arguments at
            // positions 4 to 6 are bound directly.
            Statement.set(cs, 2, rtl.bool_char(O_EMMEDIATE_PUT));
            Statement.set(cs, 3, O_TRANSFORM);
            Statement.set(cs, 4, P_PRIORITY);
            Statement.set(cs, 5, P_DELAY_TIME);
            Statement.set(cs, 6, P_EXPIRE_TIME);
            Statement.set(cs, 7, P_CORRELATION);
            Statement.set(cs, 8, P_RECEPIENT_LIST);
            // Here P_EXCEPTION_QUEUE is a plain string bound at position 9, unlike the Boolean
            // flag of the same name in CREATE_AQ.
            Statement.set(cs, 9, P_EXCEPTION_QUEUE);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_put call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * When a flag is '0', O_EMMEDIATE_PUT defaults to FALSE. The transform, correlation, recipient
     * list and exception queue default to a new Varchar2, the priority to a Number built from 1L,
     * and the delay and expire times to Numbers built from 0L. The flag string needs nine
     * characters.
     */
    public static final void INIT_PUT$def$(Varchar2 MESSAGE_TYPE, ru.fentetec.platform.core.runtime.type.Boolean
            O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, ru.fentetec.platform.core.runtime.type.Number P_PRIORITY, ru.fentetec
            .platform.core.runtime.type.Number P_DELAY_TIME, ru.fentetec.platform.core.runtime.type.Number P_EXPIRE_TIME,
            Varchar2 P_CORRELATION, Varchar2 P_RECEPIENT_LIST, Varchar2 P_EXCEPTION_QUEUE,
            String defaultValues) {
        // Example: "100100000" forces O_EMMEDIATE_PUT to FALSE, replaces O_TRANSFORM and keeps
        // P_PRIORITY. It sets delay and expire time to 0 and makes the three trailing strings new
        // Varchar2 objects.
        INIT_PUT(MESSAGE_TYPE,
                (defaultValues.charAt(1) == '0') ? ru.fentetec.platform.core.runtime.type.
                        Boolean.FALSE : O_EMMEDIATE_PUT,
                (defaultValues.charAt(2) == '0') ? new Varchar2() : O_TRANSFORM,
                (defaultValues.charAt(3) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(1L) : P_PRIORITY,
                (defaultValues.charAt(4) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(0L) : P_DELAY_TIME,
                (defaultValues.charAt(5) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(0L) : P_EXPIRE_TIME,
                (defaultValues.charAt(6) == '0') ? new Varchar2() : P_CORRELATION,
                (defaultValues.charAt(7) == '0') ? new Varchar2() : P_RECEPIENT_LIST,
                (defaultValues.charAt(8) == '0') ? new Varchar2() : P_EXCEPTION_QUEUE
        );
    }
    
    /**
     * Eight-position init_put call without the exception queue.
     */
    public static final void INIT_PUT(Varchar2 MESSAGE_TYPE, ru.fentetec.platform.core.runtime.type.Boolean
            O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, ru.fentetec.platform.core.runtime.type.Number P_PRIORITY, ru.fentetec
            .platform.core.runtime.type.Number P_DELAY_TIME, ru.fentetec.platform.core.runtime.type.Number P_EXPIRE_TIME,
            Varchar2 P_CORRELATION, Varchar2 P_RECEPIENT_LIST) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.init_put(?, valmgr.char2bool(?), ?, ?, ?, ?, ?, ?); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            Statement.set(cs, 2, rtl.bool_char(O_EMMEDIATE_PUT));
            Statement.set(cs, 3, O_TRANSFORM);
            Statement.set(cs, 4, P_PRIORITY);
            Statement.set(cs, 5, P_DELAY_TIME);
            Statement.set(cs, 6, P_EXPIRE_TIME);
            Statement.set(cs, 7, P_CORRELATION);
            Statement.set(cs, 8, P_RECEPIENT_LIST);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_put call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Uses the same defaults as the nine-argument selector for indexes 1 to 7, and needs eight
     * characters.
     */
    public static final void INIT_PUT$def$(Varchar2 MESSAGE_TYPE, ru.fentetec.platform.core.runtime.type.Boolean
            O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, ru.fentetec.platform.core.runtime.type.Number P_PRIORITY, ru.fentetec
            .platform.core.runtime.type.Number P_DELAY_TIME, ru.fentetec.platform.core.runtime.type.Number P_EXPIRE_TIME,
            Varchar2 P_CORRELATION, Varchar2 P_RECEPIENT_LIST, String defaultValues) {
        INIT_PUT(MESSAGE_TYPE,
                (defaultValues.charAt(1) == '0') ? ru.fentetec.platform.core.runtime.type.
                        Boolean.FALSE : O_EMMEDIATE_PUT,
                (defaultValues.charAt(2) == '0') ? new Varchar2() : O_TRANSFORM,
                (defaultValues.charAt(3) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(1L) : P_PRIORITY,
                (defaultValues.charAt(4) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(0L) : P_DELAY_TIME,
                (defaultValues.charAt(5) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(0L) : P_EXPIRE_TIME,
                (defaultValues.charAt(6) == '0') ? new Varchar2() : P_CORRELATION,
                (defaultValues.charAt(7) == '0') ? new Varchar2() : P_RECEPIENT_LIST
        );
    }
    
    /**
     * Seven-position form that ends at P_CORRELATION.
     */
    public static final void INIT_PUT(Varchar2 MESSAGE_TYPE, ru.fentetec.platform.core.runtime.type.Boolean
            O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, ru.fentetec.platform.core.runtime.type.Number P_PRIORITY, ru.fentetec
            .platform.core.runtime.type.Number P_DELAY_TIME, ru.fentetec.platform.core.runtime.type.Number P_EXPIRE_TIME,
            Varchar2 P_CORRELATION) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.init_put(?, valmgr.char2bool(?), ?, ?, ?, ?, ?); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            Statement.set(cs, 2, rtl.bool_char(O_EMMEDIATE_PUT));
            Statement.set(cs, 3, O_TRANSFORM);
            Statement.set(cs, 4, P_PRIORITY);
            Statement.set(cs, 5, P_DELAY_TIME);
            Statement.set(cs, 6, P_EXPIRE_TIME);
            Statement.set(cs, 7, P_CORRELATION);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_put call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Applies defaults up to the correlation string and reads seven flag characters.
     */
    public static final void INIT_PUT$def$(Varchar2 MESSAGE_TYPE, ru.fentetec.platform.core.runtime.type.Boolean
            O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, ru.fentetec.platform.core.runtime.type.Number P_PRIORITY, ru.fentetec
            .platform.core.runtime.type.Number P_DELAY_TIME, ru.fentetec.platform.core.runtime.type.Number P_EXPIRE_TIME,
            Varchar2 P_CORRELATION, String defaultValues) {
        INIT_PUT(MESSAGE_TYPE,
                (defaultValues.charAt(1) == '0') ? ru.fentetec.platform.core.runtime.type.
                        Boolean.FALSE : O_EMMEDIATE_PUT,
                (defaultValues.charAt(2) == '0') ? new Varchar2() : O_TRANSFORM,
                (defaultValues.charAt(3) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(1L) : P_PRIORITY,
                (defaultValues.charAt(4) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(0L) : P_DELAY_TIME,
                (defaultValues.charAt(5) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(0L) : P_EXPIRE_TIME,
                (defaultValues.charAt(6) == '0') ? new Varchar2() : P_CORRELATION
        );
    }
    
    /**
     * Six-position form in which the priority, delay and expire time are the last three bound
     * values.
     */
    public static final void INIT_PUT(Varchar2 MESSAGE_TYPE, ru.fentetec.platform.core.runtime.type.Boolean
            O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, ru.fentetec.platform.core.runtime.type.Number P_PRIORITY, ru.fentetec
            .platform.core.runtime.type.Number P_DELAY_TIME, ru.fentetec.platform.core.runtime.type.Number P_EXPIRE_TIME) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.init_put(?, valmgr.char2bool(?), ?, ?, ?, ?); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            Statement.set(cs, 2, rtl.bool_char(O_EMMEDIATE_PUT));
            Statement.set(cs, 3, O_TRANSFORM);
            Statement.set(cs, 4, P_PRIORITY);
            Statement.set(cs, 5, P_DELAY_TIME);
            Statement.set(cs, 6, P_EXPIRE_TIME);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_put call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Example: "111100" keeps the flag, transform and priority, and sends Number 0 for both the
     * delay and the expire time.
     */
    public static final void INIT_PUT$def$(Varchar2 MESSAGE_TYPE, ru.fentetec.platform.core.runtime.type.Boolean
            O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, ru.fentetec.platform.core.runtime.type.Number P_PRIORITY, ru.fentetec
            .platform.core.runtime.type.Number P_DELAY_TIME, ru.fentetec.platform.core.runtime.type.Number P_EXPIRE_TIME,
            String defaultValues) {
        INIT_PUT(MESSAGE_TYPE,
                (defaultValues.charAt(1) == '0') ? ru.fentetec.platform.core.runtime.type.
                        Boolean.FALSE : O_EMMEDIATE_PUT,
                (defaultValues.charAt(2) == '0') ? new Varchar2() : O_TRANSFORM,
                (defaultValues.charAt(3) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(1L) : P_PRIORITY,
                (defaultValues.charAt(4) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(0L) : P_DELAY_TIME,
                (defaultValues.charAt(5) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(0L) : P_EXPIRE_TIME
        );
    }
    
    /**
     * Five-position form that ends at P_DELAY_TIME.
     */
    public static final void INIT_PUT(Varchar2 MESSAGE_TYPE, ru.fentetec.platform.core.runtime.type.Boolean
            O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, ru.fentetec.platform.core.runtime.type.Number P_PRIORITY, ru.fentetec
            .platform.core.runtime.type.Number P_DELAY_TIME) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.init_put(?, valmgr.char2bool(?), ?, ?, ?); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            Statement.set(cs, 2, rtl.bool_char(O_EMMEDIATE_PUT));
            Statement.set(cs, 3, O_TRANSFORM);
            Statement.set(cs, 4, P_PRIORITY);
            Statement.set(cs, 5, P_DELAY_TIME);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_put call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Reads indexes 1 to 4, with the delay time defaulting to a Number built from 0L.
     */
    public static final void INIT_PUT$def$(Varchar2 MESSAGE_TYPE, ru.fentetec.platform.core.runtime.type.Boolean
            O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, ru.fentetec.platform.core.runtime.type.Number P_PRIORITY, ru.fentetec
            .platform.core.runtime.type.Number P_DELAY_TIME, String defaultValues) {
        INIT_PUT(MESSAGE_TYPE,
                (defaultValues.charAt(1) == '0') ? ru.fentetec.platform.core.runtime.type.
                        Boolean.FALSE : O_EMMEDIATE_PUT,
                (defaultValues.charAt(2) == '0') ? new Varchar2() : O_TRANSFORM,
                (defaultValues.charAt(3) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(1L) : P_PRIORITY,
                (defaultValues.charAt(4) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(0L) : P_DELAY_TIME
        );
    }
    
    /**
     * Four-position form that ends at P_PRIORITY.
     */
    public static final void INIT_PUT(Varchar2 MESSAGE_TYPE, ru.fentetec.platform.core.runtime.type.Boolean
            O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, ru.fentetec.platform.core.runtime.type.Number P_PRIORITY) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.init_put(?, valmgr.char2bool(?), ?, ?); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            Statement.set(cs, 2, rtl.bool_char(O_EMMEDIATE_PUT));
            Statement.set(cs, 3, O_TRANSFORM);
            Statement.set(cs, 4, P_PRIORITY);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_put call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * With '0' at index 3, the priority becomes a new Number built from 1L.
     */
    public static final void INIT_PUT$def$(Varchar2 MESSAGE_TYPE, ru.fentetec.platform.core.runtime.type.Boolean
            O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, ru.fentetec.platform.core.runtime.type.Number P_PRIORITY,
            String defaultValues) {
        INIT_PUT(MESSAGE_TYPE,
                (defaultValues.charAt(1) == '0') ? ru.fentetec.platform.core.runtime.type.
                        Boolean.FALSE : O_EMMEDIATE_PUT,
                (defaultValues.charAt(2) == '0') ? new Varchar2() : O_TRANSFORM,
                (defaultValues.charAt(3) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(1L) : P_PRIORITY
        );
    }
    
    /**
     * Three-position form that binds the message type, the converted flag and the transform.
     */
    public static final void INIT_PUT(Varchar2 MESSAGE_TYPE, ru.fentetec.platform.core.runtime.type.Boolean
            O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.init_put(?, valmgr.char2bool(?), ?); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            Statement.set(cs, 2, rtl.bool_char(O_EMMEDIATE_PUT));
            Statement.set(cs, 3, O_TRANSFORM);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_put call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Two defaults are possible here: Boolean.FALSE for the flag and a new Varchar2 for the
     * transform.
     */
    public static final void INIT_PUT$def$(
            Varchar2 MESSAGE_TYPE,
            ru.fentetec.platform.core.runtime.type.Boolean O_EMMEDIATE_PUT,
            Varchar2 O_TRANSFORM,
            String defaultValues) {
        INIT_PUT(MESSAGE_TYPE,
                (defaultValues.charAt(1) == '0') ? ru.fentetec.platform.core.runtime.type.
                        Boolean.FALSE : O_EMMEDIATE_PUT,
                (defaultValues.charAt(2) == '0') ? new Varchar2() : O_TRANSFORM
        );
    }
    
    /**
     * Two-position form in which only the flag is converted.
     */
    public static final void INIT_PUT(Varchar2 MESSAGE_TYPE, ru.fentetec.platform.core.runtime.type.Boolean
            O_EMMEDIATE_PUT) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.init_put(?, valmgr.char2bool(?)); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            Statement.set(cs, 2, rtl.bool_char(O_EMMEDIATE_PUT));
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_put call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Example: "10" replaces O_EMMEDIATE_PUT with Boolean.FALSE, while "11" keeps it.
     */
    public static final void INIT_PUT$def$(Varchar2 MESSAGE_TYPE, ru.fentetec.platform.core.runtime.type.Boolean
            O_EMMEDIATE_PUT, String defaultValues) {
        INIT_PUT(MESSAGE_TYPE,
                (defaultValues.charAt(1) == '0') ? ru.fentetec.platform.core.runtime.type.
                        Boolean.FALSE : O_EMMEDIATE_PUT
        );
    }
    
    /**
     * Binds the message type only. Every other init_put parameter is left to the procedure's
     * declaration.
     */
    public static final void INIT_PUT(Varchar2 MESSAGE_TYPE) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall("begin Z$RUNTIME_AQ_LIB.init_put(?); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_put call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * A function call. Position 1 receives the block's return value and positions 2 to 4 are
     * inputs, so MESSAGE_STR is sent and never read back.
     */
    public static final Raw PUT(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Varchar2 MESSAGE_STR) {
        // Created empty here and filled in place after execution. This object is what the caller
        // receives.
        Raw result = new Raw();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.put(?, ?, ?); end;");
            // Position 1 must be registered before executeUpdate, as JDBC requires for every out
            // parameter, and it may be read only after execution.
            Statement.register(cs, 1, Raw.class);
            Statement.set(cs, 2, QUEUE_NAME);
            Statement.set(cs, 3, MESSAGE_TYPE);
            Statement.set(cs, 4, MESSAGE_STR);
            cs.executeUpdate();
            // If any earlier step throws, this line is never reached and the exception propagates
            // instead of an empty Raw being returned.
            Statement.get(cs, 1, result);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.put call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * Sends up to ten dequeue settings to init_get, including a Raw message id and a condition
     * string. Like INIT_PUT it returns nothing, and GET does not pass any of these values itself.
     */
    public static final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2
            O_NAVIGATION, ru.fentetec.platform.core.runtime.type.Boolean O_EMMEDIATE_GET, ru.fentetec.platform.core.runtime
            .type.Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR, Raw P_MSG_ID, Varchar2 O_COND) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.init_get(?, ?, ?, ?, valmgr.char2bool(?), ?, ?, ?, ?, ?); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            Statement.set(cs, 2, O_CONSUMER_NAME);
            Statement.set(cs, 3, O_GET_MODE);
            Statement.set(cs, 4, O_NAVIGATION);
            // Position 5 is the only converted Boolean. The wait time at 6 and the Raw id at 9 are
            // bound directly.
            Statement.set(cs, 5, rtl.bool_char(O_EMMEDIATE_GET));
            Statement.set(cs, 6, O_WAIT_TIME);
            Statement.set(cs, 7, O_TRANSFORM);
            Statement.set(cs, 8, O_CORR);
            Statement.set(cs, 9, P_MSG_ID);
            Statement.set(cs, 10, O_COND);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_get call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * When a flag is '0', the consumer defaults to a new Varchar2, the get mode to "REMOVE", the
     * navigation to "NEXT_MESSAGE" and the flag to FALSE. The wait time becomes a Number built
     * from -1L, the transform, correlation and condition become new Varchar2 objects, and the
     * message id becomes a new Raw. Ten flag characters are read.
     */
    public static final void INIT_GET$def$(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE,
            Varchar2 O_NAVIGATION, ru.fentetec.platform.core.runtime.type.Boolean O_EMMEDIATE_GET, ru.fentetec.platform.core
            .runtime.type.Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR, Raw P_MSG_ID, Varchar2 O_COND,
            String defaultValues) {
        // Example: "1001011111" gives a new Varchar2 consumer, mode "REMOVE", the caller's
        // navigation and Boolean.FALSE for the flag. It keeps the wait time, transform,
        // correlation, message id and condition.
        INIT_GET(MESSAGE_TYPE,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : O_CONSUMER_NAME,
                (defaultValues.charAt(2) == '0') ? new Varchar2("REMOVE") : O_GET_MODE,
                (defaultValues.charAt(3) == '0') ? new Varchar2("NEXT_MESSAGE") : O_NAVIGATION,
                (defaultValues.charAt(4) == '0') ? ru.fentetec.platform.core.runtime.type.
                        Boolean.FALSE : O_EMMEDIATE_GET,
                (defaultValues.charAt(5) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(-1L) : O_WAIT_TIME,
                (defaultValues.charAt(6) == '0') ? new Varchar2() : O_TRANSFORM,
                (defaultValues.charAt(7) == '0') ? new Varchar2() : O_CORR,
                (defaultValues.charAt(8) == '0') ? new Raw() : P_MSG_ID,
                (defaultValues.charAt(9) == '0') ? new Varchar2() : O_COND
        );
    }
    
    /**
     * Nine-position form without O_COND.
     */
    public static final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2
            O_NAVIGATION, ru.fentetec.platform.core.runtime.type.Boolean O_EMMEDIATE_GET, ru.fentetec.platform.core.runtime.type
            .Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR, Raw P_MSG_ID) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.init_get(?, ?, ?, ?, valmgr.char2bool(?), ?, ?, ?, ?); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            Statement.set(cs, 2, O_CONSUMER_NAME);
            Statement.set(cs, 3, O_GET_MODE);
            Statement.set(cs, 4, O_NAVIGATION);
            Statement.set(cs, 5, rtl.bool_char(O_EMMEDIATE_GET));
            Statement.set(cs, 6, O_WAIT_TIME);
            Statement.set(cs, 7, O_TRANSFORM);
            Statement.set(cs, 8, O_CORR);
            Statement.set(cs, 9, P_MSG_ID);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_get call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Uses the same defaults as the ten-argument selector but has no condition flag, so nine
     * characters are required.
     */
    public static final void INIT_GET$def$(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE,
            Varchar2 O_NAVIGATION, ru.fentetec.platform.core.runtime.type.Boolean O_EMMEDIATE_GET, ru.fentetec.platform.core
            .runtime.type.Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR, Raw P_MSG_ID,
            String defaultValues) {
        INIT_GET(MESSAGE_TYPE,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : O_CONSUMER_NAME,
                (defaultValues.charAt(2) == '0') ? new Varchar2("REMOVE") : O_GET_MODE,
                (defaultValues.charAt(3) == '0') ? new Varchar2("NEXT_MESSAGE") : O_NAVIGATION,
                (defaultValues.charAt(4) == '0') ? ru.fentetec.platform.core.runtime.type.
                        Boolean.FALSE : O_EMMEDIATE_GET,
                (defaultValues.charAt(5) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(-1L) : O_WAIT_TIME,
                (defaultValues.charAt(6) == '0') ? new Varchar2() : O_TRANSFORM,
                (defaultValues.charAt(7) == '0') ? new Varchar2() : O_CORR,
                (defaultValues.charAt(8) == '0') ? new Raw() : P_MSG_ID
        );
    }
    
    /**
     * Eight-position form that ends at the correlation.
     */
    public static final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2
            O_NAVIGATION, ru.fentetec.platform.core.runtime.type.Boolean O_EMMEDIATE_GET, ru.fentetec.platform.core.runtime.type
            .Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.init_get(?, ?, ?, ?, valmgr.char2bool(?), ?, ?, ?); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            Statement.set(cs, 2, O_CONSUMER_NAME);
            Statement.set(cs, 3, O_GET_MODE);
            Statement.set(cs, 4, O_NAVIGATION);
            Statement.set(cs, 5, rtl.bool_char(O_EMMEDIATE_GET));
            Statement.set(cs, 6, O_WAIT_TIME);
            Statement.set(cs, 7, O_TRANSFORM);
            Statement.set(cs, 8, O_CORR);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_get call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Reads indexes 1 to 7, with correlation defaulting to a new Varchar2.
     */
    public static final void INIT_GET$def$(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE,
            Varchar2 O_NAVIGATION, ru.fentetec.platform.core.runtime.type.Boolean O_EMMEDIATE_GET, ru.fentetec.platform.core
            .runtime.type.Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR, String defaultValues) {
        INIT_GET(MESSAGE_TYPE,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : O_CONSUMER_NAME,
                (defaultValues.charAt(2) == '0') ? new Varchar2("REMOVE") : O_GET_MODE,
                (defaultValues.charAt(3) == '0') ? new Varchar2("NEXT_MESSAGE") : O_NAVIGATION,
                (defaultValues.charAt(4) == '0') ? ru.fentetec.platform.core.runtime.type.
                        Boolean.FALSE : O_EMMEDIATE_GET,
                (defaultValues.charAt(5) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(-1L) : O_WAIT_TIME,
                (defaultValues.charAt(6) == '0') ? new Varchar2() : O_TRANSFORM,
                (defaultValues.charAt(7) == '0') ? new Varchar2() : O_CORR
        );
    }
    
    /**
     * Seven-position form that ends at O_TRANSFORM.
     */
    public static final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2
            O_NAVIGATION, ru.fentetec.platform.core.runtime.type.Boolean O_EMMEDIATE_GET, ru.fentetec.platform.core.runtime.type
            .Number O_WAIT_TIME, Varchar2 O_TRANSFORM) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.init_get(?, ?, ?, ?, valmgr.char2bool(?), ?, ?); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            Statement.set(cs, 2, O_CONSUMER_NAME);
            Statement.set(cs, 3, O_GET_MODE);
            Statement.set(cs, 4, O_NAVIGATION);
            Statement.set(cs, 5, rtl.bool_char(O_EMMEDIATE_GET));
            Statement.set(cs, 6, O_WAIT_TIME);
            Statement.set(cs, 7, O_TRANSFORM);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_get call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Example: "1111100" sends Number -1 as the wait time and a new Varchar2 as the transform.
     */
    public static final void INIT_GET$def$(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE,
            Varchar2 O_NAVIGATION, ru.fentetec.platform.core.runtime.type.Boolean O_EMMEDIATE_GET, ru.fentetec.platform.core
            .runtime.type.Number O_WAIT_TIME, Varchar2 O_TRANSFORM, String defaultValues) {
        INIT_GET(MESSAGE_TYPE,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : O_CONSUMER_NAME,
                (defaultValues.charAt(2) == '0') ? new Varchar2("REMOVE") : O_GET_MODE,
                (defaultValues.charAt(3) == '0') ? new Varchar2("NEXT_MESSAGE") : O_NAVIGATION,
                (defaultValues.charAt(4) == '0') ? ru.fentetec.platform.core.runtime.type.
                        Boolean.FALSE : O_EMMEDIATE_GET,
                (defaultValues.charAt(5) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(-1L) : O_WAIT_TIME,
                (defaultValues.charAt(6) == '0') ? new Varchar2() : O_TRANSFORM
        );
    }
    
    /**
     * Six-position form that ends at the wait time.
     */
    public static final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2
            O_NAVIGATION, ru.fentetec.platform.core.runtime.type.Boolean O_EMMEDIATE_GET, ru.fentetec.platform.core.runtime.type
            .Number O_WAIT_TIME) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.init_get(?, ?, ?, ?, valmgr.char2bool(?), ?); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            Statement.set(cs, 2, O_CONSUMER_NAME);
            Statement.set(cs, 3, O_GET_MODE);
            Statement.set(cs, 4, O_NAVIGATION);
            Statement.set(cs, 5, rtl.bool_char(O_EMMEDIATE_GET));
            Statement.set(cs, 6, O_WAIT_TIME);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_get call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Reads indexes 1 to 5, so the string needs at least six characters.
     */
    public static final void INIT_GET$def$(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE,
            Varchar2 O_NAVIGATION, ru.fentetec.platform.core.runtime.type.Boolean O_EMMEDIATE_GET, ru.fentetec.platform.core
            .runtime.type.Number O_WAIT_TIME,
            String defaultValues) {
        INIT_GET(MESSAGE_TYPE,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : O_CONSUMER_NAME,
                (defaultValues.charAt(2) == '0') ? new Varchar2("REMOVE") : O_GET_MODE,
                (defaultValues.charAt(3) == '0') ? new Varchar2("NEXT_MESSAGE") : O_NAVIGATION,
                (defaultValues.charAt(4) == '0') ? ru.fentetec.platform.core.runtime.type.
                        Boolean.FALSE : O_EMMEDIATE_GET,
                (defaultValues.charAt(5) == '0') ? new ru.fentetec.platform.core.runtime.type.Number(-1L) : O_WAIT_TIME
        );
    }
    
    /**
     * Five-position form that ends at the converted flag.
     */
    public static final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2
            O_NAVIGATION,
                                      ru.fentetec.platform.core.runtime.type.Boolean O_EMMEDIATE_GET) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.init_get(?, ?, ?, ?, valmgr.char2bool(?)); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            Statement.set(cs, 2, O_CONSUMER_NAME);
            Statement.set(cs, 3, O_GET_MODE);
            Statement.set(cs, 4, O_NAVIGATION);
            Statement.set(cs, 5, rtl.bool_char(O_EMMEDIATE_GET));
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_get call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * The flag at index 4 defaults to Boolean.FALSE.
     */
    public static final void INIT_GET$def$(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE,
            Varchar2 O_NAVIGATION, ru.fentetec.platform.core.runtime.type.Boolean O_EMMEDIATE_GET,
            String defaultValues) {
        INIT_GET(MESSAGE_TYPE,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : O_CONSUMER_NAME,
                (defaultValues.charAt(2) == '0') ? new Varchar2("REMOVE") : O_GET_MODE,
                (defaultValues.charAt(3) == '0') ? new Varchar2("NEXT_MESSAGE") : O_NAVIGATION,
                (defaultValues.charAt(4) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE : O_EMMEDIATE_GET
        );
    }
    
    /**
     * Four-position form that binds the message type, consumer, mode and navigation, all as plain
     * strings.
     */
    public static final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2
            O_NAVIGATION) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.init_get(?, ?, ?, ?); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            Statement.set(cs, 2, O_CONSUMER_NAME);
            Statement.set(cs, 3, O_GET_MODE);
            Statement.set(cs, 4, O_NAVIGATION);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_get call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Example: "1100" keeps the consumer and sends "REMOVE" as the mode and "NEXT_MESSAGE" as the
     * navigation.
     */
    public static final void INIT_GET$def$(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE,
            Varchar2 O_NAVIGATION, String defaultValues) {
        INIT_GET(MESSAGE_TYPE,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : O_CONSUMER_NAME,
                (defaultValues.charAt(2) == '0') ? new Varchar2("REMOVE") : O_GET_MODE,
                (defaultValues.charAt(3) == '0') ? new Varchar2("NEXT_MESSAGE") : O_NAVIGATION
        );
    }
    
    /**
     * Three-position form that ends at the get mode.
     */
    public static final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.init_get(?, ?, ?); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            Statement.set(cs, 2, O_CONSUMER_NAME);
            Statement.set(cs, 3, O_GET_MODE);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_get call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * With '0' at index 2, the mode becomes a new Varchar2 holding "REMOVE".
     */
    public static final void INIT_GET$def$(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE,
            String defaultValues) {
        INIT_GET(MESSAGE_TYPE,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : O_CONSUMER_NAME,
                (defaultValues.charAt(2) == '0') ? new Varchar2("REMOVE") : O_GET_MODE
        );
    }
    
    /**
     * Two-position form with the consumer name.
     */
    public static final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.init_get(?, ?); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            Statement.set(cs, 2, O_CONSUMER_NAME);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_get call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    public static final void INIT_GET$def$(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, String defaultValues) {
        INIT_GET(MESSAGE_TYPE,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : O_CONSUMER_NAME
        );
    }
    
    /**
     * Binds the message type only.
     */
    public static final void INIT_GET(Varchar2 MESSAGE_TYPE) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.init_get(?); end;");
            Statement.set(cs, 1, MESSAGE_TYPE);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.init_get call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Dequeues into holder objects. QUEUE_NAME and MESSAGE_TYPE are inputs, while position 4 is
     * registered as an out parameter only. The text in MESSAGE_STR on entry is never sent, and
     * Statement.get overwrites it after execution.
     */
    public static final Raw GET(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Varchar2 MESSAGE_STR) {
        // Receives the Raw that get returns and is handed back to the caller.
        Raw result = new Raw();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.get(?, ?, ?); end;");
            Statement.register(cs, 1, Raw.class);
            Statement.set(cs, 2, QUEUE_NAME);
            Statement.set(cs, 3, MESSAGE_TYPE);
            // Registering position 4 instead of setting it makes it a pure out parameter, and the
            // caller's MESSAGE_STR object serves as the receiver.
            Statement.register(cs, 4, Varchar2.class);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
            // The reads of positions 1 and 4 may come in either order, but both must follow
            // executeUpdate. If execution fails, MESSAGE_STR keeps the value the caller passed.
            Statement.get(cs, 4, MESSAGE_STR);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.get call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * Adds a fifth out-only position whose value lands in P_CORR. The caller gets the returned
     * Raw, the text and a correlation string from one round trip.
     */
    public static final Raw GET(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Varchar2 MESSAGE_STR, Varchar2 P_CORR) {
        Raw result = new Raw();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.get(?, ?, ?, ?); end;");
            Statement.register(cs, 1, Raw.class);
            Statement.set(cs, 2, QUEUE_NAME);
            Statement.set(cs, 3, MESSAGE_TYPE);
            Statement.register(cs, 4, Varchar2.class);
            Statement.register(cs, 5, Varchar2.class);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
            Statement.get(cs, 4, MESSAGE_STR);
            Statement.get(cs, 5, P_CORR);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.get call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * Same shape as PUT, but the message body is a Clob bound at position 4 and the block calls
     * put_clob. The return value again arrives in a Raw filled in place.
     */
    public static final Raw PUT_CLOB(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Clob MESSAGE_CLOB) {
        Raw result = new Raw();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.put_clob(?, ?, ?); end;");
            Statement.register(cs, 1, Raw.class);
            Statement.set(cs, 2, QUEUE_NAME);
            Statement.set(cs, 3, MESSAGE_TYPE);
            Statement.set(cs, 4, MESSAGE_CLOB);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.put_clob call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * Binds exactly as PUT_CLOB does; only the procedure name, put_jms_clob, and the exception
     * message differ.
     */
    public static final Raw PUT_JMS_CLOB(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Clob MESSAGE_CLOB) {
        Raw result = new Raw();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.put_jms_clob(?, ?, ?); end;");
            Statement.register(cs, 1, Raw.class);
            Statement.set(cs, 2, QUEUE_NAME);
            Statement.set(cs, 3, MESSAGE_TYPE);
            Statement.set(cs, 4, MESSAGE_CLOB);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.put_jms_clob call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * Binds exactly as PUT_CLOB does, but targets put_mq_clob.
     */
    public static final Raw PUT_MQ_CLOB(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Clob MESSAGE_CLOB) {
        Raw result = new Raw();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.put_mq_clob(?, ?, ?); end;");
            Statement.register(cs, 1, Raw.class);
            Statement.set(cs, 2, QUEUE_NAME);
            Statement.set(cs, 3, MESSAGE_TYPE);
            Statement.set(cs, 4, MESSAGE_CLOB);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.put_mq_clob call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * Reads the message body into the caller's Clob CL through out position 4. The incoming
     * contents of CL are not sent.
     */
    public static final Raw GET_CLOB(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Clob CL) {
        Raw result = new Raw();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.get_clob(?, ?, ?); end;");
            Statement.register(cs, 1, Raw.class);
            Statement.set(cs, 2, QUEUE_NAME);
            Statement.set(cs, 3, MESSAGE_TYPE);
            Statement.register(cs, 4, Clob.class);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
            // CL is filled only after a successful execute. On an SQLException it is left as the
            // caller passed it.
            Statement.get(cs, 4, CL);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.get_clob call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * Same out positions as GET_CLOB, against get_jms_clob.
     */
    public static final Raw GET_JMS_CLOB(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Clob CL) {
        Raw result = new Raw();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.get_jms_clob(?, ?, ?); end;");
            Statement.register(cs, 1, Raw.class);
            Statement.set(cs, 2, QUEUE_NAME);
            Statement.set(cs, 3, MESSAGE_TYPE);
            Statement.register(cs, 4, Clob.class);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
            Statement.get(cs, 4, CL);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.get_jms_clob call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * Same out positions as GET_CLOB, against get_mq_clob.
     */
    public static final Raw GET_MQ_CLOB(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Clob CL) {
        Raw result = new Raw();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.get_mq_clob(?, ?, ?); end;");
            Statement.register(cs, 1, Raw.class);
            Statement.set(cs, 2, QUEUE_NAME);
            Statement.set(cs, 3, MESSAGE_TYPE);
            Statement.register(cs, 4, Clob.class);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
            Statement.get(cs, 4, CL);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.get_mq_clob call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * Four-argument get_clob, where the correlation becomes a second out value at position 5
     * alongside the body.
     */
    public static final Raw GET_CLOB(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Clob CL, Varchar2 P_CORR) {
        Raw result = new Raw();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.get_clob(?, ?, ?, ?); end;");
            Statement.register(cs, 1, Raw.class);
            Statement.set(cs, 2, QUEUE_NAME);
            Statement.set(cs, 3, MESSAGE_TYPE);
            Statement.register(cs, 4, Clob.class);
            Statement.register(cs, 5, Varchar2.class);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
            Statement.get(cs, 4, CL);
            Statement.get(cs, 5, P_CORR);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.get_clob call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * The correlation-returning variant of GET_JMS_CLOB, with out positions 4 and 5.
     */
    public static final Raw GET_JMS_CLOB(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Clob CL, Varchar2 P_CORR) {
        Raw result = new Raw();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.get_jms_clob(?, ?, ?, ?); end;");
            Statement.register(cs, 1, Raw.class);
            Statement.set(cs, 2, QUEUE_NAME);
            Statement.set(cs, 3, MESSAGE_TYPE);
            Statement.register(cs, 4, Clob.class);
            Statement.register(cs, 5, Varchar2.class);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
            Statement.get(cs, 4, CL);
            Statement.get(cs, 5, P_CORR);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.get_jms_clob call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * The correlation-returning variant of GET_MQ_CLOB, with out positions 4 and 5.
     */
    public static final Raw GET_MQ_CLOB(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Clob CL, Varchar2 P_CORR) {
        Raw result = new Raw();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.get_mq_clob(?, ?, ?, ?); end;");
            Statement.register(cs, 1, Raw.class);
            Statement.set(cs, 2, QUEUE_NAME);
            Statement.set(cs, 3, MESSAGE_TYPE);
            Statement.register(cs, 4, Clob.class);
            Statement.register(cs, 5, Varchar2.class);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
            Statement.get(cs, 4, CL);
            Statement.get(cs, 5, P_CORR);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.get_mq_clob call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * The widest get_clob form. Positions 4, 5 and 6 are all out-only and deliver the body,
     * correlation and priority into CL, P_CORR and P_PRIORITY. None of their incoming values reach
     * the database.
     */
    public static final Raw GET_CLOB(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Clob CL, Varchar2 P_CORR,
            ru.fentetec.platform.core.runtime.type.Number P_PRIORITY) {
        Raw result = new Raw();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.get_clob(?, ?, ?, ?, ?); end;");
            Statement.register(cs, 1, Raw.class);
            Statement.set(cs, 2, QUEUE_NAME);
            Statement.set(cs, 3, MESSAGE_TYPE);
            Statement.register(cs, 4, Clob.class);
            Statement.register(cs, 5, Varchar2.class);
            Statement.register(cs, 6, ru.fentetec.platform.core.runtime.type.Number.class);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
            Statement.get(cs, 4, CL);
            Statement.get(cs, 5, P_CORR);
            // The four reads touch different positions, so any order after executeUpdate gives the
            // same holder contents.
            Statement.get(cs, 6, P_PRIORITY);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.get_clob call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * The priority-returning variant of GET_JMS_CLOB, with the same three out positions.
     */
    public static final Raw GET_JMS_CLOB(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Clob CL, Varchar2 P_CORR,
            ru.fentetec.platform.core.runtime.type.Number P_PRIORITY) {
        Raw result = new Raw();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.get_jms_clob(?, ?, ?, ?, ?); end;");
            Statement.register(cs, 1, Raw.class);
            Statement.set(cs, 2, QUEUE_NAME);
            Statement.set(cs, 3, MESSAGE_TYPE);
            Statement.register(cs, 4, Clob.class);
            Statement.register(cs, 5, Varchar2.class);
            Statement.register(cs, 6, ru.fentetec.platform.core.runtime.type.Number.class);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
            Statement.get(cs, 4, CL);
            Statement.get(cs, 5, P_CORR);
            Statement.get(cs, 6, P_PRIORITY);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.get_jms_clob call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * The priority-returning variant of GET_MQ_CLOB, with the same three out positions.
     */
    public static final Raw GET_MQ_CLOB(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Clob CL, Varchar2 P_CORR,
            ru.fentetec.platform.core.runtime.type.Number P_PRIORITY) {
        Raw result = new Raw();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.get_mq_clob(?, ?, ?, ?, ?); end;");
            Statement.register(cs, 1, Raw.class);
            Statement.set(cs, 2, QUEUE_NAME);
            Statement.set(cs, 3, MESSAGE_TYPE);
            Statement.register(cs, 4, Clob.class);
            Statement.register(cs, 5, Varchar2.class);
            Statement.register(cs, 6, ru.fentetec.platform.core.runtime.type.Number.class);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
            Statement.get(cs, 4, CL);
            Statement.get(cs, 5, P_CORR);
            Statement.get(cs, 6, P_PRIORITY);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.get_mq_clob call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * Passes five strings straight to add_agent, with no conversion and no default handling.
     */
    public static final void ADD_AGENT(Varchar2 NAME, Varchar2 AQ_NAME, Varchar2 DEST_OWNER_NAME, Varchar2
            DEST_DB_LINK_NAME, Varchar2 DEST_AQ_NAME) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.add_agent(?, ?, ?, ?, ?); end;");
            Statement.set(cs, 1, NAME);
            Statement.set(cs, 2, AQ_NAME);
            Statement.set(cs, 3, DEST_OWNER_NAME);
            Statement.set(cs, 4, DEST_DB_LINK_NAME);
            Statement.set(cs, 5, DEST_AQ_NAME);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.add_agent call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Binds the same five positions in the same order as ADD_AGENT, but calls del_agent.
     */
    public static final void DEL_AGENT(Varchar2 NAME, Varchar2 AQ_NAME, Varchar2 DEST_OWNER_NAME, Varchar2
            DEST_DB_LINK_NAME, Varchar2 DEST_AQ_NAME) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.del_agent(?, ?, ?, ?, ?); end;");
            Statement.set(cs, 1, NAME);
            Statement.set(cs, 2, AQ_NAME);
            Statement.set(cs, 3, DEST_OWNER_NAME);
            Statement.set(cs, 4, DEST_DB_LINK_NAME);
            Statement.set(cs, 5, DEST_AQ_NAME);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.del_agent call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Like STOP_AQ and DROP_AQ, this is a single-argument call that returns no status. A failure
     * shows up only as a CoreRuntimeException.
     */
    public static final void START_AQ(Varchar2 AQ_NAME) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.start_aq(?); end;");
            Statement.set(cs, 1, AQ_NAME);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.start_aq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Calls stop_aq with only the queue name bound.
     */
    public static final void STOP_AQ(Varchar2 AQ_NAME) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.stop_aq(?); end;");
            Statement.set(cs, 1, AQ_NAME);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.stop_aq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Calls drop_aq with only the queue name bound.
     */
    public static final void DROP_AQ(Varchar2 AQ_NAME) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.drop_aq(?); end;");
            Statement.set(cs, 1, AQ_NAME);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.drop_aq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Binds the queue name and a destination link. STOP_PROP takes only the queue name.
     */
    public static final void START_PROP(Varchar2 AQ_NAME, Varchar2 DEST_LINK) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.start_prop(?, ?); end;");
            Statement.set(cs, 1, AQ_NAME);
            Statement.set(cs, 2, DEST_LINK);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.start_prop call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * The single-argument counterpart of START_PROP.
     */
    public static final void STOP_PROP(Varchar2 AQ_NAME) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.stop_prop(?); end;");
            Statement.set(cs, 1, AQ_NAME);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.stop_prop call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Returns a Number from queue_state through out position 1. The Number is created inside this
     * method, so each call gives the caller a new object.
     */
    public static final ru.fentetec.platform.core.runtime.type.Number QUEUE_STATE(Varchar2 QNAME) {
        ru.fentetec.platform.core.runtime.type.Number result = new ru.fentetec.platform.core.runtime.type.Number();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.queue_state(?); end;");
            Statement.register(cs, 1, ru.fentetec.platform.core.runtime.type.Number.class);
            Statement.set(cs, 2, QNAME);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.queue_state call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * Follows the same pattern as QUEUE_STATE, against prop_state.
     */
    public static final ru.fentetec.platform.core.runtime.type.Number PROP_STATE(Varchar2 P_QNAME) {
        ru.fentetec.platform.core.runtime.type.Number result = new ru.fentetec.platform.core.runtime.type.Number();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.prop_state(?); end;");
            Statement.register(cs, 1, ru.fentetec.platform.core.runtime.type.Number.class);
            Statement.set(cs, 2, P_QNAME);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.prop_state call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * A function call returning a Varchar2. The Boolean P_EXEPTION passes through the character
     * conversion at position 3.
     */
    public static final Varchar2 CHECK_NAME(Varchar2 P_NAME, ru.fentetec.platform.core.runtime.type.Boolean
            P_EXEPTION) {
        Varchar2 result = new Varchar2();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.check_name(?, valmgr.char2bool(?)); end;");
            Statement.register(cs, 1, Varchar2.class);
            Statement.set(cs, 2, P_NAME);
            Statement.set(cs, 3, rtl.bool_char(P_EXEPTION));
            cs.executeUpdate();
            Statement.get(cs, 1, result);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.check_name call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * A '0' at index 1 sends Boolean.TRUE, unlike the FALSE defaults used for the flags of
     * INIT_PUT, INIT_GET and PURGE_AQ_TABLE. The result of the delegated call is returned
     * unchanged.
     */
    public static final Varchar2 CHECK_NAME$def$(Varchar2 P_NAME, ru.fentetec.platform.core.runtime.type.Boolean P_EXEPTION,
                                                 String defaultValues) {
        return CHECK_NAME(P_NAME,
                (defaultValues.charAt(1) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : P_EXEPTION
        );
    }
    
    /**
     * One-argument form in which the flag position is left out of the block text.
     */
    public static final Varchar2 CHECK_NAME(Varchar2 P_NAME) {
        Varchar2 result = new Varchar2();
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin ? := Z$RUNTIME_AQ_LIB.check_name(?); end;");
            Statement.register(cs, 1, Varchar2.class);
            Statement.set(cs, 2, P_NAME);
            cs.executeUpdate();
            Statement.get(cs, 1, result);
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.check_name call", e);
        } finally {
            Statement.close(cs);
        }
        return result;
    }
    
    /**
     * Binds one user name to set_user_r.
     */
    public static final void SET_USER_R(Varchar2 P_USER_NAME) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.set_user_r(?); end;");
            Statement.set(cs, 1, P_USER_NAME);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.set_user_r call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Binds three plain string positions in the order mode, queue name, user.
     */
    public static final void SET_USER_RQ(Varchar2 P_MODE, Varchar2 P_QUEUE_NAME, Varchar2 P_USER) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.set_user_rq(?, ?, ?); end;");
            Statement.set(cs, 1, P_MODE);
            Statement.set(cs, 2, P_QUEUE_NAME);
            Statement.set(cs, 3, P_USER);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.set_user_rq call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Three-position purge_aq_table call, with the condition text at 2 and a converted Boolean at
     * 3.
     */
    public static final void PURGE_AQ_TABLE(Varchar2 AQ_NAME, Varchar2 P_CONDITION,
            ru.fentetec.platform.core.runtime.type.Boolean P_LOCK) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.purge_aq_table(?, ?, valmgr.char2bool(?)); end;");
            Statement.set(cs, 1, AQ_NAME);
            Statement.set(cs, 2, P_CONDITION);
            Statement.set(cs, 3, rtl.bool_char(P_LOCK));
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.purge_aq_table call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * The defaults are a new Varchar2 condition and Boolean.FALSE for P_LOCK, and three characters
     * are required.
     */
    public static final void PURGE_AQ_TABLE$def$(Varchar2 AQ_NAME, Varchar2 P_CONDITION,
            ru.fentetec.platform.core.runtime.type.Boolean P_LOCK,
            String defaultValues) {
        // Example: "100" applies both defaults, while "111" keeps both of the caller's values.
        PURGE_AQ_TABLE(AQ_NAME,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : P_CONDITION,
                (defaultValues.charAt(2) == '0') ? ru.fentetec.platform.core.runtime.type.
                        Boolean.FALSE : P_LOCK
        );
    }
    
    /**
     * Two-position form without the lock flag.
     */
    public static final void PURGE_AQ_TABLE(Varchar2 AQ_NAME, Varchar2 P_CONDITION) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.purge_aq_table(?, ?); end;");
            Statement.set(cs, 1, AQ_NAME);
            Statement.set(cs, 2, P_CONDITION);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.purge_aq_table call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    public static final void PURGE_AQ_TABLE$def$(Varchar2 AQ_NAME, Varchar2 P_CONDITION, String defaultValues) {
        PURGE_AQ_TABLE(AQ_NAME,
                (defaultValues.charAt(1) == '0') ? new Varchar2() : P_CONDITION
        );
    }
    
    /**
     * Binds the queue name only, leaving the condition and lock to the procedure's declaration.
     */
    public static final void PURGE_AQ_TABLE(Varchar2 AQ_NAME) {
        java.sql.CallableStatement cs = null;
        try {
            cs = OperationContext
                    .get()
                    .getCurrentConnection()
                    .prepareCall(
                            "begin Z$RUNTIME_AQ_LIB.purge_aq_table(?); end;");
            Statement.set(cs, 1, AQ_NAME);
            cs.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new ru.fentetec.platform.core.runtime.exception.
                    CoreRuntimeException("Z$RUNTIME_AQ_LIB.purge_aq_table call", e);
        } finally {
            Statement.close(cs);
        }
    }
    
    /**
     * Sets GET_TIMEOUT and NO_MSG in place through assign, because both fields are final
     * references. Each line builds a temporary Number(38, 0), assigns the result of Number.minus
     * to it, and then assigns that temporary into the field. Calling initialize() again reassigns
     * the same values.
     */
    public void initialize() {
        GET_TIMEOUT.assign(new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(ru.fentetec.platform.core.runtime.type.Number.minus(25228.0)));
        NO_MSG.assign(new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(ru.fentetec.platform.core.runtime.type.Number.minus(25263.0)));
    }
    
    /**
     * Together with getShortName, these are the two parts that also appear in the Z$RUNTIME_AQ_LIB
     * prefix of every block text in this class.
     */
    public String getClassId() {
        return "RUNTIME";
    }
    
    public String getShortName() {
        return "AQ_LIB";
    }
    
    /**
     * Has an empty body, so calling it changes no state in this class.
     */
    public void initializeConditionSelectedFields() {}
}
