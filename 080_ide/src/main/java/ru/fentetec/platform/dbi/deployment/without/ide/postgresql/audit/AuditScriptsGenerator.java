/*
 * Generates PostgreSQL DDL text for a range-partitioned audit schema AUD, and later the statements
 * that extend its partitions forward in time. The static entry points build a generator whose date
 * is the first day of the current month, then loop over the AuditTables constants. The init path
 * emits the schema, then each table with its index, a P00 partition below that date and a P99
 * partition from it to MAXVALUE, then sequences and the AUD.DIARY_TABLES settings rows. The extend
 * path reads each table's step ('M' monthly, 'Q' quarterly) from DIARY_TABLES and the P99 lower
 * bound from the catalog, so the init script must have run first. It then fills gaps and moves P99
 * so that dated partitions reach at least six months ahead.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.audit;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.logging.LogManager;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;
import ru.fentetec.platform.dbi.deployment.without.ide.Messages;

public class AuditScriptsGenerator {
	private static final DeploymentLogger auditLogger = LogManager.getDeploymentLogger(AuditScriptsGenerator.class);
	/**
	 * Shape of the timestamp text PostgreSQL prints for partition bounds, date then time;
	 * LocalDate.parse with it keeps only the date part.
	 */
	private static final String datePatter = "yyyy-MM-dd HH:mm:ss";
	private DataSource dataSource;
	/**
	 * First day of the current month: the P00/P99 split at init and the start of the horizon when
	 * extending; a run on the 17th gives the 1st.
	 */
	private final LocalDate today;
	protected List<String> scripts =  new ArrayList<String>();
	private static final String CRLF = "\r\n";
	/**
	 * Arguments are the table name twice, then the lower bound; PostgreSQL range bounds include
	 * FROM and exclude TO, so P00 and P99 meet at today with no gap.
	 */
	private static final String CREATE_P99 = "CREATE TABLE IF NOT exists aud.%s_P99 PARTITION OF AUD.%s FOR VALUES FROM ('%s') TO (MAXVALUE);"+CRLF;
	private static final String CREATE_00 = "CREATE TABLE IF NOT exists aud.%s_P00 PARTITION OF AUD.%s FOR VALUES FROM (MINVALUE) TO ('%s');"+CRLF;
	/**
	 * Arguments: table, two-digit year, month number or quarter letter, table, start, end;
	 * consecutive parts share a boundary value.
	 */
	private static final String CREATE_PART = "CREATE TABLE IF NOT exists aud.%s_P%s_%s PARTITION OF aud.%s FOR VALUES FROM ('%s') TO ('%s');"+CRLF;
    /**
     * The new name is unqualified; a renamed table stays in its schema, so it remains in aud.
     */
    private static final String RENAME_PART = "ALTER TABLE aud.%s_P%s RENAME TO %s_P%s_%s;"+CRLF;
    /**
     * DETACH, RENAME and ATTACH together turn the old P99 into a dated part that keeps its rows
     * but gets a closed upper bound instead of MAXVALUE.
     */
    private static final String DETACH_PART = "ALTER TABLE aud.%s DETACH PARTITION aud.%s_P%s;"+CRLF;
    private static final String ATTACH_PART = "ALTER TABLE aud.%s ATTACH PARTITION aud.%s_P%s_%s FOR VALUES FROM ('%s') TO ('%s');"+CRLF;
    private static final String INIT_AUD_SCHEMA = "CREATE SCHEMA IF NOT EXISTS AUD;"+CRLF;
    /**
     * Seeds the step setting read by getDiaryStep; ON CONFLICT DO NOTHING keeps existing rows, so
     * a re-run does not overwrite a step changed in the database.
     */
    private static final String DIARY_TABLES =
    		"CREATE TABLE IF NOT exists AUD.DIARY_TABLES("+CRLF+
    		CRLF+
    		"DIARY_SUFFIX VARCHAR(50), "+CRLF+
    		CRLF+
    		"DIARY_STEP VARCHAR(1), "+CRLF+
    		CRLF+
    		"PRIMARY KEY (DIARY_SUFFIX));"+CRLF+
    		CRLF+
    		"INSERT INTO AUD.DIARY_TABLES"+CRLF+
    		CRLF+
    		"VALUES('DIARY1', 'M'),"+CRLF+
    		CRLF+
    		"('DIARY2', 'M'),"+CRLF+
    		CRLF+
    		"('DIARY3', 'Q'),"+CRLF+
    		CRLF+
    		"('DIARY4', 'Q'),"+CRLF+
    		CRLF+
    		"('DIARY5', 'Q'),"+CRLF+
    		CRLF+
    		"('DIARY6', 'M'),"+CRLF+
    		CRLF+
    		"('DIARY7', 'M'),"+CRLF+
    		CRLF+
    		"('VALSH', 'M'),"+CRLF+
    		CRLF+
    		"('OSH', 'M'),"+CRLF+
    		CRLF+
    		"('OCH', 'M'),"+CRLF+
    		CRLF+
    		"('DP', 'M') ON CONFLICT DO NOTHING;"+CRLF;
	
	/**
	 * Package-private; callers use the static methods, which build a fresh instance, and so take
	 * the current month, on each call.
	 */
	AuditScriptsGenerator(DataSource dataSource){
		this.dataSource = dataSource;
		today = LocalDate.now().withDayOfMonth(1);
	}
	
	public static String getDdlInitAud(DataSource dataSource) throws SQLException {
		AuditScriptsGenerator auditScriptsGenerator = new AuditScriptsGenerator(dataSource);
		return auditScriptsGenerator.getDdlInitAud();
	}

	/**
	 * Wraps SQLException in DbiRuntimeException; missing settings, a missing P99 or an unknown
	 * step already arrive as DbiRuntimeException.
	 */
	public static List<String> detDdlcreatePartsAud(DataSource dataSource) {
		AuditScriptsGenerator auditScriptsGenerator = new AuditScriptsGenerator(dataSource);
		try {
			return auditScriptsGenerator.detDdlcreatePartsAud();
		} catch (SQLException e) {
			throw new DbiRuntimeException(e);
		}
	}

	/**
	 * One constant per audit table, holding its CREATE TABLE and index text; every table is
	 * range-partitioned on TIME, and both loops visit the constants in declaration order.
	 */
	public enum AuditTables {

		DIARY1("DIARY1",
				"CREATE TABLE IF NOT exists AUD.DIARY1 " + CRLF + "   (ID NUMERIC, " + CRLF + "	TIME TIMESTAMP, "
						+ CRLF + "	AUDSID NUMERIC, " + CRLF + "	USER_ID VARCHAR(70), " + CRLF
						+ "	TOPIC VARCHAR(1), " + CRLF + "	CODE VARCHAR(30), " + CRLF + "	TEXT VARCHAR(4000)" + CRLF
						+ "   ) partition by range (TIME);" + CRLF,
				"CREATE INDEX IF NOT exists IDX_DIARY1_AUDSID ON AUD.DIARY1 (AUDSID);" + CRLF),
		DIARY2("DIARY2",
				"CREATE TABLE IF NOT exists AUD.DIARY2 " + CRLF + "   (ID NUMERIC, " + CRLF + "	TIME TIMESTAMP, "
						+ CRLF + "	AUDSID NUMERIC, " + CRLF + "	USER_ID VARCHAR(70), " + CRLF
						+ "	TOPIC VARCHAR(1), " + CRLF + "	CODE VARCHAR(30), " + CRLF + "	TEXT VARCHAR(4000)" + CRLF
						+ "   ) partition by range (TIME);" + CRLF,
				"CREATE INDEX IF NOT exists IDX_DIARY2_AUDSID ON AUD.DIARY2 (AUDSID);" + CRLF),
		DIARY3("DIARY3",
				"CREATE TABLE IF NOT exists AUD.DIARY3 " + CRLF + "   (ID NUMERIC, " + CRLF + "	TIME TIMESTAMP, "
						+ CRLF + "	AUDSID NUMERIC, " + CRLF + "	USER_ID VARCHAR(70), " + CRLF
						+ "	TOPIC VARCHAR(1), " + CRLF + "	CODE VARCHAR(30), " + CRLF + "	TEXT VARCHAR(4000)" + CRLF
						+ "   ) partition by range (TIME);" + CRLF,
				"CREATE INDEX IF NOT exists IDX_DIARY3_AUDSID ON AUD.DIARY3 (AUDSID);" + CRLF),
		DIARY4("DIARY4",
				"CREATE TABLE IF NOT exists AUD.DIARY4 " + CRLF + "   (ID NUMERIC, " + CRLF + "	TIME TIMESTAMP, "
						+ CRLF + "	AUDSID NUMERIC, " + CRLF + "	USER_ID VARCHAR(70), " + CRLF
						+ "	TOPIC VARCHAR(1), " + CRLF + "	CODE VARCHAR(30), " + CRLF + "	TEXT VARCHAR(4000)" + CRLF
						+ "   ) partition by range (TIME);" + CRLF,
				"CREATE INDEX IF NOT exists IDX_DIARY4_AUDSID ON AUD.DIARY4 (AUDSID);" + CRLF),
		DIARY5("DIARY5",
				"CREATE TABLE IF NOT exists AUD.DIARY5 " + CRLF + "   (ID NUMERIC, " + CRLF + "	TIME TIMESTAMP, "
						+ CRLF + "	AUDSID NUMERIC, " + CRLF + "	USER_ID VARCHAR(70), " + CRLF
						+ "	TOPIC VARCHAR(1), " + CRLF + "	CODE VARCHAR(30), " + CRLF + "	TEXT VARCHAR(4000)" + CRLF
						+ "   ) partition by range (TIME);" + CRLF,
				"CREATE INDEX IF NOT exists IDX_DIARY5_AUDSID ON AUD.DIARY5 (AUDSID);" + CRLF),
		DIARY6("DIARY6",
				"CREATE TABLE IF NOT exists AUD.DIARY6 " + CRLF + "   (ID NUMERIC, " + CRLF + "	TIME TIMESTAMP, "
						+ CRLF + "	AUDSID NUMERIC, " + CRLF + "	USER_ID VARCHAR(70), " + CRLF
						+ "	TOPIC VARCHAR(1), " + CRLF + "	CODE VARCHAR(30), " + CRLF + "	TEXT VARCHAR(4000)" + CRLF
						+ "   ) partition by range (TIME);" + CRLF,
				"CREATE INDEX IF NOT exists IDX_DIARY6_AUDSID ON AUD.DIARY6 (AUDSID);" + CRLF),
		DIARY7("DIARY7",
				"CREATE TABLE IF NOT exists AUD.DIARY7 " + CRLF + "   (ID NUMERIC, " + CRLF + "	TIME TIMESTAMP, "
						+ CRLF + "	AUDSID NUMERIC, " + CRLF + "	USER_ID VARCHAR(70), " + CRLF
						+ "	TOPIC VARCHAR(1), " + CRLF + "	CODE VARCHAR(30), " + CRLF + "	TEXT VARCHAR(4000)" + CRLF
						+ "   ) partition by range (TIME);" + CRLF,
				"CREATE INDEX IF NOT exists IDX_DIARY7_AUDSID ON AUD.DIARY7 (AUDSID);" + CRLF),
		OCH("OCH",
				"CREATE TABLE IF NOT exists AUD.OCH " + CRLF + "   (ID NUMERIC, " + CRLF + "	TIME TIMESTAMP, " + CRLF
						+ "	AUDSID NUMERIC, " + CRLF + "	USER_ID VARCHAR(70), " + CRLF + "	OBJ_ID VARCHAR(128), "
						+ CRLF + "	CLASS_ID VARCHAR(16), " + CRLF + "	COLLECTION_ID NUMERIC, " + CRLF
						+ "	OBJ_PARENT VARCHAR(2000)" + CRLF + "   ) partition by range (TIME);" + CRLF,
				"CREATE INDEX IF NOT exists IDX_OCH_OBJ_ID ON AUD.OCH (OBJ_ID);" + CRLF),
		OSH("OSH",
				"CREATE TABLE IF NOT exists AUD.OSH " + CRLF + "   (ID NUMERIC, " + CRLF + "	TIME TIMESTAMP, " + CRLF
						+ "	AUDSID NUMERIC, " + CRLF + "	USER_ID VARCHAR(70), " + CRLF + "	OBJ_ID VARCHAR(128), "
						+ CRLF + "	CLASS_ID VARCHAR(16), " + CRLF + "	STATE_ID VARCHAR(16)" + CRLF
						+ "   ) partition by range (TIME);" + CRLF,
				"CREATE INDEX IF NOT exists IDX_OSH_OBJ_ID ON AUD.OSH (OBJ_ID);" + CRLF),
		VALSH("VALSH",
				"CREATE TABLE IF NOT exists AUD.VALSH " + CRLF + "   (ID NUMERIC, " + CRLF + "	TIME TIMESTAMP, " + CRLF
						+ "	AUDSID NUMERIC, " + CRLF + "	USER_ID VARCHAR(70), " + CRLF + "	OBJ_ID VARCHAR(128), "
						+ CRLF + "	CLASS_ID VARCHAR(16), " + CRLF + "	QUAL VARCHAR(700), " + CRLF
						+ "	BASE_ID VARCHAR(16), " + CRLF + "	VALUE VARCHAR(4000)" + CRLF
						+ "   ) partition by range (TIME);" + CRLF,
				"CREATE INDEX IF NOT exists IDX_VALSH_OBJ_ID ON AUD.VALSH (OBJ_ID);" + CRLF),
		DP("DP",
				"CREATE TABLE IF NOT exists AUD.DP " + CRLF + "   (DIARY_ID NUMERIC, " + CRLF + "	TIME TIMESTAMP, "
						+ CRLF + "	QUAL VARCHAR(700), " + CRLF + "	BASE_ID VARCHAR(16), " + CRLF
						+ "	TEXT VARCHAR(4000)" + CRLF + "   ) partition by range (TIME);" + CRLF,
				"CREATE INDEX IF NOT exists IDX_DP_DIARY_ID ON AUD.DP (DIARY_ID);" + CRLF);
		
		
		private String tableName;
		private String tableScriptCreate;
		private String indexScriptCreate;
		/**
		 * Output buffer of this constant; enum constants are singletons, so it is reused by every
		 * call and cleared at the start of getDDLCreateParts. The list itself is returned to the
		 * caller.
		 */
		private List<String> scripts =  new ArrayList<String>();
		
		AuditTables (String tableName, String scriptCreate, String index){
			this.tableName = tableName;
			this.tableScriptCreate = scriptCreate;
			this.indexScriptCreate = index;
		}

		private String getCreatePartP00(LocalDate today) {
			return String.format(CREATE_00, tableName, tableName, today.toString());
		}
	
		private String getCreatePartP99(LocalDate today) {
			return String.format(CREATE_P99, tableName, tableName, today.toString());
		}
		
		/**
		 * Init text for one table: table, index, then P00 and P99 split at today; all IF NOT
		 * EXISTS, so replaying it leaves existing objects alone.
		 */
		public String getCreateTable(LocalDate today) {
			StringBuilder result = new StringBuilder();
			result.append(tableScriptCreate);
			result.append(indexScriptCreate);
			result.append(getCreatePartP00(today));
			result.append(getCreatePartP99(today));
			return result.toString();		
		}

		/**
		 * Walks the existing dated parts above today and adds CREATE PART scripts for every hole
		 * between them, up to the current P99 start.
		 */
		private void checkIntegrityPart(DataSource dataSource, LocalDate today, LocalDate dayStart99)throws SQLException {
			// The regex takes the two quoted values of a FROM ('a') TO ('b') bound; P99's upper
			// bound is an unquoted MAXVALUE, so P99 never matches, and P00 is excluded by name.
			// Names are lower-cased because PostgreSQL folds the unquoted identifiers in the DDL,
			// and ordering by name follows date order because names carry yy then month or quarter
			// letter.
			String sql = 
					"select "+CRLF+
					"   matches[1] as min_rangeval,"+CRLF+
					"   matches[2] as max_rangeval"+CRLF+
					"from pg_class"+CRLF+
					"cross join regexp_matches(pg_get_expr(relpartbound, oid), '\\(''(.+?)''\\).+\\(''(.+?)''\\)') as matches"+CRLF+
					"where relispartition " + CRLF +
					"and relname like '" + tableName.toLowerCase() + "_%' " + CRLF +
					"and relname not like '%_p00'" + CRLF +
					"and  pg_get_expr(relpartbound, oid) is not null" + CRLF +
					"and matches[1] >'"+ today.toString()+ "'" + CRLF +
					"order by relname";
			
			try (Connection c = dataSource.getConnection(); 
				 Statement st = c.createStatement(); 
				 ResultSet rs = st.executeQuery(sql);
					) {
				// Walking starts at today, so a hole between today and the first part above it is
				// filled too.
				LocalDate dayStop = today;
				String diaryStep = getDiaryStep(dataSource, tableName);
				while (rs != null && rs.next()) {
					LocalDate dayStart = LocalDate.parse(rs.getString(1), DateTimeFormatter.ofPattern(datePatter));
					// Example, step M: parts cover month 4 to 5 and then month 7 to 8; at the
					// second row dayStop is month 5 and dayStart month 7, so parts for months 5
					// and 6 are added.
					if (!dayStop.equals(dayStart)){
						addParts(dayStop, dayStart, diaryStep);
					}
					dayStop = LocalDate.parse(rs.getString(2), DateTimeFormatter.ofPattern(datePatter));
				}
				// Closes the last hole up to P99; addParts adds nothing when dayStop is already at
				// or past dayStart99.
				if (!dayStop.equals(dayStart99)) {
					addParts(dayStop, dayStart99, diaryStep);
				}
			}			
		}

		public List<String> getDDLCreateParts(DataSource dataSource, LocalDate today) throws SQLException {
			scripts.clear();
			String diaryStep = getDiaryStep(dataSource, tableName);
			// The horizon is six months past today; today is already the 1st, so withDayOfMonth
			// only keeps it that way.
			LocalDate endDay = today.plusMonths(6).withDayOfMonth(1);
			LocalDate dayStart99 = getStartP99Partition(dataSource, tableName);
			checkIntegrityPart(dataSource, today, dayStart99);			
			// P99 already starts at or past the horizon: only gap fills, if any, are returned and
			// P99 stays attached.
			if (endDay.isBefore(dayStart99) || endDay.equals(dayStart99)) {
				return scripts;
			}
			// Example, step M, today and P99 start both in month 3: endDay is month 9, P99 becomes
			// part _03 for month 3 to 4, addParts creates _04 to _08, and the new P99 starts at
			// month 9.
			LocalDate dayStartPart = editP99Part(dayStart99, diaryStep, today);
			// Quarter steps can pass endDay, so the returned date, not endDay, is where the new
			// P99 begins, leaving no gap.
			dayStartPart = addParts(dayStartPart, endDay, diaryStep);

			// Re-creates P99 under its old name, freed by the rename, from the last part's end to
			// MAXVALUE.
			scripts.add(String.format(CREATE_P99, tableName, tableName, dayStartPart.toString()));
			
			return scripts;
		}

		/**
		 * Returns the end of the closed part that replaces P99: one step from the later of its
		 * start and today. When P99 started before today, the attached range runs from that old
		 * start to one step past today, so rows already in P99 still fall inside it.
		 */
		private LocalDate editP99Part(LocalDate dayStart99, String diaryStep, LocalDate today) {
			scripts.add(String.format(DETACH_PART, tableName, tableName, "99"));
			LocalDate dayEndPart ;
			if( dayStart99.isBefore(today)) {
				dayEndPart =  today;
			} else {
				dayEndPart =  dayStart99;
			}
			String partName;
			// Only 'M' and 'Q' are handled; any other stored step stops with DbiRuntimeException.
			switch (diaryStep) {
			case "M":
				dayEndPart = dayEndPart.plusMonths(1);
				// Month number of the closed step, padded to two digits: 3 becomes "03".
				partName = dayEndPart.minusMonths(1).getMonthValue()<10?"0"+dayEndPart.minusMonths(1).getMonthValue():String.valueOf(dayEndPart.minusMonths(1).getMonthValue());
				break;
			case "Q":
				// Snaps to the next quarter start: a start in month 5 plus 3 is month 8, snapped
				// to month 7; minus 3 gives month 4, quarter 2, letter B.
				dayEndPart = dayEndPart.plusMonths(3).with(IsoFields.DAY_OF_QUARTER, 1);
				// quarter 1..4 becomes letter A..D
				partName = Character.toString((char) (dayEndPart.minusMonths(3).get(IsoFields.QUARTER_OF_YEAR)+64));
				break;
			default:
				throw new DbiRuntimeException(String.format(Messages.getString("ErrorSettingPart")));
			}
			scripts.add(editPartP99(dayStart99, dayEndPart, partName));
			return dayEndPart;
		}
		

		/**
		 * Appends one CREATE PART per step while the start is before endDay and returns the last
		 * part's end; with a start at or past endDay nothing is added and the start is returned.
		 * Quarter parts are snapped to quarter starts, so the last one can end after endDay.
		 */
		private LocalDate addParts(LocalDate dayStartPart, LocalDate endDay, String diaryStep) {
			LocalDate dayEndPart;
			String partName;
			while(endDay.isAfter(dayStartPart)) {
				switch (diaryStep) {
				case "M":
					dayEndPart = dayStartPart.plusMonths(1);
					partName = dayStartPart.getMonthValue()<10?"0"+dayStartPart.getMonthValue():String.valueOf(dayStartPart.getMonthValue());				
					break;
				case "Q":
					dayEndPart = dayStartPart.plusMonths(3).with(IsoFields.DAY_OF_QUARTER, 1);
					partName = Character.toString((char) (dayStartPart.get(IsoFields.QUARTER_OF_YEAR)+64));
					break;
				default:
					throw new DbiRuntimeException(String.format(Messages.getString("ErrorSettingPart")));
				}
				// Names use the start's two-digit year and its month or quarter; a part that
				// already has that name is skipped by IF NOT EXISTS.
				scripts.add(String.format(CREATE_PART, tableName, DateTimeFormatter.ofPattern("yy").format(dayStartPart), partName, tableName, dayStartPart.toString(), dayEndPart.toString()));
				dayStartPart = dayEndPart;
			}
			return dayStartPart;
		}

		/**
		 * The year comes from the day before dayEnd, so a quarter ending on the first day of a
		 * year is named with the previous year, matching its letter D.
		 */
		private String editPartP99(LocalDate dayStart, LocalDate dayEnd, String partName) {
			StringBuilder result = new StringBuilder();
			// The year in the name and the suffix both come from the last step.
			result.append(String.format(RENAME_PART, tableName, "99", tableName, DateTimeFormatter.ofPattern("yy").format(dayEnd.minusDays(1)), partName));
			result.append(String.format(ATTACH_PART, tableName, tableName, DateTimeFormatter.ofPattern("yy").format(dayEnd.minusDays(1)), partName, dayStart.toString(), dayEnd.toString()));
			return result.toString();
		}
		
		/**
		 * Looks in information_schema for a table of this name in any schema, not only aud.
		 */
		private boolean existsTable(DataSource dataSource) throws SQLException {
			String sql = "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = '" + tableName.toLowerCase()
					+ "';";
			try (Connection c = dataSource.getConnection(); 
				 Statement st = c.createStatement(); 
				 ResultSet rs = st.executeQuery(sql)) {
				return rs != null && rs.next();
			}
		}

		/**
		 * True when any partition's name starts with the lower-cased table name; the parent table
		 * itself is not filtered.
		 */
		private boolean existsTalbeParts(DataSource dataSource) throws SQLException {
			String sql = 
					"select pt.relname, pg_get_expr(pt.relpartbound, pt.oid, true) as partition_expression"+CRLF+
					"	from pg_class base_tb"+CRLF+
					"	join pg_inherits i on i.inhparent = base_tb.oid"+CRLF+
					"	join pg_class pt on pt.oid = i.inhrelid where pt.relname like '"+tableName.toLowerCase()+"%';";
			try (Connection c = dataSource.getConnection(); 
				 Statement st = c.createStatement(); 
				 ResultSet rs = st.executeQuery(sql);) {
				return rs != null && rs.next();
			}

		}		

		/**
		 * False only when the table exists but has no partitions, such as a plain table of that
		 * name.
		 */
		public boolean isCreateTableOrPart(DataSource dataSource) throws SQLException {
			if (this.existsTable(dataSource)) {
				return this.existsTalbeParts(dataSource);
			} else {
				return true;
			}
		}

	    /**
	     * Looks up the exact enum name, which is how the seed rows store it; no row raises
	     * DbiRuntimeException naming the table.
	     */
	    private String getDiaryStep(DataSource dataSource, String auditTableName) throws SQLException {
	        String sql = "SELECT diary_step FROM aud.diary_tables where diary_suffix = '" + auditTableName + "';";
	        try (Connection c = dataSource.getConnection();
	             Statement st = c.createStatement();
	             ResultSet rs = st.executeQuery(sql)) {
	            if (rs != null && rs.next()) {
	                return rs.getString(1);
	            }
	            throw new DbiRuntimeException(String.format(Messages.getString("NotFoundSettingsAudit"), auditTableName));
	        }
	    }
		
	    private LocalDate getStartP99Partition(DataSource dataSource, String auditTableName) throws SQLException {
			String sql = "select pg_get_expr(pt.relpartbound, pt.oid, true) as partition_expression"+CRLF+
					"from pg_class base_tb "+CRLF+
					"  join pg_inherits i on i.inhparent = base_tb.oid "+CRLF+
					"  join pg_class pt on pt.oid = i.inhrelid where pt.relname = '"+auditTableName.toLowerCase()+"_p99';";
			try (Connection c = dataSource.getConnection(); Statement st = c.createStatement();
					ResultSet rs = st.executeQuery(sql);) {
				if (rs != null && rs.next()) {
					String p99PartitionStart = rs.getString(1);
					// Greedy match from the first to the last quote; a P99 bound holds one quoted
					// value, so this yields its start timestamp.
					Pattern p99EndDatePattern = Pattern.compile("'(.*)'");
					Matcher m = p99EndDatePattern.matcher(p99PartitionStart);
					if (m.find()) {
					    String currentP99 = m.group(1);
						return LocalDate.parse(currentP99, DateTimeFormatter.ofPattern(datePatter));
					}					
				}
				// Reached when there is no P99 or its bound has no quoted value.
				throw new DbiRuntimeException(String.format(Messages.getString("NotFoundPartP99")));
			}
		}		
	}

	/**
	 * The schema comes first and DIARY_TABLES last; the extend path reads DIARY_TABLES, so this
	 * script must run before it.
	 */
	public String getDdlInitAud() throws SQLException {
		StringBuilder result = new StringBuilder();
		result.append(INIT_AUD_SCHEMA);
         
		for (AuditTables audTable : AuditTables.values()) {
			// A single table that exists without partitions makes the whole result empty, after a
			// log line, so no part of the script is emitted.
			if (!audTable.isCreateTableOrPart(dataSource)) {
				auditLogger.info(Messages.getString("ErrorInitializeAuditSchema"));
				return "";
			}
			result.append(audTable.getCreateTable(today));
		}
		// Four sequences start at 1000; IF NOT EXISTS leaves existing ones and their current
		// values untouched.
		result.append("create sequence IF NOT exists aud.diary_id MINVALUE 1000 NO maxvalue increment by 1 START WITH 1000 cache 100  NO CYCLE;"
				+"\r\n"+"create sequence IF NOT exists aud.och_id MINVALUE 1000 NO maxvalue increment by 1 START WITH 1000 cache 100  NO CYCLE;"
				+"\r\n"+"create sequence IF NOT exists aud.osh_id MINVALUE 1000 NO maxvalue increment by 1 START WITH 1000 cache 100  NO CYCLE;"
				+"\r\n"+"create sequence IF NOT exists aud.vals_id MINVALUE 1000 NO maxvalue increment by 1 START WITH 1000 cache 100  NO CYCLE;");
		result.append(DIARY_TABLES);
		return result.toString();
	}
		
	public List<String> detDdlcreatePartsAud() throws SQLException {
		List<String> result = new ArrayList<>();
		// addAll copies each constant's list out, since that list is cleared when the same
		// constant is asked again.
		for (AuditTables audTable : AuditTables.values()) {
			result.addAll(audTable.getDDLCreateParts(dataSource, today));
		}
		// An empty result means every table already reaches the horizon with no gaps; it is
		// logged, not treated as an error.
		if (result.isEmpty()) {
			auditLogger.info(Messages.getString("NotNeedCreateParts"));
		} 
		return result;
	}
}
