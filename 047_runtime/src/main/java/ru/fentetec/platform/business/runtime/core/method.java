package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.business.runtime.core.util.DbPackageCall;
import ru.fentetec.platform.business.runtime.type.RefCursor;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaSource;
import ru.fentetec.platform.core.packages.util.Properties;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Method package at run time: property strings, method sources and the method administration of
 * the Services (Service1 for the method package routines, Service2 for the compile stop flag).
 */
public class method extends ru.fentetec.platform.core.packages.method {

    private static final long serialVersionUID = 1L;

    public interface Service1 {
        Number generate_view(Varchar2 p_text, Varchar2 p_err_text, Varchar2 p_crit_id);
        Number drop_method(Varchar2 p_method_id, Number p_in_text_type, Number p_out_text_type, Boolean p_recompile);
        void set_source(Varchar2 p_name, Varchar2 p_section, Varchar2 p_text, Boolean p_last);
        Varchar2 make_pack_name(Varchar2 p_class_id, Varchar2 p_short_name, Varchar2 p_id);
        void set_property(Varchar2 p_method_id, Varchar2 p_property, Varchar2 p_value);
        void compile_dependence(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_type, Boolean p_compile, Boolean p_error, Varchar2 p_new_qual,
                Boolean p_update_src, Boolean p_commit);
        void compile_methods(RefCursor p_cursor, Varchar2 p_pipe, Boolean p_compile, Boolean p_sort, Boolean p_mode);
        Number generate(Varchar2 p_method_id, Number p_in_text_type, Number p_out_text_type, Boolean p_recompile, Varchar2 p_short_name,
                Boolean p_update_src);
        Varchar2 meth_errors(Varchar2 p_method_id, Boolean p_warn, Boolean p_title);
        Varchar2 get_sql_text(Number p_sid);

        /**
         * p_session is a session id, or "sess_id,sid" for a database session without a platform
         * session.
         */
        void kill_session(Varchar2 p_session);
        void compile_referencing(Varchar2 p_method_id, Number p_in_text_type, Number p_out_text_type, Boolean p_self, Boolean p_compile,
                Varchar2 p_old_sname, Varchar2 p_new_sname, Boolean p_update_src, Boolean p_commit);
        Varchar2 method_signature(Varchar2 p_method_id, Varchar2 p_flags, Varchar2 p_result, Boolean p_parname, Boolean p_upclass);
    }

    public interface Service2 {
        /**
         * TRUE when a stop was requested through pipe _p_pipe.
         */
        Boolean check_stop_flag(Varchar2 _p_pipe);
    }

    /**
     * Looked up on first use.
     */
    private static class Service1Holder {
        static final Service1 INSTANCE = ServiceUtils.lookup(Service1.class);
    }

    private static class Service2Holder {
        static final Service2 INSTANCE = ServiceUtils.lookup(Service2.class);
    }

    public method() {
        super(new CorePackageProviderImpl());
    }

    public void kill_session(Varchar2 p_session) {
        Service1Holder.INSTANCE.kill_session(p_session);
    }

    public Boolean check_stop_flag(Varchar2 p_pipe) {
        return Service2Holder.INSTANCE.check_stop_flag(p_pipe);
    }

    /**
     * The value of property p_name in a "|NAME value|..." string (see Properties.extractProperty).
     */
    public Varchar2 extract_property(Varchar2 p_properties, Varchar2 p_name) {
        return Properties.extractProperty(p_properties, p_name);
    }

    /**
     * Sets property p_name in p_properties in place (see Properties.putProperty).
     */
    public void put_property(Varchar2 p_properties, Varchar2 p_name, Varchar2 p_value) {
        Properties.putProperty(p_properties, p_name, p_value);
    }

    /**
     * The source section p_type (e.g. VBSCRIPT) of method p_method_id.
     */
    public Varchar2 get_source(Varchar2 p_method_id, Varchar2 p_type) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := method.get_source(?, ?); end;", new Varchar2(), p_method_id, p_type);
        }
        // elsewhere the lines of the section (SOURCES) as the metamodel reads them, one a line
        StringBuilder text = new StringBuilder();
        for (MetaSource line : MetamodelDataAccess.getInstance().getMethodSources(p_method_id.getValue(), p_type.getValue())) {
            text.append(text.length() == 0 ? "" : "\n").append(line.getText() == null ? "" : line.getText());
        }
        return new Varchar2(text.length() == 0 ? null : text.toString());
    }
}
