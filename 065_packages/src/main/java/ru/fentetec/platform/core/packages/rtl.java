package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.exception.TooManyRowsException;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Kernel run-time library: its exceptions and records, and the Interface through which other core
 * packages reach an implementation (CorePackageProvider.rtl()).
 */
public class rtl extends CorePackage {

    private static final long serialVersionUID = -3581620395274108163L;

    public rtl(CorePackageProvider packageProvider) {
        super(packageProvider);
    }

    /**
     * The calls other core packages make on rtl. Implemented by the runtime wrapper and by the
     * compiler-side packages.
     */
    public interface Interface {

        Varchar2 setting(Varchar2 p_name);

        Varchar2 get_setting(Varchar2 p_name);

        void set_debug_pipe(Varchar2 p_pipe);

        void set_debug(ru.fentetec.platform.core.runtime.type.Number p_level, Varchar2 p_dir);

        void get_debug_info(ru.fentetec.platform.core.runtime.type.Number p_level, ru.fentetec.platform.core.runtime.type.Number p_buf_size,
                            Varchar2 p_pipe_name, ru.fentetec.platform.core.runtime.type.Number p_pipe_size);

        void debug(Varchar2 p_text, ru.fentetec.platform.core.runtime.type.Number p_level, ru.fentetec.platform.core.runtime.type.Boolean p_put_time,
                   Varchar2 p_dir);

        void get_debug_all(debug_rec p_info);

        /**
         * The first var/value pair is unnumbered and p_value is IN OUT; the other values are input
         * only.
         */
        ru.fentetec.platform.core.runtime.type.Number exec_sql_out(Varchar2 p_sql_block, Varchar2 p_var, Varchar2 p_value, Varchar2 p_var1,
                                                                   Varchar2 p_value1, Varchar2 p_var2, Varchar2 p_value2, Varchar2 p_var3,
                                                                   Varchar2 p_value3, Varchar2 p_var4, Varchar2 p_value4);

        ru.fentetec.platform.core.runtime.type.Number execute_sql(Varchar2 p_sql_block, Varchar2 p_var1, Varchar2 p_value1, Varchar2 p_var2,
                                                                  Varchar2 p_value2, Varchar2 p_var3, Varchar2 p_value3, Varchar2 p_var4,
                                                                  Varchar2 p_value4, Varchar2 p_var5, Varchar2 p_value5);

        /**
         * p_true for TRUE, p_false for FALSE, NULL for NULL.
         */
        default Varchar2 bool_char(ru.fentetec.platform.core.runtime.type.Boolean p_bool, Varchar2 p_true, Varchar2 p_false) {
            if (p_bool == null || p_bool.isNull_booleanValue()) {
                return Null.toVarchar2();
            }
            return p_bool.booleanValue() ? p_true : p_false;
        }

        Varchar2 calculate(Varchar2 p_expression, Varchar2 p_type, ru.fentetec.platform.core.runtime.type.Boolean p_transform);

        Varchar2 safe_replace(Varchar2 p_str, Varchar2 p_search, Varchar2 p_replace);

        /**
         * Method id by class and short name into p_method_id.
         */
        void sn2id(Varchar2 p_class_id, Varchar2 p_object_id, Varchar2 p_method_name, Varchar2 p_method_id);

        ru.fentetec.platform.core.runtime.type.Boolean info_open();

        void write_log(Varchar2 p_topic, Varchar2 p_text, ru.fentetec.platform.core.runtime.type.Number p_id, Varchar2 p_code,
                       Varchar2 p_user, ru.fentetec.platform.core.runtime.type.Number p_audsid);

        void writelog(Varchar2 p_topic, Varchar2 p_text, ru.fentetec.platform.core.runtime.type.Number p_id, Varchar2 p_code,
                      Varchar2 p_user, ru.fentetec.platform.core.runtime.type.Number p_audsid);

        Date getdate();

        ru.fentetec.platform.core.runtime.type.Boolean get_user_info(users_info u_info, ru.fentetec.platform.core.runtime.type.Number u_idx,
                                                                     ru.fentetec.platform.core.runtime.type.Number u_sid,
                                                                     ru.fentetec.platform.core.runtime.type.Boolean p_init);
    }

    /**
     * NO_DATA_FOUND raised by business code; code 100, so it also matches the database's one by
     * code.
     */
    public static class no_data_found extends NoDataFoundException {
        private static final long serialVersionUID = 1L;
    }

    /**
     * TOO_MANY_ROWS raised by business code; code -1422.
     */
    public static class too_many_rows extends TooManyRowsException {
        private static final long serialVersionUID = 1L;
    }

    /**
     * The row is locked by another session (NOWAIT); code -54 as the database gives it.
     */
    public static class resource_busy extends CoreRuntimeException {
        private static final long serialVersionUID = 1L;

