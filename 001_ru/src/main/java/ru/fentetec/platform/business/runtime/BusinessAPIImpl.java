/*
 * Implements IBusinessAPI as a thin adapter that converts plain Java values (String, int, long,
 * BigDecimal, byte[], Date, Timestamp) into the runtime's typed wrappers such as Varchar2, Number,
 * Raw, Blob and the runtime Boolean. It then calls the matching routine in one of the core
 * packages and unwraps the result back to Java. Some routines are reached as static calls, others
 * through the instance that SessionContext.get().getPackage returns for the current session. Out
 * parameters travel through Container objects: the current value is copied into a fresh wrapper,
 * the routine may change it, and the wrapper's value is written back into the Container after the
 * call. The class has no fields, so any state lives in the session, the operation context and the
 * called packages.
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
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Hex;

/**
 * No instance fields: each method builds its wrappers on every call and relies on SessionContext,
 * OperationContext or the static package entry points for anything session-specific.
 */
public class BusinessAPIImpl implements IBusinessAPI {

    @Override
    public void nav_setmodule(String action_name, String action) {
        // Goes through the session-scoped nav instance, unlike the static nav calls used elsewhere
        // here; both strings are wrapped as given, with no null check.
        SessionContext.get().getPackage(nav.class).setmodule(
                new Varchar2(action_name), new Varchar2(action));
    }

    @Override
    public String rtl_getDebugPipeName() {
        // pipe_name starts as a null Varchar2 and serves as an out parameter for get_debug_info;
        // the three Number arguments are passed as nulls and are not read back.
        Varchar2 pipe_name = Null.toVarchar2();
        SessionContext.get().getPackage(rtl.class).get_debug_info(
                Null.toNumber(), Null.toNumber(), pipe_name, Null.toNumber());

        // Returns whatever get_debug_info wrote into pipe_name, using toString rather than
        // getValue as the other methods do.
        return pipe_name.toString();
    }

    @Override
    public String inst_info_build_no() {
        // The three inst_info getters are static calls with no arguments; getValue unwraps each
        // Varchar2 result into a plain String.
        return inst_info.build_no().getValue();
    }

    @Override
    public String inst_info_revision() {
        return inst_info.revision().getValue();
    }

    @Override
    public String inst_info_version() {
        return inst_info.version().getValue();
    }

    @Override
    public String executor_get_limit(String limit_id) {
        return executor.get_limit(new Varchar2(limit_id)).getValue();
    }

    @Override
    public String nav_get_sysinfo(String short_name) {
        return nav.get_sysinfo(new Varchar2(short_name)).getValue();
    }

    @Override
    public String executor_get_app_name() {
        return executor.get_app_name().getValue();
    }

    @Override
    public boolean executor_option_enabled(String limit_id) {
        // booleanValue turns the runtime Boolean returned by option_enabled into a Java boolean.
        return executor.option_enabled(new Varchar2(limit_id)).booleanValue();
    }

    @Override
    public boolean checkSystemOptionLimit(String optionCode) {
        // First step: calc_value, called with the runtime TRUE as its second argument, yields the
        // option's limit value as text.
        String limitValue = executor.calc_value(new Varchar2(optionCode), ru.fentetec.platform.core.runtime.type.Boolean.TRUE).getValue();
        // A null or empty limit value ends the check with false, and check_status is then never
        // called.
        if (limitValue == null || limitValue.isEmpty()) {
            return false;
        }
        // Second step, reached only when a limit value exists: read the option's status.
        ru.fentetec.platform.core.runtime.type.Boolean check_limits = executor.check_status(new Varchar2(optionCode));
        // A null status counts the same as TRUE, so only an explicit FALSE fails. Example: value
        // "10" with a null status gives true, "10" with false gives false, and "" gives false
        // straight away.
        if (check_limits.isNull_booleanValue() || check_limits.booleanValue()) {
            return true;
        }
        return false;
    }

    @Override
    public String nav_needs_collection_id(String classid, String subclasses) {
        return nav.needs_collection_id(new Varchar2(classid), new Varchar2(subclasses)).getValue();
    }

    @Override
    public String nav_get_client_script(String classid) {
        return nav.get_client_script(new Varchar2(classid)).getValue();
    }

    @Override
    public String executor_get_debug_text(String class_id) {
        return executor.get_debug_text(new Varchar2(class_id)).getValue();
    }

    @Override
    public void executor_def_destructor(String object_id, String qual, String class_id) {
        executor.def_destructor(new Varchar2(object_id), new Varchar2(qual),
                new Varchar2(class_id));
    }

    @Override
    public void cache_mgr_cache_commit(boolean dont_log_original_values, boolean validate_modified_objects) {
        // Both flags are passed unchanged to the session's cache_mgr; saveLongData calls the same
        // commit with the fixed pair (false, true).
        SessionContext.get().getPackage(cache_mgr.class).cache_commit(
                dont_log_original_values, validate_modified_objects);
    }

    @Override
    public String nav_check_error_message(Container<String> error_id) {
        // error_id is in/out: its current value is wrapped, check_error_message may rewrite the
        // wrapper, and the text is copied back before the result is returned.
        Varchar2 error_text = new Varchar2(error_id.getValue());
        Varchar2 result = nav.check_error_message(error_text);
        // The copy-back must come after the call, otherwise the caller's Container keeps the
        // original id.
        error_id.setValue(error_text.getValue());
        return result.getValue();
    }

