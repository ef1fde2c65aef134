/*
 * Static helpers for the web tier that run SQL and PL/SQL through JDBC or the platform's query
 * layer. Oxch wraps server-side file operations and reports each outcome as a list of strings
 * holding a return code, error text or both. Handles returned by OpenFile are the hFile arguments
 * of WriteFile, ReadFile and CloseFile. The outer methods fill combo boxes, read help rows, log a
 * view, initialise a class and bind positional parameters. SQL text passes through
 * JDBCUtil.replaceOwner before it is prepared, and JDBC statements are closed in finally blocks.
 */
package ru.fentetec.platform.web.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.service.IQueries2DBService;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.hibernate.SQLQuery;
import ru.fentetec.platform.hibernate.ScrollableResults;
import ru.fentetec.platform.view.IDataView;
import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.view.util.NString;
import ru.fentetec.platform.web.api.protocol.misc.HelpComment;
import ru.fentetec.platform.web.api.protocol.misc.HelpData;
import ru.fentetec.platform.web.api.protocol.view.ComboData;
import ru.fentetec.platform.web.api.protocol.view.ComboItem;

public class Queries2DB
{
	 /**
	  * Server-side file calls through the schema's UTL_FILE package, where a negative return code
	  * is an error and ERROR_MESSAGE turns it into text. Off Oracle, opening, writing and closing
	  * go through utl_file's routines of the application server.
	  */
	 public static final class Oxch
	 {
		 /**
		  * Returns seven strings in this order: exists flag, type, time, path, size, error text
		  * and return code. The error text is set only when FINFO returns a negative code, so on
		  * success it comes back empty. A null size or code reads as 0 through getInt.
		  */
		 public static ArrayList<String> GetFileAttributes(Connection c, String fileName) throws java.sql.SQLException
		 {
			String sql = "BEGIN\n" +
						 "DECLARE\n" + 
						 "\tRET PLS_INTEGER;\n" +
						 "BEGIN\n" + 
						 "\tRET := $$$.UTL_FILE.FINFO(?, ?, ?, ?, ?, ?);\n" +
						 "\tIF RET < 0 THEN\n" + 
						 "\t\t? := $$$.UTL_FILE.ERROR_MESSAGE(RET);\n" +
						 "\tEND IF;\n" + 
						 "\t? := RET;\n" +
						 "END;\n" +
						 "END;\n";
			CallableStatement cs = null;
			try
			{
				// Parameter 1 is the file name. The five FINFO outputs, the message and the code
				// take parameters 2 to 8 in placeholder order.
				int i = 1;
				cs = c.prepareCall(JDBCUtil.replaceOwner(sql));
				cs.setString(i++, fileName);
				cs.registerOutParameter(i++, java.sql.Types.VARCHAR);	//FEXISTS 
				cs.registerOutParameter(i++, java.sql.Types.VARCHAR);	//FTYPE
				cs.registerOutParameter(i++, java.sql.Types.VARCHAR);	//FTIME
				cs.registerOutParameter(i++, java.sql.Types.VARCHAR);	//FPATH
				cs.registerOutParameter(i++, java.sql.Types.NUMERIC);	//FSIZE
				cs.registerOutParameter(i++, java.sql.Types.VARCHAR);	//ERRORMES
				cs.registerOutParameter(i, java.sql.Types.NUMERIC);		//ERROR
				cs.execute();
				ArrayList<String> res = new ArrayList<String>();
				// Reading starts at 2 because parameter 1 is the input name. Each getter matches
				// the VARCHAR or NUMERIC type registered for its slot.
				i = 2;
				res.add(StrUtil.getNotNull(cs.getString(i++)));
				res.add(StrUtil.getNotNull(cs.getString(i++)));
				res.add(StrUtil.getNotNull(cs.getString(i++)));
				res.add(StrUtil.getNotNull(cs.getString(i++)));
				res.add(String.valueOf(cs.getInt(i++)));
				res.add(StrUtil.getNotNull(cs.getString(i++)));
				res.add(String.valueOf(cs.getInt(i)));
				return res;
			}
			finally
			{
				if ( cs != null ) { cs.close(); }
			}
		 }
		 
