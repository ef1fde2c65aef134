/*
 * plp2java is a thin front for a pluggable compiler backend. When the class is initialized, it
 * resolves one ServiceProvider through ServiceUtils.lookup. Each instance then asks that provider
 * for a Service bound to its own package provider. Every public operation forwards its arguments
 * unchanged to that Service and returns its result. Most operations first call checkService, which
 * raises rtl.no_privileges when no Service was obtained. get_version and check_save instead fall
 * back to a null Varchar2 and FALSE.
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
     * Looked up once during class initialization and shared by all instances; if this yields null,
     * no instance ever gets a Service and the guarded operations all throw.
     */
    private static final ServiceProvider serviceProvider = ServiceUtils.lookup(ServiceProvider.class, null, false);

	/**
	 * Set only in the constructor; it stays null when no provider was found or when the provider
	 * returns null for this package provider.
	 */
	private Service service;

    public plp2java(CorePackageProvider packageProvider) {
        super(packageProvider);
        // Without this check a missing provider would cause a NullPointerException at
        // construction; instead the object is still created and the failure is deferred to the
        // first guarded call.
        if (serviceProvider != null) {
            service = serviceProvider.get(packageProvider);
		}
	}

	public Varchar2 get_version() {
		// Unlike most operations here, a missing Service is not an error: callers can ask for the
		// version and receive the platform null value.
		if (service == null) {
			return Null.toVarchar2();
		} else {
			return service.get_version();
		}
    }

    /**
     * The caller's StringBuilder is handed over as the same object, so whatever the Service
     * appends to it is visible to the caller after return.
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
     * All eleven arguments go through in the same order; the last one, _p_gen_calc_id, corresponds
     * to gen_calc_id in Service.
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
     * Unlike add_bind, this takes a program name, a margin and a second plp_class_t for the cast
     * type; both are forwarded as received.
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
     * This is the only operation that returns a plain Java String rather than a platform type.
     */
    public String generate_calc(ru.fentetec.platform.core.runtime.type.Number p_calc_idx) {
		checkService();
		return service.generate_calc(p_calc_idx);
	}

    public ru.fentetec.platform.core.runtime.type.Boolean check_save() {
        // Returns FALSE instead of throwing, so a save check works even when no backend is
        // installed.
        if (service == null) {
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        } else {
            return service.check_save();
        }
	}

    public Varchar2 get_pack_name(Varchar2 p_class_id) {
		checkService();
		return service.get_pack_name(p_class_id);
	}

    /**
     * This is the gate used before delegation: it turns an absent Service into rtl.no_privileges
     * rather than a NullPointerException. Because no throws clause is declared, that exception
     * must be unchecked.
     */
    private void checkService() {
		if (service == null) {
			throw new rtl.no_privileges();
		}
    }

    /**
     * This is what ServiceUtils.lookup locates; get is called once per plp2java instance with that
     * instance's package provider.
     */
    public interface ServiceProvider {
        Service get(CorePackageProvider packageProvider);
    }

    /**
     * This interface mirrors the public operations one to one, with the p_ prefix dropped from
     * parameter names. An implementation receives exactly the arguments the caller passed to
     * plp2java.
     */
    public interface Service {

        Varchar2 get_version();

        void ir2java(ru.fentetec.platform.core.runtime.type.Number idx, ru.fentetec.platform.core.runtime.type.Number l, StringBuilder text);

        void get_imports(StringBuilder buf, ru.fentetec.platform.core.runtime.type.Boolean check_buf);

        ru.fentetec.platform.core.runtime.type.Boolean dbclass2java(Varchar2 class_name, ru.fentetec.platform.core.runtime.type.Boolean kernel, Varchar2 mgn, ru.fentetec.platform.core.runtime.type.Number idx, ru.fentetec.platform.core.runtime.type.Number all, Varchar2 objid, Varchar2 edecl, Varchar2 etext, Varchar2 tmpprog, ru.fentetec.platform.core.runtime.type.Number tmpidx, ru.fentetec.platform.core.runtime.type.Boolean gen_calc_id);

        Varchar2 add_bind(ru.fentetec.platform.core.runtime.type.Number tmpidx, Varchar2 name, plib.plp_class_t type, Varchar2 value, ru.fentetec.platform.core.runtime.type.Boolean find, ru.fentetec.platform.core.runtime.type.Number conv);

        void add_sync(Varchar2 class_name, ru.fentetec.platform.core.runtime.type.Boolean cached);

        Varchar2 add$bind(ru.fentetec.platform.core.runtime.type.Number tmpidx, Varchar2 prog, Varchar2 name, plib.plp_class_t type, Varchar2 value, ru.fentetec.platform.core.runtime.type.Boolean find, Varchar2 mgn, plib.plp_class_t cast_type);

        ru.fentetec.platform.core.runtime.type.Boolean var4sql(ru.fentetec.platform.core.runtime.type.Number idx, Varchar2 decl, Varchar2 prog, Varchar2 text, Varchar2 mgn, ru.fentetec.platform.core.runtime.type.Boolean calc, ru.fentetec.platform.core.runtime.type.Boolean index);

        void add_cursor_used(ru.fentetec.platform.core.runtime.type.Number cursor);

        ru.fentetec.platform.core.runtime.type.Boolean gen_dao();

        void take_tbls_in_request(Varchar2 tbls_in_request);

        ru.fentetec.platform.core.runtime.type.Boolean check_save();

        void cursor2java4criteria(ru.fentetec.platform.core.runtime.type.Number cursor, ru.fentetec.platform.core.runtime.type.Number l, Varchar2 text);

        Varchar2 get_su_value(ru.fentetec.platform.core.runtime.type.Number tmp_vars, Varchar2 cur_pref);

        String generate_calc(ru.fentetec.platform.core.runtime.type.Number calc_idx);

        Varchar2 get_pack_name(Varchar2 class_id);
    }
}
