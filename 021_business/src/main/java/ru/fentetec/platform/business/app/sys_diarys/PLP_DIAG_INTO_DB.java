/*
 * Rebuilds the Z#PLP_DIAG_TEMP table from the diagnostics held in
 * DynamicPLPDiagnostic.diagnosticMap, using the current operation's connection. It first deletes
 * every row, then inserts one row per diagnostic in sorted order. Each statement is closed in a
 * finally block, and any SQLException is rethrown as a CoreRuntimeException.
 */
package ru.fentetec.platform.business.app.sys_diarys;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Set;
import java.util.TreeSet;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLPDiagnostic;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

@CompilerInfo(version=1, compiler="plp2java")
public class PLP_DIAG_INTO_DB extends BusinessPackage {

	static int k=0; 
	
	@Redirect(proc="DIAGINFOINTODB")
	public void DIAGINFOINTODB() {
		PreparedStatement ds=null;
		
		try {
			// Clearing the table first matters because ids restart at 0 on every call, and old
			// rows would otherwise sit beside the new ones.
			ds= OperationContext.get().getCurrentConnection().prepareStatement("delete from \"Z#PLP_DIAG_TEMP\"");
			ds.executeUpdate();
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
		finally {
			JDBCUtil.closeQuietly(ds);
		}
		int id =0;
		// Copying into a TreeSet takes a sorted snapshot of the map values using the natural
		// ordering of DynamicPLPDiagnostic; values that compare as equal are kept only once.
		Set<DynamicPLPDiagnostic> diagSet = new TreeSet<DynamicPLPDiagnostic>();
		diagSet.addAll(DynamicPLPDiagnostic.diagnosticMap.values());
		
		for (DynamicPLPDiagnostic info : diagSet){
			PreparedStatement ps=null;
			
			try {
				// A new statement is prepared for each row. If any insert fails, the exception
				// ends the loop, and this method does not remove the rows already inserted.
				ps = OperationContext.get().getCurrentConnection().prepareStatement(
						"insert into \"Z#PLP_DIAG_TEMP\" (id, C_PLP_CODE, C_JAVA_CODE, C_STACK, C_PLP_COMPILE_TIME, C_P_COMP_DATETIME, C_JAVA_EXEC_COUNT, C_J_EXEC_DATETIME, C_J_EXEC_TIME_MIN, C_J_EXEC_TIME_MAX, C_J_EXEC_TIME_MID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				// Ids run 0, 1, 2 and so on in sorted order.
				ps.setInt(1, id++);
				// The three text columns are cut to 4000 characters; the other values are passed
				// unchanged.
				ps.setString(2, setStringSize(info.getPlpCode()));
				ps.setString(3, setStringSize(info.getJavaCode()));
				ps.setString(4, setStringSize(info.getStack()));
				ps.setLong(5, info.getPlpCompilationTime());
				ps.setString(6, info.getPlpCompilationDateTime());
				ps.setInt(7, info.getJavaExecuteCount());
				ps.setString(8, info.getJavaExecuteDateTime());
				ps.setLong(9, info.getJavaExecuteMinTime());
				ps.setLong(10, info.getJavaExecuteMaxTime());
				ps.setLong(11, info.getJavaExecuteMidTime());
		
				ps.executeUpdate();
		
			} catch (SQLException e) {
				
				throw new CoreRuntimeException(e);
			}
		
			finally {
				JDBCUtil.closeQuietly(ps);
			}
		
		}
	}
	
	// Truncates text to at most 4000 characters
	private String setStringSize(String string) {
		// For example, a 4500-character stack trace keeps its first 4000 characters. A null
		// argument throws NullPointerException here.
		if(string.length()>4000){
			return string.substring(0, 4000);
		}
		else
			return string; 
	}
	
	@Override
	public String getClassId() {
		return "PLP_DIAG_INFO";
	}

	@Override
	public String getShortName() {
		
		return "PLP_DIAG_INTO_DB";
		
	}

	@Override
	public void initialize() {
	}
	
}
