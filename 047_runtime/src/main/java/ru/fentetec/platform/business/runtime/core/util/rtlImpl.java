/*
 * Exposes the rtl package interface by forwarding every call to the runtime rtl class, adding no
 * logic of its own. Debug settings, info_open, getdate and user info go through the instance
 * returned by Context.getPackage. SQL execution, calculate, safe_replace, sn2id and both logging
 * methods call static methods of the same runtime class instead. The constructor gives the base
 * class a fresh CorePackageProviderImpl.
 */
package ru.fentetec.platform.business.runtime.core.util;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Реализация пакета rtl.
 */
public class rtlImpl extends rtl implements rtl.Interface {

    private static final long serialVersionUID = 2135386912977773240L;

    public rtlImpl() {
        // Each construction creates its own provider, and that provider's rtl() creates yet
        // another rtlImpl, so neither side caches the other.
        super(new CorePackageProviderImpl());
    }

    public Varchar2 setting(Varchar2 p_name) {
        // The runtime class shares the simple name rtl with the imported package, so it is written
        // in full. Note that setting forwards to get_setting, not to a method named setting.
        ru.fentetec.platform.business.runtime.core.rtl rtl = Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class);
        return rtl.get_setting(p_name);
    }

    public void set_debug_pipe(Varchar2 pipe_name) {
        Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class).set_debug_pipe(pipe_name);
    }

    /**
     * Number and Boolean carry their package because the bare names would resolve to
     * java.lang.Number and java.lang.Boolean.
     */
    public void set_debug(ru.fentetec.platform.core.runtime.type.Number dlevel, Varchar2 ddir) {
        Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class).set_debug(dlevel, ddir);
    }

    public void get_debug_info(ru.fentetec.platform.core.runtime.type.Number dlevel,
                               ru.fentetec.platform.core.runtime.type.Number buf_size,
                               Varchar2 pipe_name,
                               ru.fentetec.platform.core.runtime.type.Number pipe_size) {
        // Arguments are passed in the order received, so this parameter order must stay aligned
        // with the runtime method's.
        Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class).get_debug_info(dlevel, buf_size, pipe_name, pipe_size);
    }

    public void debug(Varchar2 msg, ru.fentetec.platform.core.runtime.type.Number dlevel,
                      ru.fentetec.platform.core.runtime.type.Boolean p_put_time, Varchar2 p_dir) {
        Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class).debug(msg, dlevel, p_put_time, p_dir);
    }

    public ru.fentetec.platform.core.runtime.type.Number exec_sql_out(Varchar2 p_sql_block, Varchar2 p_var, Varchar2 p_value, Varchar2 p_var1, Varchar2 p_value1, Varchar2 p_var2,
                               Varchar2 p_value2, Varchar2 p_var3, Varchar2 p_value3, Varchar2 p_var4, Varchar2 p_value4) {
        // This is a static call, so no package instance is looked up. The SQL block and five
        // p_var/p_value pairs, eleven arguments in all, are forwarded in order.
        return ru.fentetec.platform.business.runtime.core.rtl.exec_sql_out(p_sql_block, p_var, p_value, p_var1, p_value1, p_var2, p_value2, p_var3,
                p_value3, p_var4, p_value4);
    }

    public Varchar2 calculate(Varchar2 p_expression) {
        return ru.fentetec.platform.business.runtime.core.rtl.calculate(p_expression);
    }

    /**
     * This overload goes to the three-argument static calculate, and the one-argument form above
     * goes to the one-argument static method.
     */
    public Varchar2 calculate(Varchar2 p_expression, Varchar2 p_type, ru.fentetec.platform.core.runtime.type.Boolean p_transform) {
        return ru.fentetec.platform.business.runtime.core.rtl.calculate(p_expression, p_type, p_transform);
    }

    public Varchar2 safe_replace(Varchar2 str, Varchar2 str1, Varchar2 str2) {
        return ru.fentetec.platform.business.runtime.core.rtl.safe_replace(str, str1, str2);
    }

    public void sn2id(Varchar2 p_class_id, Varchar2 p_object_id, Varchar2 p_method_name, Varchar2 p_method_id) {
        ru.fentetec.platform.business.runtime.core.rtl.sn2id(p_class_id, p_object_id, p_method_name, p_method_id);
    }

    public ru.fentetec.platform.core.runtime.type.Boolean info_open() {
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class).info_open();
    }

    public void write_log(Varchar2 p_topic, Varchar2 p_text, ru.fentetec.platform.core.runtime.type.Number p_id, Varchar2 p_code, Varchar2 p_user,
                          ru.fentetec.platform.core.runtime.type.Number p_audsid) {
        ru.fentetec.platform.business.runtime.core.rtl.write_log(p_topic, p_text, p_id, p_code, p_user, p_audsid);
    }

    public void writelog(Varchar2 p_topic, Varchar2 p_text, ru.fentetec.platform.core.runtime.type.Number p_id, Varchar2 p_code, Varchar2 p_user,
                         ru.fentetec.platform.core.runtime.type.Number p_audsid) {
        // write_log and writelog forward to two separate static methods with identical parameter
        // lists.
        ru.fentetec.platform.business.runtime.core.rtl.writelog(p_topic, p_text, p_id, p_code, p_user, p_audsid);
    }

    public Date getdate() {
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class).getdate();
    }

    public ru.fentetec.platform.core.runtime.type.Number execute_sql(Varchar2 p_sql_block, Varchar2 p_var1, Varchar2 p_value1, Varchar2 p_var2,
                                                                Varchar2 p_value2, Varchar2 p_var3, Varchar2 p_value3, Varchar2 p_var4,
                                                                Varchar2 p_value4, Varchar2 p_var5, Varchar2 p_value5) {
        // Unlike exec_sql_out, whose pairs run from p_var to p_var4, these run from p_var1 to
        // p_var5; both pass one SQL block and five pairs.
        return ru.fentetec.platform.business.runtime.core.rtl.execute_sql(p_sql_block, p_var1, p_value1, p_var2, p_value2, p_var3, p_value3, p_var4,
                p_value4, p_var5, p_value5);
    }

    public void get_debug_all(rtl.debug_rec p_info) {
        Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class).get_debug_all(p_info);
    }

    public ru.fentetec.platform.core.runtime.type.Boolean get_user_info(rtl.users_info u_info, ru.fentetec.platform.core.runtime.type.Number u_idx, ru.fentetec.platform.core.runtime.type.Number u_sid,
                                 ru.fentetec.platform.core.runtime.type.Boolean p_init) {
        return Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class).get_user_info(u_info, u_idx, u_sid, p_init);
    }
}