    @Override
    public String executor_lock_request(String object_id, String qual, String class_id) {
        // The third lock_request argument is always a null Number; this API gives the caller no
        // way to set it.
        return executor.lock_request(new Varchar2(object_id), new Varchar2(qual), Null.toNumber(),
                new Varchar2(class_id)).getValue();
    }

    @Override
    public void executor_change_state(String obj_id, String to_state, String methodShortName,
                                      String class_id, String debug_mode) {
        // set_debug runs before change_state, so the debug setting is already in place during the
        // transition; debug_mode is handed to the Number constructor as a string.
        executor.set_debug(new ru.fentetec.platform.core.runtime.type.Number(debug_mode));
        executor.change_state(new Varchar2(obj_id), new Varchar2(to_state),
                new Varchar2(methodShortName), new Varchar2(class_id));
    }

    @Override
    public ReportJob nav_create_report(int jobID, int job_pos, String varRepClassID, String varRepGUID, String varRepParam, String varRepName,
                                       String varFileName, String varSignParams, String startImm, String client_caching, Date varExecTime, int varExecIntervalNum) {
        // The report is created for the current session user, as returned by the session rtl
        // instance.
        Varchar2 usr = SessionContext.get().getPackage(rtl.class).usr();
        // job_id and job_position are kept in local wrappers so that they can be read again after
        // create_report.
        ru.fentetec.platform.core.runtime.type.Number job_id = new ru.fentetec.platform.core.runtime.type.Number(jobID);
        ru.fentetec.platform.core.runtime.type.Number job_position = new ru.fentetec.platform.core.runtime.type.Number(job_pos);
        // The two null Varchar2 arguments and the trailing true are fixed by this adapter; the
        // execution date and interval are wrapped as given.
        SessionContext.get().getPackage(nav.class).create_report(
                job_id, job_position, usr, Null.toVarchar2(),
                Null.toVarchar2(), new Varchar2(varRepClassID),
                new Varchar2(varRepGUID), new Varchar2(varRepParam),
                new Varchar2(varRepName), new Varchar2(varFileName),
                new Varchar2(varSignParams), new Varchar2(startImm),
                new Varchar2(client_caching), new ru.fentetec.platform.core.runtime.type.Date(varExecTime),
                new ru.fentetec.platform.core.runtime.type.Number(varExecIntervalNum), true);

        // The result is built from the wrappers after the call, so if create_report updates job_id
        // or job_position, the returned ReportJob carries the new values; otherwise it echoes
        // jobID and job_pos.
        ReportJob returnValue = new ReportJob();
        returnValue.setJobID(job_id.getLongValue());
        returnValue.setPosition(job_position.getIntValue());
        return returnValue;
    }

    @Override
    public void nav_delete_report(int jobID, int job_position) {
        // Deletion is scoped to the current session user in the same way as creation, with a fixed
        // trailing true.
        Varchar2 usr = SessionContext.get().getPackage(rtl.class).usr();
        SessionContext.get().getPackage(nav.class).delete_report(
                usr, new ru.fentetec.platform.core.runtime.type.Number(jobID),
                new ru.fentetec.platform.core.runtime.type.Number(job_position), true);
    }

    @Override
    public String bindings_attr_value_ext(String object_id, String qualifier, String classid) {
        // bindings is reached through the session instance; the three ids are wrapped as Varchar2
        // and the Varchar2 result is unwrapped.
        return SessionContext.get().getPackage(bindings.class).attr_value_ext(
                new Varchar2(object_id), new Varchar2(qualifier),
                new Varchar2(classid)).getValue();
    }

    @Override
    public String bindings_get_value_ext(String object_id, String qualifier, String dataline, String classid) {
        return SessionContext.get().getPackage(bindings.class).get_value_ext(new Varchar2(object_id),
                new Varchar2(qualifier), new Varchar2(dataline), new Varchar2(classid)).getValue();
    }

    @Override
    public String nav_get_attrs(String edoc_class) {
        return SessionContext.get().getPackage(nav.class).get_attrs(new Varchar2(edoc_class)).getValue();
    }

    @Override
    public void nav_log_edoc(String edoc_class_id, String requesting_class, String api_classid, String api_methodid, String errmess) {
        // edoc_class_id arrives as a String and is converted with the Number constructor, while
        // the other four values stay text.
        SessionContext.get().getPackage(nav.class).log_edoc(
                new ru.fentetec.platform.core.runtime.type.Number(edoc_class_id), new Varchar2(requesting_class),
                new Varchar2(api_classid), new Varchar2(api_methodid), new Varchar2(errmess)
        );
    }

    @Override
    public void edoc_mgr_add_sign(String requesting_class, String api_classid, String api_methodid, String edocsig_flag, String edoc, boolean saveType) {
        // saveType selects the add_sign overload: true adds two trailing arguments, null and true,
        // and false uses the five-argument form. Both branches convert api_classid to a Number and
        // the flag and document strings to Raw.
        if (saveType) {
            SessionContext.get().getPackage(edoc_mgr.class).add_sign(new Varchar2(requesting_class),
                    new ru.fentetec.platform.core.runtime.type.Number(api_classid), new Varchar2(api_methodid), new Raw(edocsig_flag),
                    new Raw(edoc), null, true);
        } else {
            SessionContext.get().getPackage(edoc_mgr.class).add_sign(new Varchar2(requesting_class),
                    new ru.fentetec.platform.core.runtime.type.Number(api_classid), new Varchar2(api_methodid),
                    new Raw(edocsig_flag), new Raw(edoc));
        }
    }

