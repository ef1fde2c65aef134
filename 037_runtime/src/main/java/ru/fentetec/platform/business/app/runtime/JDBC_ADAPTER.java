/*
 * Exposes JDBC database access to callers that pass only string handles, keeping live connections
 * and open cursors in two per-instance maps keyed by random UUIDs. A caller first opens a
 * connection to get a handle. It then either runs a whole query as a JSON array of row objects, or
 * opens a cursor and pulls rows one at a time as name/value tables. Failures are printed and
 * turned into a null handle or result rather than thrown, and closing removes a handle even when
 * the driver's close fails.
 */
package ru.fentetec.platform.business.app.runtime;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class JDBC_ADAPTER extends BusinessPackage {

	private static final long serialVersionUID = 1L;

	/**
	 * Connection handles returned by OPENCONNECTION map here to their connection; every
	 * connection-taking method looks the handle up in this map.
	 */
	Map<String, Connection> connections = new HashMap<String, Connection>();

	/**
	 * One column of a fetched row: its column name and its value as text.
	 */
	public static class T_REC implements Clonable<T_REC> {

		public final Varchar2 NAME = new Varchar2(1000);

		public final Varchar2 VALUE = new Varchar2(4000);

		public void assign(final T_REC other) {
			// A null source is replaced by a fresh record, so assigning null copies a blank
			// record's fields.
			final T_REC dummy = (other == null ? new T_REC() : other);
			NAME.assign(dummy.NAME);
			VALUE.assign(dummy.VALUE);
		}

		public T_REC() {
			super();
		}

		public T_REC(final T_REC other) {
			super();
			assign(other);
		}

		@Override
		public T_REC copy() {
			return new T_REC(this);
		}
	}

	/**
	 * Rows returned by GETRECORD, one entry per column, indexed by Number from zero.
	 */
	public static class T_TBL_REC extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, T_REC> {

		private static final long serialVersionUID = 1L;

		public T_TBL_REC() {
			super(new IndexByTable.TableTraits(Null.toNumber()));
		}

		public T_TBL_REC(final T_TBL_REC other) {
			super(new IndexByTable.TableTraits(Null.toNumber()));
			assign(other);
		}

		@Override
		protected T_REC createValue() {
			return new T_REC();
		}

		@Override
		public T_TBL_REC copy() {
			return new T_TBL_REC(this);
		}
	}

	/**
	 * Cursor handles map to live result sets, whose statements stay open until CLOSECURSOR.
	 */
	Map<String, ResultSet> cursors = new HashMap<String, ResultSet>();

	public void initialize() {
	}

	@Redirect(proc = "OPENCONNECTION")
	public Varchar2 OPENCONNECTION(final Varchar2 P_URL) {
		String uuid = null;
		try {
			// Any driver or URL error leaves the handle null, so the caller receives a null
			// Varchar2.
			final Connection conn = DriverManager.getConnection(P_URL.toString());
			uuid = UUID.randomUUID().toString();
			connections.put(uuid, conn);
		} catch (final Exception e) {
			e.printStackTrace();
			uuid = null;
		}
		return new Varchar2(uuid);
	}

	@Redirect(proc = "ISCONNECTED")
	public ru.fentetec.platform.core.runtime.type.Boolean ISCONNECTED(final Varchar2 P_CON) {
		// This only tests whether the handle is registered, not whether the database link is still
		// usable.
		return new ru.fentetec.platform.core.runtime.type.Boolean(connections.containsKey(P_CON.getValue()));
	}

	@Redirect(proc = "CLOSECONNECTION")
	public void CLOSECONNECTION(final Varchar2 P_CON) {
		// An unknown handle is silently ignored.
		if (ISCONNECTED(P_CON).booleanValue()) {
			final Connection conn = connections.get(P_CON.getValue());
			try {
				conn.close();
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				// Removal sits in finally, so the handle is dropped even if close throws.
				connections.remove(P_CON.getValue());
			}
		}
	}

	@Redirect(proc = "EXECQUERY")
	public Varchar2 EXECQUERY(final Varchar2 P_CON, final Varchar2 P_QUERY) {
		String result = null;
		if (ISCONNECTED(P_CON).booleanValue()) {
			final Connection conn = connections.get(P_CON.getValue());
			// try-with-resources closes the statement, and so its result set, once all rows are
			// read into JSON.
			try (final Statement stmt = conn.createStatement()) {
				final ResultSet rs = stmt.executeQuery(P_QUERY.toString());
				final JSONArray json = new JSONArray();
				final ResultSetMetaData rsmd = rs.getMetaData();
				while (rs.next()) {
					final int numColumns = rsmd.getColumnCount();
					final JSONObject obj = new JSONObject();
					for (int i = 1; i <= numColumns; i++) {
						final String column_name = rsmd.getColumnName(i);
						// Each column becomes a key. For columns ID and NAME and two rows, the
						// output is an array of two objects, each holding keys ID and NAME.
						obj.put(column_name, rs.getObject(column_name));
					}
					json.put(obj);
				}
				result = json.toString();
			} catch (final Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		// The result is null both for an unknown handle and for a failed query.
		return new Varchar2(result);
	}

	@Redirect(proc = "OPENCURSOR")
	public Varchar2 OPENCURSOR(final Varchar2 P_CON, final Varchar2 P_QUERY) {
		String uuid = null;
		if (ISCONNECTED(P_CON).booleanValue()) {
			final Connection conn = connections.get(P_CON.getValue());
			Statement stmt = null;
			try {
				// The statement is not auto-closed because the result set must outlive this call;
				// it is closed here only on failure.
				stmt = conn.createStatement();
				final ResultSet rs = stmt.executeQuery(P_QUERY.toString());
				uuid = UUID.randomUUID().toString();
				cursors.put(uuid, rs);
			} catch (final Exception e) {
				e.printStackTrace();
				uuid = null;
				if (stmt != null) {
					try {
						stmt.close();
					} catch (final Exception ce) {
						ce.printStackTrace();
					}
				}
			}
		}
		return new Varchar2(uuid);
	}

	@Redirect(proc = "ISCURSOROPENED")
	public ru.fentetec.platform.core.runtime.type.Boolean ISCURSOROPENED(final Varchar2 P_CUR) {
		return new ru.fentetec.platform.core.runtime.type.Boolean(cursors.containsKey(P_CUR.getValue()));
	}

	@Redirect(proc = "CLOSECURSOR")
	public void CLOSECURSOR(final Varchar2 P_CUR) {
		if (ISCURSOROPENED(P_CUR).booleanValue()) {
			final ResultSet rs = cursors.get(P_CUR.getValue());
			try {
				// Closing the owning statement also closes the result set, per JDBC.
				rs.getStatement().close();
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				cursors.remove(P_CUR.getValue());
			}
		}
	}

	@Redirect(proc = "GETRECORD")
	public T_TBL_REC GETRECORD(final Varchar2 P_CUR) {
		// The result stays null when the cursor is unknown, exhausted or fails.
		T_TBL_REC result = null;
		final ru.fentetec.platform.core.runtime.type.Number fld_ind = new ru.fentetec.platform.core.runtime.type.Number(0);
		if (ISCURSOROPENED(P_CUR).booleanValue()) {
			try {
				final ResultSet rs = cursors.get(P_CUR.getValue());
				final ResultSetMetaData rsmd = rs.getMetaData();
				// Each call advances the cursor by exactly one row.
				if (rs.next()) {
					final int numColumns = rsmd.getColumnCount();
					final T_REC fld = new T_REC();
					result = new T_TBL_REC();
					for (int i = 1; i <= numColumns; i++) {
						final String column_name = rsmd.getColumnName(i);
						fld.NAME.assign(new Varchar2(column_name));
						fld.VALUE.assign(new Varchar2(rs.getString(column_name)));
						// The index rises once per column, so a three-column row fills entries 0,
						// 1 and 2.
						result.set(fld_ind, fld);
						fld_ind.assign(fld_ind.add(1));
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * The class id and the short name return the same literal.
	 */
	public String getClassId() {
		return "JDBC_ADAPTER";
	}

	public String getShortName() {
		return "JDBC_ADAPTER";
	}

	static final Varchar2 plp$const$1 = new Varchar2("JDBC_ADAPTER");

	static final Varchar2 plp$const$2 = new Varchar2(
			"\u0411\u0438\u0431\u043B\u0438\u043E\u0442\u0435\u043A\u0430 \u043F\u0440\u0435\u0434\u043D\u0430\u0437\u043D\u0430\u0447\u0435\u043D\u0430 \u0434\u043B\u044F \u0440\u0430\u0431\u043E\u0442\u044B \u043D\u0430 \u0441\u0435\u0440\u0432\u0435\u0440\u0435 \u043F\u0440\u0438\u043B\u043E\u0436\u0435\u043D\u0438\u0439");
}
