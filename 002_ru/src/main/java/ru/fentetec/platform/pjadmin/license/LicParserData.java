/*
 * Builds a tree of SysOption objects from a flat list of rows, where each row is a map from column
 * name to string value. parseOptions scans rows from a start index. For each row whose PARENTID
 * matches the given parent's id, it calls parseOption, which copies that row's columns into a
 * SysOption, reads its version columns through parseVersion, then calls parseOptions again from
 * the next row to collect children. The recursion relies on each option's descendants following it
 * in the list, and LEVEL ends a scan once it leaves the current subtree. The set of columns read
 * depends on the license version loaded in the constructor.
 */
package ru.fentetec.platform.pjadmin.license;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.installation.right.SysOption;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;
import ru.fentetec.platform.licensing.tools.util.Classes;
import ru.fentetec.platform.licensing.tools.util.Utils;
import ru.fentetec.platform.pjadmin.dao.SysInfoDao;

public class LicParserData {

	/// Типы полей
	enum enmCols_1_0 {
		/**
		 * Constant names double as row map keys, because getOption looks columns up by toString(),
		 * which for these constants returns the plain name.
		 */
		LEVEL, ID, LIMIT, USAGE, USAGEDATE, WARNINGVALUE,
		PARSTATUS, PARCRCROW,
		PARENTID, NAME, OPTTYPE, CHECKTYPE, SQL,
		OPTCRCROW, CRCTREE, CRCOBJ,
		REQUIRED, VERSION, VERSIONSQL, VALUE,
		VALUEBOUND, OPTSTATUS, USAGEAPPFROMCONTEXT
	};
	/**
	 * Layout used for any license version other than "1.0"; it adds APICHECK, LICENSED, LOCAL and
	 * BASE to the 1.0 columns.
	 */
	enum enmCols_2_0 {
		LEVEL, ID, LIMIT, USAGE, USAGEDATE, WARNINGVALUE,
		PARSTATUS, PARCRCROW, APICHECK,
		PARENTID, NAME, OPTTYPE, CHECKTYPE, SQL,
		OPTCRCROW, CRCTREE, CRCOBJ,
		REQUIRED, VERSION, VERSIONSQL, VALUE,
		VALUEBOUND, OPTSTATUS, LICENSED, LOCAL, BASE,
		USAGEAPPFROMCONTEXT
	};

	private final static String MODULE_NAME = "LicParserData";
	
	/// Признак отладки вывода функций в лог
	boolean debugRecursion = false;
	/** Версия лицензии */
	private String apiVersion = "1.0";

	/**
	 * The version is read once here, and every parse method compares it with "1.0"; any other
	 * value, including null, selects the 2.0 columns.
	 */
	public LicParserData() {
		apiVersion = new SysInfoDao().getLicVersion();
	}
	
	///*************************************************************************
	/// <summary>
	/// Загрузка версии опциона из датасета.
	/// </summary>
	/// <param name="nDataPtr">Индекс разбираемого датасета</param>
	/// <param name="data">Разбираемой датасет</param>
	/// <param name="sysOption">Опцион</param>
	/// <returns>Результат выполнения (успешно/провал)</returns>
	///*************************************************************************
	public boolean parseVersion(int nDataPtr, List<HashMap<String,String>> data, SysOption sysOption) {
		// Fills only the version and SQL-version fields from row nDataPtr; an empty list returns
		// false, and an out-of-range index or any other exception is logged and returns false.
		try {
			if (data.isEmpty()) {
				return false;
			}
			if (sysOption == null) {
				sysOption = new SysOption();
			}
			String version, versionSql ;
			// Both layouts name these columns VERSION and VERSIONSQL, so either branch reads the
			// same keys.
			if ("1.0".equals(apiVersion)) {
				version=LicParserData.enmCols_1_0.VERSION.toString();
				versionSql=LicParserData.enmCols_1_0.VERSIONSQL.toString();
			} else {
				version=LicParserData.enmCols_2_0.VERSION.toString();
				versionSql=LicParserData.enmCols_2_0.VERSIONSQL.toString();
			}
			sysOption.setVersion(getOption(data, nDataPtr, version));
			sysOption.setVersionSQL(getOption(data, nDataPtr, versionSql));
			return true;
		} catch (Exception e) {
			Log.get().write(e.getMessage(),  e, Level.ERROR);
			return false;
		}
	}