    @Override
    public List<Certificate> nav_getEdocCertificates() {
        // The list is passed through exactly as nav returns it; this method makes no copy.
        return nav.getEdocCertificates();
    }

    @Override
    public String nav_pki_supported() {
        // The package result is assigned into a fresh Number and rendered through toVarchar2, so
        // the caller gets the number as text; edoc_mgr_is_enabled and nav_avest_supported follow
        // the same pattern.
        ru.fentetec.platform.core.runtime.type.Number returnValue = new ru.fentetec.platform.core.runtime.type.Number();
        returnValue.assign(SessionContext.get().getPackage(nav.class).pki_supported());
        return returnValue.toVarchar2().getValue();
    }

    @Override
    public String edoc_mgr_is_enabled() {
        ru.fentetec.platform.core.runtime.type.Number returnValue = new ru.fentetec.platform.core.runtime.type.Number();
        returnValue.assign(SessionContext.get().getPackage(edoc_mgr.class).is_enabled());
        return returnValue.toVarchar2().getValue();
    }

    @Override
    public String edoc_mgr_get_version() {
        // get_version already yields a Varchar2, so only getValue is needed.
        return SessionContext.get().getPackage(edoc_mgr.class).get_version().getValue();
    }

    @Override
    public String nav_avest_supported() {
        ru.fentetec.platform.core.runtime.type.Number returnValue = new ru.fentetec.platform.core.runtime.type.Number();
        returnValue.assign(SessionContext.get().getPackage(nav.class).avest_supported());
        return returnValue.toVarchar2().getValue();
    }

    @Override
    public void method_group_remove_group(String group_id) {
        // The five method_group wrappers all reach the session-scoped instance and pass their ids
        // as Varchar2; only add_group returns a value.
        SessionContext.get().getPackage(method_group.class).remove_group(new Varchar2(group_id));
    }

    @Override
    public String method_group_add_group(String group_name, String object_id) {
        return SessionContext.get().getPackage(method_group.class).add_group(
                new Varchar2(group_name), new Varchar2(object_id)).getValue();
    }

    @Override
    public void method_group_rename_group(String group_id, String group_name) {
        SessionContext.get().getPackage(method_group.class).rename_group(
                new Varchar2(group_id), new Varchar2(group_name));
    }

    @Override
    public void method_group_add_method(String group_id, String class_id) {
        SessionContext.get().getPackage(method_group.class).add_method(
                new Varchar2(group_id), new Varchar2(class_id));
    }

    @Override
    public void method_group_remove_method(String group_id, String class_id) {
        SessionContext.get().getPackage(method_group.class).remove_method(
                new Varchar2(group_id), new Varchar2(class_id));
    }

    @Override
    public void nav_del_ole_id(String object_id, String class_id, String qual) {
        SessionContext.get().getPackage(nav.class).del_ole_id(
                new Varchar2(object_id), new Varchar2(class_id), new Varchar2(qual));

    }

    @Override
    public BigDecimal nav_open_ole(String object_id, String class_id, String qual, Container<String> obj_type, int open_flag) {
        // obj_type is in/out: wrapped from the Container, possibly changed by open_ole, then
        // copied back after the call.
        Varchar2 obj_type_varchar = new Varchar2(obj_type.getValue());
        // open_flag is converted to a Number; the BigDecimal returned is the same type that the
        // ole_handle parameters of the read, write and close methods take.
        ru.fentetec.platform.core.runtime.type.Number result = nav.open_ole(
                new Varchar2(object_id), new Varchar2(class_id),
                new Varchar2(qual), obj_type_varchar, new ru.fentetec.platform.core.runtime.type.Number(open_flag));
        obj_type.setValue(obj_type_varchar.getValue());
        return result.getValue();
    }

    @Override
    public Integer nav_get_ole_datab(BigDecimal ole_handle, Container<byte[]> ole_buf, long from, long howmuch) {
        // The buffer is in/out: it starts with the caller's bytes, get_ole_datab may fill it, and
        // the bytes are copied back. from and howmuch are passed as Numbers.
        Raw buffer = new Raw(ole_buf.getValue());
        ru.fentetec.platform.core.runtime.type.Number result = nav.get_ole_datab(
                new ru.fentetec.platform.core.runtime.type.Number(ole_handle), buffer,
                new ru.fentetec.platform.core.runtime.type.Number(from), new ru.fentetec.platform.core.runtime.type.Number(howmuch));
        ole_buf.setValue(buffer.getValue());
        // A null Number result becomes a Java null instead of an int, so callers must handle a
        // null Integer.
        return result.isNull_booleanValue() ? null : result.getIntValue();
    }

    @Override
    public void nav_close_ole(BigDecimal ole_handle) {
        nav.close_ole(new ru.fentetec.platform.core.runtime.type.Number(ole_handle));
    }

