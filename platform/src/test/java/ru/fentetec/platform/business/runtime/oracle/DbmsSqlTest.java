/*
 * Exercises the dbms_sql package on a local PostgreSQL database, following the cursor order it
 * expects: open_cursor, parse, bind and define, execute, fetch_rows and column_value,
 * close_cursor. Each test gets a fresh connection holding a temporary table, and an anonymous
 * dbms_sql subclass that runs every cursor on that connection. Because the temporary table lives
 * only as long as its connection, closing it in tearDown drops the table, so no test sees
 * another's rows.
 */
package ru.fentetec.platform.business.runtime.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * The dbms_sql cursor flow on the local PostgreSQL: placeholders, binds, array execution, fetching
 * and the errors callers rely on.
 */
public class DbmsSqlTest {

    /**
     * An index-by table of Varchar2 keyed by Number, used as the array for bind_array; createValue
     * supplies an empty Varchar2 per element, and copy assigns this table into a new Names so the
     * copy keeps this type.
     */
    private static class Names extends IndexByTable<Number, Varchar2> {
        private static final long serialVersionUID = 1L;

        Names() {
            super(new TableTraits<>(Null.toNumber(), Varchar2.class));
        }

        @Override
        protected Varchar2 createValue() {
            return new Varchar2();
        }

        @Override
        public Names copy() {
            Names copy = new Names();
            copy.assign(this);
            return copy;
        }
    }

    /**
     * Shared by the tests, the insert helper and the dbms_sql override, so every cursor sees the
     * same temporary table.
     */
    private Connection connection;
    private dbms_sql sql;

    @Before
    public void setUp() throws Exception {
        connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "postgres", "postgres");
        try (Statement st = connection.createStatement()) {
            st.execute("create temp table dbms_sql_test (id numeric, name varchar(100))");
        }
        // The override is needed because the temporary table is visible only to this connection.
        sql = new dbms_sql() {
            private static final long serialVersionUID = 1L;

            @Override
            protected Connection connection() {
                return connection;
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        // The package is deinitialized while its connection is still open.
        sql.deinitialize();
        connection.close();
    }

    /**
     * A name used twice is bound at both places, however it is spelled; ':x' in a literal and a
     * "::" cast are no placeholders. Rows are fetched one at a time into the defined columns.
     */
    @Test
    public void queryWithNamedBinds() {
        Number c = sql.open_cursor();
        // The statement is parsed before the rows exist; the inserts through other cursors still
        // show up, since the query runs only at execute.
        sql.parse(c, new Varchar2("select name || ':x', id::text from dbms_sql_test where id >= :Low and id < :low + 10 order by id"),
                dbms_sql.NATIVE);
        insert(1, "a");
        insert(20, "b");
        // One bind named LOW fills both :Low and :low, so the range is 0 <= id < 10, which keeps
        // id 1 and leaves out id 20.
        sql.bind_variable(c, new Varchar2("LOW"), new Number(0));
        Varchar2 name = new Varchar2();
        Varchar2 id = new Varchar2();
        sql.define_column(c, new Number(1), name, new Number(100));
        sql.define_column(c, new Number(2), id, new Number(100));
        // A query's execute returns 0; last_sql_function_code reports 4 after it, and 5 after the
        // update in the next test.
        assertEquals(0, sql.execute(c).getIntValue());
        assertEquals(4, sql.last_sql_function_code().getIntValue());
        assertEquals(1, sql.fetch_rows(c).getIntValue());
        sql.column_value(c, new Number(1), name);
        sql.column_value(c, new Number(2), id);
        // The ':x' inside the literal stays text, giving "a:x", and the id::text cast gives "1".
        assertEquals("a:x", name.getValue());
        assertEquals("1", id.getValue());
        assertEquals(0, sql.fetch_rows(c).getIntValue());
        sql.close_cursor(c);
        assertFalse(sql.is_open(c).booleanValue());
    }

    /**
     * Positional binds; a table bound with bind_array runs the statement once per element, and
     * execute returns the rows processed.
     */
    @Test
    public void dmlAndArrayExecution() {
        Number c = sql.open_cursor();
        sql.parse(c, new Varchar2("insert into dbms_sql_test (id, name) values (:1, :2)"), dbms_sql.NATIVE);
        Names names = new Names();
        names.set(new Number(1), new Varchar2("x"));
        names.set(new Number(2), new Varchar2("y"));
        // A Number position binds :1.
        sql.bind_variable(c, 1, new Number(7));
        sql.bind_array(c, new Varchar2(":2"), names);
        // The two-element array runs the insert twice, (7, x) and (7, y), so execute returns 2.
        assertEquals(2, sql.execute(c).getIntValue());
        // Reparsing the same cursor replaces its statement, so its bind is given again.
        sql.parse(c, new Varchar2("update dbms_sql_test set name = name || '!' where id = :1"), dbms_sql.NATIVE);
        sql.bind_variable(c, 1, new Number(7));
        // Both rows with id 7 are updated, hence 2.
        assertEquals(2, sql.execute(c).getIntValue());
        assertEquals(5, sql.last_sql_function_code().getIntValue());
        sql.close_cursor(c);
    }

    @Test
    public void errors() {
        Number c = sql.open_cursor();
        sql.parse(c, new Varchar2("select id from dbms_sql_test where id = :a and name = :b"), dbms_sql.NATIVE);
        // Binding a name the statement does not contain gives -1006.
        expect(-1006, () -> sql.bind_variable(c, new Varchar2(":c"), new Number(1)));
        sql.bind_variable(c, new Varchar2(":a"), new Number(1));
        // Executing with :b still unbound gives -1008.
        expect(-1008, () -> sql.execute(c));
        sql.bind_variable(c, new Varchar2(":b"), new Varchar2("a"));
        sql.execute(c);
        // column_value before any fetch_rows gives -1002; after a row is fetched, a column never
        // passed to define_column gives -1007.
        expect(-1002, () -> sql.column_value(c, new Number(1), new Number()));
        insert(1, "a");
        sql.execute(c);
        sql.fetch_rows(c);
        expect(-1007, () -> sql.column_value(c, new Number(1), new Number()));
        // The cursor number is kept in a separate Number, so the check after close_cursor uses it
        // whatever close_cursor does to c.
        Number closed = new Number(c);
        sql.close_cursor(c);
        expect(-1001, () -> sql.execute(closed));
    }

    /**
     * Each row uses its own cursor with names bound without a colon, checks that one row was
     * written and closes the cursor.
     */
    private void insert(int id, String name) {
        Number c = sql.open_cursor();
        sql.parse(c, new Varchar2("insert into dbms_sql_test values (:id, :name)"), dbms_sql.NATIVE);
        sql.bind_variable(c, new Varchar2("id"), new Number(id));
        sql.bind_variable(c, new Varchar2("name"), new Varchar2(name));
        assertEquals(1, sql.execute(c).getIntValue());
        sql.close_cursor(c);
    }

    /**
     * Fails when the call returns normally; exceptions other than CoreRuntimeException pass
     * through to the test.
     */
    private static void expect(int code, Runnable call) {
        try {
            call.run();
            fail("ORA" + code + " expected");
        } catch (CoreRuntimeException e) {
            assertEquals(code, e.getErrorCode().getIntValue());
        }
    }
}
