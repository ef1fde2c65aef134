package ru.fentetec.platform.business.runtime;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.business.runtime.exception.AccessDeniedException;
import ru.fentetec.platform.core.container.orm.ReportJob;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.security.Certificate;

/**
 * Access to the runtime packages in plain Java types, for the web layer. Method names follow the
 * package and procedure they call, e.g. nav_setmodule calls nav.setmodule. In/out parameters are
 * passed in a Container.
 */
public interface IBusinessAPI {

    /**
     * Holder of an in/out value: the call reads the value and stores what the package assigned.
     */
    class Container<T> {
        private T value;

        public Container() {
        }

        public Container(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }

        /**
         * The text of the value the call left (the handlers answer with it, /fio shows a file size so); null for none.
         */
        @Override
        public String toString() {
            return value == null ? null : value.toString();
        }
    }

    /**
     * Receives the rows of context information as they are read from the database.
     */
    interface OraDataSerializer {
        void serializeData(ResultSet resultSet) throws SQLException;
    }

    /**
     * Also receives context information computed in Java, one entry per control.
     */
    interface DataSerializer extends OraDataSerializer {
        void serializeData(String controlId, String headline, String description, String link, String settings, String context);
    }

    void nav_setmodule(String action_name, String action);

    String rtl_getDebugPipeName();

    String inst_info_build_no();

    String inst_info_revision();

    String inst_info_version();

    String executor_get_limit(String limit_id);

    String nav_get_sysinfo(String short_name);

    String executor_get_app_name();

    boolean executor_option_enabled(String limit_id);

    boolean checkSystemOptionLimit(String optionCode);

    String nav_needs_collection_id(String classid, String subclasses);

    String nav_get_client_script(String classid);

    String executor_get_debug_text(String class_id);

    void executor_def_destructor(String object_id, String qual, String class_id);

    void cache_mgr_cache_commit(boolean dont_log_original_values, boolean validate_modified_objects);

    String nav_check_error_message(Container<String> error_id);

    String executor_lock_request(String object_id, String qual, String class_id);

    void executor_change_state(String obj_id, String to_state, String methodShortName, String class_id, String debug_mode);

    ReportJob nav_create_report(int jobID, int job_pos, String varRepClassID, String varRepGUID, String varRepParam, String varRepName, String varFileName, String varSignParams, String startImm, String client_caching, Date varExecTime, int varExecIntervalNum);

    void nav_delete_report(int jobID, int job_position);

    String bindings_attr_value_ext(String object_id, String qualifier, String classid);

    String bindings_get_value_ext(String object_id, String qualifier, String dataline, String classid);

    String nav_get_attrs(String edoc_class);

    void nav_log_edoc(String edoc_class_id, String requesting_class, String api_classid, String api_methodid, String errmess);

    void edoc_mgr_add_sign(String requesting_class, String api_classid, String api_methodid, String edocsig_flag, String edoc, boolean saveType);

    List<Certificate> nav_getEdocCertificates();

    String nav_pki_supported();

    String edoc_mgr_is_enabled();

    String edoc_mgr_get_version();

    String nav_avest_supported();

    void method_group_remove_group(String group_id);

    String method_group_add_group(String group_name, String object_id);

    void method_group_rename_group(String group_id, String group_name);

    void method_group_add_method(String group_id, String class_id);

    void method_group_remove_method(String group_id, String class_id);

    void nav_del_ole_id(String object_id, String class_id, String qual);

    BigDecimal nav_open_ole(String object_id, String class_id, String qual, Container<String> obj_type, int open_flag);

    Integer nav_get_ole_datab(BigDecimal ole_handle, Container<byte[]> ole_buf, long from, long howmuch);

    void nav_close_ole(BigDecimal ole_handle);

    Integer nav_get_ole_datac(BigDecimal ole_handle, Container<String> ole_buf, long from, long howmuch);

    byte[] getLongData(Long objectId);

    String saveLongData(String objectId, String cls, String qual, byte[] imageBuf, boolean commit);

    void nav_set_ole_datab(BigDecimal ole_handle, byte[] ole_buf, long from, long howmuch);

    void nav_set_ole_datac(BigDecimal ole_handle, byte[] ole_buf, long from, long howmuch);

    String executor_get_pipe_text(String pipeName);

    String executor_get_system_id();

    String executor_get_installation_id();