		 /**
		  * Adds the source file's contents to the end of the destination, which is opened in 'a'
		  * mode, copying up to 16000 bytes per F_READ/F_WRITE round inside one PL/SQL block, and
		  * then closes both handles. The loop goes on while RET stays positive, so a zero or
		  * negative result from the last step ends it. A close failure replaces RET only when no
		  * earlier error left it negative. Returns the final code and the error text, which is
		  * empty when ERRMSG stayed null.
		  */
		 public static ArrayList<String> AppendFile(Connection c, String sourceFileName, String destFileName) throws java.sql.SQLException
		 {
			 String sql = 
				/* $$$ заменяется на владельца схемы */
				 "BEGIN\n" +
				  "DECLARE\n" +
				    "    H_SRC_FILE INTEGER;\n" +
				    "    H_DST_FILE INTEGER;\n" +
				    "    RET PLS_INTEGER;\n" +
				    "    RET_TMP PLS_INTEGER;\n" +
				    "    ERRMSG VARCHAR2(32000);\n" +
				    "    BUF RAW(16000);\n" +
				  "BEGIN\n" +
				    "    H_SRC_FILE := $$$.UTL_FILE.F_OPEN(?, 'r');\n" + 
				    "    IF H_SRC_FILE >= 0 THEN\n" +
				    	"        H_DST_FILE := $$$.UTL_FILE.F_OPEN(?, 'a');\n" +
				    	"        IF H_DST_FILE >= 0 THEN\n" +
				    		"            RET := 1;\n" +
				    		"            WHILE RET > 0 LOOP\n" +
				    			"                RET := $$$.UTL_FILE.F_READ(H_SRC_FILE, BUF, 16000);\n" +
				    			"                IF RET >= 0 THEN\n" +
				    				"                    RET := $$$.UTL_FILE.F_WRITE(H_DST_FILE, BUF, RET);\n" +
				    				"                    IF RET < 0 THEN\n" +
				    					"                        ERRMSG := $$$.UTL_FILE.ERROR_MESSAGE(RET);\n" +
				    				"                    END IF;\n" +
				    			"                ELSE\n" +
				    				"                    ERRMSG := $$$.UTL_FILE.ERROR_MESSAGE(RET);\n" +    				
				    			"                END IF;\n" +
				    		"            END LOOP;\n" +
				    		"            RET_TMP := $$$.UTL_FILE.F_CLOSE(H_DST_FILE);\n" +
				    		"            IF RET >= 0 AND RET_TMP < 0 THEN\n" +
				    			"                RET := RET_TMP;\n" +
				    			"                ERRMSG := $$$.UTL_FILE.ERROR_MESSAGE(RET);\n" +
				    		"            END IF;\n" +
				    	"        ELSE\n" +
				    		"            RET := H_DST_FILE;\n" +
				    		"            ERRMSG := $$$.UTL_FILE.ERROR_MESSAGE(RET);\n" +
				    	"        END IF;\n" +
				    	"        RET_TMP := $$$.UTL_FILE.F_CLOSE(H_SRC_FILE);\n" +
				    	"        IF RET >= 0 AND RET_TMP < 0 THEN\n" +
				    		"            RET := RET_TMP;\n" +
				    		"            ERRMSG := $$$.UTL_FILE.ERROR_MESSAGE(RET);\n" +
				    	"        END IF;\n" +
				    "    ELSE\n" +
				    	"        RET := H_SRC_FILE;\n" +
				    	"        ERRMSG := $$$.UTL_FILE.ERROR_MESSAGE(RET);\n" +
				    "    END IF;\n" +
				    "    ? := RET;\n" +
				    "    ? := ERRMSG;\n" +
				  "END;\n" +
				"END;"; 
			
			CallableStatement cs = null;
			try
			{
				cs = c.prepareCall(JDBCUtil.replaceOwner(sql));
				cs.setString(1, sourceFileName);
				cs.setString(2, destFileName);
				// The out parameters are 3 and 4 because the two file names take the first two
				// placeholders.
				cs.registerOutParameter(3, java.sql.Types.NUMERIC);	//ERROR 
				cs.registerOutParameter(4, java.sql.Types.VARCHAR);	//ERRORMES
				cs.execute();
				ArrayList<String> res = new ArrayList<String>();
				res.add(String.valueOf(cs.getInt(3)));
				res.add(StrUtil.getNotNull(cs.getString(4)));
				return res;
			}				
			finally
			{
				if ( cs != null ) { cs.close(); }
			}			
		 }		 
		 
