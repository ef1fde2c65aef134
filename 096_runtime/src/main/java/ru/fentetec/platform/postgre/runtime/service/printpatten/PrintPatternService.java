/*
 * Serves the print patterns of a view. It reads patterns and their columns from the criteria print
 * tables, and after an access check it routes every save or delete to the SaveService for the
 * session's database. Writes go through getService, which returns the first implementation whose
 * isSuitableFor accepts, trying the Oracle one before the PostgreSQL one. Reads use shared queries
 * whose table names get an "rtl." prefix only on PostgreSQL. getPrintPatterns loads the pattern
 * rows and calls getMetaViewPrintColumn for each one to attach its columns.
 */
package ru.fentetec.platform.postgre.runtime.service.printpatten;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceConfigurationError;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewPrint;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewPrintColumn;
import ru.fentetec.platform.core.container.printpattern.IPrintPatternService;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.dbi.security.dao.AuditDAO;
import ru.fentetec.platform.hibernate.SQLDialect;

public class PrintPatternService implements IPrintPatternService {
	
	/**
	 * %s receives the schema prefix. "rtl." gives rtl.CRITERIA_PRINTS on PostgreSQL, while the
	 * empty prefix leaves the table name unqualified.
	 */
	private static final String GET_CRITERIA_PRINTS = "select * FROM %sCRITERIA_PRINTS where criteria_id = ?";
	private static final String GET_CRITERIA_PRINT_COLUMNS = "select * FROM %sCRITERIA_PRINT_COLUMNS where criteria_id = ? and print_name = ?";

	/**
	 * The list is built once when the class loads and is shared by every instance. Its order
	 * decides which implementation wins if more than one accepts the database.
	 */
	private static final Collection<SaveService> services = Arrays.asList(new OraPrintPatternService(), new PgPrintPatternService());

	/**
	 * isSuitableFor is asked first, and the other methods are called only on the implementation
	 * that accepted.
	 */
	public interface SaveService {
		boolean isSuitableFor();
		void nav_delete_criteria_print(String viewId, String patternName);
		void nav_delete_criteria_print_column(String viewId, String patternName);
		void nav_edit_criteria_print(String viewId, String patternName, String header, String fontName, String outFile, String keys, String delimeter, String quote, String page);
		void nav_edit_criteria_print_column(String viewId, String patternName, String alias,String position, String width, String operations, String quote, String align);
	}

	/**
	 * The list is scanned on each call, so the result follows the current session's database. When
	 * no implementation accepts it, a ServiceConfigurationError is thrown, which is an Error
	 * rather than an exception.
	 */
	private SaveService getService() {
		for (SaveService service : services) {
			if (service.isSuitableFor()) {
				return service;
			}
		}
		throw new ServiceConfigurationError("No one " + SaveService.class.getCanonicalName() + " found");
	}


	public void nav_delete_criteria_print(MetaView metaView, String viewId, String patternName) {
		// The access check runs before the lookup, so a caller without rights gets NO_RIGHTS even
		// when no SaveService fits.
		check_criteria_prints_access(metaView);
		getService().nav_delete_criteria_print(viewId, patternName);
	}

	public void nav_delete_criteria_print_column(MetaView metaView, String viewId, String patternName) {
		check_criteria_prints_access(metaView);
		getService().nav_delete_criteria_print_column(viewId, patternName);
	}

	public void nav_edit_criteria_print(MetaView metaView, String viewId, String patternName, String header, String fontName,
			String outFile, String keys, String delimeter, String quote, String page) {
		check_criteria_prints_access(metaView);
		getService().nav_edit_criteria_print( viewId,  patternName,  header,  fontName,
				 outFile,  keys,  delimeter,  quote,  page );
	}

	public void nav_edit_criteria_print_column(MetaView metaView, String viewId, String patternName, String alias,
			String position, String width, String operations, String quote, String align) {
		check_criteria_prints_access(metaView);
		getService().nav_edit_criteria_print_column(viewId,  patternName,  alias,
			 position,  width,  operations,  quote,  align);
	}

