/*
 * Implements IBusinessAPI by turning plain Java values (String, int, long, BigDecimal, byte[],
 * Timestamp) into the runtime's typed wrappers such as Varchar2, Number, Raw and Boolean, calling
 * a core package, and unwrapping the result with getValue. Some calls go to a package instance
 * fetched from SessionContext.get().getPackage(...) at call time, others to static members of the
 * core classes. Out arguments travel through Container: the value is copied into a wrapper, the
 * core call may change that wrapper, and the new value is copied back into the container
 * afterwards. Long data is stored by saveLongData, which gets an id from nav.set_ole_id, loads or
 * creates a LongData under it and saves it, and is read back by getLongData after a class access
 * check. A set of helpers at the end converts between runtime wrappers and plain Java objects and
 * rejects any other type with IllegalArgumentException.
 */
package ru.fentetec.platform.business.runtime;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.business.runtime.core.bindings;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.core.context_information;
import ru.fentetec.platform.business.runtime.core.edoc.edoc_mgr;
import ru.fentetec.platform.business.runtime.core.embedded_interaction;
import ru.fentetec.platform.business.runtime.core.executor;
import ru.fentetec.platform.business.runtime.core.inst_info;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.method_group;
import ru.fentetec.platform.business.runtime.core.nav;
import ru.fentetec.platform.business.runtime.core.plib;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.core.types;
import ru.fentetec.platform.business.runtime.core.utl_file;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dynamic.DynamicUtils;
import ru.fentetec.platform.business.runtime.exception.AccessDeniedException;
import ru.fentetec.platform.business.runtime.lock.LockManager;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.business.runtime.orm.LongData;
import ru.fentetec.platform.business.runtime.type.BaseObject;
import ru.fentetec.platform.business.runtime.type.NestedTable;
import ru.fentetec.platform.business.runtime.type.Ref;
import ru.fentetec.platform.business.runtime.type.RefWithCompositeId;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.ReportJob;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.security.Certificate;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Hex;

/**
 * The class holds no fields. Any state lives in the session packages and static core classes it
 * calls, so methods that use SessionContext.get() need a current session when they run.
 */
