/*
 * Exposes public static entry points that forward to one implementation of the nested Service
 * interface, held in INSTANCE after a single lookup at class initialization. This Service is a
 * separate type from rc$$inter.Service, so the two lookups are independent, and changing one
 * interface does not affect the other. Before delegating, each method fills in omitted optional
 * arguments: shorter overloads pass Java null, and the full overload replaces it with a
 * runtime-typed value or a fixed literal. Apart from INSTANCE, no state is shared and no call
 * order is enforced.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Interface to runtime package business.rc
 */
public class rc$inter extends ru.fentetec.platform.core.runtime.type.Package {
	
	/**
	 * Serialization version ID for this Package subclass; altering it breaks deserialization of
	 * instances serialized with the old value.
	 */
	private static final long serialVersionUID = -348395665625906660L;
	/**
	 * Set once as the class initializes. An exception from the lookup surfaces as
	 * ExceptionInInitializerError, and a null result makes every forwarding call throw
	 * NullPointerException.
	 */
	static final Service INSTANCE = ServiceUtils.lookup(Service.class);

	/**
	 * Straight delegation; both ids reach the implementation as passed.
	 */
	public static ru.fentetec.platform.core.runtime.type.Number dictdelrow(Varchar2 p_dictid, Varchar2 p_extid) {
		return INSTANCE.dictdelrow(p_dictid, p_extid);
	}
	public static Varchar2 getdictval(ru.fentetec.platform.core.runtime.type.Number p_row_id, Varchar2 p_name) {
		return INSTANCE.getdictval(p_row_id, p_name);
	}
	public static Varchar2 getdoctype(Varchar2 pdocid) {
		return INSTANCE.getdoctype(pdocid);
	}
	public static Date getsenddate(Varchar2 pdocid) {
		return INSTANCE.getsenddate(pdocid);
	}
	/**
	 * Canonical getattrstr form. The field name defaults to Null.toVarchar2() and the index to
	 * Null.toNumber(), while pdocid and pname are never altered.
	 */
	public static Varchar2 getattrstr(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname, ru.fentetec.platform.core.runtime.type.Number parrindex) {
		// Applies to an explicit null as well as to the null passed by the shorter overloads.
		if (pfieldname == null) pfieldname = Null.toVarchar2();
		if (parrindex == null) parrindex = Null.toNumber();
		return INSTANCE.getattrstr(pdocid, pname, pfieldname, parrindex);
	}
	public static Varchar2 getattrstr(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname) {
		return getattrstr( pdocid, pname, pfieldname, null); 
	}
	/**
	 * Trace: getattrstr(d, n) calls getattrstr(d, n, null, null), so the implementation gets
	 * Null.toVarchar2() and Null.toNumber() for the last two arguments.
	 */
	public static Varchar2 getattrstr(Varchar2 pdocid, Varchar2 pname) {
		return getattrstr( pdocid, pname, null, null); 
	}
	/**
	 * Number here is the runtime type, fully qualified to avoid java.lang.Number; defaulting
	 * matches getattrstr.
	 */
	public static ru.fentetec.platform.core.runtime.type.Number getattrnum(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname, ru.fentetec.platform.core.runtime.type.Number parrindex) {
		if (pfieldname == null) pfieldname = Null.toVarchar2();
		if (parrindex == null) parrindex = Null.toNumber();
		return INSTANCE.getattrnum(pdocid, pname, pfieldname, parrindex);
	}
	public static ru.fentetec.platform.core.runtime.type.Number getattrnum(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname) {
		return getattrnum( pdocid, pname, pfieldname, null); 
	}
	public static ru.fentetec.platform.core.runtime.type.Number getattrnum(Varchar2 pdocid, Varchar2 pname) {
		return getattrnum( pdocid, pname, null, null); 
	}
	/**
	 * Fully qualified Boolean avoids java.lang.Boolean; otherwise this works the same way as
	 * getattrstr.
	 */
	public static ru.fentetec.platform.core.runtime.type.Boolean getattrbool(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname, ru.fentetec.platform.core.runtime.type.Number parrindex) {
		if (pfieldname == null) pfieldname = Null.toVarchar2();
		if (parrindex == null) parrindex = Null.toNumber();
		return INSTANCE.getattrbool(pdocid, pname, pfieldname, parrindex);
	}
	public static ru.fentetec.platform.core.runtime.type.Boolean getattrbool(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname) {
		return getattrbool( pdocid, pname, pfieldname, null); 
	}
	public static ru.fentetec.platform.core.runtime.type.Boolean getattrbool(Varchar2 pdocid, Varchar2 pname) {
		return getattrbool( pdocid, pname, null, null); 
	}
	/**
	 * Returns the imported runtime Date, using the same two defaults.
	 */
	public static Date getattrdate(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname, ru.fentetec.platform.core.runtime.type.Number parrindex) {
		if (pfieldname == null) pfieldname = Null.toVarchar2();
		if (parrindex == null) parrindex = Null.toNumber();
		return INSTANCE.getattrdate(pdocid, pname, pfieldname, parrindex);
	}
	public static Date getattrdate(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname) {
		return getattrdate( pdocid, pname, pfieldname, null); 
	}
	public static Date getattrdate(Varchar2 pdocid, Varchar2 pname) {
		return getattrdate( pdocid, pname, null, null); 
	}
	/**
	 * p_dt is mandatory in practice, since it is passed unchecked; p_ref and p_cid each fall back
	 * to Null.toVarchar2().
	 */
	public static Varchar2 newdoc(Varchar2 p_dt, Varchar2 p_ref, Varchar2 p_cid) {
		if (p_ref == null) p_ref = Null.toVarchar2();
		if (p_cid == null) p_cid = Null.toVarchar2();
		return INSTANCE.newdoc(p_dt, p_ref, p_cid);
	}
	public static Varchar2 newdoc(Varchar2 p_dt, Varchar2 p_ref) {
		return newdoc( p_dt, p_ref, null);
	}
	/**
	 * Trace: newdoc(t) calls newdoc(t, null, null), so both optional ids become Null.toVarchar2().
	 */
	public static Varchar2 newdoc(Varchar2 p_dt) {
		return newdoc( p_dt, null, null);
	}
	/**
	 * Both arguments are forwarded without defaulting.
	 */
	public static void setattrstate(Varchar2 p_docid, Varchar2 p_val) {
		INSTANCE.setattrstate(p_docid, p_val);
	}
	/**
	 * The value itself is never defaulted; a Java null in pvalue reaches the implementation.
	 */
	public static void setattrstr(Varchar2 pdocid, Varchar2 pname, Varchar2 pvalue, Varchar2 pfieldname, ru.fentetec.platform.core.runtime.type.Number parrindex) {
		if (pfieldname == null) pfieldname = Null.toVarchar2();
		if (parrindex == null) parrindex = Null.toNumber();
		INSTANCE.setattrstr(pdocid, pname, pvalue, pfieldname, parrindex);
	}
	public static void setattrstr(Varchar2 pdocid, Varchar2 pname, Varchar2 pvalue, Varchar2 pfieldname) {
		setattrstr( pdocid, pname, pvalue, pfieldname, null); 
	}
	/**
	 * A bare null as the third argument to setattrstr is a compile-time ambiguity across the four
	 * value types. A cast is needed to pick one.
	 */
	public static void setattrstr(Varchar2 pdocid, Varchar2 pname, Varchar2 pvalue) {
		setattrstr( pdocid, pname, pvalue, null, null); 
	}
	/**
	 * Number-valued variant; the static type of pvalue selects the matching Service overload.
	 */
	public static void setattrstr(Varchar2 pdocid, Varchar2 pname, ru.fentetec.platform.core.runtime.type.Number pvalue, Varchar2 pfieldname, ru.fentetec.platform.core.runtime.type.Number parrindex) {
		if (pfieldname == null) pfieldname = Null.toVarchar2();
		if (parrindex == null) parrindex = Null.toNumber();
		INSTANCE.setattrstr(pdocid, pname, pvalue, pfieldname, parrindex);
	}
	public static void setattrstr(Varchar2 pdocid, Varchar2 pname, ru.fentetec.platform.core.runtime.type.Number pvalue, Varchar2 pfieldname) {
		setattrstr( pdocid, pname, pvalue, pfieldname, null); 
	}
	public static void setattrstr(Varchar2 pdocid, Varchar2 pname, ru.fentetec.platform.core.runtime.type.Number pvalue) {
		setattrstr( pdocid, pname, pvalue, null, null); 
	}
	/**
	 * Boolean-valued variant with identical defaulting.
	 */
	public static void setattrstr(Varchar2 pdocid, Varchar2 pname, ru.fentetec.platform.core.runtime.type.Boolean pvalue, Varchar2 pfieldname, ru.fentetec.platform.core.runtime.type.Number parrindex) {
		if (pfieldname == null) pfieldname = Null.toVarchar2();
		if (parrindex == null) parrindex = Null.toNumber();
		INSTANCE.setattrstr(pdocid, pname, pvalue, pfieldname, parrindex);
	}
	public static void setattrstr(Varchar2 pdocid, Varchar2 pname, ru.fentetec.platform.core.runtime.type.Boolean pvalue, Varchar2 pfieldname) {
		setattrstr( pdocid, pname, pvalue, pfieldname, null); 
	}
	public static void setattrstr(Varchar2 pdocid, Varchar2 pname, ru.fentetec.platform.core.runtime.type.Boolean pvalue) {
		setattrstr( pdocid, pname, pvalue, null, null); 
	}
	/**
	 * Date-valued variant with identical defaulting.
	 */
	public static void setattrstr(Varchar2 pdocid, Varchar2 pname, Date pvalue, Varchar2 pfieldname, ru.fentetec.platform.core.runtime.type.Number parrindex) {
		if (pfieldname == null) pfieldname = Null.toVarchar2();
		if (parrindex == null) parrindex = Null.toNumber();
		INSTANCE.setattrstr(pdocid, pname, pvalue, pfieldname, parrindex);
	} 
	public static void setattrstr(Varchar2 pdocid, Varchar2 pname, Date pvalue, Varchar2 pfieldname) {
		setattrstr( pdocid, pname, pvalue, pfieldname, null); 
	}
	public static void setattrstr(Varchar2 pdocid, Varchar2 pname, Date pvalue) {
		setattrstr( pdocid, pname, pvalue, null, null); 
	}
	/**
	 * When p_sign is null it becomes the Varchar2 "0"; p_to is passed as given.
	 */
	public static void senddoc(Varchar2 pdocid, Varchar2 p_to, Varchar2 p_sign) {
		if (p_sign == null) p_sign = new Varchar2("0");  
		INSTANCE.senddoc(pdocid, p_to, p_sign);
	}  
	/**
	 * Equivalent to calling the three-argument form with new Varchar2("0").
	 */
	public static void senddoc(Varchar2 pdocid, Varchar2 p_to) {
		senddoc( pdocid, p_to, null);
	} 
	public static ru.fentetec.platform.core.runtime.type.Number getarrcount(Varchar2 pdocid, Varchar2 pname) {
		return INSTANCE.getarrcount(pdocid, pname);
	}
	/**
	 * Direct forward of both arguments.
	 */
	public static Varchar2 getdict(Varchar2 p_oid, Varchar2 p_name) {
		return INSTANCE.getdict(p_oid, p_name);
	}
	/**
	 * Calls a different Service method from the two-argument getdictid below; the overloads do not
	 * share logic here.
	 */
	public static Varchar2 getdictid(Varchar2 p_dict, Varchar2 p_name, Varchar2 p_val) {
		return INSTANCE.getdictid(p_dict, p_name, p_val);
	}
	public static Varchar2 getdictid(Varchar2 p_dict, Varchar2 p_extid) {
		return INSTANCE.getdictid(p_dict, p_extid);
	}
	public static Varchar2 getdictextid(Varchar2 p_oid) {
		return INSTANCE.getdictextid(p_oid);
	}
	public static ru.fentetec.platform.core.runtime.type.Number dictrowsubscript(Varchar2 p_oid, Varchar2 p_row_id) {
		return INSTANCE.dictrowsubscript(p_oid, p_row_id);
	}
	/**
	 * The inc flag is forwarded as given, with no default.
	 */
	public static void dictrow2client(Varchar2 p_rcl_id, ru.fentetec.platform.core.runtime.type.Number p_row_id, ru.fentetec.platform.core.runtime.type.Boolean inc) {
		INSTANCE.dictrow2client(p_rcl_id, p_row_id, inc);
	}
	public static ru.fentetec.platform.core.runtime.type.Number dictinsrow(Varchar2 p_dictid, Varchar2 p_extid) {
		return INSTANCE.dictinsrow(p_dictid, p_extid);
	}
	public static void dictsetval(Varchar2 p_d, Varchar2 p_e, Varchar2 p_c, Varchar2 p_v) {
		INSTANCE.dictsetval(p_d, p_e, p_c, p_v);
	}
	/**
	 * Only p_to is optional, falling back to Null.toVarchar2().
	 */
	public static void dictsendrow(Varchar2 cdict, ru.fentetec.platform.core.runtime.type.Number nrowid, Varchar2 p_to) {
		if(p_to == null) p_to = Null.toVarchar2();		
		INSTANCE.dictsendrow(cdict, nrowid, p_to);
	}
	public static void dictsendrow(Varchar2 cdict, ru.fentetec.platform.core.runtime.type.Number nrowid) {
		dictsendrow( cdict, nrowid, null);
	}
	/**
	 * Replaces a null dictionary id with Null.toVarchar2() before forwarding.
	 */
	public static void repldicts(Varchar2 pdictid) {
		if(pdictid == null) pdictid = Null.toVarchar2();				
		INSTANCE.repldicts(pdictid);
	}
	/**
	 * Same as repldicts(null).
	 */
	public static void repldicts() {
		repldicts( null);
	}
	public static ru.fentetec.platform.core.runtime.type.Number newfile(Varchar2 p_file_name) {
		return INSTANCE.newfile(p_file_name);
	}
	public static Varchar2 getfilename(ru.fentetec.platform.core.runtime.type.Number p_file_id) {
		return INSTANCE.getfilename(p_file_id);
	}
	/**
	 * Chunk data and file id are handed on without checks.
	 */
	public static void addfilechunk(ru.fentetec.platform.core.runtime.type.Number p_file_id, Raw p_chunk_data) {
		INSTANCE.addfilechunk(p_file_id, p_chunk_data);
	}
	public static Raw getfilechunk(ru.fentetec.platform.core.runtime.type.Number p_file_id, ru.fentetec.platform.core.runtime.type.Number p_chunk_num) {
		return INSTANCE.getfilechunk(p_file_id, p_chunk_num);
	}
	public static ru.fentetec.platform.core.runtime.type.Number getfilechunksnum(ru.fentetec.platform.core.runtime.type.Number p_file_id) {
		return INSTANCE.getfilechunksnum(p_file_id);
	}
	public static void attach(Varchar2 pdocid, ru.fentetec.platform.core.runtime.type.Number pfileid) {
		INSTANCE.attach(pdocid, pfileid);
	}
	public static ru.fentetec.platform.core.runtime.type.Number getattachnum(Varchar2 pdocid) {
		return INSTANCE.getattachnum(pdocid);
	}
	public static ru.fentetec.platform.core.runtime.type.Number getattachfileid(Varchar2 pdocid, ru.fentetec.platform.core.runtime.type.Number n) {
		return INSTANCE.getattachfileid(pdocid, n);
	}
	/**
	 * This method and the two signature methods below forward their arguments directly.
	 */
	public static ru.fentetec.platform.core.runtime.type.Number getsignnum(Varchar2 pdocid) {
		return INSTANCE.getsignnum(pdocid);
	}
	public static ru.fentetec.platform.core.runtime.type.Number getsignstat(Varchar2 pdocid, ru.fentetec.platform.core.runtime.type.Number n) {
		return INSTANCE.getsignstat(pdocid, n);
	}
	public static Varchar2 getsignwho(Varchar2 pdocid, ru.fentetec.platform.core.runtime.type.Number n) {
		return INSTANCE.getsignwho(pdocid, n);
	}
	/**
	 * When absent, edis is set to "0" and p_regingns to "1"; the other four arguments are passed
	 * unchecked.
	 */
	public static void newclient(Varchar2 oid, Varchar2 dname, Varchar2 printname, Varchar2 gn, Varchar2 edis, Varchar2 p_regingns) {
		if(edis == null) edis = new Varchar2("0");
		if(p_regingns == null) p_regingns = new Varchar2("1");
		INSTANCE.newclient(oid, dname, printname, gn, edis, p_regingns);
	}
	public static void newclient(Varchar2 oid, Varchar2 dname, Varchar2 printname, Varchar2 gn, Varchar2 edis) {
		newclient( oid, dname, printname, gn, edis, null);
	}
	/**
	 * Trace: newclient(o, d, p, g) reaches the implementation with edis "0" and p_regingns "1".
	 */
	public static void newclient(Varchar2 oid, Varchar2 dname, Varchar2 printname, Varchar2 gn) {
		newclient( oid, dname, printname, gn, null, null);
	}
	public static void dropclient(Varchar2 oid) {
		INSTANCE.dropclient(oid);
	}
	public static void setremoteprintname(Varchar2 p_oid, Varchar2 p_printname) {
		INSTANCE.setremoteprintname(p_oid, p_printname);
	}
	public static Varchar2 gnsname2name(Varchar2 p_from_name, Varchar2 p_from_space, Varchar2 p_to_space) {
		return INSTANCE.gnsname2name(p_from_name, p_from_space, p_to_space);
	}
	/**
	 * Only p_code has a default, Null.toVarchar2(); every other argument, including p_fired, is
	 * forwarded as given.
	 */
	public static void sendevent(Varchar2 p_to, Varchar2 p_cid, Varchar2 p_evt, Date p_fired, Varchar2 p_text, Varchar2 p_code) {
		if(p_code == null) p_code = Null.toVarchar2(); 
		INSTANCE.sendevent(p_to, p_cid, p_evt, p_fired, p_text, p_code);
	}
	public static void sendevent(Varchar2 p_to, Varchar2 p_cid, Varchar2 p_evt, Date p_fired, Varchar2 p_text) {
		sendevent( p_to, p_cid, p_evt, p_fired, p_text, null);
	}
	public static Varchar2 getattrstate(Varchar2 p_docid) {
		return INSTANCE.getattrstate(p_docid);
	}
	/**
	 * Delegates with a null time, which the two-argument form turns into Null.toDate().
	 */
	public static void activclient(Varchar2 p_obj) {
		activclient( p_obj, null);
	}
	/**
	 * A null p_time becomes Null.toDate(); p_obj is forwarded unchanged.
	 */
	public static void activclient(Varchar2 p_obj, Date p_time) {
		if (p_time == null) p_time = Null.toDate();
		INSTANCE.activclient(p_obj, p_time);
	}
	/**
	 * Delegates with a null flag, which the two-argument form replaces with a runtime Boolean
	 * constructed from false.
	 */
	public static void deactivclient(Varchar2 p_obj) {
		deactivclient( p_obj, null);
	}
	/**
	 * A new runtime Boolean(false) object is created on each defaulted call.
	 */
	public static void deactivclient(Varchar2 p_obj, ru.fentetec.platform.core.runtime.type.Boolean new_client) {
		if(new_client == null) {
			new_client = new ru.fentetec.platform.core.runtime.type.Boolean(false);
		}
		INSTANCE.deactivclient(p_obj, new_client);
	}
	/**
	 * This method and the two group methods below forward their arguments without defaults;
	 * send_flg in particular is not filled in.
	 */
	public static void arcclient(Varchar2 oid) {
		INSTANCE.arcclient(oid);
	}
	public static void addclientingroup(Varchar2 p_group, Varchar2 obj_id, Varchar2 send_flg) {
		INSTANCE.addclientingroup(p_group, obj_id, send_flg);
	}
	public static void dropclientfromgroup(Varchar2 p_group, Varchar2 obj_id) {
		INSTANCE.dropclientfromgroup(p_group, obj_id);
	}
	
