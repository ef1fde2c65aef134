/*
 * Static entry points for setting object rights, forwarded to a Service looked up once at class
 * load. The convenience overloads turn a missing, numeric or String third argument into Varchar2
 * values before calling the three-Varchar2 overload.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class rules extends ru.fentetec.platform.core.runtime.type.Package {
	
	private static final long serialVersionUID = 2508187627405847754L;
	
	static final Service INSTANCE = ServiceUtils.lookup(Service.class);
	
	/**
	 * With no third argument, a new empty Varchar2 is passed.
	 */
	public static void set_object_rights(Varchar2 first, Varchar2 second){
		set_object_rights(first, second, new Varchar2());
	}
	
	public static void set_object_rights(Varchar2 first, Varchar2 second, Varchar2 third){
		INSTANCE.set_object_rights(first, second, third);
	}

	/**
	 * The numeric second argument is converted with toVarchar2 and the String is wrapped, so
	 * set_object_rights(x, 5, "r") reaches the service with the Varchar2 form of 5 and "r".
	 */
	public static void set_object_rights(Varchar2 first, Number second, String third){
		set_object_rights(first, second.toVarchar2(), new Varchar2(third));
	}
	
	public static void set_object_rights(Varchar2 first, Varchar2 second, String third){		
		set_object_rights(first, second, new Varchar2(third));		
	}

	/**
	 * Unlike set_object_rights, this is an instance method, so the caller needs a rules instance
	 * even though it uses the static INSTANCE.
	 */
	public void set_subj_class_rights(Varchar2 subj_id, Varchar2 class_id, Varchar2 rights){
		INSTANCE.set_subj_class_rights(subj_id, class_id, rights);
	}
	
	public static interface Service{		
		public void set_object_rights(Varchar2 first, Varchar2 second, Varchar2 third);
		public void set_subj_class_rights(Varchar2 subj_id, Varchar2 class_id, Varchar2 rights);
	}

	@Override
	public void initialize() {		
		
	}

}
