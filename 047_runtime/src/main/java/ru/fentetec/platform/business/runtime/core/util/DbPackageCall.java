package ru.fentetec.platform.business.runtime.core.util;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.hibernate.SQLDialect;

/**
 * Runs one anonymous block that calls a routine of a database package on the operation's current
 * connection, for the core package routines that live in the database. Arguments are bound by
 * position; an argument wrapped in inOut(...) is also read back into the same object after the
 * call. A Boolean travels as '1'/'0' text, so the block converts it with valmgr.char2bool and
 * valmgr.bool2char. A SQLException becomes a CoreRuntimeException carrying the block text.
 */
public final class DbPackageCall {

    private DbPackageCall() {
    }

    /**
     * Marks an IN OUT argument.
     */
    public static final class InOut implements Nullable {
        private final Nullable value;

        private InOut(Nullable value) {
            this.value = value;
        }

        @Override
        public Boolean isNull() {
            return value.isNull();
        }

        @Override
        public boolean isNull_booleanValue() {
            return value.isNull_booleanValue();
        }
    }

    public static InOut inOut(Nullable value) {
        return new InOut(value);
    }

    /**
     * Whether the operation's session works on an Oracle (Core1) schema, whose packages take these
     * blocks; elsewhere (PostgreSQL) the facades do the routine in that database's terms.
     */
    public static boolean oracle() {
        return OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.ORACLE;
    }

    /**
     * A procedure: the ? of the block are the arguments, in order.
     */
    public static void exec(String block, Nullable... args) {
        execute(block, null, args);
    }

    /**
     * A function: the first ? receives the result (assigned into result, which is returned), the
     * next ones are the arguments.
     */
    public static <T extends Nullable> T call(String block, T result, Nullable... args) {
        execute(block, result, args);
        return result;
    }

    private static void execute(String block, Nullable result, Nullable[] args) {
        CallableStatement cs = null;
        try {
            cs = OperationContext.get().getCurrentConnection().prepareCall(block);
            int first = 1;
            if (result != null) {
                Statement.register(cs, first++, result.getClass());
            }
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof InOut) {
                    Nullable value = ((InOut) args[i]).value;
                    bind(cs, first + i, value);
                    Statement.register(cs, first + i, value.getClass());
                } else {
                    bind(cs, first + i, args[i]);
                }
            }
            cs.execute();
            if (result != null) {
                read(cs, 1, result);
            }
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof InOut) {
                    read(cs, first + i, ((InOut) args[i]).value);
                }
            }
        } catch (SQLException e) {
            throw new CoreRuntimeException(block, e);
        } finally {
            Statement.close(cs);
        }
    }

    private static void bind(CallableStatement cs, int index, Nullable value) {
        if (value instanceof Number) {
            Statement.set(cs, index, (Number) value);
        } else if (value instanceof Boolean) {
            Statement.set(cs, index, (Boolean) value);
        } else if (value instanceof Date) {
            Statement.set(cs, index, (Date) value);
        } else if (value instanceof Raw) {
            Statement.set(cs, index, (Raw) value);
        } else if (value instanceof Clob) {
            Statement.set(cs, index, (Clob) value);
        } else if (value instanceof Blob) {
            Statement.set(cs, index, (Blob) value);
        } else {
            // Varchar2, and a Java null, which is bound as a null string
            Statement.set(cs, index, (Varchar2) value);
        }
    }

    private static void read(CallableStatement cs, int index, Nullable value) {
        if (value instanceof Number) {
            Statement.get(cs, index, (Number) value);
        } else if (value instanceof Boolean) {
            Statement.get(cs, index, (Boolean) value);
        } else if (value instanceof Date) {
            Statement.get(cs, index, (Date) value);
        } else if (value instanceof Raw) {
            Statement.get(cs, index, (Raw) value);
        } else if (value instanceof Clob) {
            Statement.get(cs, index, (Clob) value);
        } else if (value instanceof Blob) {
            Statement.get(cs, index, (Blob) value);
        } else {
            Statement.get(cs, index, (Varchar2) value);
        }
    }
}