    @Override
    public Integer nav_get_ole_datac(BigDecimal ole_handle, Container<String> ole_buf, long from, long howmuch) {
        // Same flow as nav_get_ole_datab, but with a Varchar2 buffer and a String Container.
        Varchar2 buffer = new Varchar2(ole_buf.getValue());
        ru.fentetec.platform.core.runtime.type.Number result = nav.get_ole_datac(
                new ru.fentetec.platform.core.runtime.type.Number(ole_handle), buffer,
                new ru.fentetec.platform.core.runtime.type.Number(from), new ru.fentetec.platform.core.runtime.type.Number(howmuch));
        ole_buf.setValue(buffer.getValue());
        return result.isNull_booleanValue() ? null : result.getIntValue();
    }

    /**
     * Helper for saveLongData: asks the session nav instance for the id belonging to this object,
     * class and qualifier. The id is converted to Long through its string form, and a null Number
     * gives null.
     */
    private Long nav_set_ole_id(String objectId, String classId, String qualifier) {
        ru.fentetec.platform.core.runtime.type.Number ldId = SessionContext.get().getPackage(nav.class).set_ole_id(new Varchar2(objectId),
                new Varchar2(classId), new Varchar2(qualifier));
        return ldId.isNull_booleanValue() ? null : Long.parseLong(ldId.toString());
    }

    @Override
    public byte[] getLongData(Long objectId) {
        // Data is returned only if the record exists, has an owner class id, that class is found
        // in the metamodel, and MetamodelSecurity allows access to it. Every other case returns
        // null, so a caller cannot tell a missing record from a refused one.
        LongData ld = getLongDataFromDb(objectId);
        if (ld != null) {
            // A null owner class id skips the metamodel lookup and leaves metaclass null.
            MetaClass metaclass = ld.getOwnerClassId() == null ? null : MetamodelDataAccess.getInstance().getClassById(ld.getOwnerClassId());
			if (metaclass != null && MetamodelSecurity.getInstance().checkClassAccessible(metaclass)) {
                return ld.getData();
            }
        }
        return null;
    }

    @Override
    public String saveLongData(String objectId, String cls, String qual, byte[] imageBuf, boolean commit) {
        Long ldId = null;
        LongData ld = null;
        // The id comes from nav.set_ole_id; when it is null, nothing is loaded or saved and the
        // method returns null.
        ldId = nav_set_ole_id(objectId, cls, qual);
        if (ldId != null) {
            // The stored record with that id is reused when one exists. Otherwise a new record is
            // created carrying the same id, so a second save for the same id updates the loaded
            // record rather than building another.
            ld = getLongDataFromDb(ldId);
            if (ld == null) {
                ld = new LongData();
                ld.setId(ldId);
            }
            // The owner class id is set to cls; getLongData checks access against this class, so
            // the class saved here decides who can read the data back.
            ld.setObjectId(objectId);
            ld.setOwnerClassId(cls);
            ld.setData(imageBuf);

            nav_save_ole(ld);
        }

        // The commit runs whenever commit is true, even if no id was obtained and nothing was
        // saved.
        if (commit) {
            SessionContext.get().getPackage(cache_mgr.class).cache_commit(false, true);
        }
        // Example: an id of 42 from set_ole_id returns "42", and a null id returns null.
        return ldId != null ? ldId.toString() : null;
    }

    private LongData getLongDataFromDb(Long objectId) {
        // Looks the record up by id through BusinessDAO; both callers treat a null result as no
        // stored record.
        return DAOUtils.getById(BusinessDAO.get(), LongData.class, objectId);
    }

    private void nav_save_ole(LongData ld) {
        // Writing the populated record is left entirely to nav.save_ole.
        nav.save_ole(ld);
    }

    @Override
    public void nav_set_ole_datab(BigDecimal ole_handle, byte[] ole_buf, long from, long howmuch) {
        nav.set_ole_datab(new ru.fentetec.platform.core.runtime.type.Number(ole_handle), new Raw(ole_buf),
                new ru.fentetec.platform.core.runtime.type.Number(from), new ru.fentetec.platform.core.runtime.type.Number(howmuch));
    }

    @Override
    public void nav_set_ole_datac(BigDecimal ole_handle, byte[] ole_buf, long from, long howmuch) {
        // Unlike nav_set_ole_datab, the bytes are wrapped as Varchar2 rather than Raw.
        nav.set_ole_datac(new ru.fentetec.platform.core.runtime.type.Number(ole_handle), new Varchar2(ole_buf),
                new ru.fentetec.platform.core.runtime.type.Number(from), new ru.fentetec.platform.core.runtime.type.Number(howmuch));
    }

    @Override
    public String executor_get_pipe_text(String pipeName) {
        return executor.get_pipe_text(new Varchar2(pipeName)).getValue();
    }

    @Override
    public String executor_get_system_id() {
        return executor.get_system_id().getValue();
    }

    @Override
    public String executor_get_installation_id() {
        return executor.get_installation_id().getValue();
    }

    @Override
    public void executor_set_ids(String system_ids, String clone_ids, String copy_ids) {
        // The fourth set_ids argument is fixed to the string "0" by this adapter.
        executor.set_ids(new Varchar2(system_ids), new Varchar2(clone_ids),
                new Varchar2(copy_ids), new Varchar2("0"));
    }

