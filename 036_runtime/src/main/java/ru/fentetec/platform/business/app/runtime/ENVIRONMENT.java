/*
 * Describes where a business class's data is stored and which charset the application server uses.
 * CLASSSTORAGE gets the class's DAO connection, sorts the database product name into one of four
 * type codes, and then, for Oracle or PostgreSQL only, runs two single-row queries for the
 * database name and the default charset. The type codes and the PostgreSQL-to-IANA charset map are
 * instance fields filled by initialize, so initialize must run before CLASSSTORAGE, because its
 * comparisons and lookup read them. APPSERVERINFO reports the JVM default charset, and isValid
 * enforces the exactly-one-row rule.
 */
package ru.fentetec.platform.business.app.runtime;

import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.container.util.QueryHelper;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class ENVIRONMENT extends BusinessPackage {

	private static final long serialVersionUID = 1L;

	public static class CLASS_STORAGE_TYPE implements Clonable<CLASS_STORAGE_TYPE> {

        public final Varchar2 DBTYPE = new Varchar2( 128 );
        public final Varchar2 DBNAME = new Varchar2( 128 );
		public final Varchar2 DEFCHARSET = new Varchar2( 128 );

		/**
		 * Copies the values field by field into this record's own Varchar2 objects; a null source
		 * is replaced by a new instance, so the fields take that instance's initial values instead
		 * of throwing.
		 */
		public void assign( CLASS_STORAGE_TYPE src ) {
			if( src == null ) {
				src = new CLASS_STORAGE_TYPE( );
	        }
			this.DBTYPE.assign( src.DBTYPE );
			this.DBNAME.assign( src.DBNAME );
			this.DEFCHARSET.assign( src.DEFCHARSET );
		}

		public CLASS_STORAGE_TYPE() {
        	super();
        }

        /**
         * Copy constructor goes through assign, and copy() uses it, so a copy gets its own
         * Varchar2 fields rather than sharing the source's.
         */
        public CLASS_STORAGE_TYPE( CLASS_STORAGE_TYPE src ) {
        	this.assign( src );
        }

        @Override
		public CLASS_STORAGE_TYPE copy() {
			return new CLASS_STORAGE_TYPE( this );
		}

    }
	
	/**
	 * Follows the same assign/copy pattern as CLASS_STORAGE_TYPE, with the single charset field.
	 */
	public static class APPSERVER_INFO_TYPE implements Clonable<APPSERVER_INFO_TYPE> {

		public final Varchar2 DEFCHARSET = new Varchar2( 128 );

		public void assign( APPSERVER_INFO_TYPE src ) {
			if( src == null ) {
				src = new APPSERVER_INFO_TYPE( );
	        }
			this.DEFCHARSET.assign( src.DEFCHARSET );
		}

		public APPSERVER_INFO_TYPE() {
        	super();
        }

        public APPSERVER_INFO_TYPE( APPSERVER_INFO_TYPE src ) {
        	this.assign( src );
        }

        @Override
		public APPSERVER_INFO_TYPE copy() {
			return new APPSERVER_INFO_TYPE( this );
		}

    }

	/**
	 * Type codes stay unset until initialize assigns them; CLASSSTORAGE stores one in DBTYPE and
	 * later compares with equals.
	 */
	public final Varchar2 DB_ORACLE = new Varchar2( 128 );
	public final Varchar2 DB_POSTGRESQL = new Varchar2( 128 );
	public final Varchar2 DB_IGNITE = new Varchar2( 128 );
	public final Varchar2 DB_UNKNOWN = new Varchar2( 128 );

	// PostgreSQL encoding names mapped to IANA charset names
	public final HashMap<String, String> CHARSET_NAMES_PGS_IANA = new HashMap<>( );

    @Override
	public String getClassId() {
		return "RUNTIME";
	}

	@Override
	public String getShortName() {
		return "ENVIRONMENT";
	}

    @Redirect(proc = "CLASSSTORAGE")
    public CLASS_STORAGE_TYPE CLASSSTORAGE( Varchar2 P_CLASS_ID ) {

        CLASS_STORAGE_TYPE STORAGE = new CLASS_STORAGE_TYPE( );

        List<?> resultList;
        
		// The DAO is used only to read the product name from its connection metadata; the name and
		// charset queries below go through QueryHelper.
		BusinessDAO dao = DataSourceService.getClassDAO(P_CLASS_ID.toString());
		String productName = "";
		// If the metadata call throws SQLException, it is rethrown unchecked with the original cause.
		try {
			productName = dao.getCurrentConnection( ).getMetaData( ).getDatabaseProductName( ).toUpperCase( );	
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		
        // Substring checks run on the upper-cased product name, for example "PostgreSQL" becomes
        // "POSTGRESQL", which contains "POSTGRE" and gives PG; a name matching none gives
        // UNKNOWN_DB.
        if (productName.contains("POSTGRE")) STORAGE.DBTYPE.assign( DB_POSTGRESQL );
        else if (productName.contains("IGNITE")) STORAGE.DBTYPE.assign( DB_IGNITE );
        else if (productName.contains("ORACLE")) STORAGE.DBTYPE.assign( DB_ORACLE );
        else STORAGE.DBTYPE.assign( DB_UNKNOWN );

        // Only Oracle and PostgreSQL are queried; Ignite and unknown databases return with only
        // DBTYPE set.
        if (STORAGE.DBTYPE.equals( DB_ORACLE )) resultList = QueryHelper.createExtendedSQLQuery("select sys_context('USERENV', 'DB_NAME') from dual").list( );
        else if (STORAGE.DBTYPE.equals( DB_POSTGRESQL )) resultList = QueryHelper.createExtendedSQLQuery("select current_database()").list( );
        else return STORAGE;
        
        // DBNAME is set only when exactly one row comes back, since isValid throws otherwise.
        if(isValid(resultList)) {
			String dbName = (String) resultList.get(0);
			STORAGE.DBNAME.assign( dbName );
		}
        
		// The PostgreSQL charset query reads all rows of information_schema.character_sets, so
		// more than one row raises too_many_rows.
		if (STORAGE.DBTYPE.equals( DB_ORACLE )) resultList = QueryHelper.createExtendedSQLQuery("select UTL_I18N.MAP_CHARSET(VALUE) from NLS_DATABASE_PARAMETERS where parameter = 'NLS_CHARACTERSET'").list( );
        else if (STORAGE.DBTYPE.equals( DB_POSTGRESQL )) resultList = QueryHelper.createExtendedSQLQuery("select character_set_name from information_schema.character_sets").list( );
        else return STORAGE;
		if(isValid(resultList)) {
			String charsetName = (String) resultList.get(0);
			// Oracle names are kept as returned; PostgreSQL names are translated through the map,
			// e.g. "WIN1251" becomes "WINDOWS-1251", and unmapped names are kept unchanged.
			if (STORAGE.DBTYPE.equals( DB_ORACLE )) STORAGE.DEFCHARSET.assign( charsetName );
			else if (CHARSET_NAMES_PGS_IANA.containsKey(charsetName)) STORAGE.DEFCHARSET.assign( CHARSET_NAMES_PGS_IANA.get(charsetName) );
			else STORAGE.DEFCHARSET.assign( charsetName );
		}
        
        return STORAGE;

    }

	@Redirect(proc = "APPSERVERINFO")
    public APPSERVER_INFO_TYPE APPSERVERINFO() {

        APPSERVER_INFO_TYPE INFO = new APPSERVER_INFO_TYPE( );

        // The charset is the running JVM's default, not the database's.
        INFO.DEFCHARSET.assign( Charset.defaultCharset( ).name( ) );

        return INFO;
    }

    @Override
    public void initialize() {
    	DB_ORACLE.assign( new Varchar2( "ORA" ) );
    	DB_POSTGRESQL.assign( new Varchar2( "PG" ) );
    	DB_IGNITE.assign( new Varchar2( "IG" ) );
    	DB_UNKNOWN.assign( new Varchar2( "UNKNOWN_DB" ) );
    	// Keys are PostgreSQL encoding names; repeating initialize overwrites the same five
    	// entries rather than adding any.
    	CHARSET_NAMES_PGS_IANA.put("WIN866", "IBM866");
    	CHARSET_NAMES_PGS_IANA.put("ISO_8859_5", "ISO-8859-5");
    	CHARSET_NAMES_PGS_IANA.put("WIN1251", "WINDOWS-1251");
    	CHARSET_NAMES_PGS_IANA.put("KOI8R", "KOI8-R");
    	CHARSET_NAMES_PGS_IANA.put("UTF8", "UTF-8");
    }
    
    /**
     * Never returns false: zero rows throw no_data_found and more than one row throws
     * too_many_rows, so true means exactly one row.
     */
    private static boolean isValid(List<?> resultList) {
        if (resultList.isEmpty()) {
            throw new rtl.no_data_found();
        }
        if (resultList.size() > 1) {
            throw new rtl.too_many_rows();
        }
        return true;
    }

}