		    /**
		     * The F_COPYN result stays in the block-local R and is not returned, so callers learn
		     * of a problem only through an SQLException.
		     */
		    public static void CopyFile(Connection c, String oldFileName, String newFileName) throws java.sql.SQLException
		    {
		        String sql = "BEGIN DECLARE R NUMBER; BEGIN R := $$$.UTL_FILE.F_COPYN(?, ?); END; END;";
		        PreparedStatement ps = null;
		        try
		        {
		            ps = c.prepareStatement(JDBCUtil.replaceOwner(sql));
		            ps.setString(1, oldFileName);
		            ps.setString(2, newFileName);
		            ps.execute();
		        }
		        finally
		        {
		            if ( ps != null ) { ps.close(); }
		        }
		    }		 
		    
			 /**
			  * Returns two strings on both branches: the error text first, empty on success, and
			  * the handle second. append is the mode given to f_open, and the one-argument
			  * overload passes "r". On Oracle, the pair comes back through parameters 3 and 4.
			  */
			 public static ArrayList<String> OpenFile(Connection c, String fileName, String append) throws java.sql.SQLException
			 {
				 if (!stdio.oracle())
				 {
					 // the application server opens the file itself
					 BigDecimal hfile = BusinessAPI.get().utl_file_f_open(fileName, append);
					 return new ArrayList<String>(Arrays.asList(hfile.intValue() < 0 ? BusinessAPI.get().utl_file_error_message(hfile) : "",
							 String.valueOf(hfile.intValue())));
				 }
				 String sql = "begin\n" +
											"declare\n" +
											"\thfile integer;\n" +
											"begin\n" +
											"\thfile:=$$$.utl_file.f_open(?,?);\n" +
											"\tif hfile<0 then\n" +
											"\t\t?:=$$$.utl_file.error_message(hfile);\n" +
											"\tend if;\n" +
											"\t?:=hfile;\n" +
											"end;\n" +
											"end;";
				
				CallableStatement cs = null;
				try 
				{
					cs = c.prepareCall(JDBCUtil.replaceOwner(sql));
					cs.setString(1, fileName);
					cs.setString(2, append);
					cs.registerOutParameter(3, java.sql.Types.VARCHAR);	//ERRORMES
					cs.registerOutParameter(4, java.sql.Types.NUMERIC);	//HFILE
					cs.execute();
					ArrayList<String> res = new ArrayList<String>();
					res.add(StrUtil.getNotNull(cs.getString(3)));
					res.add(String.valueOf(cs.getInt(4)));
					return res;
				}
				finally
				{
					if ( cs != null ) { cs.close(); }
				}
			 }
			 
			 /**
			  * Returns a one-element list holding the error text for a negative close result, or
			  * an empty string. hFile is unboxed, so a null handle throws NullPointerException
			  * before any call is made.
			  */
			 public static ArrayList<String> CloseFile(Connection c, Integer hFile) throws java.sql.SQLException
			 {
				 if (!stdio.oracle())
				 {
					 BigDecimal res = BusinessAPI.get().utl_file_f_close(BigDecimal.valueOf(hFile.intValue()));
					 return new ArrayList<String>(Arrays.asList(res.intValue() < 0 ? BusinessAPI.get().utl_file_error_message(res) : ""));
				 }
				 String sql = "begin\n" +
											"declare\n" +
											"\tres pls_integer;\n" +
											"begin\n" +
											"\tres:=$$$.utl_file.f_close(?);\n" +
											"\tif res<0 then\n" +
											"\t\t?:=$$$.utl_file.error_message(res);\n" +
											"\tend if;\n" +
											"\tend;\n" +
											"end;";
				
				CallableStatement cs = null;
				try
				{
					cs = c.prepareCall(JDBCUtil.replaceOwner(sql));
					cs.setInt(1, hFile.intValue());
					cs.registerOutParameter(2, java.sql.Types.VARCHAR);
					cs.execute();
					ArrayList<String> res = new ArrayList<String>();
					res.add(StrUtil.getNotNull(cs.getString(2)));
					return res;
				}
				finally
				{
					if ( cs != null ) { cs.close(); }
				}
			 }
			 
