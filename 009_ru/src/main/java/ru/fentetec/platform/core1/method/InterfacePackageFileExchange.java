package ru.fentetec.platform.core1.method;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * 
 * Класс для проверки, перемещения, удаления файлов. 
 */
public class InterfacePackageFileExchange {

	private String packName = "";	
	
	/**
	 * Конструктор
	 * 
	 * @param methodId полное имя функции
	 */
	public InterfacePackageFileExchange( String methodId) {
		// The package name is "Z$U$" joined directly to methodId. For methodId "ABC" it becomes
		// "Z$U$ABC".
		this.packName = (new StringBuilder("Z$U$")).append(methodId).toString();
	}

	/**
	 *	Выполняет действия по проверке, перемещению, удалению файлов.
	 *
	 * @param interfacePackageVariableName параметр вызова интерфейсной функции
	 * @param sourceFileName обращение к заполнению значения параметра исходного файла
	 * @param sourceFilePath обращение к заполнению значения параметра пути к исходному файлу
	 * @param sourceFileMask обращение к заполнению значения параметра маски исходного файла
	 * @param sourceFileLocation обращение к заполнению значения параметра расположения исходного файла
	 * @param sourceFileDelete обращение к заполнению значения параметра признака удаления исходного файла после обработки
	 * @param targetFileName обращение к заполнению значения параметра результирующего файла
	 * @param targetFilePath обращение к заполнению значения параметра пути к результирующему файлу
	 * @param targetFileMask обращение к заполнению значения параметра маски результирующего файла
	 * @param targetFileLocation обращение к заполнению значения параметра расположения результирующего файла
	 * @param targetFileDelete обращение к заполнению значения параметра признака удаления результирующего файла после использования
	 * @param result значение параметра функции
	 */
	public void serverFilesCheckRequest(
							Varchar2 interfacePackageVariableName,
							Varchar2 sourceFileName,
							Varchar2 sourceFilePath,    
							Varchar2 sourceFileMask,    
							ru.fentetec.platform.core.runtime.type.Boolean sourceFileLocation, 
							ru.fentetec.platform.core.runtime.type.Boolean sourceFileDelete, 
							Varchar2 targetFileName,
							Varchar2 targetFilePath,
							Varchar2 targetFileMask,      
							ru.fentetec.platform.core.runtime.type.Boolean targetFileLocation, 
							ru.fentetec.platform.core.runtime.type.Boolean targetFileDelete, 
							Varchar2 result ){               
		
		// The steps run in a fixed order. O and C are cleared, the caller's variable is copied
		// into P1, E runs, and P1 is copied back so the caller's variable keeps E's changes. After
		// that the attributes are read. The 11 "?" markers are numbered in the order they appear
		// here.
		String sql  = "begin\n"+
				"$$$."+packName+".O:=NULL;\n"+ //Сбрасываем имеющиеся настройки
				"$$$."+packName+".C:=NULL;\n"+ //Сбрасываем имеющиеся настройки
				"$$$."+packName+".P1:=$$$."+interfacePackageVariableName+";\n"+ //Копируем параметры в переменную P1
				"$$$."+packName+".E;\n"+
				//Копируем оставшиеся параметры обратно
				"$$$."+interfacePackageVariableName+":=$$$."+packName+".P1;\n"+
				"? := $$$."+packName+".P1.A#SRC_NAME;\n"+
				"? := $$$."+packName+".P1.A#SRC_PATH;\n"+
				"? := $$$."+packName+".P1.A#SRC_MASK;\n"+
				"? := $$$.VALMGR.BOOL2CHAR($$$."+packName+".P1.A#SRC_TYPE);\n"+
				"? := $$$.VALMGR.BOOL2CHAR($$$."+packName+".P1.A#SRC_DELETE);\n"+

				"? := $$$."+packName+".P1.A#DST_NAME;\n"+
				"? := $$$."+packName+".P1.A#DST_PATH;\n"+
				"? := $$$."+packName+".P1.A#DST_MASK;\n"+
				"? := $$$.VALMGR.BOOL2CHAR($$$."+packName+".P1.A#DST_TYPE);\n"+
				"? := $$$.VALMGR.BOOL2CHAR($$$."+packName+".P1.A#DST_DELETE);\n"+
				//Результат
				"? := $$$."+packName+".R;\n"+
				"end;\n";
		

        CallableStatement ps = null;
        try {
            ps = OperationContext.get().getCurrentConnection().prepareCall(JDBCUtil.replaceOwner(sql));
            // Positions 4, 5, 9 and 10 are the attributes passed through VALMGR.BOOL2CHAR and are
            // read back as booleans. Any change to the block's "?" order must be matched here and
            // in the reads below.
            StatementTools.registerVarchar2(ps, 1);
            StatementTools.registerVarchar2(ps, 2);
            StatementTools.registerVarchar2(ps, 3);
            StatementTools.registerBoolean(ps, 4);
            StatementTools.registerBoolean(ps, 5);
            StatementTools.registerVarchar2(ps, 6);
            StatementTools.registerVarchar2(ps, 7);
            StatementTools.registerVarchar2(ps, 8);
            StatementTools.registerBoolean(ps, 9);
            StatementTools.registerBoolean(ps, 10);
            StatementTools.registerVarchar2(ps, 11);
            ps.execute();            
            // Results are written into the caller's holders only after execute succeeds. If it
            // throws, none of the holders is touched.
            StatementTools.getVarchar2(ps, 1, sourceFileName);
            StatementTools.getVarchar2(ps, 2, sourceFilePath);
            StatementTools.getVarchar2(ps, 3, sourceFileMask);
            StatementTools.getBoolean(ps, 4, sourceFileLocation);
            StatementTools.getBoolean(ps, 5, sourceFileDelete);
            StatementTools.getVarchar2(ps, 6, targetFileName);
            StatementTools.getVarchar2(ps, 7, targetFilePath);
            StatementTools.getVarchar2(ps, 8, targetFileMask);
            StatementTools.getBoolean(ps, 9, targetFileLocation);
            StatementTools.getBoolean(ps, 10, targetFileDelete);
            // Position 11 is the package variable R, read last.
            StatementTools.getVarchar2(ps, 11, result);
           
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        } finally{
            StatementTools.closeStatement(ps);
        }		
    } 
    
}
