/*
 * Exposes the plp-to-java generation operations as a compiler package while delegating all real
 * work to a pluggable Service. A ServiceProvider is looked up once when the class is loaded, and
 * each instance asks it for a Service bound to the instance's package provider. If either the
 * provider or the service is absent, get_version returns a null Varchar2 and check_save returns
 * FALSE. Every other operation goes through checkService and throws rtl.no_privileges. Arguments
 * and results pass through unchanged in both directions.
 */
package ru.fentetec.platform.compiler;

import ru.fentetec.platform.compiler.util.CompilerPackage;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class plp2java extends CompilerPackage {
    private static final long serialVersionUID = -8673948771389755897L;

    /**
     * Static, so the lookup runs once per class loading and is shared by every instance. A null
     * result is tolerated by the constructor and leaves each instance without a service.
     */
    private static final ServiceProvider serviceProvider = (ServiceProvider) ServiceUtils.lookup(ServiceProvider.class, null, false);

    /**
     * Stays null when no provider exists or the provider returns null; this null is what makes the
     * delegating methods refuse work.
     */
    private Service service;

    public plp2java(CorePackageProvider packageProvider) {
        super(packageProvider);
        // Guarding the provider lets the package be constructed even with no implementation found;
        // the failure is deferred to the first call that needs the service.
        if (serviceProvider != null) {
            service = serviceProvider.get(packageProvider);
        }
    }

    /**
     * Unlike most operations, this one reports a null version when there is no service instead of
     * throwing.
     */
    public Varchar2 get_version() {
        if (service == null)
            return Null.toVarchar2();
        return service.get_version();
    }

    /**
     * The caller's StringBuilder is handed to the service as is, so whatever the service writes
     * lands in the caller's own object rather than a copy.
     */
    public void ir2java(ru.fentetec.platform.core.runtime.type.Number p_idx, ru.fentetec.platform.core.runtime.type.Number p_l, StringBuilder p_text) {
        checkService();
        service.ir2java(p_idx, p_l, p_text);
    }

    public void get_imports(StringBuilder p_buf, ru.fentetec.platform.core.runtime.type.Boolean p_check_buf) {
        checkService();
        service.get_imports(p_buf, p_check_buf);
    }

    /**
     * All eleven arguments are forwarded in their declared order, and the Boolean result comes
     * straight from the service.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean dbclass2java(Varchar2 p_class, ru.fentetec.platform.core.runtime.type.Boolean p_kernel, Varchar2 p_mgn, ru.fentetec.platform.core.runtime.type.Number p_idx, ru.fentetec.platform.core.runtime.type.Number p_all, Varchar2 objid, Varchar2 edecl, Varchar2 etext, Varchar2 tmpprog, ru.fentetec.platform.core.runtime.type.Number tmpidx, ru.fentetec.platform.core.runtime.type.Boolean _p_gen_calc_id) {
        checkService();
        return service.dbclass2java(p_class, p_kernel, p_mgn, p_idx, p_all, objid, edecl, etext, tmpprog, tmpidx, _p_gen_calc_id);
    }

    public Varchar2 add_bind(ru.fentetec.platform.core.runtime.type.Number p_tmpidx, Varchar2 p_name, plib.plp_class_t p_type, Varchar2 p_value, ru.fentetec.platform.core.runtime.type.Boolean p_find, ru.fentetec.platform.core.runtime.type.Number p_conv) {
        checkService();
        return service.add_bind(p_tmpidx, p_name, p_type, p_value, p_find, p_conv);
    }

    public void add_sync(Varchar2 p_class, ru.fentetec.platform.core.runtime.type.Boolean p_cached) {
        checkService();
        service.add_sync(p_class, p_cached);
    }

    /**
     * Differs from add_bind by also taking p_prog, p_mgn and p_cast_type and by dropping p_conv;
     * each variant goes to its own matching service method.
     */
    public Varchar2 add$bind(ru.fentetec.platform.core.runtime.type.Number p_tmpidx, Varchar2 p_prog, Varchar2 p_name, plib.plp_class_t p_type, Varchar2 p_value, ru.fentetec.platform.core.runtime.type.Boolean p_find, Varchar2 p_mgn, plib.plp_class_t p_cast_type) {
        checkService();
        return service.add$bind(p_tmpidx, p_prog, p_name, p_type, p_value, p_find, p_mgn, p_cast_type);
    }

    public ru.fentetec.platform.core.runtime.type.Boolean var4sql(ru.fentetec.platform.core.runtime.type.Number p_idx, Varchar2 p_decl, Varchar2 p_prog, Varchar2 p_text, Varchar2 p_mgn, ru.fentetec.platform.core.runtime.type.Boolean p_calc, ru.fentetec.platform.core.runtime.type.Boolean p_index) {
        checkService();
        return service.var4sql(p_idx, p_decl, p_prog, p_text, p_mgn, p_calc, p_index);
    }

    public void add_cursor_used(ru.fentetec.platform.core.runtime.type.Number p_cursor) {
        checkService();
        service.add_cursor_used(p_cursor);
    }

    public ru.fentetec.platform.core.runtime.type.Boolean gen_dao() {
        checkService();
        return service.gen_dao();

    }

    public void cursor2java4criteria(ru.fentetec.platform.core.runtime.type.Number p_cursor, ru.fentetec.platform.core.runtime.type.Number p_l, Varchar2 p_text) {
        checkService();
        service.cursor2java4criteria(p_cursor, p_l, p_text);
    }

    public Varchar2 get_su_value(ru.fentetec.platform.core.runtime.type.Number tmp_vars, Varchar2 cur_pref) {
        checkService();
        return service.get_su_value(tmp_vars, cur_pref);
    }

    public void take_tbls_in_request(Varchar2 p_tbls_in_request) {
        checkService();
        service.take_tbls_in_request(p_tbls_in_request);
    }

    /**
     * Returns a plain java.lang.String, not Varchar2, exactly as the service produces it.
     */
    public String generate_calc(ru.fentetec.platform.core.runtime.type.Number p_calc_idx) {
        checkService();
        return service.generate_calc(p_calc_idx);
    }

    /**
     * Like get_version, this tolerates a missing service, answering FALSE rather than throwing
     * rtl.no_privileges.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean check_save() {
        if (service == null) {
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        }
        return service.check_save();
    }

    public Varchar2 get_pack_name(Varchar2 p_class_id) {
        checkService();
        return service.get_pack_name(p_class_id);
    }

    /**
     * Shared guard for every delegating method except get_version and check_save. It must run
     * before the service call; without it, a missing service would surface as a
     * NullPointerException instead of rtl.no_privileges.
     */
    private void checkService() {
        if (service == null)
            throw new rtl.no_privileges();
    }

    /**
     * Plug-in point found through ServiceUtils.lookup. It receives the package provider so that
     * each returned Service can be tied to the calling instance's provider.
     */
    public interface ServiceProvider {
        Service get(CorePackageProvider packageProvider);
    }

    /**
     * Mirrors the sixteen public operations of plp2java one to one with identical signatures;
     * implementations carry the actual generation logic, since plp2java only delegates.
     */
    public interface Service {
        Varchar2 get_version();

        void ir2java(ru.fentetec.platform.core.runtime.type.Number p_idx, ru.fentetec.platform.core.runtime.type.Number p_l, StringBuilder p_text);

        void get_imports(StringBuilder p_buf, ru.fentetec.platform.core.runtime.type.Boolean p_check_buf);

        ru.fentetec.platform.core.runtime.type.Boolean dbclass2java(Varchar2 p_class, ru.fentetec.platform.core.runtime.type.Boolean p_kernel, Varchar2 p_mgn, ru.fentetec.platform.core.runtime.type.Number p_idx, ru.fentetec.platform.core.runtime.type.Number p_all, Varchar2 objid, Varchar2 edecl, Varchar2 etext, Varchar2 tmpprog, ru.fentetec.platform.core.runtime.type.Number tmpidx, ru.fentetec.platform.core.runtime.type.Boolean _p_gen_calc_id);

        Varchar2 add_bind(ru.fentetec.platform.core.runtime.type.Number p_tmpidx, Varchar2 p_name, plib.plp_class_t p_type, Varchar2 p_value, ru.fentetec.platform.core.runtime.type.Boolean p_find, ru.fentetec.platform.core.runtime.type.Number p_conv);

        void add_sync(Varchar2 p_class, ru.fentetec.platform.core.runtime.type.Boolean p_cached);

        Varchar2 add$bind(ru.fentetec.platform.core.runtime.type.Number p_tmpidx, Varchar2 p_prog, Varchar2 p_name, plib.plp_class_t p_type, Varchar2 p_value, ru.fentetec.platform.core.runtime.type.Boolean p_find, Varchar2 p_mgn, plib.plp_class_t p_cast_type);

        ru.fentetec.platform.core.runtime.type.Boolean var4sql(ru.fentetec.platform.core.runtime.type.Number p_idx, Varchar2 p_decl, Varchar2 p_prog, Varchar2 p_text, Varchar2 p_mgn, ru.fentetec.platform.core.runtime.type.Boolean p_calc, ru.fentetec.platform.core.runtime.type.Boolean p_index);

        void add_cursor_used(ru.fentetec.platform.core.runtime.type.Number p_cursor);

        ru.fentetec.platform.core.runtime.type.Boolean gen_dao();

        void take_tbls_in_request(Varchar2 p_tbls_in_request);

        ru.fentetec.platform.core.runtime.type.Boolean check_save();

        void cursor2java4criteria(ru.fentetec.platform.core.runtime.type.Number p_cursor, ru.fentetec.platform.core.runtime.type.Number p_l, Varchar2 p_text);

        Varchar2 get_su_value(ru.fentetec.platform.core.runtime.type.Number tmp_vars, Varchar2 cur_pref);

        String generate_calc(ru.fentetec.platform.core.runtime.type.Number p_calc_idx);

        Varchar2 get_pack_name(Varchar2 p_class_id);
    }
}