			 /**
			  * MOVE_FILE is called as a procedure with no out parameter, so the method has no
			  * status to return.
			  */
			 public static void MoveFile(Connection c, String oldFileName, String newFileName) throws java.sql.SQLException
			 {
				 String sql = "BEGIN $$$.UTL_FILE.MOVE_FILE(?,?); END;";
				PreparedStatement ps = null;
				try
				{
					ps = c.prepareStatement(JDBCUtil.replaceOwner(sql));
					ps.setString(1, oldFileName);
					ps.setString(2, newFileName);				 
					ps.execute();
				}
				finally
				{
					if ( ps != null ) { ps.close(); }
				}		
			 }		 
			 
			/* открытие файла на сервере на чтение */
			public static ArrayList<String> OpenFile(Connection c, String fileName) throws java.sql.SQLException
			{
				return OpenFile(c, fileName, "r");
			}
			
			/* получение описания ошибки открытия/записи файлов на сервере */
			public static String ErrorOpenningFile(Connection c, int h_file) throws java.sql.SQLException
			{
				// The out message is placeholder 1 and the code is placeholder 2, so registration
				// and binding follow that order. A null message is returned as an empty string.
				String sql = "begin ? := $$$.utl_file.error_message(?); end;";
				
				CallableStatement cs = null;
				try
				{
					cs = c.prepareCall(JDBCUtil.replaceOwner(sql));
					cs.registerOutParameter(1, java.sql.Types.VARCHAR);
					cs.setInt(2, h_file);
					cs.execute();
					return StrUtil.getNotNull(cs.getString(1));
				}
				finally
				{
					if ( cs != null ) { cs.close(); }
				}
			}			 		 

			// в hFile задаем дескриптор открытого файла на запись, в in - данные для записи с текущей позиции курсора
			public static String WriteFile(Connection c, int hFile, InputStream in) throws java.sql.SQLException, IOException
			{
				// Off Oracle, each chunk is cut to the bytes actually read with Arrays.copyOf. The
				// first negative result returns its message and stops the copy. An empty stream
				// returns an empty string and writes nothing.
				if (!stdio.oracle())
				{
					byte[] buf = new byte[16000];
					int size;
					while ((size = in.read(buf)) != -1)
					{
						BigDecimal rsize = BusinessAPI.get().utl_file_f_write(BigDecimal.valueOf(hFile), Arrays.copyOf(buf, size), BigDecimal.valueOf(size));
						if (rsize.intValue() < 0) { return BusinessAPI.get().utl_file_error_message(rsize); }
					}
					return "";
				}
				String sql = "begin" + 
				"    declare" +
				"        RSIZE pls_integer;" +
				"     begin" + 
				"        RSIZE:=$$$.utl_file.f_write(?, ?, ?); " +
				"        if RSIZE<0 then" +
				"            ?:=$$$.utl_file.error_message(RSIZE); " +
				"        end if;" +
				"     end;" +
				"     end;";
				
				CallableStatement cs = null;
				try
				{
					cs = c.prepareCall(JDBCUtil.replaceOwner(sql));
					byte[] buf = new byte[16000];
					int size;
					String error = "";
					while ((size = in.read(buf)) != -1)
					{
						if ( error.length() > 0 ) { break; }
						cs.setInt(1, hFile);
						// The full 16000-byte array is bound as a stream, while parameter 3
						// carries the count of valid bytes in it.
						cs.setBinaryStream(2, new ByteArrayInputStream(buf));
						cs.setInt(3, size);
						cs.registerOutParameter(4, java.sql.Types.VARCHAR);	// ERROR
						cs.execute();
						// The block sets the message only when RSIZE is negative. A successful
						// round therefore leaves error empty, and the loop continues.
						error = StrUtil.getNotNull(cs.getString(4));
					}
					return error;
				}
				finally
				{
					if ( cs != null ) { cs.close(); }
				}				
			}
			
