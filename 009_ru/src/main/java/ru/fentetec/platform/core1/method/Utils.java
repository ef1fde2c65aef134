package ru.fentetec.platform.core1.method;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Static helpers for the IPKG and NOVO date text formats and for cached settings.
 */
public final class Utils {

	// формат даты ИПКГ
	public static final String DATE_FORMAT_IPKG = "yyyyMMddHHmmss";
	// формат даты НОВО
	public static final String DATE_FORMAT_NOVO = "dd/MM/yyyy HH:mm:ss";

	/**
	 * Преобразует строку в дату
     * @param value - строка содержащая дату
     * @param format - формат даты
     * @return - объект с типом Date, содержащий дату из строки
	 */
	public static final Date stringToDate(String value, String format) {

		// Null or empty input gives null rather than an error. Together with dateToString, this
		// makes both format converters map empty input to null.
		if(value == null || value.length()==0) {
			return null;
		}

		Calendar calendar = Calendar.getInstance();
		try {
			// A new SimpleDateFormat is made per call because that class is not thread-safe.
			// Parsing is lenient by default, so out-of-range fields roll over instead of failing.
			calendar.setTime(new SimpleDateFormat(format).parse(value));
		} catch (ParseException e) {
			throw new CoreRuntimeException("Неверный формат даты: [" + value + "]");
		}
		return calendar.getTime();
	}

	/**
	 * Преобразует дату в строку
	 * @param value - объект с типом Date, содержащий дату
	 * @param format - формат даты
	 * @return - строка, содержащая дату
	 */
	public static final String dateToString(Date value, String format) {

		if(value == null)
			return null;

		return new SimpleDateFormat(format).format(value);
	}

	/** Преобразование формата даты с формата ИПКГ на формат НОВО
	 * @param value - строка, содержащая дату
	 * @return - строка с преобразованной датой
	 */
	public static final String formatDateIpkgToNovo(String value) {
		// Turns 14 IPKG digits into day/month/year followed by hours:minutes:seconds.
		Date d = stringToDate(value, DATE_FORMAT_IPKG);
		return dateToString(d, DATE_FORMAT_NOVO);
	}

	public static final String formatDateNovoToIpkg(String value) {
		Date d = stringToDate(value, DATE_FORMAT_NOVO);
		return dateToString(d, DATE_FORMAT_IPKG);
	}
	
	private static ru.fentetec.platform.core.runtime.type.Boolean extendedMethodInterfaceFormat;

	/**
	 * Признак расширенного формата интерфейса метода (настройка METHOD_INTERFACE не равна "1")
	 */
	public static boolean isExtendedMethodInterfaceFormat() {
		// Read once from the METHOD_INTERFACE setting and cached in a static field. Any value
		// other than "1" means the extended format. Later changes to the setting are not picked up
		// while the cache holds a value.
		if(extendedMethodInterfaceFormat == null || extendedMethodInterfaceFormat.isNull_booleanValue())
			extendedMethodInterfaceFormat = new ru.fentetec.platform.core.runtime.type.Boolean(
				!"1".equals(Packages.stdio().setting("METHOD_INTERFACE").getValue()));
		return extendedMethodInterfaceFormat.booleanValue();
	}

	private static Varchar2 extendedCharSet;
	
	
	/**
	 * Получает строку расширенных символов с кодами 128..255
	 */
	public static final String getExtendedCharSet() {
		// Cached after the first database round trip.
		if(extendedCharSet == null || extendedCharSet.getValue() == null) {
			Varchar2 res = Null.<Varchar2>toVarchar2();
	            
			String sql = "begin\n";
				sql += "declare s varchar2(130);\n";
				sql += "begin\n";
				// The loop appends chr(128) through chr(255), 128 characters, so the result
				// follows the database character set.
				sql += "\tfor i in 128..255 loop\n";
				sql += "\t\ts:=s||chr(i);\n";
				sql += "\tend loop;\n";
				sql += "\t?:=s;\n";
				sql += "end;\n";
					sql += "end;\n";
	
		    CallableStatement ps = null;
		    try
		    {
		        // The owner placeholder is resolved before preparing. The statement is closed in
		        // finally, and SQLException is rethrown unchecked.
		        ps = OperationContext.get().getCurrentConnection().prepareCall(JDBCUtil.replaceOwner(sql));
		        StatementTools.registerVarchar2(ps, 1);
		        ps.execute();
		        StatementTools.getVarchar2(ps, 1, res);
		    }
		    catch (SQLException e)
		    {
		        throw new CoreRuntimeException(e);
		    }
		    finally
		    {
		        StatementTools.closeStatement(ps);
		    }
			extendedCharSet = res;
		}
		return extendedCharSet.getValue();
	}
	
}