public class BusinessAPIImpl
implements IBusinessAPI
{
	/* (non-Javadoc)
	 * @see ru.fentetec.platform.business.runtime.IBusinessAPI#nav_setmodule(java.lang.String, java.lang.String)
	 */
	public void nav_setmodule(String mod_id, String fun_id)
	{
		((nav)SessionContext.get().getPackage(nav.class)).setmodule(new Varchar2(mod_id), new Varchar2(fun_id));
	}
	/**
	 * pipe_name starts as a null Varchar2 and is passed as the third argument so get_debug_info
	 * can fill it. The other three arguments are null Numbers, and the text left in pipe_name
	 * afterwards is returned.
	 */
	public String rtl_getDebugPipeName() {
		Varchar2 pipe_name = Null.toVarchar2();
		((rtl)SessionContext.get().getPackage(rtl.class)).get_debug_info(Null.toNumber(), Null.toNumber(), pipe_name, Null.toNumber());
		return pipe_name.toString();
	}
	/**
	 * The inst_info, executor and nav getters below call static members directly and return the
	 * unwrapped String or boolean.
	 */
	public String inst_info_build_no() {
		return inst_info.build_no().getValue();
	}

	public String inst_info_revision() {
		return inst_info.revision().getValue();
	}

	public String inst_info_version() {
		return inst_info.version().getValue();
	}

	public String executor_get_limit(String limit_id) {
		return executor.get_limit(new Varchar2(limit_id)).getValue();
	}

	public String nav_get_sysinfo(String param_id) {
		return nav.get_sysinfo(new Varchar2(param_id)).getValue();
	}

	public String executor_get_app_name() {
		return executor.get_app_name().getValue();
	}

	public boolean executor_option_enabled(String option_id) {
		return executor.option_enabled(new Varchar2(option_id)).booleanValue();
	}

	/**
	 * False unless calc_value gives a non-null, non-empty string. Only then is check_status asked,
	 * and a null status counts as true. For example, a non-empty link with a null status returns
	 * true, the same link with a false status returns false, and an empty link returns false
	 * without calling check_status.
	 */
	public boolean checkSystemOptionLimit(String option_id){
		boolean result=false;
		String option_link = executor.calc_value(new Varchar2(option_id), Boolean.TRUE).getValue();
		if (option_link!=null && !option_link.isEmpty()){
			Boolean status=executor.check_status(new Varchar2(option_id));
			result = status.isNull_booleanValue() || status.booleanValue();
		}
		return result;
	}

	public String nav_needs_collection_id(String class_id, String collection_right) {
		return nav.needs_collection_id(new Varchar2(class_id), new Varchar2(collection_right)).getValue();
	}

	public String nav_get_client_script(String id) {
		return nav.get_client_script(new Varchar2(id)).getValue();
	}

	public String executor_get_debug_text(String class_id) {
		return executor.get_debug_text(new Varchar2(class_id)).getValue();
	}

	public void executor_def_destructor(String id, String qual, String class_id) {
		executor.def_destructor(new Varchar2(id), new Varchar2(qual), new Varchar2(class_id));
	}

	public void cache_mgr_cache_commit(boolean force, boolean notify) {
		((cache_mgr)SessionContext.get().getPackage(cache_mgr.class)).cache_commit(force, notify);
	}

	/**
	 * error_text is both input and output. Its value is wrapped, check_error_message may change
	 * the wrapper, and the changed text is written back before the separate result is returned.
	 */
	public String nav_check_error_message(Container<String> error_text) {
		Varchar2 iet = new Varchar2((String)error_text.getValue());
		Varchar2 result = nav.check_error_message(iet);
		error_text.setValue(iet.getValue());
		return result.getValue();
	}

	/**
	 * The third argument of lock_request is passed as a null Number. Only the object id, qual and
	 * class id come from the caller.
	 */
	public String executor_lock_request(String object_id, String qual, String class_id) {
		return executor.lock_request(new Varchar2(object_id), new Varchar2(qual), Null.toNumber(), new Varchar2(class_id)).getValue();
	}

	public void executor_change_state(String object_id, String new_state, String method_name, String class_id, String debug_level) {
		// debug_level is parsed into a Number and handed to set_debug before change_state runs. It
		// is not passed to change_state itself.
		executor.set_debug(new Number(debug_level));
		executor.change_state(new Varchar2(object_id), new Varchar2(new_state), new Varchar2(method_name), new Varchar2(class_id));
	}

	/**
	 * jobN and posN are passed into create_report and read back afterwards as job id and
	 * position. The returned ReportJob therefore holds whatever create_report left in them, not
	 * necessarily the job and position given.
	 */
	public ReportJob nav_create_report(int job, int pos, String class_id, String method_id, String params,
			String rpt_name, String out_name, String props, String rtp_drv, String trace_opt, Date schedule,
			int priority) {
		// The report is created under the user name that rtl reports for the current session, not
		// under a caller-supplied name. The two arguments after it are null Varchar2 values.
		Varchar2 username = ((rtl)SessionContext.get().getPackage(rtl.class)).usr();
		Number jobN = new Number(job);
		Number posN = new Number(pos);
		((nav)SessionContext.get().getPackage(nav.class)).create_report(jobN, posN,
				username, Null.toVarchar2(), Null.toVarchar2(), new Varchar2(class_id), new Varchar2(method_id), new Varchar2(params),
				new Varchar2(rpt_name), new Varchar2(out_name), new Varchar2(props),
				new Varchar2(rtp_drv), new Varchar2(trace_opt), new ru.fentetec.platform.core.runtime.type.Date(schedule),
				new Number(priority), true);
		// The ReportJob is built from the wrappers after the call, with jobN read as a long and
		// posN read as an int.
		ReportJob res = new ReportJob();
		res.setJobID(jobN.getLongValue());
		res.setPosition(posN.getIntValue());
		return res;
	}

	/**
	 * Deletion also uses the current session user from rtl, so it acts on reports for that user
	 * with the given job and position.
	 */
	public void nav_delete_report(int job, int pos) {
		Varchar2 username = ((rtl)SessionContext.get().getPackage(rtl.class)).usr();
		((nav)SessionContext.get().getPackage(nav.class)).delete_report(username, new Number(job), new Number(pos), true);
	}

	public String bindings_attr_value_ext(String object_id, String qual, String class_id) {
		return ((bindings)SessionContext.get().getPackage(bindings.class)).attr_value_ext(new Varchar2(object_id), new Varchar2(qual), new Varchar2(class_id)).getValue();
	}

	public String bindings_get_value_ext(String object_id, String qual, String dataline, String class_id) {
		return ((bindings)SessionContext.get().getPackage(bindings.class)).get_value_ext(new Varchar2(object_id), new Varchar2(qual), new Varchar2(dataline), new Varchar2(class_id)).getValue();
	}

	public String nav_get_attrs(String id) {
		return ((nav)SessionContext.get().getPackage(nav.class)).get_attrs(new Varchar2(id)).getValue();
	}

	public void nav_log_edoc(String id, String method, String qual, String recordTypeNumber, String errorText) {
		((nav)SessionContext.get().getPackage(nav.class)).log_edoc(new Number(id), new Varchar2(method), new Varchar2(qual), new Varchar2(recordTypeNumber), new Varchar2(errorText));
	}

	/**
	 * isCertSign selects the add_sign overload: true calls the seven-argument form with null as
	 * the sixth argument and true as the last, false calls the five-argument form. In both cases
	 * qual is parsed into a Number, and xmlBodyText and ISNAddr are wrapped as Raw from their
	 * strings.
	 */
	public void edoc_mgr_add_sign(String methodExtId, String qual, String entryNumber, String xmlBodyText, String ISNAddr, boolean isCertSign) {
		if (isCertSign){
			((edoc_mgr)SessionContext.get().getPackage(edoc_mgr.class)).add_sign(new Varchar2(methodExtId), new Number(qual), new Varchar2(entryNumber), new Raw(xmlBodyText), new Raw(ISNAddr), null, true);
		} else {
			((edoc_mgr)SessionContext.get().getPackage(edoc_mgr.class)).add_sign(new Varchar2(methodExtId), new Number(qual), new Varchar2(entryNumber), new Raw(xmlBodyText), new Raw(ISNAddr));
		}
	}

	public List<Certificate> nav_getEdocCertificates() {
		return nav.getEdocCertificates();
	}

	/**
	 * Whatever pki_supported returns is assigned into a fresh Number and rendered through
	 * toVarchar2, so the caller gets the numeric result as text. edoc_mgr_is_enabled and
	 * nav_avest_supported work the same way.
	 */
	public String nav_pki_supported() {
		Number result = new Number();
		result.assign(((nav)SessionContext.get().getPackage(nav.class)).pki_supported());
		return result.toVarchar2().getValue();
	}

	public String getUserProfile(){
		return ((rtl)SessionContext.get().getPackage(rtl.class)).getUser().getProfile();
	}

	public String edoc_mgr_is_enabled() {
		Number result = new Number();
		result.assign(((edoc_mgr)SessionContext.get().getPackage(edoc_mgr.class)).is_enabled());
		return result.toVarchar2().getValue();
	}

	public String edoc_mgr_get_version() {
		return ((edoc_mgr)SessionContext.get().getPackage(edoc_mgr.class)).get_version().getValue();
	}

	public String nav_avest_supported(){
		Number result = new Number();
		result.assign(((nav)SessionContext.get().getPackage(nav.class)).avest_supported());
		return result.toVarchar2().getValue();
	}

	/**
	 * The method_group methods wrap their String arguments in Varchar2 and delegate to the
	 * session's method_group package. Only add_group returns a value, the text it produces.
	 */
	public void method_group_remove_group(String groupId) {
		((method_group)SessionContext.get().getPackage(method_group.class)).remove_group(new Varchar2(groupId));
	}

	public String method_group_add_group(String classId, String description) {
		return ((method_group)SessionContext.get().getPackage(method_group.class)).add_group(new Varchar2(classId), new Varchar2(description)).getValue();
	}

	public void method_group_rename_group(String classId, String description) {
		((method_group)SessionContext.get().getPackage(method_group.class)).rename_group(new Varchar2(classId), new Varchar2(description));
	}

	public void method_group_add_method(String groupId, String methodClassExtId) {
		((method_group)SessionContext.get().getPackage(method_group.class)).add_method(new Varchar2(groupId), new Varchar2(methodClassExtId));
	}

	public void method_group_remove_method(String groupId, String methodClassExtId) {
		((method_group)SessionContext.get().getPackage(method_group.class)).remove_method(new Varchar2(groupId), new Varchar2(methodClassExtId));
	}

	public void nav_del_ole_id(String obj_id, String class_id, String qual) {
		((nav)SessionContext.get().getPackage(nav.class)).del_ole_id(new Varchar2(obj_id), new Varchar2(class_id), new Varchar2(qual));
	}

	/**
	 * MIME is an in/out argument that open_ole may rewrite. The result comes back as a BigDecimal,
	 * the type the fh arguments of the ole read, write and close methods below take.
	 */
	public BigDecimal nav_open_ole(String obj_id, String class_id, String qual, Container<String> MIME, int create_if_missing){
		Varchar2 MIME_obj = new Varchar2((String)MIME.getValue());
		Number result = nav.open_ole(new Varchar2(obj_id), new Varchar2(class_id), new Varchar2(qual), MIME_obj, new Number(create_if_missing));
		MIME.setValue(MIME_obj.getValue());
		return result.getValue();
	}

	/**
	 * buf is in/out: its bytes are wrapped in Raw, get_ole_datab may replace them, and the new
	 * bytes go back to the container. A null result Number becomes a Java null, otherwise its int
	 * value is returned.
	 */
	public Integer nav_get_ole_datab(BigDecimal fh, Container<byte[]> buf, long offset, long amount) {
		Raw buf_obj = new Raw((byte[])buf.getValue());
		Number result = nav.get_ole_datab(new Number(fh), buf_obj, new Number(offset), new Number(amount));
		buf.setValue(buf_obj.getValue());
		if (result.isNull_booleanValue())
			return null;
		else
			return Integer.valueOf(result.getIntValue());
	}

	public void nav_close_ole(BigDecimal fh){
		nav.close_ole(new Number(fh));
	}

	/**
	 * This is the character counterpart of nav_get_ole_datab. The buffer goes in and out as a
	 * Varchar2 string, and a null result again becomes a Java null.
	 */
	public Integer nav_get_ole_datac(BigDecimal fh, Container<String> buf, long offset, long amount){
		Varchar2 buf_obj = new Varchar2((String)buf.getValue());
		Number result = nav.get_ole_datac(new Number(fh), buf_obj, new Number(offset), new Number(amount));
		buf.setValue(buf_obj.getValue());
		if (result.isNull_booleanValue())
			return null;
		else
			return Integer.valueOf(result.getIntValue());
	}

	/**
	 * set_ole_id yields the long-data id for the object, class and qual. A null Number becomes a
	 * null Long, otherwise the value is parsed from the Number's string form.
	 */
	private Long nav_set_ole_id(String obj_id, String class_id, String qual){
		Number ldId = ((nav)SessionContext.get().getPackage(nav.class)).set_ole_id(new Varchar2(obj_id), new Varchar2(class_id), new Varchar2(qual));
		return ldId.isNull_booleanValue() ? null : Long.parseLong(ldId.toString());
	}

	/**
	 * Returns null in four cases: no record with this id, no owner class id on the record, no
	 * class found for that id, or MetamodelSecurity refusing access to the class. Only a record
	 * whose owner class is found and accessible gives back its bytes.
	 */
	public byte[] getLongData(Long id){
		LongData ld = getLongDataFromDb(id);
		if(ld!=null) {
			MetaClass ownerClass=ld.getOwnerClassId()==null?null:MetamodelDataAccess.getInstance().getClassById(ld.getOwnerClassId());
			if(ownerClass!=null && MetamodelSecurity.getInstance().checkClassAccessible(ownerClass))
				return ld.getData();
		}
		return null;
	}

	/**
	 * Returns the long-data id as text, or null when set_ole_id yields no id. In that case nothing
	 * is stored, but the cache commit still runs if saveChanges is true.
	 */
	public String saveLongData(String obj_id, String class_id, String qual, byte[] data, boolean saveChanges) {
		Long ldId=null;
		LongData ld=null;
		ldId=nav_set_ole_id(obj_id, class_id, qual);
		if (ldId != null) {
			// An existing record with that id is updated in place; otherwise a new one is created
			// under the same id. obj_id becomes the object id and class_id the owner class id.
			ld=getLongDataFromDb(ldId);
			if(ld==null) {
				ld = new LongData();
				ld.setId(ldId);
			}
			ld.setObjectId(obj_id);
			ld.setOwnerClassId(class_id);
			ld.setData(data);
			// The filled record is handed to nav.save_ole through nav_save_ole.
			nav_save_ole(ld);
		}
		// The commit is not forced (p_force false) and announces the changed classes (p_notify
		// true).
		if (saveChanges)
			((cache_mgr)SessionContext.get().getPackage(cache_mgr.class)).cache_commit(false, true);
		return ldId!=null?ldId.toString():null;
	}

	/**
	 * Loads by primary key through DAOUtils with the BusinessDAO instance. The result is
	 * null-checked by both callers.
	 */
	private LongData getLongDataFromDb(Long id) {
		return (LongData)DAOUtils.getById(BusinessDAO.get(), LongData.class, id);
	}

	private void nav_save_ole(LongData ld){
		nav.save_ole(ld);
	}

	public void nav_set_ole_datab(BigDecimal fh, byte[] buf, long offset, long amount){
		nav.set_ole_datab(new Number(fh), new Raw(buf), new Number(offset), new Number(amount));
	}

	/**
	 * Unlike nav_set_ole_datab, which wraps buf as Raw, this character variant wraps the same byte
	 * array in a Varchar2.
	 */
	public void nav_set_ole_datac(BigDecimal fh, byte[] buf, long offset, long amount){
		nav.set_ole_datac(new Number(fh), new Varchar2(buf), new Number(offset), new Number(amount));
	}

	public String executor_get_pipe_text(String pipe_name){
		return executor.get_pipe_text(new Varchar2(pipe_name)).getValue();
	}

	public String executor_get_system_id() {
		return executor.get_system_id().getValue();
	}

	public String executor_get_installation_id(){
		return executor.get_installation_id().getValue();
	}

	/**
	 * The fourth argument of set_ids is always the literal "0". Only the filter and the two ids
	 * come from the caller.
	 */
	public void executor_set_ids(String filter, String system_id, String installation_id) {
		executor.set_ids(new Varchar2(filter), new Varchar2(system_id), new Varchar2(installation_id), new Varchar2("0"));
	}

	public boolean executor_check_ids(String filter, String system_id){
		return executor.check_ids(new Varchar2(filter), new Varchar2(system_id), new Varchar2(""), new Varchar2("")).booleanValue();
	}

	/**
	 * func_list starts empty and is filled by find_sul as an out argument, and its text is
	 * returned.
	 */
	public String nav_find_sul(){
		Varchar2 func_list = new Varchar2();
		((nav)SessionContext.get().getPackage(nav.class)).find_sul(func_list);
		return func_list.getValue();
	}

	public String stdio_get_resource(String profile, String name) {
		return  ((stdio)SessionContext.get().getPackage(stdio.class)).get_resource(new Varchar2(profile), new Varchar2(name)).getValue();
	}

	public String rtl_object_class(String object_id, String base_class_id)
	{
		return rtl.object_class(new Varchar2(object_id), new Varchar2(base_class_id)).getValue();
	}

	/**
	 * object_id is in/out: get_class may rewrite the object id it was given, and the rewritten id
	 * is copied back next to the returned result.
	 */
	public String rtl_get_class(Container<String> object_id, String class_id,String info) {
		Varchar2 p_object_id = new Varchar2((String)object_id.getValue());
		Varchar2 p_class = new Varchar2(class_id);
		Varchar2 p_info = new Varchar2(info);
		Varchar2 result = rtl.get_class(p_object_id, p_class, p_info);
		object_id.setValue(p_object_id.getValue());
		return result.getValue();
	}

	public String valmgr_get_def_qual(String class_id){
		return valmgr.get_def_qual(new Varchar2(class_id)).getValue();
	}

	public String valmgr_get_obj_name(String object_id, String class_id) {
		return valmgr.get_obj_name(new Varchar2(object_id), new Varchar2(class_id)).getValue();
	}

	/**
	 * With a null collectionId, colId stays a freshly constructed Number and is passed as it is.
	 * Otherwise the id string is assigned into it through a Varchar2 before new_object runs.
	 */
	public String valmgr_new_object(String class_id, String collectionId) {
		Number colId = new Number();
		if(collectionId!=null) {
			colId.assign(new Varchar2(collectionId));
		}
		return valmgr.new_object(new Varchar2(class_id), colId).getValue();
	}

	public void valmgr_set_value(String object_id, String qual, String value, String class_id) {
		valmgr.set_value(new Varchar2(object_id), new Varchar2(qual), new Varchar2(value), new Varchar2(class_id));
	}

	public void cache_mgr_cache_flush() {
		cache_mgr.cache_flush();
	}

	/**
	 * The Java boolean is converted into the runtime Boolean that lock_clear takes.
	 */
	public void rtl_lock_clear(boolean all) {
		rtl.lock_clear(Boolean.valueOf(all));
	}

	public BigDecimal utl_file_f_close(BigDecimal handle) {
		return utl_file.f_close(new Number(handle)).getValue();
	}

	public BigDecimal utl_file_f_open(String name, String mode) {
		return utl_file.f_open(new Varchar2(name), new Varchar2(mode)).getValue();
	}

	public String utl_file_error_message(BigDecimal error_code) {
		return utl_file.error_message(new Number(error_code)).getValue();
	}

	/**
	 * A null size is passed on as a Java null, not as a null Number.
	 */
	public BigDecimal utl_file_f_write(BigDecimal handle, byte[] buf, BigDecimal size) {
		return utl_file.f_write(new Number(handle),
				new Raw(buf), size==null ? null : new Number(size)).getValue();
	}

	/**
	 * buffer is in/out: its bytes are wrapped in Raw, f_read may replace them, and the contents
	 * after the call go back to the container next to the numeric result.
	 */
	public BigDecimal utl_file_f_read(BigDecimal handle, Container<byte[]> buffer, BigDecimal buffer_size) {
		Raw buf = new Raw((byte[])buffer.getValue());
		Number result = utl_file.f_read(new Number(handle), buf, new Number(buffer_size));
		buffer.setValue(buf.getValue());
		return result.getValue();
	}

	public void utl_file_f_copy(String path_input, String path_output) {
		utl_file.f_copy(new Varchar2(path_input), new Varchar2(path_output));
	}

	public void utl_file_move_file(String path_input, String path_output) {
		utl_file.move_file(new Varchar2(path_input), new Varchar2(path_output));
	}

	/**
	 * is_folder becomes true only when the first out string is non-null and starts with "d", and
	 * then fileSize is left untouched. Any other value, null included, sets is_folder to false and
	 * stores file_size rendered through Varchar2 in fileSize. The two null arguments and
	 * fileSize_bool are not read afterwards.
	 */
	public void utl_file_finfo(String path, Container<java.lang.Boolean> is_folder, Container<String> fileSize) {
		Varchar2 is_folder_bool = new Varchar2();
		Varchar2 fileSize_bool = new Varchar2();
		Number file_size = new Number();
		utl_file.finfo(new Varchar2(path), is_folder_bool, null, null, fileSize_bool, file_size);
		if(is_folder_bool.getValue() != null &&  is_folder_bool.getValue().startsWith("d"))
			is_folder.setValue(true);
		else {
			is_folder.setValue(false);
			fileSize.setValue(new Varchar2(file_size).getValue());
		}
	}

	public void utl_file_delete_file(String path) {
		utl_file.delete_file(new Varchar2(path));
	}

	public String utl_file_file_list(String path, int recursive_mode_and_dir_only) {
		return utl_file.file_list(new Varchar2(path), new Number(recursive_mode_and_dir_only)).getValue();
	}

	public BigDecimal utl_file_mkdir(String path) {
		// 0777 is a Java octal literal, so the Number passed to mkdir holds 511.
		return utl_file.mkdir(new Varchar2(path), new Number(0777)).getValue();
	}

	/**
	 * Every text argument is wrapped in Varchar2 and rating in Number, and the text that
	 * save_feedback returns is passed back.
	 */
	public String context_information_save_feedback(
			String class_id, String short_name, String control_id, String feedback, String feedback_other,
			int rating, String context) {
		return context_information.save_feedback(new Varchar2(class_id), new Varchar2(short_name), new Varchar2(control_id),
				new Varchar2(feedback), new Varchar2(feedback_other), new Number(rating), new Varchar2(context)).getValue();
	}

	public void context_information_remind_later(String class_id,
			String short_name, String control_id, String context) {
		context_information.remind_later(new Varchar2(class_id), new Varchar2(short_name), new Varchar2(control_id), new Varchar2(context));
	}
	public String context_information_get_standard_comments() {
		return context_information.get_standard_comments().getValue();
	}

	public String context_information_is_available(){
		return context_information.is_available().getValue();
	}

	/**
	 * embedded_interaction_post and embedded_interaction_get wrap their strings in Varchar2, while
	 * get_resource already returns a plain String.
	 */
	public void embedded_interaction_post(String message) {
		embedded_interaction.post(new Varchar2(message));
	}

	public String embedded_interaction_get(String request) {
		return embedded_interaction.get(new Varchar2(request)).getValue();
	}

	public String embedded_interaction_get_resource(){
		return embedded_interaction.get_resource();
	}

	/**
	 * The no-argument form passes false for isDebug, as embedded_interaction_is_available does.
	 */
	public String embedded_interaction_is_required(){
		return embedded_interaction.is_required(false).getValue();
	}

	public String embedded_interaction_is_required(boolean isDebug){
		return embedded_interaction.is_required(isDebug).getValue();
	}

	/**
	 * The no-argument form passes false for isDebug.
	 */
	public String embedded_interaction_is_available(){
		return embedded_interaction.is_available(false).getValue();
	}

	public String embedded_interaction_is_available(boolean isDebug){
		return embedded_interaction.is_available(isDebug).getValue();
	}

	public String types_qual_name(String id, String class_id) {
		return types.qual_name(new Varchar2(id), new Varchar2(class_id)).getValue();
	}

	/**
	 * The two outputs start as a null Varchar2 and a null Number that qual_reference_check fills.
	 * ref_delimiter_pos receives the Number's toString form, so the caller gets the position as
	 * text.
	 */
	public void types_qual_reference_check( String object_id,
											String property_qual, String classExt_id, Container<String> ref_class_id, Container<String> ref_delimiter_pos) {
		Varchar2 object_id_obj = new Varchar2(object_id);
		Varchar2 property_qual_obj = new Varchar2(property_qual);
		Varchar2 classExt_id_obj = new Varchar2(classExt_id);
		Varchar2 ref_class_id_obj = Null.toVarchar2();
		Number ref_delimiter_pos_obj = Null.toNumber();
		types.qual_reference_check(object_id_obj, property_qual_obj, classExt_id_obj, ref_class_id_obj, ref_delimiter_pos_obj);
		ref_class_id.setValue(ref_class_id_obj.getValue());
		ref_delimiter_pos.setValue(ref_delimiter_pos_obj.toString());
	}

	/**
	 * The fixed "/" is passed to qualprop_ext as its last argument. All four outputs start as null
	 * Varchar2 values and are copied into their containers after the call.
	 */
	public void types_qualprop_ext(String id, String property_qual_, String class_id, Container<String> subj_id,
			Container<String> class_type_id, Container<String> operation_id, Container<String> objects_id) {
		Varchar2 id_obj = new Varchar2(id);
		Varchar2 property_qual_obj = new Varchar2(property_qual_);
		Varchar2 class_id_obj = new Varchar2(class_id);
		Varchar2 subj_id_obj = Null.toVarchar2();
		Varchar2 class_type_id_obj = Null.toVarchar2();
		Varchar2 operation_id_obj = Null.toVarchar2();
		Varchar2 objects_id_obj = Null.toVarchar2();
		types.qualprop_ext(id_obj, property_qual_obj, class_id_obj, subj_id_obj, class_type_id_obj, operation_id_obj, objects_id_obj, new Varchar2("/"));
		subj_id.setValue(subj_id_obj.getValue());
		class_type_id.setValue(class_type_id_obj.getValue());
		operation_id.setValue(operation_id_obj.getValue());
		objects_id.setValue(objects_id_obj.getValue());
	}

	public void relock(String object, String cls, boolean self, String info, boolean checkCls) {
		// The fourth argument is always true. Only self and checkCls vary.
		LockManager.getService().relock(new Varchar2(object), new Varchar2(cls),Boolean.valueOf(self),Boolean.TRUE,new Varchar2(info),checkCls);
	}

	public void context_information_load_data(MetaMethod metaMethod, String controlTypes, DataSerializer serializer) {
		context_information.load_data(metaMethod, controlTypes, serializer);
	}

	/**
	 * The first argument of cache_rollback is a null String. force and clear are passed through
	 * unchanged.
	 */
	public void cache_mgr_cache_rollback(boolean force, boolean clear) {
		((cache_mgr)SessionContext.get().getPackage(cache_mgr.class)).cache_rollback((String)null, force, clear);
	}

	public Object getValueFromObject(Object object){
		return MethodAdapter.getValueFromObject(object);
	}

	public void valmgr_init_class(String class_id) {
		((valmgr)SessionContext.get().getPackage(valmgr.class)).init_class(new Varchar2(class_id));
	}
	public String valmgr_getCheckTypes() {
		return valmgr.getCheckTypes();
	}
	public void valmgr_setCheckTypes(String checkTypes) {
		valmgr.setCheckTypes(checkTypes);
	}
	/**
	 * AccessDeniedException raised by the stdio package reaches the caller unchanged.
	 */
	public File stdio_getFile(String name) throws AccessDeniedException {
		return ((stdio)SessionContext.get().getPackage(stdio.class)).getFile(new Varchar2(name));
	}
	public String stdio_error_message_file_exists() {
		return ((stdio)SessionContext.get().getPackage(stdio.class)).error_message(new Number(-2)).getValue();
	}
	/**
	 * fsize becomes null when the returned Number is null. The method result is likewise null
	 * rather than zero when finfo returns null.
	 */
	public Integer stdio_finfo(String path, Container<String> creation_date, Container<Long> fsize) {
		Varchar2 creation_date_obj = new Varchar2();
		Number fsize_obj = new Number();
		// Three null Varchar2 values fill the argument slots before the two outputs, and
		// Boolean.TRUE is passed last.
		Number result = ((stdio)SessionContext.get().getPackage(stdio.class)).finfo(new Varchar2(path), Null.toVarchar2(), Null.toVarchar2(),
				Null.toVarchar2(), creation_date_obj, fsize_obj, Boolean.TRUE);
		creation_date.setValue(creation_date_obj.getValue());
		fsize.setValue(fsize_obj.isNull_booleanValue() ? null : Long.valueOf(fsize_obj.getLongValue()));
		return result.isNull_booleanValue() ? null : Integer.valueOf(result.getIntValue());
	}
	public boolean osgiEnabled(){
		return DynamicUtils.isOsgi();
	}
	public String getJavaCompilerVersion() {
		return plib.getJavaCompilerVersion();
	}
	/**
	 * Any value that is not a NestedTable, null included because instanceof is false for null, is
	 * rejected with IllegalArgumentException.
	 */
	public Object[] nestedTableToArray(Object object) throws IllegalArgumentException {
		if(object instanceof NestedTable) {
			return ((NestedTable<?>)object).toArray();
		} else {
			throw new IllegalArgumentException();
		}
	}
	/**
	 * A Varchar2 gives its toString form and a Ref gives the toString of its id. Anything else,
	 * null included, throws IllegalArgumentException.
	 */
	public String referenceToString(Object object) throws IllegalArgumentException {
		if(object instanceof Varchar2) {
			return object.toString();
		} else if(object instanceof Ref<?>){
			return ((Ref<?>)object).getId().toString();
		}
		throw new IllegalArgumentException();
	}
	/**
	 * The Timestamp is wrapped in the runtime Date and formatted with a four-digit year, month,
	 * day, 24-hour hour, minutes and seconds.
	 */
	public String timestampToString(Timestamp object) {
		return (new ru.fentetec.platform.core.runtime.type.Date(object)).to_char("YYYY-MM-DD HH24:MI:SS").getValue();
	}
	public String executor_get_status(String model_id) {
		return executor.get_status(new Varchar2(model_id)).getValue();
	}
	/**
	 * True when classType is BaseObject, IndexByTable or Nullable, or a subtype of any of them.
	 * Every other class returns false.
	 */
	public boolean checkMethodParameterType(Class<?> classType) {
		return BaseObject.class.isAssignableFrom(classType)
				|| IndexByTable.class.isAssignableFrom(classType)
				|| Nullable.class.isAssignableFrom(classType);
	}
	/**
	 * Like the Clob, Blob and Boolean getters below, this unwraps only its own runtime type. Null
	 * or any other object throws IllegalArgumentException.
	 */
	public String getVarchar2Value(Object object) throws IllegalArgumentException {
		if(object instanceof Varchar2) {
			return ((Varchar2)object).getValue();
		} else {
			throw new IllegalArgumentException();
		}
	}
	public String getClobValue(Object object) throws IllegalArgumentException {
		if(object instanceof Clob){
			return ((Clob)object).getValue();
		} else {
			throw new IllegalArgumentException();
		}
	}
	public byte[] getBlobValue(Object object) throws IllegalArgumentException {
		if(object instanceof Blob){
			return ((Blob)object).getValue();
		} else {
			throw new IllegalArgumentException();
		}
	}
	public java.lang.Boolean getBooleanValue(Object object) throws IllegalArgumentException {
		if(object instanceof Boolean){
			return ((Boolean)object).getValue();
		} else {
			throw new IllegalArgumentException();
		}
	}
	/**
	 * getBoolean, getDate and getVarchar2 build runtime wrappers from plain values and return them
	 * typed as Object.
	 */
	public Object getBoolean(java.lang.Boolean value){
		return Boolean.valueOf(value);
	}
	public Object getDate(Timestamp value){
		return new ru.fentetec.platform.core.runtime.type.Date(value);
	}
	public Object getVarchar2(String value){
		return new Varchar2(value);
	}
	public URL convertURL(URL url) {
		return DynamicUtils.convertURL(url);
	}
	/**
	 * Both containers hold hex text. Each is decoded into a Blob, and a null decode result becomes
	 * an empty byte array, so the invoked method always gets two non-null Blobs.
	 */
	public void invokeRemoteServiceCall(Method method, Object invokeTarget, IBusinessAPI.Container<String> request, IBusinessAPI.Container<String> response)
	throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		Blob[] argValues = new Blob[2];
		byte[] decodedParam = Hex.decodeHexStringToByte(request.getValue());
		argValues[0] = new Blob();
		argValues[0].assign(decodedParam != null ? decodedParam : new byte[0]);
		decodedParam = Hex.decodeHexStringToByte(response.getValue());
		argValues[1] = new Blob();
		argValues[1].assign(decodedParam != null ? decodedParam : new byte[0]);
		// The cast to Object[] makes reflection spread the array into two separate arguments
		// instead of passing it as one argument.
		method.invoke(invokeTarget, (Object[])argValues);
		// The commit runs only after invoke returns. If invoke throws, nothing is committed and
		// neither container is updated.
		OperationContext.get().commitTransaction();
		// The Blob contents, possibly changed by the invoked method, go back to the containers
		// through the Blob's toString form.
		request.setValue(argValues[0].toString());
		response.setValue(argValues[1].toString());
	}

	/**
	 * The message methods hand their plain arguments straight to the session's message package,
	 * with no wrapping.
	 */
	public void message_app_error(String source, String text){
		((message)SessionContext.get().getPackage(message.class)).app_error(source, text);
	}

	public void message_error(String topic, String code, String p1){
		((message)SessionContext.get().getPackage(message.class)).error(topic, code, p1);
	}

	public void message_err(Integer error_type, String topic, String code, String p1) {
		((message)SessionContext.get().getPackage(message.class)).err(error_type, topic, code, p1);
	}

	/**
	 * The ref comes from valmgr for the class. Only a RefWithCompositeId has its id set from
	 * objectId and its key-field map returned. Any other ref, null included, gives
	 * Collections.emptyMap, which cannot be modified.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getCompositeKeyFields(String classId, String objectId) {
		Object refTmp = valmgr.getObjectRef$(new Varchar2(classId));
		if(refTmp instanceof RefWithCompositeId<?, ?>) {
			RefWithCompositeId<?, ?> ref = (RefWithCompositeId<?, ?>) refTmp;
			ref.setId(new Varchar2(objectId));
			return ref.getKeyFileds();
		}
		return Collections.<String, Object>emptyMap();
	}
}