	public void check_criteria_prints_access(MetaView metaView) {
		// A null view skips the check entirely, and the write goes ahead.
		if (metaView == null) {
			return;
		} 
		// Access is tested with null as the second argument of checkViewAccessible; a false result
		// ends in the NO_RIGHTS exception below.
		if (MetamodelSecurity.getInstance().checkViewAccessible(metaView, null)) {
			return ;
		}
		throw new CoreRuntimeException("check_criteria_prints_access: NO_RIGHTS");
		
	}
	/**
	 * On SQLException the trace is printed and a CoreRuntimeException is thrown, so callers can
	 * tell a failure from a pattern without columns.
	 */
	public List<MetaViewPrintColumn> getMetaViewPrintColumn(String criteriaId, String printName ) {
		Connection connection = AuditDAO.get().getCurrentConnection();
		// Any database other than PostgreSQL, Oracle included, gets unqualified table names.
		String rtl = OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.POSTGRESQL ? "rtl." : "";
		PreparedStatement statement = null;
		List<MetaViewPrintColumn> result = new ArrayList<>();
		try {
			statement = connection.prepareStatement(String.format( GET_CRITERIA_PRINT_COLUMNS, rtl));
				statement.setString(1, criteriaId );
				statement.setString(2, printName );
			// The ResultSet has no close of its own; JDBC closes it together with its statement in
			// finally.
			ResultSet set = statement.executeQuery();
			while (set.next()) {
				MetaViewPrintColumn item = new MetaViewPrintColumn();
					item.setAlias(set.getString("ALIAS"));
					item.setOper(set.getString("OPER"));
					// getInt returns 0 for a NULL value, so a missing width or position reads back
					// as 0.
					item.setWidth(set.getInt("WIDTH"));
					item.setPosition(set.getInt("POSITION"));
					item.setQuote(set.getString("QUOTE"));
					item.setAlign(set.getString("ALIGN"));
				// When the query finds no rows, an empty list is returned rather than null.
				result.add(item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new CoreRuntimeException("getMetaViewPrintColumn: " + e.getMessage());
		} finally {
			JDBCUtil.closeQuietly(statement);
		}
		return result;
	}

	
	   /**
	    * metaView must be non-null. Patterns are keyed by NAME, so a repeated name keeps the last
	    * row read. The HashMap keeps no row order. The map is filled only after all rows are read;
	    * an SQLException is thrown on as a CoreRuntimeException.
	    */
	   public Map<String, MetaViewPrint> getPrintPatterns(MetaView metaView) {
		   // This AuditDAO connection serves both this query and the nested column queries.
		   Connection connection = AuditDAO.get().getCurrentConnection();
		   Map<String, MetaViewPrint> printPatterns = new HashMap<>();
		   String rtl = OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.POSTGRESQL ? "rtl." : "";
		   PreparedStatement statement = null;
		   try {
			   statement = connection.prepareStatement(String.format(GET_CRITERIA_PRINTS, rtl));
			   // metaView.getId() keys this query and every nested column query, so a null view
			   // fails here with a NullPointerException.
			   statement.setString(1, metaView.getId());

			   ResultSet set = statement.executeQuery();
			   List<MetaViewPrint> result = new ArrayList<>();
			   while (set.next()) {
				   MetaViewPrint item = new MetaViewPrint();
					item.setDelimiter(set.getString("DELIMITER"));
					item.setFontName(set.getString("FONT_NAME"));
					item.setFormat(set.getString("FORMAT"));
					item.setHeader(set.getString("HEADER"));
					item.setKeys(set.getString("KEYS"));
					item.setName(set.getString("NAME"));
					item.setOutFile(set.getString("OUTFILE"));
					item.setOwnerView(metaView);
					item.setPage(set.getString("PAGE"));
					item.setQuote(set.getString("QUOTE"));
					// This runs one extra column query per pattern row on the same connection
					// while this result set is still open, so three patterns cost four queries.
					item.setColumns(getMetaViewPrintColumn(metaView.getId(), set.getString("NAME")));
					result.add(item);
			   }
			   if (result != null) {
			   for (MetaViewPrint mp : result) {
					printPatterns.put(mp.getName(),mp);
			   }
			   }
		   	} catch (SQLException e) {
					e.printStackTrace();
					throw new CoreRuntimeException("getPrintPatterns: " + e.getMessage());
		   	} finally {
			   JDBCUtil.closeQuietly(statement);
		   }
		   return printPatterns;
	   }

}