    @Override
    public boolean executor_check_ids(String system_ids, String clone_ids) {
        // The last two check_ids arguments are passed as empty strings; the result is unwrapped to
        // a Java boolean.
        return executor.check_ids(new Varchar2(system_ids), new Varchar2(clone_ids),
                new Varchar2(""), new Varchar2("")).booleanValue();
    }

    @Override
    public String nav_find_sul() {
        // pList is an out parameter: created empty, filled by find_sul, and then returned as a
        // String.
        Varchar2 pList = new Varchar2();
        SessionContext.get().getPackage(nav.class).find_sul(pList);
        return pList.getValue();
    }

    @Override
    public String stdio_get_resource(String resourceId, String variable) {
        return SessionContext.get().getPackage(stdio.class).get_resource(
                new Varchar2(resourceId), new Varchar2(variable)).getValue();
    }

    @Override
    public String rtl_object_class(String object_id, String parent_class_id) {
        return rtl.object_class(new Varchar2(object_id), new Varchar2(parent_class_id)).getValue();
    }

    @Override
    public String rtl_get_class(Container<String> obj_oid, String objClassShortName, String varMode) {
        // obj_oid is in/out: get_class may replace the object id, and the new value is copied back
        // after the call. objClassShortName and varMode are input only.
        Varchar2 p_object_id = new Varchar2(obj_oid.getValue());
        Varchar2 p_class = new Varchar2(objClassShortName);
        Varchar2 p_info = new Varchar2(varMode);
        Varchar2 result = rtl.get_class(p_object_id, p_class, p_info);
        obj_oid.setValue(p_object_id.getValue());
        return result.getValue();
    }

    @Override
    public String valmgr_get_def_qual(String object_id) {
        return valmgr.get_def_qual(new Varchar2(object_id)).getValue();
    }

    @Override
    public String valmgr_get_obj_name(String object_id, String qual) {
        return valmgr.get_obj_name(new Varchar2(object_id), new Varchar2(qual)).getValue();
    }

    @Override
    public String valmgr_new_object(String classId, String collectionId) {
        // colId comes from the no-argument Number constructor and is assigned from the string only
        // when collectionId is non-null; otherwise that default Number is passed to new_object.
        ru.fentetec.platform.core.runtime.type.Number colId = new ru.fentetec.platform.core.runtime.type.Number();
        if (collectionId != null) {
            colId.assign(new Varchar2(collectionId));
        }
        return valmgr.new_object(new Varchar2(classId), colId).getValue();
    }

    @Override
    public void valmgr_set_value(String object_id, String qual, String value, String dataline_id) {
        valmgr.set_value(new Varchar2(object_id), new Varchar2(qual),
                new Varchar2(value), new Varchar2(dataline_id));
    }

    @Override
    public void cache_mgr_cache_flush() {
        cache_mgr.cache_flush();
    }

    @Override
    public void rtl_lock_clear(boolean releaseAllLocks) {
        // The Java flag is converted with the runtime Boolean.valueOf before lock_clear.
        rtl.lock_clear(ru.fentetec.platform.core.runtime.type.Boolean.valueOf(releaseAllLocks));
    }

    @Override
    public BigDecimal utl_file_f_close(BigDecimal handle) {
        return utl_file.f_close(new ru.fentetec.platform.core.runtime.type.Number(handle)).getValue();
    }

    @Override
    public BigDecimal utl_file_f_open(String oid, String mode) {
        return utl_file.f_open(new Varchar2(oid), new Varchar2(mode)).getValue();
    }

    @Override
    public String utl_file_error_message(BigDecimal error) {
        return utl_file.error_message(new ru.fentetec.platform.core.runtime.type.Number(error)).getValue();
    }

    @Override
    public BigDecimal utl_file_f_write(BigDecimal handle, byte[] buffer, BigDecimal howmuch) {
        // Only howmuch is null-checked: a null howmuch is passed as a Java null instead of a
        // wrapped Number.
        return utl_file.f_write(new ru.fentetec.platform.core.runtime.type.Number(handle), new Raw(buffer),
                howmuch == null ? null : new ru.fentetec.platform.core.runtime.type.Number(howmuch)).getValue();
    }

    @Override
    public BigDecimal utl_file_f_read(BigDecimal handle, Container<byte[]> buffer, BigDecimal howmuch) {
        // The buffer is in/out, as in nav_get_ole_datab; unlike f_write, howmuch is wrapped
        // without a null check.
        Raw buf = new Raw(buffer.getValue());
        ru.fentetec.platform.core.runtime.type.Number result = utl_file.f_read(
                new ru.fentetec.platform.core.runtime.type.Number(handle),
                buf, new ru.fentetec.platform.core.runtime.type.Number(howmuch));
        buffer.setValue(buf.getValue());
        return result.getValue();
    }

    @Override
    public void utl_file_f_copy(String src_oid, String dest_oid) {
        utl_file.f_copy(new Varchar2(src_oid), new Varchar2(dest_oid));
    }

    @Override
    public void utl_file_move_file(String src_oid, String dest_oid) {
        utl_file.move_file(new Varchar2(src_oid), new Varchar2(dest_oid));
    }