			// в hFile задаем дескриптор открытого файла на чтение, в out - записываем
			public static String ReadFile(Connection c, int hFile, OutputStream out, int offset) throws java.sql.SQLException, IOException
			{
				// With a positive offset, f_seek moves the handle first in its own call; otherwise
				// reading starts at the current position. The loop then asks for 16000 bytes per
				// round, writes each non-empty chunk to out and stops after any shorter read.
				// Example: a 40000-byte remainder takes rounds of 16000, 16000 and 8000. An exact
				// 32000 needs a third round that returns 0 and writes nothing. A negative size
				// returns the error text at once.
				String sql = "begin" + 
					"    declare" +
					"        POS pls_integer;" +
					"     begin" + 
					"        POS:=$$$.utl_file.f_seek(?,?);" +
					"     end;" +
					"     end; ";
				
				CallableStatement cs = null;
				if (offset > 0)
				{
					try
					{
						cs = c.prepareCall(JDBCUtil.replaceOwner(sql));
						cs.setInt(1, hFile);
						cs.setInt(2, offset);
						cs.execute();
					}
					finally
					{
						if ( cs != null ) { cs.close(); }
					}
				}
				
				sql = 	"begin" + 
					"    declare" +
					"        RSIZE pls_integer; " + 
					"        RBUFF varchar2(32767);" + 
					"     begin" + 
					"        RSIZE:=$$$.utl_file.f_read(?,RBUFF,16000); " +
					"        if RSIZE<0 then" +
					"            ?:=$$$.utl_file.error_message(RSIZE); " +
					"        end if; " +
					"        ?:=RSIZE; " +
					"        ?:=RBUFF;" +
					"     end;" +
					"     end; ";
				
				// The seek statement has already been closed, so the variable is reset before it
				// is reused for the read call.
				cs = null;
				
				int rSize = 0;
				
				try
				{
					cs = c.prepareCall(JDBCUtil.replaceOwner(sql));
					do
					{
						cs.setInt(1, hFile);
						cs.registerOutParameter(2, java.sql.Types.VARCHAR);	// ERROR
						cs.registerOutParameter(3, java.sql.Types.NUMERIC); // RSIZE
						cs.registerOutParameter(4, java.sql.Types.BINARY); // RBUFF
						cs.execute();
						byte[] rBuff = cs.getBytes(4);
						rSize = cs.getInt(3);
						String error = cs.getString(2);
						if (rSize < 0)
						{
							return error;
						}
						else if (rSize > 0)
						{
							out.write(rBuff);
						}
					} while (rSize == 16000);
					
					return "";
				}
				finally
				{
					if ( cs != null ) { cs.close(); }
				}		
			}
		} // Oxch	    
		
	/**
	 * Runs the query and turns each row into a ComboItem. Its first argument is column 0, and its
	 * value is column 1, or, for a calculated column of dataView, the value the view computes from
	 * columns 1 onward. All items go into one ComboData keyed by index, so the result holds one
	 * element, or none when no rows come back. With a null dataView, the query runs on the
	 * operation context's DAO and only the passed bindings are set.
	 */
	public static List<ComboData> getCombosData(String sql, ViewSqlBindings bindings, Set<String> varcharValueIndexes, IDataView dataView, String columnName, String index)
	{
		HashMap<String, ComboData> res = new HashMap<String, ComboData>();
		boolean isCalculatedColumn = false;
		SQLQuery query;
		if (dataView != null) {
			query = dataView.getDao().createSQLQuery(JDBCUtil.replaceOwner(sql));
			dataView.setBindings(query);
			isCalculatedColumn = dataView.isCalculatedColumn(columnName);
		} else {
			query = OperationContext.get().getDAO().createSQLQuery(JDBCUtil.replaceOwner(sql));
		}
		query.setReadOnly(true);
		// The passed bindings are set after the view's own bindings, each as a named parameter
		// through the Query interface.
		bindings.getBindings().forEach(((Query) query)::setParameter);
		ScrollableResults resultRS = query.scroll();
		while (resultRS != null && resultRS.next())
		{	
			Object valueObject = null;
			if (!isCalculatedColumn) {
				valueObject = resultRS.get(1);
			} else {
				Object[] row = resultRS.get();
				Object[] params = Arrays.copyOfRange(row, 1, row.length);
				valueObject = dataView.getColumnValue(columnName, params);
			}
			String value = (valueObject == null) ? "" : valueObject.toString();
			// Values are decoded with the global NLS double conversion only when index is listed
			// in varcharValueIndexes. The test gives the same answer for every row.
			if(varcharValueIndexes.contains(index)) {
				value = GlobalSettings.get().getNlsDoubleConversion().decode(value);
			}
			
			Object itemObject = resultRS.get(0);
			ComboItem ci = new ComboItem((itemObject == null) ? "" : itemObject.toString(),
					                     value
			                            );
			if (!res.containsKey(index))
			{
				res.put(index, new ComboData(index));
			}
			res.get(index).getComboItems().add(ci);
		}

		if (resultRS != null) resultRS.close();
		return new ArrayList<ComboData>(res.values());
	}	
	