	///*************************************************************************
	/// <summary>
	/// Загрузка единственного датасета в параметр.
	/// </summary>
	/// <param name="nDataPtr">Индекс разбираемого датасета</param>
	/// <param name="data">Разбираемой датасет</param>
	/// <param name="sysOption">Опцион</param>
	/// <param name="parent">Родительский опцион</param>
	/// <returns>Результат выполнения (успешно/провал)</returns>
	///*************************************************************************
	public boolean parseOption(int nDataPtr, List<HashMap<String,String>> data, SysOption sysOption, SysOption parent) {
		String subName = "ParseOption";
		Classes options = new Classes();

		// Returns true only when the row yields a non-empty ID; an empty list, an out-of-range
		// nDataPtr or any exception during parsing or child recursion gives false, with the
		// exception logged.
		try {   
			if (data.isEmpty()) {
				Log.get().writeFormat("Option is empty.", MODULE_NAME, subName, LogLevel.LICENSE);
				return false;
			}
			if (sysOption == null) {
				sysOption = new SysOption();
			}
			if (parent == null) {
				parent = new SysOption();
				sysOption.setParent(parent);
			}
			// Every column is copied as a string, and a column absent from the row is passed on as
			// an empty string by getOption.
			if ("1.0".equals(apiVersion)) {
				sysOption.setId(getOption(data, nDataPtr, enmCols_1_0.ID.toString()));
				sysOption.setLimit(getOption(data, nDataPtr, enmCols_1_0.LIMIT.toString()));
				sysOption.setUsage(getOption(data, nDataPtr, enmCols_1_0.USAGE.toString()));
				sysOption.setUsageDate(getOption(data, nDataPtr, enmCols_1_0.USAGEDATE.toString()));
				sysOption.setWarningValue(getOption(data, nDataPtr, enmCols_1_0.WARNINGVALUE.toString()));
				sysOption.setParStatus(getOption(data, nDataPtr, enmCols_1_0.PARSTATUS.toString()));
				sysOption.setParCrcRow(getOption(data, nDataPtr, enmCols_1_0.PARCRCROW.toString()));
				sysOption.setName(getOption(data, nDataPtr, enmCols_1_0.NAME.toString()));
				sysOption.setOptType(getOption(data, nDataPtr, enmCols_1_0.OPTTYPE.toString()));
				sysOption.setCheckType(getOption(data, nDataPtr, enmCols_1_0.CHECKTYPE.toString()));
				sysOption.setSql(getOption(data, nDataPtr, enmCols_1_0.SQL.toString()));
				sysOption.setOptCrcRow(getOption(data, nDataPtr, enmCols_1_0.OPTCRCROW.toString()));
				sysOption.setCrcTree(getOption(data, nDataPtr, enmCols_1_0.CRCTREE.toString()));
				sysOption.setCrcObj(getOption(data, nDataPtr, enmCols_1_0.CRCOBJ.toString()));
				sysOption.setRequired(getOption(data, nDataPtr, enmCols_1_0.REQUIRED.toString()));
				sysOption.setValue(getOption(data, nDataPtr, enmCols_1_0.VALUE.toString()));
				sysOption.setValueBound(getOption(data, nDataPtr, enmCols_1_0.VALUEBOUND.toString()));
				sysOption.setOptStatus(getOption(data, nDataPtr, enmCols_1_0.OPTSTATUS.toString()));
				sysOption.setUsageAppFromContext(getOption(data, nDataPtr, enmCols_1_0.USAGEAPPFROMCONTEXT.toString()));
			} else {
				sysOption.setId(getOption(data, nDataPtr, enmCols_2_0.ID.toString()));
				sysOption.setLimit(getOption(data, nDataPtr, enmCols_2_0.LIMIT.toString()));
				sysOption.setUsage(getOption(data, nDataPtr, enmCols_2_0.USAGE.toString()));
				sysOption.setUsageDate(getOption(data, nDataPtr, enmCols_2_0.USAGEDATE.toString()));
				sysOption.setWarningValue(getOption(data, nDataPtr, enmCols_2_0.WARNINGVALUE.toString()));
				sysOption.setParStatus(getOption(data, nDataPtr, enmCols_2_0.PARSTATUS.toString()));
				sysOption.setParCrcRow(getOption(data, nDataPtr, enmCols_2_0.PARCRCROW.toString()));
				sysOption.setApiCheck(getOption(data, nDataPtr, enmCols_2_0.APICHECK.toString()));
				sysOption.setName(getOption(data, nDataPtr, enmCols_2_0.NAME.toString()));
				sysOption.setOptType(getOption(data, nDataPtr, enmCols_2_0.OPTTYPE.toString()));
				sysOption.setCheckType(getOption(data, nDataPtr, enmCols_2_0.CHECKTYPE.toString()));
				sysOption.setSql(getOption(data, nDataPtr, enmCols_2_0.SQL.toString()));
				sysOption.setOptCrcRow(getOption(data, nDataPtr, enmCols_2_0.OPTCRCROW.toString()));
				sysOption.setCrcTree(getOption(data, nDataPtr, enmCols_2_0.CRCTREE.toString()));
				sysOption.setCrcObj(getOption(data, nDataPtr, enmCols_2_0.CRCOBJ.toString()));
				sysOption.setRequired(getOption(data, nDataPtr, enmCols_2_0.REQUIRED.toString()));
				sysOption.setValue(getOption(data, nDataPtr, enmCols_2_0.VALUE.toString()));
				sysOption.setValueBound(getOption(data, nDataPtr, enmCols_2_0.VALUEBOUND.toString()));
				sysOption.setOptStatus(getOption(data, nDataPtr, enmCols_2_0.OPTSTATUS.toString()));
				sysOption.setLicencedApp(getOption(data, nDataPtr, enmCols_2_0.LICENSED.toString()));
				sysOption.setLocalApp(getOption(data, nDataPtr, enmCols_2_0.LOCAL.toString()));
				sysOption.setBaseApp(getOption(data, nDataPtr, enmCols_2_0.BASE.toString()));
				sysOption.setUsageAppFromContext(getOption(data, nDataPtr, enmCols_2_0.USAGEAPPFROMCONTEXT.toString()));
			}
			// Its boolean result is ignored, so if that step fails the version fields keep
			// whatever values they had.
			parseVersion(nDataPtr, data, sysOption);
			Utils.logRecursion("LicParseData.parseOption nDataPtr"+nDataPtr+"; data.size()="+data.size()+"; sysOption="+(sysOption==null?"null":sysOption.getStateToString())+"; parent="+(parent==null?"null":parent.getStateToString()), debugRecursion);
			// Children are searched from the next row with this option as parent; a new collection
			// is attached only when at least one child was added, so a leaf keeps the option
			// collection it already had.
			if (parseOptions(nDataPtr + 1, data, options, sysOption)) {
				sysOption.setOptions(options);
			} 
			// An empty ID marks the row as unusable, and parseOptions then drops the option
			// instead of adding it.
			return sysOption.getId().length() > 0;
		} catch (Exception e) {
			Log.get().write(e.getMessage(),  e, Level.ERROR);
			return false;
		}
	}

	
	///*************************************************************************
	/// <summary>
	/// Найти значение атрибута по его имени из датасета.
	/// </summary>
	/// <param name="data">Разбираемой датасет</param>
	/// <param name="nDataPtr">Индекс разбираемого датасета</param>
	/// <param name="nameOption">Наименование атрибута</param>
	/// <returns>Значение найденного атрибута</returns>
	///*************************************************************************
	private String getOption(List<HashMap<String,String>> data, int nDataPtr, String nameOption) {
		// An index outside the list throws IndexOutOfBoundsException, which the calling methods
		// catch; a missing key or null value becomes an empty string.
		String result= data.get(nDataPtr).get(nameOption);
		return result!=null?result:"";
	}