    void executor_set_ids(String system_ids, String clone_ids, String copy_ids);

    boolean executor_check_ids(String system_ids, String clone_ids);

    String nav_find_sul();

    String stdio_get_resource(String resourceId, String variable);

    String rtl_object_class(String object_id, String parent_class_id);

    String rtl_get_class(Container<String> obj_oid, String objClassShortName, String varMode);

    String valmgr_get_def_qual(String object_id);

    String valmgr_get_obj_name(String object_id, String qual);

    String valmgr_new_object(String classId, String collectionId);

    void valmgr_set_value(String object_id, String qual, String value, String dataline_id);

    void cache_mgr_cache_flush();

    void rtl_lock_clear(boolean releaseAllLocks);

    BigDecimal utl_file_f_close(BigDecimal handle);

    BigDecimal utl_file_f_open(String oid, String mode);

    String utl_file_error_message(BigDecimal error);

    BigDecimal utl_file_f_write(BigDecimal handle, byte[] buffer, BigDecimal howmuch);

    BigDecimal utl_file_f_read(BigDecimal handle, Container<byte[]> buffer, BigDecimal howmuch);

    void utl_file_f_copy(String src_oid, String dest_oid);

    void utl_file_move_file(String src_oid, String dest_oid);

    void utl_file_finfo(String oid, Container<Boolean> isFolder, Container<String> fileSize);

    void utl_file_delete_file(String oid);

    String utl_file_file_list(String directory, int flags);

    BigDecimal utl_file_mkdir(String path);

    String context_information_save_feedback(String ownerClsId, String surveyCode, String bundleName, String formId, String feedback, int vote, String context);

    void context_information_remind_later(String ownerClsId, String surveyCode, String bundleName, String context);

    String context_information_get_standard_comments();

    String context_information_is_available();

    void embedded_interaction_post(String message);

    String embedded_interaction_get(String message_rbs);

    String embedded_interaction_get_resource();

    String embedded_interaction_is_required();

    String embedded_interaction_is_required(boolean async_mode);

    String embedded_interaction_is_available();

    String embedded_interaction_is_available(boolean async_mode);

    String types_qual_name(String dataline_oid, String qual);

    void types_qual_reference_check(String varMethodID, String parent_class_id, String qual_id, Container<String> ref, Container<String> delimiter_pos);

    void types_qualprop_ext(String varMethodID, String parent_class_id, String qual_id, Container<String> qual_i_class_id, Container<String> qual_i_target_class_id, Container<String> qual_i_linked_colomn, Container<String> qual_j_class_id);

    void relock(String object_id, String class_id, boolean release_locks, String client_context, boolean delete_implicit_object);

    void context_information_load_data(MetaMethod metaMethod, String methodName, DataSerializer serializer);

    void cache_mgr_cache_rollback(boolean dont_log_original_values, boolean validate_modified_objects);

    Object getValueFromObject(Object obj);

    void valmgr_init_class(String classId);

    String getUserProfile();

    String valmgr_getCheckTypes();

    void valmgr_setCheckTypes(String str);

    File stdio_getFile(String fname) throws AccessDeniedException;

    String stdio_error_message_file_exists();

    Integer stdio_finfo(String fname, Container<String> creation_date, Container<Long> fsize);

    boolean osgiEnabled();

    String getJavaCompilerVersion();

    Object[] nestedTableToArray(Object value) throws IllegalArgumentException;

    String referenceToString(Object ref) throws IllegalArgumentException;

    String timestampToString(Timestamp timestamp);

    String executor_get_status(String class_id);

    boolean checkMethodParameterType(Class<?> paramType);

    String getVarchar2Value(Object paramValue) throws IllegalArgumentException;

    String getClobValue(Object paramValue) throws IllegalArgumentException;

    byte[] getBlobValue(Object paramValue) throws IllegalArgumentException;

    Boolean getBooleanValue(Object paramValue) throws IllegalArgumentException;

    Object getBoolean(Boolean value);

    Object getDate(Timestamp value);

    Object getVarchar2(String str);

    URL convertURL(URL url);

    void invokeRemoteServiceCall(Method method, Object owner, Container<String> code, Container<String> data) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException;

    void message_app_error(String msg, String prm);

    void message_error(String key, String p1, String p2);

    void message_err(Integer errCode, String p1, String p2, String p3);

    Map<String, Object> getCompositeKeyFields(String clsId, String id);
}
