/*
 * Business-runtime view of the core StandardService. Every method of the nested
 * StandardServiceImpl forwards to one implementation of this interface, found through
 * ServiceUtils, while the interface itself supplies sys_context as a default.
 */
package ru.fentetec.platform.business.runtime;

import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.NClob;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public interface StandardService extends ru.fentetec.platform.core.runtime.service.StandardService {

    static class StandardServiceImpl implements ru.fentetec.platform.core.runtime.service.StandardService {

        /**
         * Resolved once, when StandardServiceImpl is initialized, and shared by all its instances.
         */
        private static final StandardService PROXY = ServiceUtils.lookup(StandardService.class);

        @Override
        public Varchar2 dbtimezone() {
            return PROXY.dbtimezone();
        }

        @Override
        public Varchar2 sessiontimezone() {
            return PROXY.sessiontimezone();
        }

        @Override
        public Varchar2 tz_offset(Varchar2 time_zone) {
            return PROXY.tz_offset(time_zone);
        }

        @Override
        public Date to_timestamp_tz(Varchar2 left, Varchar2 format) {
            return PROXY.to_timestamp_tz(left, format);
        }

        @Override
        public Raw sys_guid() {
            return PROXY.sys_guid();
        }

        @Override
        public Blob empty_blob() {
            return PROXY.empty_blob();
        }

        @Override
        public Clob empty_clob() {
            return PROXY.empty_clob();
        }

        @Override
        public NClob empty_nclob() {
            return PROXY.empty_nclob();
        }

        @Override
        public Varchar2 sqlerrm(ru.fentetec.platform.core.runtime.type.Number error_code) {
            return PROXY.sqlerrm(error_code);
        }

        /**
         * Forwards to PROXY like the other methods; unless PROXY's class overrides sys_context,
         * the call lands in the default method below.
         */
        public Varchar2 sys_context(Varchar2 namespace, Varchar2 parameter, ru.fentetec.platform.core.runtime.type.Number length) {
            return PROXY.sys_context(namespace, parameter, length);
        }
    }

    /**
     * Only a Java null length selects the two-argument Context.sys_context. Any Number object,
     * whatever value it holds, is passed on through the three-argument form.
     */
    default Varchar2 sys_context(Varchar2 namespace, Varchar2 parameter, ru.fentetec.platform.core.runtime.type.Number length) {
        if (length == null) {
            return ru.fentetec.platform.business.runtime.Context.sys_context(namespace, parameter);
        } else {
            return ru.fentetec.platform.business.runtime.Context.sys_context(namespace, parameter, length);
        }
    }
}