	///*************************************************************************
	/// <summary>
	/// Загрузка датасетов в коллекцию.
	/// </summary>
	/// <param name="nDataPtr">Индекс разбираемого датасета</param>
	/// <param name="data">Разбираемой датасет</param>
	/// <param name="options">Коллекция опционов</param>
	/// <param name="parent">Родительский опцион</param>
	/// <returns>Результат выполнения (успешно/провал)</returns>
	///*************************************************************************
	public boolean parseOptions(int nDataPtr, List<HashMap<String,String>> data, Classes options, SysOption parent) {
		String subName = "ParseOptions";
		Utils.logRecursion("LicParseData.parseOptions nDataPtr="+nDataPtr+"; data.size()="+data.size()+"; options.getCount()="+(options==null?"null":options.getCount())+"; parent="+(parent==null?"null":parent.getStateToString()), debugRecursion);
		try {
			// Begin and End are logged only for the top-level call at index 0, and the finally
			// block makes End appear even on early return or exception.
			if (nDataPtr == 0) {
				Log.get().writeFormat("Begin", MODULE_NAME, subName, LogLevel.CALL_STACK);
			}
			if (data.isEmpty()) {
				if (nDataPtr == 0) {
					Log.get().writeFormat("Options is empty.", MODULE_NAME, subName, LogLevel.LICENSE);
				}
				return false;
			}
			// With no parent given, a blank SysOption is used, so matching rows then depends on
			// the id that new object reports.
			if (parent == null) {
				parent = new SysOption();
			}
			if (options == null) {
				options = new Classes();
			}
			// Example with an empty top-level parent id: row 0 (ID A, no PARENTID, LEVEL 1), row 1
			// (ID B, PARENTID A, LEVEL 2), row 2 (ID C, no PARENTID, LEVEL 1). Row 0 matches, and
			// its recursion from row 1 adopts B, then stops at row 2 because 1 <= 2. Back at the
			// top, row 1 fails the match and 2 > 1, so it is skipped; row 2 matches. The result is
			// A (child B) and C.
			for (int nPtr = nDataPtr; nPtr < data.size(); nPtr++) {
				String parentId, level;
        		if ("1.0".equals(apiVersion))  {
        		  parentId = LicParserData.enmCols_1_0.PARENTID.toString();
        		  level = LicParserData.enmCols_1_0.LEVEL.toString();
        		} else {
        		  parentId = LicParserData.enmCols_2_0.PARENTID.toString();
        		  level = enmCols_2_0.LEVEL.toString();
        		}
				String datanPtrParentIdVal = getOption(data, nPtr, parentId);
				String parentIdVal = parent.getId();

				Utils.logRecursion("parseOptions datanPtrParentIdVal=" + datanPtrParentIdVal+"; parentIdVal="+parentIdVal, debugRecursion);
				// A row belongs to the parent when both ids are null or empty, or when both are
				// non-empty and equal as strings.
				if ((Utils.isNullOrEmpty(datanPtrParentIdVal) && Utils.isNullOrEmpty(parentIdVal))
					||((!Utils.isNullOrEmpty(datanPtrParentIdVal) && !Utils.isNullOrEmpty(parentIdVal))
							&&(datanPtrParentIdVal.compareTo(parentIdVal) == 0))
					)
				{
					// parseOption consumes this row and, through recursion, its descendants; this
					// scan still visits those descendant rows, but they fail the PARENTID test and
					// are skipped by the level test.
					SysOption sysOption = new SysOption();
					if (parseOption(nPtr, data, sysOption, parent)) {
						// Only options with a non-empty ID reach this point, and each is keyed by
						// that ID.
						options.add(sysOption, sysOption.getId());
					}
				} else {
					// The level is compared with the row where this scan started, not with the
					// parent. A non-matching row at that level or shallower ends the scan, so a
					// non-matching first row always ends it. When exactly one level is empty the
					// scan continues, and a non-numeric level throws NumberFormatException, which
					// is caught below as failure.
					String  dataPtrLevel = getOption(data, nPtr, level),
							datanPtrLevel = getOption(data, nDataPtr, level);
					if ((Utils.isNullOrEmpty(dataPtrLevel) && Utils.isNullOrEmpty(datanPtrLevel))
						||((!Utils.isNullOrEmpty(dataPtrLevel) && !Utils.isNullOrEmpty(datanPtrLevel))
								&&(Integer.parseInt(dataPtrLevel) <= Integer.parseInt(datanPtrLevel)))
						) {
						break;
					}
				}
			}
			// True when the collection holds at least one option, counting any it already held
			// before the call.
			return !options.isEmpty();
		} catch (Exception e) {
			Log.get().write(e.getMessage(),  e, Level.ERROR); 
			return false;
		} finally {
			if (nDataPtr == 0) {
				Log.get().writeFormat("End", MODULE_NAME, subName, LogLevel.CALL_STACK);
			}
		}
	}
}
