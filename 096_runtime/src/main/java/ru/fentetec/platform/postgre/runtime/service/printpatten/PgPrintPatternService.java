/*
 * Saves and deletes print patterns and their columns on PostgreSQL with plain SQL on the
 * rtl.criteria_prints and rtl.criteria_print_columns tables. Each edit method runs an update
 * first. When the update touches no row, it closes that statement and runs an insert with the same
 * values, so one call both creates and changes a row. The format column is written as null by both
 * the update and the insert. Each SQLException is wrapped in CoreRuntimeException, and each
 * statement is closed in finally while the connection stays open.
 */
package ru.fentetec.platform.postgre.runtime.service.printpatten;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.dbi.security.dao.AuditDAO;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.postgre.runtime.service.dao.SystemDAO;

public class PgPrintPatternService implements PrintPatternService.SaveService {

	private static final String DELETE_CRITERIA_PRINTS = "delete from rtl.criteria_prints where criteria_id = ? and name = ?";
	/**
	 * There is no alias condition, so this removes every column row of the pattern at once.
	 */
	private static final String DELETE_CRITERIA_PRINTS_COLUMN= "delete from rtl.criteria_print_columns where criteria_id = ? and print_name = ?";
	/**
	 * The key columns are bound last here, as parameters 8 and 9, but first in the insert below,
	 * so the two binding blocks use different indexes for the same value.
	 */
	private static final String UPDATE_CRITERIA_PRINTS = "update rtl.criteria_prints set header = ?, font_name = ?,\r\n" + 
			"\t\t            outfile = ?, keys = ?, delimiter = ?,\r\n" + 
			"\t\t            quote = ?, page = ?, format = null\r\n" + 
			"\t\t        where criteria_id = ? and name = ?";
	private static final String INSERT_CRITERIA_PRINTS = "insert into rtl.criteria_prints (criteria_id, name, header, font_name, outfile, keys,\r\n" + 
			"\t\t                                     delimiter, quote, page, format)\r\n" + 
			"\t\t            values (?, ?, ?, ?, ?, ?, ?, ?, ?, null);";

	/**
	 * The values take parameters 1 to 5 in the order position, oper, width, quote, align, which
	 * differs from the insert's column order; the three key columns come last.
	 */
	private static final String UPDATE_CRITERIA_PRINTS_COLUMN = 	"update rtl.criteria_print_columns set position = ?,\r\n" + 
			"                oper = ?, width = ?, quote = ?, align = ?\r\n" + 
			"            where criteria_id = ? and print_name = ? and alias = ?;";

	private static final String INSERT_CRITERIA_PRINTS_COLUMN = 	"insert into rtl.criteria_print_columns (criteria_id, print_name, alias, position, oper, width, quote, align)\r\n" + 
			"        values (?, ?, ?, ?, ?, ?, ?, ?);";
	
	@Override
	public boolean isSuitableFor() {
		// The dialect is read through OperationContext rather than SystemDAO, and only a
		// PostgreSQL database is accepted.
		return OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.POSTGRESQL;
	}

	@Override
	public void nav_delete_criteria_print(String viewId, String patternName) {
		Connection connection = SystemDAO.get().getCurrentConnection();
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(DELETE_CRITERIA_PRINTS);
			statement.setString(1, viewId);
			statement.setString(2, patternName);
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("nav_delete_criteria_print call", e);
		} finally {
			JDBCUtil.closeQuietly(statement);
		}
	}

	@Override
	public void nav_delete_criteria_print_column(String viewId, String patternName) {
		Connection connection = SystemDAO.get().getCurrentConnection();
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(DELETE_CRITERIA_PRINTS_COLUMN);
			statement.setString(1, viewId);
			statement.setString(2, patternName);
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException("nav_delete_criteria_print_column call", e);
		} finally {
			JDBCUtil.closeQuietly(statement);
		}
	}

	@Override
	public void nav_edit_criteria_print(String viewId, String patternName, String header, String fontName,
			String outFile, String keys, String delimeter, String quote, String page) {
		Connection connection = SystemDAO.get().getCurrentConnection();
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(UPDATE_CRITERIA_PRINTS);
			statement.setString(1, header);
			statement.setString(2, fontName);
			statement.setString(3, outFile);
			statement.setString(4, keys);
			statement.setString(5, delimeter);
			statement.setString(6, quote);
			statement.setString(7, page);
			statement.setString(8, viewId);
			statement.setString(9, patternName);
			// Saving pattern "P" for view "V1" the first time updates 0 rows, so the insert below
			// creates it. A second save finds the row, updates 1 row and skips the insert.
			int rows = statement.executeUpdate();
			// nothing to update: the pattern is new, insert it
			if (rows == 0) {
				// The update statement is closed before the variable is reused, because finally
				// closes only the statement the variable holds last.
				JDBCUtil.closeQuietly(statement);
				statement = connection.prepareStatement(INSERT_CRITERIA_PRINTS);
				statement.setString(1, viewId);
				statement.setString(2, patternName);
				statement.setString(3, header);
				statement.setString(4, fontName);
				statement.setString(5, outFile);
				statement.setString(6, keys);
				statement.setString(7, delimeter);
				statement.setString(8, quote);
				statement.setString(9, page);
				statement.executeUpdate();
			}
		} catch (SQLException e) {
			throw new CoreRuntimeException("nav_edit_criteria_print call", e);
		} finally {
			JDBCUtil.closeQuietly(statement);
		}
	}

	@Override
	public void nav_edit_criteria_print_column(String viewId, String patternName, String alias, String position,
			String width, String operations, String quote, String align) {
		// This method takes its connection from AuditDAO, while the other three methods here use
		// SystemDAO.
		Connection connection = AuditDAO.get().getCurrentConnection();
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(UPDATE_CRITERIA_PRINTS_COLUMN);
			// Position and width are parsed from text. A null or non-numeric value throws an
			// unchecked exception that the SQLException handler does not wrap; finally still
			// closes the statement.
			statement.setBigDecimal(1, new BigDecimal(position));
			statement.setString(2, operations);
			statement.setBigDecimal(3, new BigDecimal(width));
			statement.setString(4, quote);
			statement.setString(5, align);
			statement.setString(6, viewId);
			statement.setString(7, patternName);
			statement.setString(8, alias);
			int rows = statement.executeUpdate();
			// nothing to update: the column is new, insert it
			if (rows == 0) {
				JDBCUtil.closeQuietly(statement);
				// The insert binds the three key columns first, then position, oper, width, quote
				// and align in the table's column order.
				statement = connection.prepareStatement(INSERT_CRITERIA_PRINTS_COLUMN);
				statement.setString(1, viewId);
				statement.setString(2, patternName);
				statement.setString(3, alias);
				statement.setBigDecimal(4, new BigDecimal(position));
				statement.setString(5, operations);
				statement.setBigDecimal(6, new BigDecimal(width));
				statement.setString(7, quote);
				statement.setString(8, align);
				statement.executeUpdate();
			}
		} catch (SQLException e) {
			throw new CoreRuntimeException("nav_edit_criteria_print_column call", e);
		} finally {
			JDBCUtil.closeQuietly(statement);
		}		
	}

}
