package ru.fentetec.platform.business.runtime.oracle;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.business.runtime.SqlPackage;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.TableKey;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.type.XmlType;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * DBMS_SQL over JDBC on the current operation's connection. parse turns the ":name" placeholders
 * (outside literals, quoted names and comments) into JDBC parameters; a name may occur several
 * times and is bound at each place. A PL/SQL block runs as a CallableStatement whose parameters
 * are all IN OUT, so variable_value reads what the block left in them. Binds made with bind_array
 * run the statement once per element. Bind names are matched without their colon and
 * case-insensitively unless quoted; a number names the placeholder ":n".
 * <p>
 * Cursors belong to the session's package instance and are not serialized.
 */
public class dbms_sql extends SqlPackage {

	private static final long serialVersionUID = 1L;

	/* Language flags of parse; every flag parses the statement the same way here. */
	public static final Number v6 = new Number(0);
	public static final Number NATIVE = new Number(1);
	public static final Number v7 = new Number(2);

	/**
	 * What the database in use adds: Oracle's XMLType binds and the error position of the last
	 * parse.
	 */
	public interface Service {

		Number last_error_position();

		void getxmltype(SQLStatement statement, SQLParameter parameter, XmlType value);

		void bindxmltype(SQLStatement statement, SQLParameter parameter, XmlType value);
	}

	/* SQL function codes of last_sql_function_code. */
	private static final int FUNCTION_OTHER = 0;
	private static final int FUNCTION_INSERT = 3;
	private static final int FUNCTION_SELECT = 4;
	private static final int FUNCTION_UPDATE = 5;
	private static final int FUNCTION_DELETE = 9;

	private enum Kind {
		BLOCK, QUERY, DML, OTHER
	}

	private transient Map<Integer, Cursor> cursors = new HashMap<>();
	private int lastCursorId;
	private int lastFunctionCode = FUNCTION_OTHER;

	/**
	 * A bind placeholder of the parsed statement with what is bound to it: a scalar value, or
	 * the elements of a table for array execution.
	 */
	private static final class Bind {
		final SQLParameter parameter = new SQLParameter();
		Nullable value;
		List<Object> array;
		boolean bound;
	}

	private static final class Cursor {
		String sql;
		Kind kind;
		int functionCode;
		SQLStatement statement;
		Map<String, Bind> binds = new LinkedHashMap<>();
		Map<Integer, Class<?>> defines = new HashMap<>();
		ResultSet resultSet;
		boolean onRow;
		boolean executed;