    @Override
    public void utl_file_finfo(String oid, Container<Boolean> isFolder, Container<String> fileSize) {
        // finfo_attr, creation_date and file_size are out parameters, and the two null arguments
        // are not requested. creation_date is filled but not handed back to the caller.
        Varchar2 finfo_attr = new Varchar2();
        Varchar2 creation_date = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number file_size = new ru.fentetec.platform.core.runtime.type.Number();
        utl_file.finfo(new Varchar2(oid), finfo_attr,
                null, null, creation_date, file_size);

        // An attribute string starting with "d" marks a folder; a null attribute or any other
        // first character counts as a file.
        if (finfo_attr.getValue() != null && finfo_attr.getValue().startsWith("d")) {
            isFolder.setValue(true);
        } else {
            isFolder.setValue(false);
            // fileSize is set only for files, as the Number rendered through Varchar2; for a
            // folder the Container keeps its previous value.
            fileSize.setValue(new Varchar2(file_size).getValue());
        }
    }

    @Override
    public void utl_file_delete_file(String oid) {
        utl_file.delete_file(new Varchar2(oid));
    }

    @Override
    public String utl_file_file_list(String directory, int flags) {
        return utl_file.file_list(new Varchar2(directory),
                new ru.fentetec.platform.core.runtime.type.Number(flags)).getValue();
    }

    @Override
    public BigDecimal utl_file_mkdir(String path) {
        // The fixed number 511 is passed to mkdir for every path; the caller cannot change it.
        return utl_file.mkdir(new Varchar2(path), new ru.fentetec.platform.core.runtime.type.Number(511)).getValue();
    }

    @Override
    public String context_information_save_feedback(String ownerClsId, String surveyCode, String bundleName, String formId,
                                                     String feedback, int vote, String context) {
        // vote is converted to a Number; the other values are wrapped as Varchar2, and
        // save_feedback's result is returned as text.
        return context_information.save_feedback(new Varchar2(ownerClsId), new Varchar2(surveyCode), new Varchar2(bundleName),
                new Varchar2(formId), new Varchar2(feedback), new ru.fentetec.platform.core.runtime.type.Number(vote),
                new Varchar2(context)).getValue();
    }

    @Override
    public void context_information_remind_later(String ownerClsId, String surveyCode, String bundleName, String context) {
        context_information.remind_later(new Varchar2(ownerClsId), new Varchar2(surveyCode),
                new Varchar2(bundleName), new Varchar2(context));
    }

    @Override
    public String context_information_get_standard_comments() {
        return context_information.get_standard_comments().getValue();
    }

    @Override
    public String context_information_is_available() {
        return context_information.is_available().getValue();
    }

    @Override
    public void embedded_interaction_post(String message) {
        embedded_interaction.post(new Varchar2(message));
    }

    @Override
    public String embedded_interaction_get(String message_rbs) {
        return embedded_interaction.get(new Varchar2(message_rbs)).getValue();
    }

    @Override
    public String embedded_interaction_get_resource() {
        // get_resource already returns a String, so no unwrapping is needed.
        return embedded_interaction.get_resource();
    }

    @Override
    public String embedded_interaction_is_required() {
        // The no-argument overload is the same as calling the boolean overload with false;
        // embedded_interaction_is_available below follows the same rule.
        return embedded_interaction.is_required(false).getValue();
    }

    @Override
    public String embedded_interaction_is_required(boolean async_mode) {
        return embedded_interaction.is_required(async_mode).getValue();
    }

    @Override
    public String embedded_interaction_is_available() {
        return embedded_interaction.is_available(false).getValue();
    }

    @Override
    public String embedded_interaction_is_available(boolean async_mode) {
        return embedded_interaction.is_available(async_mode).getValue();
    }

    @Override
    public String types_qual_name(String dataline_oid, String qual) {
        return types.qual_name(new Varchar2(dataline_oid),
                new Varchar2(qual)).getValue();
    }

    @Override
    public void types_qual_reference_check(String varMethodID, String parent_class_id, String qual_id, Container<String> ref, Container<String> delimiter_pos) {
        Varchar2 method_id = new Varchar2(varMethodID);
        Varchar2 class_id = new Varchar2(parent_class_id);
        Varchar2 qual = new Varchar2(qual_id);
        // ref_class_id and ref_delimiter_pos start as nulls and are the outputs of
        // qual_reference_check.
        Varchar2 ref_class_id = Null.toVarchar2();
        ru.fentetec.platform.core.runtime.type.Number ref_delimiter_pos = Null.toNumber();
        types.qual_reference_check(method_id, class_id, qual, ref_class_id, ref_delimiter_pos);

        ref.setValue(ref_class_id.getValue());
        // delimiter_pos receives the Number's toString rather than a parsed integer, so the caller
        // gets whatever text form the Number produces.
        delimiter_pos.setValue(ref_delimiter_pos.toString());
    }