	/**
	 * Empty because the only state, INSTANCE, is assigned during static initialization.
	 */
	@Override
	public void initialize() { }
	
	/**
	 * Contract for the looked-up implementation. Each static forwarder above calls exactly one of
	 * these methods, so a new operation needs both an entry here and a forwarder.
	 */
	public interface Service {
		
		ru.fentetec.platform.core.runtime.type.Number dictdelrow(Varchar2 p_dictid, Varchar2 p_extid);
		Varchar2 getdictval(ru.fentetec.platform.core.runtime.type.Number p_row_id, Varchar2 p_name);
		Varchar2 getdoctype(Varchar2 pdocid);
		Date getsenddate(Varchar2 pdocid);
		Varchar2 getattrstr(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname, ru.fentetec.platform.core.runtime.type.Number parrindex);
		ru.fentetec.platform.core.runtime.type.Number getattrnum(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname, ru.fentetec.platform.core.runtime.type.Number parrindex);
		ru.fentetec.platform.core.runtime.type.Boolean getattrbool(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname, ru.fentetec.platform.core.runtime.type.Number parrindex);
		Date getattrdate(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname, ru.fentetec.platform.core.runtime.type.Number parrindex);
		Varchar2 newdoc(Varchar2 p_dt, Varchar2 p_ref, Varchar2 p_cid);
		void setattrstate(Varchar2 p_docid, Varchar2 p_val);
		void setattrstr(Varchar2 pdocid, Varchar2 pname, Varchar2 pvalue, Varchar2 pfieldname, ru.fentetec.platform.core.runtime.type.Number parrindex);
		void setattrstr(Varchar2 pdocid, Varchar2 pname, ru.fentetec.platform.core.runtime.type.Number pvalue, Varchar2 pfieldname, ru.fentetec.platform.core.runtime.type.Number parrindex);
		void setattrstr(Varchar2 pdocid, Varchar2 pname, ru.fentetec.platform.core.runtime.type.Boolean pvalue, Varchar2 pfieldname, ru.fentetec.platform.core.runtime.type.Number parrindex);
		void setattrstr(Varchar2 pdocid, Varchar2 pname, Date pvalue, Varchar2 pfieldname, ru.fentetec.platform.core.runtime.type.Number parrindex);
		void senddoc(Varchar2 pdocid, Varchar2 p_to, Varchar2 p_sign);
		ru.fentetec.platform.core.runtime.type.Number getarrcount(Varchar2 pdocid, Varchar2 pname);
		Varchar2 getdict(Varchar2 p_oid, Varchar2 p_name);
		Varchar2 getdictid(Varchar2 p_dict, Varchar2 p_name, Varchar2 p_val);
		Varchar2 getdictid(Varchar2 p_dict, Varchar2 p_extid);
		Varchar2 getdictextid(Varchar2 p_oid);
		ru.fentetec.platform.core.runtime.type.Number dictrowsubscript(Varchar2 p_oid, Varchar2 p_row_id);
		void dictrow2client(Varchar2 p_rcl_id, ru.fentetec.platform.core.runtime.type.Number p_row_id, ru.fentetec.platform.core.runtime.type.Boolean inc);
		ru.fentetec.platform.core.runtime.type.Number dictinsrow(Varchar2 p_dictid, Varchar2 p_extid);
		void dictsetval(Varchar2 p_d, Varchar2 p_e, Varchar2 p_c, Varchar2 p_v);
		void dictsendrow(Varchar2 cdict, ru.fentetec.platform.core.runtime.type.Number nrowid, Varchar2 p_to);
		void repldicts(Varchar2 pdictid);
		ru.fentetec.platform.core.runtime.type.Number newfile(Varchar2 p_file_name);
		Varchar2 getfilename(ru.fentetec.platform.core.runtime.type.Number p_file_id);
		void addfilechunk(ru.fentetec.platform.core.runtime.type.Number p_file_id, Raw p_chunk_data);
		Raw getfilechunk(ru.fentetec.platform.core.runtime.type.Number p_file_id, ru.fentetec.platform.core.runtime.type.Number p_chunk_num);
		ru.fentetec.platform.core.runtime.type.Number getfilechunksnum(ru.fentetec.platform.core.runtime.type.Number p_file_id);
		void attach(Varchar2 pdocid, ru.fentetec.platform.core.runtime.type.Number pfileid);
		ru.fentetec.platform.core.runtime.type.Number getattachnum(Varchar2 pdocid);
		ru.fentetec.platform.core.runtime.type.Number getattachfileid(Varchar2 pdocid, ru.fentetec.platform.core.runtime.type.Number n);
		ru.fentetec.platform.core.runtime.type.Number getsignnum(Varchar2 pdocid);
		ru.fentetec.platform.core.runtime.type.Number getsignstat(Varchar2 pdocid, ru.fentetec.platform.core.runtime.type.Number n);
		Varchar2 getsignwho(Varchar2 pdocid, ru.fentetec.platform.core.runtime.type.Number n);
		void newclient(Varchar2 oid, Varchar2 dname, Varchar2 printname, Varchar2 gn, Varchar2 edis, Varchar2 p_regingns);
		void dropclient(Varchar2 oid);
		void setremoteprintname(Varchar2 p_oid, Varchar2 p_printname);
		Varchar2 gnsname2name(Varchar2 p_from_name, Varchar2 p_from_space, Varchar2 p_to_space);
		void sendevent(Varchar2 p_to, Varchar2 p_cid, Varchar2 p_evt, Date p_fired, Varchar2 p_text, Varchar2 p_code);
		Varchar2 getattrstate(Varchar2 p_docid);
		/**
		 * Receives Null.toDate() rather than Java null when the caller omits the time.
		 */
		void activclient(Varchar2 p_obj, Date p_time);
		/**
		 * Receives a Boolean built from false when the caller omits the flag.
		 */
		void deactivclient(Varchar2 p_obj, ru.fentetec.platform.core.runtime.type.Boolean new_client);
		void arcclient(Varchar2 oid);
		void addclientingroup(Varchar2 p_group, Varchar2 obj_id, Varchar2 send_flg);
		void dropclientfromgroup(Varchar2 p_group, Varchar2 obj_id);
	}
}
