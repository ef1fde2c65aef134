/*
 * Exposes option and licence checks as package calls. Most methods forward to the Service
 * implementation held in the static INSTANCE. A few compute locally: option_enabled asks
 * SystemOptions, get_limit looks at the session user context first, run_option runs dynamic code,
 * and is_api_denied checks the options session context and the metamodel. Shorter overloads fill
 * in FALSE defaults and delegate to the fullest form. INSTANCE and option_context are both set
 * when the class loads, so the service lookup and inst_info must be available by then.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLP;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLPImpl;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.dao.SystemOptions;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class opt_mgr extends ru.fentetec.platform.core.packages.opt_mgr
{

	/**
	 * Looked up once at class load and shared by every instance and static method; every
	 * delegating call below goes through it.
	 */
	static final Service INSTANCE = ServiceUtils.lookup(Service.class);
	private static final long serialVersionUID = 1L;


	/**
	 * Mutable holder of three strings returned by get_option; the setters let callers change a
	 * returned value in place.
	 */
	public static class OPTION {
		private String status;
		private String get_sql;
		private String lic_status;

		/**
		 * The argument order differs from the field order: get_sql comes first, then status, then
		 * lic_status.
		 */
		public OPTION(String get_sql, String status, String lic_status) {
			this.get_sql = get_sql;
			this.status = status;
			this.lic_status = lic_status;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getGet_sql() {
			return get_sql;
		}

		public void setGet_sql(String get_sql) {
			this.get_sql = get_sql;
		}

		public String getLic_status() {
			return lic_status;
		}

		public void setLic_status(String lic_status) {
			this.lic_status = lic_status;
		}

	}


	public static interface Service {

	    Varchar2 get_app_name();

	    OPTION get_option(Varchar2 opt_name);

	    void stop_job();

	    Varchar2 check_value( Varchar2 p_id, Boolean p_force, Boolean p_sys_only);

	    Varchar2 get_value(Varchar2 p_id);

	    Varchar2 get_lic_status( Varchar2 p_id, Boolean p_check);

	    Varchar2 obj_licensed( Varchar2 p_type, Varchar2 p_class_id, Varchar2 p_short_name);

	    Boolean is_ro_start_enabled( Varchar2 ora_user, Varchar2 msg, Varchar2 err_code);

	    Number is_object_api_check( Varchar2 p_type, Varchar2 p_class, Varchar2 p_short_name);

	    Boolean is_object_local( Varchar2 p_type, Varchar2 p_class, Varchar2 p_short_name, Varchar2 p_registred);

	}

	public opt_mgr()
	{
		super( new CorePackageProviderImpl());
	}

    @Override
    public Boolean option_enabled( Varchar2 p_id)
    {
	    // Asks SystemOptions directly rather than going through INSTANCE, and wraps the Java
	    // boolean result in the platform Boolean type.
	    return ru.fentetec.platform.core.runtime.type.Boolean.valueOf(SystemOptions
			    .getInstance().checkOptionEnabled(p_id.getValue()));
    }

    public void stop_job()
    {
	    INSTANCE.stop_job();
    }

    public Varchar2 check_value( Varchar2 p_id, Boolean p_force, Boolean p_sys_only)
    {
	    return INSTANCE.check_value( p_id, p_force, p_sys_only);
    }

    public Varchar2 check_value( Varchar2 p_id, Boolean p_force)
    {
	    // The missing p_sys_only defaults to FALSE.
	    return check_value( p_id, p_force, Boolean.FALSE);
    }

    public Varchar2 check_value( Varchar2 p_id)
    {
	    // Both p_force and p_sys_only default to FALSE.
	    return check_value( p_id, Boolean.FALSE, Boolean.FALSE);
    }

    public static Varchar2 get_app_name()
    {
	    return INSTANCE.get_app_name();
    }

    public static OPTION get_option( Varchar2 opt_name)
    {
	    return INSTANCE.get_option( opt_name);
    }

    public static Varchar2 run_option( Varchar2 opt_name, Varchar2 exec_sql)
    {
    	try{
    		// Prefixes exec_sql with "declare " so the text is compiled as a block with a
    		// declaration section, then runs it and fetches a single Varchar2 result.
    		DynamicPLP d_plp = new DynamicPLPImpl().get_dplp(new Varchar2("declare ").concat(exec_sql), "C");
    		return d_plp.EXECUTE_AND_FETCH_VARCHAR2(new ru.fentetec.platform.core.runtime.type.Varchar2(""), new ru.fentetec.platform.core.runtime.type.Varchar2(","));
    	}catch(Exception e){
    		// Any failure, whether compiling or executing, becomes OPTION_NOT_ENABLED with the
    		// localized KRNL message for opt_name, and the original exception is kept as the
    		// cause.
    		throw new CoreRuntimeException("OPTION_NOT_ENABLED", 
    		CoreRuntimeException.VALUE_ERROR, 
    		Context.getPackage(message.class).get_text(new ru.fentetec.platform.core.runtime.type.Varchar2("KRNL"), new ru.fentetec.platform.core.runtime.type.Varchar2("OPTION_NOT_ENABLED"), opt_name).getValue(),e);
    	}
    }

    public static Varchar2 get_limit( Varchar2 p_id)
    {
	    // A user-context item keyed by the option id overrides the licence limit. For example, if
	    // the session holds "10" under p_id, the method returns "10" and never calls lic_mgr.
	    String name = SessionContext.get().getUserContextItem(p_id.getValue(), false);
	    if (name == null) {
		    return Packages.lic_mgr().get_limit(Packages.inst_info().owner(), p_id);
	    }
	    return new Varchar2(name);
    }

    public static Varchar2 get_value( Varchar2 p_id)
    {
	    return INSTANCE.get_value( p_id);
    }

    public static Varchar2 get_lic_status( Varchar2 p_id, Boolean p_check)
    {
	    return INSTANCE.get_lic_status( p_id, p_check);
    }

    public static Varchar2 get_lic_status( Varchar2 p_id)
    {
	    return get_lic_status( p_id, Boolean.FALSE);
    }

    public static Varchar2 obj_licensed( Varchar2 p_type, Varchar2 p_class_id, Varchar2 p_short_name)
	{
	    return INSTANCE.obj_licensed(p_type, p_class_id, p_short_name);
    }

    public static Boolean is_ro_start_enabled( Varchar2 ora_user, Varchar2 msg, Varchar2 err_code)
    {
	    return INSTANCE.is_ro_start_enabled( ora_user, msg, err_code);
    }

    /**
     * OPTION API CHECK
     */

    @Override
    public Boolean is_check_obj_access( Varchar2 p_type, Varchar2 p_class, Varchar2 p_short_name)
    {
		// nvl turns a null option result into FALSE. Java evaluates the argument before calling
		// and, so is_object_api_check always runs. The result is TRUE only when
		// LOCAL_APP.OBJ_ACCESS is enabled and the check returns 1.
		return standard.nvl( option_enabled( new Varchar2("LOCAL_APP.OBJ_ACCESS")), Boolean.FALSE).and(
				is_object_api_check(p_type, p_class, p_short_name).eq(1)
		);
    }

    /**
     * Built once at class load as the owner name plus "_OPTIONS"; for an owner X this is
     * "X_OPTIONS". It is the session-context namespace read by is_api_denied.
     */
    private final static Varchar2 option_context = Packages.inst_info().owner().concat("_OPTIONS");

    public static Number is_object_api_check( Varchar2 p_type, Varchar2 p_class, Varchar2 p_short_name)
    {
	    return INSTANCE.is_object_api_check( p_type, p_class, p_short_name);
    }

    // Denied when the flag is set and the object is present in the options context;
    // classes additionally need a metaclass with a table
    @Override
    public Boolean is_api_denied( Boolean p_flag, Varchar2 p_type, Varchar2 p_object_id)
    {
		Varchar2 l_type ;
		// Maps the reference type to a category: method references become METHODS, attribute
		// references become CLASSES, and anything else becomes null. Only the CLASSES case changes
		// the outcome below.
		if( p_type.eq( constant.method_ref_type).booleanValue() )
			l_type = new Varchar2( "METHODS");
		else if( p_type.eq( constant.attr_ref_type).booleanValue() )
			l_type = new Varchar2( "CLASSES");
		else
			l_type = Null.toVarchar2();
		
		// Any non-null value stored under the object id in the options namespace counts as
		// present.
		if (p_flag.and(Boolean.not( Context. sys_context( option_context, p_object_id).isNull())).booleanValue()) {
			if( l_type.eq( "CLASSES").booleanValue()) {
				// For CLASSES, p_object_id is used as a class id. A missing class, or a class with
				// no table, is not denied even when it is flagged.
				MetaClass mc = MetamodelDataAccess.getInstance().getClassById(p_object_id.getValue());
				if( null == mc || null == mc.getTable()) {
					return Boolean.FALSE;
				}
		    }
		    return Boolean.TRUE;	
		}
	    return Boolean.FALSE;
    }

    @Override
    public Boolean is_object_local_ext ( Varchar2 p_type, Varchar2 p_class, Varchar2 p_short_name) {
		// An object counts as local if either the registered ("1") or unregistered ("0") check
		// says so. Both service calls always run.
		if( is_object_local( p_type, p_class, p_short_name, new Varchar2( "0") ).or(
			is_object_local( p_type, p_class, p_short_name, new Varchar2( "1") ) ).
			booleanValue () )
	    		return Boolean.TRUE;
		else
		    	return Boolean.FALSE;
    }

    public static Boolean is_object_local( Varchar2 p_type, Varchar2 p_class, Varchar2 p_short_name, Varchar2 p_registred)
    {
		return INSTANCE.is_object_local( p_type, p_class, p_short_name, p_registred);
    }
}