    @Override
    public void types_qualprop_ext(String varMethodID, String parent_class_id, String qual_id, Container<String> qual_i_class_id, Container<String> qual_i_target_class_id, Container<String> qual_i_linked_colomn, Container<String> qual_j_class_id) {
        Varchar2 method_id = new Varchar2(varMethodID);
        Varchar2 class_id = new Varchar2(parent_class_id);
        Varchar2 q = new Varchar2(qual_id);
        // Four null Varchar2 outputs are prepared for qualprop_ext to fill.
        Varchar2 q_i_class_id_varchar2 = Null.toVarchar2();
        Varchar2 q_i_base_class_id = Null.toVarchar2();
        Varchar2 q_i_linked_column = Null.toVarchar2();
        Varchar2 q_j_class_id = Null.toVarchar2();
        // The final "/" argument is fixed by this adapter.
        types.qualprop_ext(method_id, class_id, q, q_i_class_id_varchar2,
                q_i_base_class_id, q_i_linked_column, q_j_class_id, new Varchar2("/"));
        qual_i_class_id.setValue(q_i_class_id_varchar2.getValue());
        // q_i_base_class_id is copied into qual_i_target_class_id; the names differ, so keep this
        // pairing when editing.
        qual_i_target_class_id.setValue(q_i_base_class_id.getValue());
        qual_i_linked_colomn.setValue(q_i_linked_column.getValue());
        qual_j_class_id.setValue(q_j_class_id.getValue());
    }

    @Override
    public void relock(String object_id, String class_id, boolean release_locks, String client_context, boolean delete_implicit_object) {
        // Locks go through LockManager.getService() rather than a package. release_locks is
        // converted, the fourth argument is fixed to TRUE, and delete_implicit_object stays a Java
        // boolean.
        LockManager.getService().relock(new Varchar2(object_id), new Varchar2(class_id),
                ru.fentetec.platform.core.runtime.type.Boolean.valueOf(release_locks),
                ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2(client_context), delete_implicit_object);
    }

    @Override
    public void context_information_load_data(MetaMethod metaMethod, String methodName, DataSerializer serializer) {
        context_information.load_data(metaMethod, methodName, serializer);
    }

    @Override
    public void cache_mgr_cache_rollback(boolean dont_log_original_values, boolean validate_modified_objects) {
        // The null is cast to String so that the compiler picks the cache_rollback overload whose
        // first parameter is a String.
        SessionContext.get().getPackage(cache_mgr.class).cache_rollback((String) null, dont_log_original_values, validate_modified_objects);
    }

    @Override
    public Object getValueFromObject(Object obj) {
        return MethodAdapter.getValueFromObject(obj);
    }

    @Override
    public void valmgr_init_class(String classId) {
        SessionContext.get().getPackage(valmgr.class).init_class(new Varchar2(classId));
    }

    @Override
    public String getUserProfile() {
        // Reads the profile from the user object returned by the session rtl instance.
        return SessionContext.get().getPackage(rtl.class).getUser().getProfile();
    }

    @Override
    public String valmgr_getCheckTypes() {
        return valmgr.getCheckTypes();
    }

    @Override
    public void valmgr_setCheckTypes(String str) {
        valmgr.setCheckTypes(str);
    }

    @Override
    public File stdio_getFile(String fname) throws AccessDeniedException {
        return SessionContext.get().getPackage(stdio.class).getFile(new Varchar2(fname));
    }

    @Override
    public String stdio_error_message_file_exists() {
        // The fixed number -2 is passed to the session stdio error_message, and the returned text
        // is unwrapped.
        return SessionContext.get().getPackage(stdio.class).error_message(
                new ru.fentetec.platform.core.runtime.type.Number(-2)).getValue();
    }

    @Override
    public Integer stdio_finfo(String fname, Container<String> creation_date, Container<Long> fsize) {
        Varchar2 creation_date_varchar2 = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number fsize_number = new ru.fentetec.platform.core.runtime.type.Number();
        // The three null Varchar2 arguments are not read back, and the last argument is fixed to
        // TRUE; only the creation date and size reach the caller.
        ru.fentetec.platform.core.runtime.type.Number result = SessionContext.get().getPackage(stdio.class).finfo(
                new Varchar2(fname),
                Null.toVarchar2(),
                Null.toVarchar2(),
                Null.toVarchar2(),
                creation_date_varchar2,
                fsize_number,
                ru.fentetec.platform.core.runtime.type.Boolean.TRUE
        );
        creation_date.setValue(creation_date_varchar2.getValue());
        // Null Numbers become Java nulls, both for fsize and for the returned result.
        fsize.setValue(fsize_number.isNull_booleanValue() ? null : fsize_number.getLongValue());
        return result.isNull_booleanValue() ? null : result.getIntValue();
    }

    @Override
    public boolean osgiEnabled() {
        return DynamicUtils.isOsgi();
    }

    @Override
    public String getJavaCompilerVersion() {
        return plib.getJavaCompilerVersion();
    }

    @Override
    public Object[] nestedTableToArray(Object value) throws IllegalArgumentException {
        // instanceof is false for null, so a null value also raises an IllegalArgumentException
        // with no message.
        if (value instanceof NestedTable) {
            return ((NestedTable) value).toArray();
        }
        throw new IllegalArgumentException();
    }

    @Override
    public String referenceToString(Object ref) throws IllegalArgumentException {
        // A Varchar2 gives its toString and a Ref gives its id's toString; anything else,
        // including null, raises IllegalArgumentException.
        if (ref instanceof Varchar2) {
            return ref.toString();
        } else if (ref instanceof Ref) {
            return ((Ref) ref).getId().toString();
        }
        throw new IllegalArgumentException();
    }

