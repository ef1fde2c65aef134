/*
 * Oracle dialect that registers extra type mappings for CHAR, ROWID, NVARCHAR, the two
 * timestamp-with-zone codes and binary float/double, swaps in custom descriptors for date,
 * timestamp and nvarchar binding, and rewrites every select through a placeholder adapter. It also
 * makes for-update locking either nowait or a bounded wait. The wait length lives in a static
 * field shared by all instances and is set from the container setting lock.forupdate.time during
 * construction.
 */
package ru.fentetec.platform.hibernate;

import java.sql.Types;

import org.hibernate.dialect.Oracle10gDialect;
import org.hibernate.type.DoubleType;
import org.hibernate.type.FloatType;
import org.hibernate.type.StringNVarcharType;
import org.hibernate.type.StringType;
import org.hibernate.type.descriptor.sql.BlobTypeDescriptor;
import org.hibernate.type.descriptor.sql.ClobTypeDescriptor;
import org.hibernate.type.descriptor.sql.NVarcharTypeDescriptor;
import org.hibernate.type.descriptor.sql.SqlTypeDescriptor;

import ru.fentetec.platform.core.runtime.service.SettingService;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.hibernate.dialect.LocalDateOraTypeDescriptor;
import ru.fentetec.platform.hibernate.dialect.TimestampOraTypeDescriptor;
import ru.fentetec.platform.query.adapter.placeholder.OraQueryAdapterForPlaceholder;
import ru.fentetec.platform.query.adapter.placeholder.QueryAdapterForPlaceholder;

public class Oracle10gCustomDialect extends Oracle10gDialect {
	
	private final static String LOCK_FORUPDATETIME = "lock.forupdate.time";
	
	private final QueryAdapterForPlaceholder adapter = new OraQueryAdapterForPlaceholder();

	/**
	 * Used as keys for the column and Hibernate type registrations in the constructor.
	 */
	private static int TYPE_TIMESTAMP_WITH_TIMEZONE = -101;
	private static int TYPE_TIMESTAMP_WITH_LOCAL_TIMEZONE = -102;

	private static int TYPE_BINARY_FLOAT = 100;
	private static int TYPE_BINARY_DOUBLE = 101;	
	
	/**
	 * Static, so the last successful setForUpdateNum affects every instance; null means nowait.
	 */
	private static Integer forUpdateNum = null;
	
	public Oracle10gCustomDialect() {
		registerHibernateType(Types.CHAR, StringType.class.getName());
		registerHibernateType(Types.ROWID, StringType.class.getName());
		registerHibernateType(Types.CHAR, 1, StringType.class.getName());
		registerHibernateType(Types.CHAR, 255, StringType.class.getName());
		registerHibernateType(Types.CHAR, 255, StringType.class.getName());
		/* для хранения строк юникода */
		registerColumnType(Types.NVARCHAR, "nvarchar2($l)");
		registerHibernateType(Types.NVARCHAR, StringNVarcharType.class.getName());
		/* для хранения типа Timestamp с TimeZone */
		registerColumnType(TYPE_TIMESTAMP_WITH_TIMEZONE, "timestamp with time zone");
		registerHibernateType(TYPE_TIMESTAMP_WITH_TIMEZONE, "org.hibernate.type.OffsetDateTimeTypeNotConvertInTimeZone");
		/* для хранения типа Timestamp с LocalTimeZone*/
		registerColumnType(TYPE_TIMESTAMP_WITH_LOCAL_TIMEZONE, "timestamp with local time zone");
		registerHibernateType(TYPE_TIMESTAMP_WITH_LOCAL_TIMEZONE, "org.hibernate.type.OffsetDateTimeType");		
		/* используем java маппинг на BINARY_DOUBLE и BINARY_FLOAT*/
		registerHibernateType(TYPE_BINARY_DOUBLE, DoubleType.class.getName());		
		registerHibernateType(TYPE_BINARY_FLOAT, FloatType.class.getName());
		//настройка функциональности ожидаемой блокировки
		SettingService settingsService = ServiceUtils.lookup(SettingService.class);
		String setting = settingsService.getContainerSetting(LOCK_FORUPDATETIME);
		// An empty or missing setting is skipped before parsing; a non-numeric value makes
		// parseInt throw and is ignored, leaving forUpdateNum as it was.
		try {
			if ((setting != null) && (!setting.isEmpty()))
				setForUpdateNum(Integer.parseInt(setting));
		} catch(Exception e) {
			// ничего не делаем, если невозможно преобразовать настроечный параметр в int 
		}
	}
	
	private String getUpdateNumString() {
		// For example forUpdateNum 10 gives "wait 10", and null gives "nowait".
		return (forUpdateNum == null) ? "nowait" : "wait " + forUpdateNum.toString();
	}

	/* for update nowait | for update wait N */
	@Override
	public String getForUpdateNowaitString() {
		// With 10 configured this yields " for update wait 10"; without a setting, " for update
		// nowait".
		return " for update " + getUpdateNumString();
	}

	@Override
	public String getForUpdateNowaitString(String aliases) {
		// Puts the alias list between the base for-update string and the wait clause, e.g. aliases
		// "t1" with 5 configured give that string plus " of t1 wait 5".
		return getForUpdateString() + " of " + aliases + " " + getUpdateNumString();
	}
	
	public static void setForUpdateNum(Integer newForUpdateNum) {
		// Zero or negative values become null, so setting 0 switches back to nowait; null is
		// stored as is.
		forUpdateNum = ((newForUpdateNum != null) && (newForUpdateNum <= 0)) ? null : newForUpdateNum;			
	}
	
	public static Integer getForUpdateNum() {
		return forUpdateNum;
	}

	@Override
	protected SqlTypeDescriptor getSqlTypeDescriptorOverride(int sqlCode) {		
		SqlTypeDescriptor descriptor;
		switch (sqlCode) {
			case Types.NVARCHAR: {
				descriptor = NVarcharTypeDescriptor.INSTANCE;
				break;
			}
			case Types.DATE: {
				descriptor = LocalDateOraTypeDescriptor.INSTANCE;
				break;
			}
			case Types.TIMESTAMP: {
				descriptor = TimestampOraTypeDescriptor.INSTANCE;
				break;
			}
			case Types.BLOB: {
				// BLOB and CLOB get the default descriptors only when the dialect streams inserts
				// through an InputStream; otherwise null is returned.
				descriptor = useInputStreamToInsertBlob() ? BlobTypeDescriptor.DEFAULT : null;
				break;
			}
			case Types.CLOB: {
				descriptor = useInputStreamToInsertBlob() ? ClobTypeDescriptor.DEFAULT : null;
				break;
			}
			// Null leaves these codes to the base dialect's own descriptor choice.
			default: {
				descriptor = null;
				break;
			}
		}
		return descriptor;
	}
	
	@Override
	public String transformSelectString(String select) {
		// Every select string Hibernate builds passes through the Oracle placeholder adapter.
		return adapter.adaptSql(select);
	}
}