	/**
	 * Binds c1 and c2 to the first two placeholders and builds one HelpData per row from columns 1
	 * to 3. No rows give an empty list.
	 */
	public static ArrayList<HelpData> getHelpData(Connection c, String sql, String c1, String c2) throws SQLException
	{
		ResultSet rs = null;
		PreparedStatement st = null;
		ArrayList<HelpData> res = new ArrayList<HelpData>();
		try
		{
			st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
			st.setString(1, c1);
			st.setString(2, c2);
			
			rs = st.executeQuery();
			
			while (rs != null && rs.next())
			{
				res.add(new HelpData(rs.getString(1), rs.getString(2), rs.getString(3)));
			}
			return res;
		}
		finally
		{
			if ( st != null ) { st.close(); }
			if ( rs != null ) { rs.close(); }
		}
	}
	
	/**
	 * Binds the same way as getHelpData, but each row passes columns 1 to 9, in order, into a
	 * HelpComment.
	 */
	public static ArrayList<HelpComment> getHelpComment(Connection c, String sql, String c1, String c2) throws SQLException
	{
		ResultSet rs = null;
		PreparedStatement st = null;
		ArrayList<HelpComment> res = new ArrayList<HelpComment>();
		try
		{
			st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
			st.setString(1, c1);
			st.setString(2, c2);
			
			rs = st.executeQuery();
			
			while (rs != null && rs.next())
			{
				res.add(new HelpComment(rs.getString(1),
								 rs.getString(2),
								 rs.getString(3),
								 rs.getString(4),
								 rs.getString(5),
								 rs.getString(6),
								 rs.getString(7),
								 rs.getString(8),
								 rs.getString(9)
							));
			}
			return res;
		}
		finally
		{
			if ( st != null ) { st.close(); }
			if ( rs != null ) { rs.close(); }
		}
	}	
	
	/**
	 * Hands bindings.getBindings() and all the flags to the registered IQueries2DBService, which
	 * does the logging on the given connection.
	 */
	public static void logView(Connection c, String viewID, String viewSQL, String viewClassID, ViewSqlBindings bindings, String extParam, boolean logViewProps, boolean auditViews, String ExportPath, String ExportType) throws SQLException
	{
		IQueries2DBService.service.logView(c, viewID, viewSQL, viewClassID, bindings.getBindings(), extParam, logViewProps, auditViews, ExportPath, ExportType);
	}
	
	/**
	 * Calls VALMGR.INIT_CLASS for classID and returns its VARCHAR result, which can be null.
	 */
	public static String initClass(Connection c, String classID) throws SQLException
	{
		ResultSet rs = null;
		CallableStatement st = null;
		try
		{
			final String sql = "BEGIN ? := $$$.VALMGR.INIT_CLASS(?); END;";
			st = c.prepareCall(JDBCUtil.replaceOwner(sql));
			st.registerOutParameter(1, java.sql.Types.VARCHAR);
			st.setString(2, classID);
			st.executeUpdate();
			return st.getString(1);
		}
		finally
		{
			if ( st != null ) { st.close(); }
			if ( rs != null ) { rs.close(); }
		}
	}
	
	/**
	 * Binds params to placeholders 1 to n in list order. NString values go through setNString with
	 * their toString text, and all others through setObject. Example: [NString, 5] gives
	 * setNString(1, …) and setObject(2, 5). An empty list binds nothing.
	 */
	public static void bindParams(PreparedStatement st, List<Object> params) throws SQLException
	{
		for (int i = 0; i < params.size(); i++)
		{
			if(params.get(i) instanceof NString) {
				st.setNString(i + 1, params.get(i).toString());
			} else {
				st.setObject(i + 1, params.get(i));
			}
		}
	}	
}