    @Override
    public String timestampToString(Timestamp timestamp) {
        ru.fentetec.platform.core.runtime.type.Date date = new ru.fentetec.platform.core.runtime.type.Date(timestamp);
        // The pattern gives year-month-day and then a 24-hour time, so an afternoon time of
        // 14:05:09 keeps 14 rather than becoming 2.
        return date.to_char("YYYY-MM-DD HH24:MI:SS").getValue();
    }

    @Override
    public String executor_get_status(String class_id) {
        return executor.get_status(new Varchar2(class_id)).getValue();
    }

    @Override
    public boolean checkMethodParameterType(Class<?> paramType) {
        // True when paramType is BaseObject, IndexByTable or Nullable, or any subtype of one of
        // them.
        return BaseObject.class.isAssignableFrom(paramType)
                || IndexByTable.class.isAssignableFrom(paramType)
                || Nullable.class.isAssignableFrom(paramType);
    }

    @Override
    public String getVarchar2Value(Object paramValue) throws IllegalArgumentException {
        // getVarchar2Value, getClobValue, getBlobValue and getBooleanValue each accept only their
        // own wrapper type; any other object, or null, raises IllegalArgumentException.
        if (paramValue instanceof Varchar2) {
            return ((Varchar2) paramValue).getValue();
        }
        throw new IllegalArgumentException();
    }

    @Override
    public String getClobValue(Object paramValue) throws IllegalArgumentException {
        if (paramValue instanceof Clob) {
            return ((Clob) paramValue).getValue();
        }
        throw new IllegalArgumentException();
    }

    @Override
    public byte[] getBlobValue(Object paramValue) throws IllegalArgumentException {
        if (paramValue instanceof Blob) {
            return ((Blob) paramValue).getValue();
        }
        throw new IllegalArgumentException();
    }

    @Override
    public Boolean getBooleanValue(Object paramValue) throws IllegalArgumentException {
        if (paramValue instanceof ru.fentetec.platform.core.runtime.type.Boolean) {
            return ((ru.fentetec.platform.core.runtime.type.Boolean) paramValue).getValue();
        }
        throw new IllegalArgumentException();
    }

    @Override
    public Object getBoolean(Boolean value) {
        // These factories return runtime wrappers typed as Object, matching the interface
        // signatures.
        return ru.fentetec.platform.core.runtime.type.Boolean.valueOf(value);
    }

    @Override
    public Object getDate(Timestamp value) {
        return new ru.fentetec.platform.core.runtime.type.Date(value);
    }

    @Override
    public Object getVarchar2(String str) {
        return new Varchar2(str);
    }

    @Override
    public URL convertURL(URL url) {
        return DynamicUtils.convertURL(url);
    }

    @Override
    public void invokeRemoteServiceCall(Method method, Object owner, Container<String> code, Container<String> data)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // method is invoked with two Blob arguments, built from code and data in that order.
        Object[] argValues = new Object[2];

        // Each Container value is hex-decoded into bytes; when decoding yields null, the Blob
        // receives an empty array instead.
        byte[] decodedParam = Hex.decodeHexStringToByte(code.getValue());
        argValues[0] = new Blob();
        ((Blob) argValues[0]).assign(decodedParam != null ? decodedParam : new byte[0]);

        decodedParam = Hex.decodeHexStringToByte(data.getValue());
        argValues[1] = new Blob();
        ((Blob) argValues[1]).assign(decodedParam != null ? decodedParam : new byte[0]);

        // An exception from invoke propagates before the commit, so nothing is committed here and
        // both Containers keep their input values.
        method.invoke(owner, argValues);
        // The commit happens after the call returns and before the outputs are copied back.
        OperationContext.get().commitTransaction();

        // The Blobs are read after invoke, so any content the method assigned to them is returned,
        // written out through Blob.toString.
        code.setValue(((Blob) argValues[0]).toString());
        data.setValue(((Blob) argValues[1]).toString());
    }

    @Override
    public void message_app_error(String msg, String prm) {
        // The message methods pass plain Java strings and Integer straight to the session message
        // instance, without wrapping them.
        SessionContext.get().getPackage(message.class).app_error(msg, prm);
    }

    @Override
    public void message_error(String key, String p1, String p2) {
        SessionContext.get().getPackage(message.class).error(key, p1, p2);
    }

    @Override
    public void message_err(Integer errCode, String p1, String p2, String p3) {
        SessionContext.get().getPackage(message.class).err(errCode, p1, p2, p3);
    }

    @Override
    public Map<String, Object> getCompositeKeyFields(String clsId, String id) {
        // getObjectRef$ yields a reference object for the class; only one with a composite id gets
        // filled.
        Object refTmp = valmgr.getObjectRef$(new Varchar2(clsId));
        if (refTmp instanceof RefWithCompositeId<?, ?>) {
            RefWithCompositeId<?, ?> ref = (RefWithCompositeId<?, ?>) refTmp;
            // The id string is set on the reference, and its key-field map is returned.
            ref.setId(new Varchar2(id));
            return ref.getKeyFileds();
        }
        // Other reference types give an immutable empty map rather than null.
        return Collections.emptyMap();
    }
}