        public resource_busy() {
            super("core.rtl.resource_busy", -54);
        }
    }

    /**
     * An object could not be locked. Carries message.lock_error_number, the code of the lock
     * errors raised through message.
     */
    public static class cannot_lock extends CoreRuntimeException {
        private static final long serialVersionUID = 1L;

        public cannot_lock() {
            super("core.rtl.cannot_lock", message.lock_error_number.getIntValue());
        }

        /**
         * The message comes from the cause; the code stays the lock error code.
         */
        public cannot_lock(Throwable cause) {
            super("core.rtl.cannot_lock", message.lock_error_number.getIntValue(), cause);
        }
    }

    /**
     * The caller may not do this; code -1031 (insufficient privileges).
     */
    public static class no_privileges extends CoreRuntimeException {
        private static final long serialVersionUID = 1L;

        public no_privileges() {
            super("core.rtl.no_privileges", -1031);
        }
    }

    /**
     * The state of a package was discarded (recompiled); code -4061.
     */
    public static class invalid_package_state extends CoreRuntimeException {
        private static final long serialVersionUID = 1L;

        public invalid_package_state() {
            super("core.rtl.invalid_package_state", -4061);
        }
    }

    /**
     * A user session as the event and lock calls see it.
     */
    public static class users_info implements Clonable<users_info> {
        public final ru.fentetec.platform.core.runtime.type.Number ID = new ru.fentetec.platform.core.runtime.type.Number();
        public final ru.fentetec.platform.core.runtime.type.Number SID = new ru.fentetec.platform.core.runtime.type.Number();
        public final ru.fentetec.platform.core.runtime.type.Number INSTANCE = new ru.fentetec.platform.core.runtime.type.Number();
        public final Varchar2 SES_ID = new Varchar2();
        public final Varchar2 USERNAME = new Varchar2();
        public final Varchar2 ORA_USER = new Varchar2();
        public final Varchar2 OS_USER = new Varchar2();
        public final Varchar2 INFO = new Varchar2();

        public users_info() {
        }

        public users_info(users_info other) {
            this();
            assign(other);
        }

        /**
         * A null source resets every field through a fresh record.
         */
        public void assign(users_info other) {
            if (other == null) {
                assign(new users_info());
                return;
            }
            ID.assign(other.ID);
            SID.assign(other.SID);
            INSTANCE.assign(other.INSTANCE);
            SES_ID.assign(other.SES_ID);
            USERNAME.assign(other.USERNAME);
            ORA_USER.assign(other.ORA_USER);
            OS_USER.assign(other.OS_USER);
            INFO.assign(other.INFO);
        }

        @Override
        public users_info copy() {
            users_info cpy = new users_info();
            cpy.assign(this);
            return cpy;
        }
    }

    /**
     * All debug settings of a session at once: what set_debug and set_debug_pipe set and
     * get_debug_info reports.
     */
    public static class debug_rec implements Clonable<debug_rec> {
        public final ru.fentetec.platform.core.runtime.type.Number DLEVEL = new ru.fentetec.platform.core.runtime.type.Number();
        public final Varchar2 DDIR = new Varchar2();
        public final ru.fentetec.platform.core.runtime.type.Number BUF_SIZE = new ru.fentetec.platform.core.runtime.type.Number();
        public final Varchar2 PIPE_NAME = new Varchar2();
        public final ru.fentetec.platform.core.runtime.type.Number PIPE_SIZE = new ru.fentetec.platform.core.runtime.type.Number();

        public debug_rec() {
        }

        public debug_rec(debug_rec other) {
            this();
            assign(other);
        }

        public void assign(debug_rec other) {
            if (other == null) {
                assign(new debug_rec());
                return;
            }
            DLEVEL.assign(other.DLEVEL);
            DDIR.assign(other.DDIR);
            BUF_SIZE.assign(other.BUF_SIZE);
            PIPE_NAME.assign(other.PIPE_NAME);
            PIPE_SIZE.assign(other.PIPE_SIZE);
        }

        @Override
        public debug_rec copy() {
            debug_rec cpy = new debug_rec();
            cpy.assign(this);
            return cpy;
        }
    }

    /**
     * The setting's value read without the session cache that Interface.setting may use.
     */
    public Varchar2 get_setting(Varchar2 p_name) {
        throw new NotImplemented(getClass().getName());
    }

    public void get_debug_all(debug_rec p_info) {
        throw new NotImplemented(getClass().getName());
    }

    public ru.fentetec.platform.core.runtime.type.Boolean get_user_info(users_info u_info, ru.fentetec.platform.core.runtime.type.Number u_idx,
                                                                        ru.fentetec.platform.core.runtime.type.Number u_sid,
                                                                        ru.fentetec.platform.core.runtime.type.Boolean p_init) {
        throw new NotImplemented(getClass().getName());
    }
}
