/*
 * Saves and deletes print patterns and their columns on Oracle by calling procedures of the
 * data_views package inside anonymous PL/SQL blocks. The four SaveService methods only forward to
 * the snake_case methods, turning the position and width text into BigDecimal on the way. The
 * shorter overloads fill the missing trailing arguments with null and chain down to the full
 * versions. Each full method prefixes the package with the owner schema from GlobalSettings, binds
 * its arguments on the session's current connection and wraps any SQLException in a
 * CoreRuntimeException named after the procedure.
 */
package ru.fentetec.platform.postgre.runtime.service.printpatten;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.postgre.runtime.service.dao.SystemDAO;

public class OraPrintPatternService implements PrintPatternService.SaveService {

	@Override
	public boolean isSuitableFor() {
		// PrintPatternService picks this implementation only when the current session's dialect
		// reports an Oracle database, and it asks again on every call.
		return SystemDAO.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.ORACLE;
	}

	@Override
	public void nav_delete_criteria_print(String viewId, String patternName) {
		delete_criteria_print(viewId, patternName);
	}

	@Override
	public void nav_delete_criteria_print_column(String viewId, String patternName) {
		// No alias is passed, so the three-argument overload sends null as the alias to the
		// procedure.
		delete_criteria_print_column(viewId, patternName);
	}

	@Override
	public void nav_edit_criteria_print(String viewId, String patternName, String header, String fontName,
			String outFile, String keys, String delimeter, String quote, String page) {
		edit_criteria_print(viewId, patternName, header, fontName, outFile, keys, delimeter, quote, page);
	}

	@Override
	public void nav_edit_criteria_print_column(String viewId, String patternName, String alias, String position,
			String width, String operations, String quote, String align) {
		// The text is parsed as an exact decimal, so "3" becomes 3 and "120.5" becomes 120.5. A
		// null value throws NullPointerException and non-numeric text throws
		// NumberFormatException, both before any SQL runs.
		edit_criteria_print_column(viewId, patternName, alias, new BigDecimal(position), new BigDecimal(width),
				operations, quote, align);
	}

	public void delete_criteria_print_column(String criteria_id, String print_name) {
		delete_criteria_print_column(criteria_id, print_name, null);
	}

	public void edit_criteria_print_column(String criteria_id, String print_name,
			String alias, BigDecimal position, BigDecimal width, String oper, String quote) {
		edit_criteria_print_column(criteria_id, print_name, alias, position, width, oper, quote, null);
	}
	public void edit_criteria_print_column(String criteria_id, String print_name, String alias, BigDecimal position,
			BigDecimal width, String oper) {
		edit_criteria_print_column(criteria_id, print_name, alias, position, width, oper, null);
	}

	public void edit_criteria_print_column(String criteria_id, String print_name, String alias, BigDecimal position,
			BigDecimal width) {
		// Each shorter overload adds one null on the right and calls the next longer one. A
		// five-argument call therefore reaches the procedure with oper, quote and align all null.
		edit_criteria_print_column(criteria_id, print_name, alias, position, width, null);
	}

	public void edit_criteria_print_column(String criteria_id, String print_name, String alias, BigDecimal position, BigDecimal width, String oper, String quote,
			String align) {
		// The owner name is joined into the block text and read again on each call. Only the eight
		// values go through bind markers, and they are bound by position in the procedure's
		// parameter order.
		String sql = "begin\n" + 
				"    " + GlobalSettings.get().getDbOwnerName() + ".data_views.edit_criteria_print_column(?, ?, ?, ?, ?, ?, ?, ?); end;";

		PreparedStatement ps = null;
		try {
			// The connection belongs to the current session and is not closed here; only the
			// statement is released in finally.
			ps = SystemDAO.get().getCurrentConnection().prepareStatement(sql);
			ps.setString(1, criteria_id);
			ps.setString(2, print_name);
			ps.setString(3, alias);
			ps.setBigDecimal(4, position);
			ps.setBigDecimal(5, width);
			ps.setString(6, oper);
			ps.setString(7, quote);
			ps.setString(8, align);
			ps.executeUpdate();
		}
		catch (SQLException e) {
			// The unchecked wrapper uses the procedure name as its message and keeps the
			// SQLException as its cause.
			throw new CoreRuntimeException("edit_criteria_print_column", e);
		}
		finally {
			JDBCUtil.closeQuietly(ps);
		}
	}

	public void delete_criteria_print(String criteria_id, String name) {
		String sql = "begin\n" + 
				"    " + GlobalSettings.get().getDbOwnerName() + ".data_views.delete_criteria_print(?, ?); end;";

		PreparedStatement ps = null;
		try {
			ps = SystemDAO.get().getCurrentConnection().prepareStatement(sql);
			ps.setString(1, criteria_id);
			ps.setString(2, name);
			ps.execute();
		}
		catch (SQLException e) {
			throw new CoreRuntimeException("delete_criteria_print", e);
		}
		finally {
			JDBCUtil.closeQuietly(ps);
		}
	}

	public void edit_criteria_print(String criteria_id, String name, String header, String font_name,
			String outfile, String keys, String delimiter, String quote, String page) {
		String sql = "begin\n" + 
				"    " + GlobalSettings.get().getDbOwnerName() + ".data_views.edit_criteria_print(?, ?, ?, ?, ?, ?, ?, ?, ?); end;";

		PreparedStatement ps = null;
		try {
			ps = SystemDAO.get().getCurrentConnection().prepareStatement(sql);
			ps.setString(1, criteria_id);
			ps.setString(2, name);
			ps.setString(3, header);
			ps.setString(4, font_name);
			ps.setString(5, outfile);
			ps.setString(6, keys);
			ps.setString(7, delimiter);
			ps.setString(8, quote);
			ps.setString(9, page);
			ps.executeUpdate();
		}
		catch (SQLException e) {
			throw new CoreRuntimeException("edit_criteria_print", e);
		}
		finally {
			JDBCUtil.closeQuietly(ps);
		}
	}

	public void delete_criteria_print_column(String criteria_id, String print_name, String alias) {
		String sql = "begin\n" + 
				"    " + GlobalSettings.get().getDbOwnerName() + ".data_views.delete_criteria_print_column(?, ?, ?); end;";

		PreparedStatement ps = null;
		try {
			ps = SystemDAO.get().getCurrentConnection().prepareStatement(sql);
			ps.setString(1, criteria_id);
			ps.setString(2, print_name);
			// A null alias, as sent by the two-argument overload, is bound like any other value;
			// the procedure decides what it means.
			ps.setString(3, alias);
			ps.executeUpdate();
		}
		catch (SQLException e) {
			throw new CoreRuntimeException("delete_criteria_print_column", e);
		}
		finally {
			JDBCUtil.closeQuietly(ps);
		}
	}
}