		void closeStatement() {
			onRow = false;
			executed = false;
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException e) {
					// nothing to do
				}
				resultSet = null;
			}
			if (statement != null) {
				Statement.close(statement.getStatement());
				statement = null;
			}
		}
	}

	@Override
	public void initialize() {
	}

	/**
	 * Closes the cursors still open.
	 */
	@Override
	public void deinitialize() {
		for (Cursor cursor : cursors().values()) {
			cursor.closeStatement();
		}
		cursors().clear();
	}

	/**
	 * The connection the statements run on.
	 */
	protected Connection connection() {
		return OperationContext.get().getCurrentConnection();
	}

	/**
	 * A new cursor id, unique in the session.
	 */
	public Number open_cursor() {
		int id = ++lastCursorId;
		cursors().put(id, new Cursor());
		return new Number(id);
	}

	public Boolean is_open(Number c) {
		return new Boolean(c != null && !c.isNull_booleanValue() && cursors().containsKey(c.getIntValue()));
	}

	/**
	 * Releases the cursor; c becomes NULL.
	 */
	public void close_cursor(Number c) {
		cursor(c).closeStatement();
		cursors().remove(c.getIntValue());
		c.assign(Null.toNumber());
	}

	/**
	 * Prepares statement on the cursor, dropping what the cursor held before (statement, binds,
	 * defines). A statement the database cannot prepare raises its error.
	 */
	public void parse(Number c, Varchar2 statement, Number language_flag) {
		Cursor cursor = cursor(c);
		cursor.closeStatement();
		cursor.binds.clear();
		cursor.defines.clear();
		String text = statement == null || statement.isNull_booleanValue() ? "" : statement.getValue();
		cursor.kind = kindOf(text);
		cursor.functionCode = functionCodeOf(text);
		cursor.sql = translate(text, cursor.binds);
		try {
			cursor.statement = new SQLStatement(cursor.kind == Kind.BLOCK ? connection().prepareCall(cursor.sql)
					: connection().prepareStatement(cursor.sql));
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	public void bind_variable(Number c, Varchar2 name, Varchar2 value) {
		bind(c, name, value);
	}

	/**
	 * out_value_size only limits what the database keeps of an OUT value, which JDBC sizes
	 * itself.
	 */
	public void bind_variable(Number c, Varchar2 name, Varchar2 value, Number out_value_size) {
		bind(c, name, value);
	}

	public void bind_variable(Number c, Varchar2 name, Number value) {
		bind(c, name, value);
	}

	public void bind_variable(Number c, Varchar2 name, Date value) {
		bind(c, name, value);
	}

	public void bind_variable(Number c, Varchar2 name, Clob value) {
		bind(c, name, value);
	}

	public void bind_variable(Number c, Varchar2 name, Blob value) {
		bind(c, name, value);
	}

	public void bind_variable(Number c, Varchar2 name, Raw value) {
		bind(c, name, value);
	}

	public void bind_variable(Number c, int name, Varchar2 value) {
		bind(c, new Varchar2(String.valueOf(name)), value);
	}

	public void bind_variable(Number c, int name, Number value) {
		bind(c, new Varchar2(String.valueOf(name)), value);
	}

	public void bind_variable(Number c, int name, Date value) {
		bind(c, new Varchar2(String.valueOf(name)), value);
	}

	public void bind_variable(Number c, int name, Clob value) {
		bind(c, new Varchar2(String.valueOf(name)), value);
	}

	public void bind_variable(Number c, int name, Blob value) {
		bind(c, new Varchar2(String.valueOf(name)), value);
	}

	public void bind_variable_char(Number c, Varchar2 name, Varchar2 value) {
		bind(c, name, value);
	}

	public void bind_variable_char(Number c, Varchar2 name, Varchar2 value, Number out_value_size) {
		bind(c, name, value);
	}

	/**
	 * Binds the elements of table, in key order, for array execution: execute runs the statement
	 * once per element (as many times as the smallest bound table has elements).
	 */
	public void bind_array(Number c, Varchar2 name, IndexByTable<?, ?> table) {
		Bind bind = bindOf(cursor(c), name);
		List<Object> elements = new ArrayList<>();
		if (table.count().getIntValue() > 0) {
			elements.addAll(values(table));
		}
		bind.array = elements;
		bind.value = null;
		bind.bound = true;
	}

	/**
	 * Declares column position of the query as read into a variable of column's type; size
	 * limits what the database returns of a string, which JDBC sizes itself.
	 */
	public void define_column(Number c, Number position, Varchar2 column, Number column_size) {
		define(c, position, column);
	}

	public void define_column(Number c, Number position, Varchar2 column) {
		define(c, position, column);
	}

	public void define_column(Number c, Number position, Number column) {
		define(c, position, column);
	}

	public void define_column(Number c, Number position, Date column) {
		define(c, position, column);
	}

	public void define_column(Number c, Number position, Clob column) {
		define(c, position, column);
	}

	public void define_column(Number c, Number position, Blob column) {
		define(c, position, column);
	}

	/**
	 * Runs the parsed statement with its binds. Returns the number of rows a DML statement
	 * processed (summed over an array execution), 0 for a query, and what the driver reports for
	 * a block. Every placeholder must be bound (else ORA-01008).
	 */
	public Number execute(Number c) {
		Cursor cursor = parsed(c);
		for (Map.Entry<String, Bind> entry : cursor.binds.entrySet()) {
			if (!entry.getValue().bound) {
				throw new CoreRuntimeException("dbms_sql.not_all_variables_bound", -1008,
						"not all variables bound: " + entry.getKey());
			}
		}
		lastFunctionCode = cursor.functionCode;
		cursor.onRow = false;
		if (cursor.resultSet != null) {
			try {
				cursor.resultSet.close();
			} catch (SQLException e) {
				// nothing to do
			}
			cursor.resultSet = null;
		}
		int runs = runs(cursor);
		long count = 0;
		try {
			PreparedStatement ps = (PreparedStatement) cursor.statement.getStatement();
			for (int run = 0; run < runs; run++) {
				setBinds(cursor, run);
				if (cursor.kind == Kind.QUERY) {
					cursor.resultSet = ps.executeQuery();
				} else if (!ps.execute()) {
					count += Math.max(ps.getUpdateCount(), 0);
				}
			}
		} catch (SQLException e) {
			handleExecuteException(e);
			throw new CoreRuntimeException(e);
		}
		cursor.executed = true;
		return new Number(cursor.kind == Kind.QUERY ? 0 : count);
	}

	/**
	 * Fetches the next row of the executed query: 1 when there is one, else 0.
	 */
	public Number fetch_rows(Number c) {
		Cursor cursor = parsed(c);
		if (cursor.resultSet == null) {
			throw new CoreRuntimeException("dbms_sql.fetch_out_of_sequence", -1002, "fetch out of sequence");
		}
		try {
			cursor.onRow = cursor.resultSet.next();
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
		return new Number(cursor.onRow ? 1 : 0);
	}

	/**
	 * The value of column position in the fetched row. The column must have been defined with a
	 * variable of value's type.
	 */
	public void column_value(Number c, Number position, Varchar2 value) {
		column(c, position, value);
	}

	public void column_value(Number c, Number position, Number value) {
		column(c, position, value);
	}

	public void column_value(Number c, Number position, Date value) {
		column(c, position, value);
	}

	public void column_value(Number c, Number position, Clob value) {
		column(c, position, value);
	}

	public void column_value(Number c, Number position, Blob value) {
		column(c, position, value);
	}

	/**
	 * The value of a bind after execute: what a block left in it, else what was bound.
	 */
	public void variable_value(Number c, Varchar2 name, Varchar2 value) {
		variable(c, name, value);
	}

	public void variable_value(Number c, Varchar2 name, Number value) {
		variable(c, name, value);
	}

	public void variable_value(Number c, Varchar2 name, Date value) {
		variable(c, name, value);
	}

	public void variable_value(Number c, int name, Varchar2 value) {
		variable(c, new Varchar2(String.valueOf(name)), value);
	}

	public void variable_value(Number c, int name, Number value) {
		variable(c, new Varchar2(String.valueOf(name)), value);
	}

	public void variable_value(Number c, int name, Date value) {
		variable(c, new Varchar2(String.valueOf(name)), value);
	}

	public void variable_value_char(Number c, Varchar2 name, Varchar2 value) {
		variable(c, name, value);
	}

	/**
	 * The SQL function code of the statement last executed in the session: 3 INSERT, 4 SELECT, 5
	 * UPDATE, 9 DELETE, 0 for any other statement.
	 */
	public Number last_sql_function_code() {
		return new Number(lastFunctionCode);
	}

	private Map<Integer, Cursor> cursors() {
		if (cursors == null) {
			cursors = new HashMap<>();
		}
		return cursors;
	}

	private Cursor cursor(Number c) {
		Cursor cursor = c == null || c.isNull_booleanValue() ? null : cursors().get(c.getIntValue());
		if (cursor == null) {
			throw new CoreRuntimeException("dbms_sql.invalid_cursor", -1001, "invalid cursor");
		}
		return cursor;
	}

	/**
	 * A cursor that has been parsed; else ORA-01003.
	 */
	private Cursor parsed(Number c) {
		Cursor cursor = cursor(c);
		if (cursor.statement == null) {
			throw new CoreRuntimeException("dbms_sql.no_statement_parsed", -1003, "no statement parsed");
		}
		return cursor;
	}

	/**
	 * The placeholder of the parsed statement; a name the statement lacks raises ORA-01006.
	 */
	private static Bind bindOf(Cursor cursor, Varchar2 name) {
		if (cursor.statement == null) {
			throw new CoreRuntimeException("dbms_sql.no_statement_parsed", -1003, "no statement parsed");
		}
		String key = bindName(name == null || name.isNull_booleanValue() ? "" : name.getValue());
		Bind bind = cursor.binds.get(key);
		if (bind == null) {
			throw new CoreRuntimeException("dbms_sql.bind_variable_does_not_exist", -1006, "bind variable does not exist: " + key);
		}
		return bind;
	}

	private void bind(Number c, Varchar2 name, Nullable value) {
		Bind bind = bindOf(cursor(c), name);
		bind.value = value == null ? Null.toVarchar2() : copy(value);
		bind.array = null;
		bind.bound = true;
	}

	private void define(Number c, Number position, Nullable column) {
		Cursor cursor = parsed(c);
		if (cursor.kind != Kind.QUERY) {
			throw new CoreRuntimeException("dbms_sql.not_a_query", -1007, "variable not in select list");
		}
		cursor.defines.put(position.getIntValue(), column.getClass());
	}

	private void column(Number c, Number position, Nullable value) {
		Cursor cursor = parsed(c);
		if (cursor.resultSet == null || !cursor.onRow) {
			throw new CoreRuntimeException("dbms_sql.fetch_out_of_sequence", -1002, "fetch out of sequence");
		}
		Class<?> defined = cursor.defines.get(position.getIntValue());
		if (defined == null) {
			throw new CoreRuntimeException("dbms_sql.variable_not_in_select_list", -1007, "variable not in select list");
		}
		if (defined != value.getClass()) {
			throw typeMismatch();
		}
		try {
			read(cursor.resultSet, position.getIntValue(), value);
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	private void variable(Number c, Varchar2 name, Nullable value) {
		Cursor cursor = parsed(c);
		Bind bind = bindOf(cursor, name);
		Nullable bound = bind.value;
		if (bound != null && bound.getClass() != value.getClass()) {
			throw typeMismatch();
		}
		if (cursor.kind == Kind.BLOCK && cursor.executed && bind.array == null) {
			CallableStatement cs = (CallableStatement) cursor.statement.getStatement();
			// A name bound at several places gives the last non-NULL value it came back with.
			Nullable result = null;
			for (Integer index : bind.parameter.getPositions()) {
				Nullable item = blank(value);
				out(cs, index, item);
				if (result == null || !item.isNull_booleanValue()) {
					result = item;
				}
			}
			assign(value, result);
		} else {
			assign(value, bound);
		}
	}

	private static CoreRuntimeException typeMismatch() {
		return new CoreRuntimeException("dbms_sql.inconsistent_type", -6562,
				"type of out argument must match type of column or bind variable");
	}

	/**
	 * How many times execute runs the statement: once, or once per element of the smallest
	 * bound table.
	 */
	private static int runs(Cursor cursor) {
		int runs = -1;
		for (Bind bind : cursor.binds.values()) {
			if (bind.array != null) {
				runs = runs < 0 ? bind.array.size() : Math.min(runs, bind.array.size());
			}
		}
		return runs < 0 ? 1 : runs;
	}

	private void setBinds(Cursor cursor, int run) throws SQLException {
		PreparedStatement ps = (PreparedStatement) cursor.statement.getStatement();
		for (Bind bind : cursor.binds.values()) {
			Object value = bind.array != null ? bind.array.get(run) : bind.value;
			for (Integer index : bind.parameter.getPositions()) {
				set(ps, index, value);
				if (cursor.kind == Kind.BLOCK && bind.array == null) {
					Statement.register((CallableStatement) ps, index, value.getClass());
				}
			}
		}
	}

	private static void set(PreparedStatement ps, int index, Object value) throws SQLException {
		if (value == null) {
			ps.setNull(index, java.sql.Types.VARCHAR);
		} else if (value instanceof Varchar2) {
			Statement.set(ps, index, (Varchar2) value);
		} else if (value instanceof Number) {
			Statement.set(ps, index, (Number) value);
		} else if (value instanceof Date) {
			Statement.set(ps, index, (Date) value);
		} else if (value instanceof Clob) {
			Statement.set(ps, index, (Clob) value);
		} else if (value instanceof Blob) {
			Statement.set(ps, index, (Blob) value);
		} else if (value instanceof Raw) {
			Statement.set(ps, index, (Raw) value);
		} else {
			throw new IllegalArgumentException(value.getClass().getName());
		}
	}

	private static void read(ResultSet rs, int index, Nullable value) throws SQLException {
		if (value instanceof Varchar2) {
			((Varchar2) value).assign(rs.getString(index));
		} else if (value instanceof Number) {
			((Number) value).assign(rs.getBigDecimal(index));
		} else if (value instanceof Date) {
			((Date) value).assign(rs.getTimestamp(index));
		} else if (value instanceof Clob) {
			((Clob) value).assign(rs.getClob(index));
		} else if (value instanceof Blob) {
			((Blob) value).assign(rs.getBlob(index));
		} else {
			throw new IllegalArgumentException(value.getClass().getName());
		}
	}

	private static void out(CallableStatement cs, int index, Nullable value) {
		if (value instanceof Varchar2) {
			Statement.get(cs, index, (Varchar2) value);
		} else if (value instanceof Number) {
			Statement.get(cs, index, (Number) value);
		} else if (value instanceof Date) {
			Statement.get(cs, index, (Date) value);
		} else {
			throw new IllegalArgumentException(value.getClass().getName());
		}
	}

	private static Nullable blank(Nullable like) {
		if (like instanceof Number) {
			return new Number();
		}
		if (like instanceof Date) {
			return new Date();
		}
		return new Varchar2();
	}

	private static void assign(Nullable target, Nullable source) {
		if (target instanceof Varchar2) {
			((Varchar2) target).assign((Varchar2) source);
		} else if (target instanceof Number) {
			((Number) target).assign((Number) source);
		} else if (target instanceof Date) {
			((Date) target).assign((Date) source);
		} else {
			throw new IllegalArgumentException(target.getClass().getName());
		}
	}

	/**
	 * The bound value is kept as it is at bind time, as the database does.
	 */
	private static Nullable copy(Nullable value) {
		if (value instanceof Varchar2) {
			return new Varchar2((Varchar2) value);
		}
		if (value instanceof Number) {
			return new Number((Number) value);
		}
		if (value instanceof Date) {
			return new Date((Date) value);
		}
		if (value instanceof Clob) {
			return new Clob((Clob) value);
		}
		if (value instanceof Blob) {
			return new Blob((Blob) value);
		}
		if (value instanceof Raw) {
			return new Raw((Raw) value);
		}
		return value;
	}

	/**
	 * The element values of table in key order.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static List<Object> values(IndexByTable table) {
		List<Object> values = new ArrayList<>();
		for (TableKey key = table.first(); key != null && !((Nullable) key).isNull_booleanValue(); key = table.next(key)) {
			values.add(copy((Nullable) table.get(key)));
		}
		return values;
	}

	/**
	 * The key of a bind name: without its leading colon, upper-case unless quoted.
	 */
	static String bindName(String name) {
		String key = name.trim();
		if (key.startsWith(":")) {
			key = key.substring(1);
		}
		if (key.length() > 1 && key.startsWith("\"") && key.endsWith("\"")) {
			return key.substring(1, key.length() - 1);
		}
		return key.toUpperCase();
	}

	/**
	 * statement with each ":name" placeholder replaced by "?"; binds gets the placeholders with
	 * their JDBC positions. Literals ('...', q'[...]'), quoted names, comments, ":=" and "::" are
	 * copied as they are.
	 */
	static String translate(String sql, Map<String, Bind> binds) {
		StringBuilder out = new StringBuilder(sql.length());
		int position = 0;
		int n = sql.length();
		int i = 0;
		while (i < n) {
			char ch = sql.charAt(i);
			int end;
			if ((ch == 'q' || ch == 'Q') && i + 2 < n && sql.charAt(i + 1) == '\'' && (i == 0 || !isNamePart(sql.charAt(i - 1)))) {
				end = quotedLiteralEnd(sql, i + 2);
			} else if (ch == '\'') {
				end = literalEnd(sql, i + 1, '\'');
			} else if (ch == '"') {
				end = literalEnd(sql, i + 1, '"');
			} else if (ch == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
				int eol = sql.indexOf('\n', i);
				end = eol < 0 ? n : eol;
			} else if (ch == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
				int close = sql.indexOf("*/", i + 2);
				end = close < 0 ? n : close + 2;
			} else if (ch == ':' && i + 1 < n && (isNamePart(sql.charAt(i + 1)) || sql.charAt(i + 1) == '"')) {
				String name;
				if (sql.charAt(i + 1) == '"') {
					end = literalEnd(sql, i + 2, '"');
					name = sql.substring(i + 2, Math.max(i + 2, end - 1));
				} else {
					end = i + 1;
					while (end < n && isNamePart(sql.charAt(end))) {
						end++;
					}
					name = sql.substring(i + 1, end).toUpperCase();
				}
				Bind bind = binds.computeIfAbsent(name, k -> new Bind());
				bind.parameter.getPositions().add(++position);
				out.append('?');
				i = end;
				continue;
			} else if (ch == ':' && i + 1 < n && sql.charAt(i + 1) == ':') {
				end = i + 2;
			} else {
				end = i + 1;
			}
			out.append(sql, i, end);
			i = end;
		}
		return out.toString();
	}

	private static boolean isNamePart(char ch) {
		return Character.isLetterOrDigit(ch) || ch == '_' || ch == '$' || ch == '#';
	}

	/**
	 * The index after the closing quote; a doubled quote stays inside.
	 */
	private static int literalEnd(String sql, int from, char quote) {
		int i = from;
		while (i < sql.length()) {
			if (sql.charAt(i) == quote) {
				if (i + 1 < sql.length() && sql.charAt(i + 1) == quote) {
					i += 2;
					continue;
				}
				return i + 1;
			}
			i++;
		}
		return sql.length();
	}

	/**
	 * The index after a q'Xtext X' literal whose delimiter X starts at from.
	 */
	private static int quotedLiteralEnd(String sql, int from) {
		char open = sql.charAt(from);
		char close = open == '[' ? ']' : open == '{' ? '}' : open == '(' ? ')' : open == '<' ? '>' : open;
		int i = sql.indexOf(close + "'", from + 1);
		return i < 0 ? sql.length() : i + 2;
	}

	/**
	 * The first word of the statement, past blanks, comments and opening parentheses.
	 */
	private static String firstWord(String sql) {
		int i = 0;
		int n = sql.length();
		while (i < n) {
			char ch = sql.charAt(i);
			if (Character.isWhitespace(ch) || ch == '(') {
				i++;
			} else if (ch == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
				int eol = sql.indexOf('\n', i);
				i = eol < 0 ? n : eol + 1;
			} else if (ch == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
				int close = sql.indexOf("*/", i + 2);
				i = close < 0 ? n : close + 2;
			} else {
				break;
			}
		}
		int start = i;
		while (i < n && Character.isLetter(sql.charAt(i))) {
			i++;
		}
		return sql.substring(start, i).toUpperCase();
	}

	private static Kind kindOf(String sql) {
		switch (firstWord(sql)) {
		case "BEGIN":
		case "DECLARE":
		case "CALL":
			return Kind.BLOCK;
		case "SELECT":
		case "WITH":
			return Kind.QUERY;
		case "INSERT":
		case "UPDATE":
		case "DELETE":
		case "MERGE":
			return Kind.DML;
		default:
			return Kind.OTHER;
		}
	}

	private static int functionCodeOf(String sql) {
		switch (firstWord(sql)) {
		case "INSERT":
			return FUNCTION_INSERT;
		case "SELECT":
		case "WITH":
			return FUNCTION_SELECT;
		case "UPDATE":
			return FUNCTION_UPDATE;
		case "DELETE":
			return FUNCTION_DELETE;
		default:
			return FUNCTION_OTHER;
		}
	}
}
