/*
 * Exposes method-management operations for the business runtime, on top of the core method_mgr
 * base, which is built with a CorePackageProviderImpl. Most operations forward their arguments
 * unchanged to a Service implementation obtained through ServiceUtils.lookup. That service is
 * resolved once, when ServiceHolder is first touched, and every call shares it. The overloads
 * supply defaults for omitted trailing arguments before forwarding: a new no-argument Varchar2 for
 * ids, and "1" or "0" flags for copying. interface_package_name is computed locally and does not
 * use the service.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public final class method_mgr extends ru.fentetec.platform.core.packages.method_mgr {
    private static final long serialVersionUID = 3042350271676313021L;

    /**
     * Defines the contract that the looked-up implementation must fulfil. Every argument is passed
     * in the runtime's Varchar2 and Number wrapper types.
     */
    public interface Service {
        void delete_collection(Number collection_id, Varchar2 class_id);

        void clear_object_refcing(Varchar2 obj_id, Varchar2 class_id, Varchar2 new_id);

        Varchar2 create_method(Varchar2 class_id, Varchar2 method_type, Varchar2 meth_sn, Varchar2 meth_nm, Varchar2 use_new);

        Varchar2 copy_method(Varchar2 method_id, Varchar2 class_id, Varchar2 short_name, Varchar2 name, Varchar2 compile, Varchar2 copy_form, Varchar2 copy_bindings, Varchar2 id);

        void get_def_qual(Varchar2 p_class, Varchar2 p_qual, Varchar2 p_self, Varchar2 p_base, Varchar2 p_targ, Varchar2 p_kern, Varchar2 p_owner);

        Number check_bnd(Varchar2 class_id, Varchar2 method_id, Varchar2 self_id, Varchar2 base_id);
    }

    /**
     * The lazy-holder idiom defers the lookup until INSTANCE is first read, and JVM
     * class-initialization rules make that one-time setup thread-safe. If the lookup throws during
     * initialization, later accesses to the holder fail with NoClassDefFoundError.
     */
    private static class ServiceHolder {
        static final Service INSTANCE = ServiceUtils.lookup(Service.class);
    }

    public method_mgr() {
        // Each instance hands a newly created provider to the superclass.
        super(new CorePackageProviderImpl());
    }

    public void delete_collection(Number collection_id,
                                  Varchar2 class_id) {
        ServiceHolder.INSTANCE.delete_collection(collection_id, class_id);
    }

    /**
     * The name is the fixed prefix "Z$U$" followed by the method id. For example, method id "ABC"
     * gives "Z$U$ABC".
     */
    public Varchar2 interface_package_name(Varchar2 method_id_) {
        return new Varchar2("Z$U$").concat(method_id_);
    }

    /**
     * Delegates to get_def_qual with three fresh null Varchar2 values for target, kernel and
     * owner, in that parameter order. Anything the service stores in them is not passed back to
     * the caller.
     */
    public void get_def_attr(Varchar2 p_class,
                             Varchar2 p_qual,
                             Varchar2 p_self,
                             Varchar2 p_base) {
        Varchar2 v_targ = Null.toVarchar2();
        Varchar2 v_own = Null.toVarchar2();
        Varchar2 v_kern = Null.toVarchar2();

        get_def_qual(p_class, p_qual, p_self, p_base, v_targ, v_kern, v_own);
    }

    public void get_def_qual(Varchar2 p_class,
                             Varchar2 p_qual,
                             Varchar2 p_self,
                             Varchar2 p_base,
                             Varchar2 p_targ,
                             Varchar2 p_kern,
                             Varchar2 p_owner) {
        ServiceHolder.INSTANCE.get_def_qual(p_class, p_qual, p_self, p_base, p_targ, p_kern, p_owner);
    }

    public void clear_object_refcing(Varchar2 obj_id,
                                     Varchar2 class_id,
                                     Varchar2 new_id) {
        ServiceHolder.INSTANCE.clear_object_refcing(obj_id, class_id, new_id);
    }

    public void clear_object_refcing(Varchar2 obj_id,
                                     Varchar2 class_id) {
        // The omitted new_id is replaced by a Varchar2 built with no argument.
        clear_object_refcing(obj_id, class_id, new Varchar2());
    }

    public void clear_object_refcing(Varchar2 obj_id) {
        // Both class_id and new_id default to no-argument Varchar2 instances.
        clear_object_refcing(obj_id, new Varchar2(), new Varchar2());
    }

    public Varchar2 create_method(Varchar2 class_id,
                                  Varchar2 method_type,
                                  Varchar2 meth_sn,
                                  Varchar2 meth_nm,
                                  Varchar2 use_new) {
        return ServiceHolder.INSTANCE.create_method(class_id, method_type, meth_sn, meth_nm, use_new);
    }

    public Varchar2 create_method(Varchar2 class_id,
                                  Varchar2 method_type,
                                  Varchar2 meth_sn,
                                  Varchar2 meth_nm) {
        // use_new defaults to a Varchar2 built with no argument.
        return create_method(class_id, method_type, meth_sn, meth_nm, new Varchar2());
    }

    public Varchar2 copy_method(Varchar2 method_id,
                                Varchar2 class_id,
                                Varchar2 short_name,
                                Varchar2 name,
                                Varchar2 compile,
                                Varchar2 copy_form,
                                Varchar2 copy_bindings,
                                Varchar2 id) {
        return ServiceHolder.INSTANCE.copy_method(method_id, class_id, short_name, name, compile, copy_form, copy_bindings, id);
    }

    public Varchar2 copy_method(Varchar2 method_id,
                                Varchar2 class_id,
                                Varchar2 short_name,
                                Varchar2 name,
                                Varchar2 compile,
                                Varchar2 copy_form,
                                Varchar2 copy_bindings) {
        // The target id defaults to a no-argument Varchar2.
        return copy_method(method_id, class_id, short_name, name, compile, copy_form, copy_bindings, new Varchar2());
    }

    public Varchar2 copy_method(Varchar2 method_id,
                                Varchar2 class_id,
                                Varchar2 short_name,
                                Varchar2 name,
                                Varchar2 compile,
                                Varchar2 copy_form) {
        // copy_bindings defaults to "1".
        return copy_method(method_id, class_id, short_name, name, compile, copy_form, new Varchar2("1"));
    }

    public Varchar2 copy_method(Varchar2 method_id,
                                Varchar2 class_id,
                                Varchar2 short_name,
                                Varchar2 name,
                                Varchar2 compile) {
        // copy_form defaults to "1", and the next overload then sets copy_bindings to "1" as well.
        return copy_method(method_id, class_id, short_name, name, compile, new Varchar2("1"));
    }

    /**
     * Tracing the defaults, a four-argument call ends up as compile "0", copy_form "1",
     * copy_bindings "1" and a no-argument Varchar2 id. Those values reach the service through
     * three further overloads.
     */
    public Varchar2 copy_method(Varchar2 method_id,
                                Varchar2 class_id,
                                Varchar2 short_name,
                                Varchar2 name) {
        return copy_method(method_id, class_id, short_name, name, new Varchar2("0"));
    }

    public void create_method_interface(Varchar2 method_id) {
        create_method_interface(method_id, null, null);
    }

    public void create_method_interface(Varchar2 method_id, Boolean p_error) {
        create_method_interface(method_id, p_error, null);
    }

    public void create_method_interface(Varchar2 method_id, Boolean p_error, Boolean p_refcing) {
        throw new CoreRuntimeException("NOT IMPLEMENTED");
    }
}
