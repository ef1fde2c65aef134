package ru.fentetec.platform.business.runtime;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Base of the dynamic SQL packages (dbms_sql): the parsed statement, its bind parameters and the
 * LOB tables that PL/Plus declares as dbms_sql.clob_table and dbms_sql.blob_table.
 */
public abstract class SqlPackage extends Package {

    private static final long serialVersionUID = 1L;

    /**
     * Database-specific handling of a failed execute; not every database registers one.
     */
    public interface Service {
        void handleExecuteException(SQLException e);
    }

    private static final Service SERVICE = ServiceUtils.lookup(Service.class, null, false);

    /**
     * A parsed dynamic statement and the JDBC statement that runs it.
     */
    public static class SQLStatement {
        private final Statement statement;

        public SQLStatement(Statement statement) {
            this.statement = statement;
        }

        public Statement getStatement() {
            return statement;
        }
    }

    /**
     * A bind variable of a statement. One name may occur several times in the SQL text, so it is
     * bound at every position in the list (1-based JDBC indexes).
     */
    public static class SQLParameter {
        private final List<Integer> positions = new ArrayList<>();

        public List<Integer> getPositions() {
            return positions;
        }
    }

    public static class clob_table extends IndexByTable<Number, Clob> {
        private static final long serialVersionUID = 1L;

        @SuppressWarnings({ "unchecked", "rawtypes" })
        public clob_table() {
            super(new IndexByTable.TableTraits(Null.toNumber(), Clob.class));
        }

        @Override
        protected Clob createValue() {
            return new Clob();
        }

        @Override
        public clob_table copy() {
            clob_table tbl = new clob_table();
            tbl.assign(this);
            return tbl;
        }
    }

    public static class blob_table extends IndexByTable<Number, Blob> {
        private static final long serialVersionUID = 1L;

        @SuppressWarnings({ "unchecked", "rawtypes" })
        public blob_table() {
            super(new IndexByTable.TableTraits(Null.toNumber(), Blob.class));
        }

        @Override
        protected Blob createValue() {
            return new Blob();
        }

        @Override
        public blob_table copy() {
            blob_table tbl = new blob_table();
            tbl.assign(this);
            return tbl;
        }
    }

    /**
     * Passes a failed execute to the database-specific service, if any; the caller still reports
     * the error itself.
     */
    protected static void handleExecuteException(SQLException e) {
        if (SERVICE != null) {
            SERVICE.handleExecuteException(e);
        }
    }
}
