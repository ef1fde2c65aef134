/*
 * Declares a package type whose only content is a nested service contract, with no implementation
 * shown, and an initialize method that does nothing because the class holds no per-session fields.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Run statistics package. Only the service contract is declared here; no runtime caller goes
 * through the package itself yet.
 */
public class stat_lib extends Package {

    private static final long serialVersionUID = 1L;

    public interface Service {
        Varchar2 get_version();
        Boolean disabled();
        void set_statistics(Boolean p_disable);
        Number check_run(Varchar2 p_obj_id, Varchar2 p_obj_type);
        /**
         * Takes the same run, group, process, stat and prec values as put_start2, plus the object
         * id, type, details, class id, short name and name.
         */
        Varchar2 put_start1(Number p_run, Number p_group, Varchar2 p_process, Varchar2 p_obj_id, Varchar2 p_obj_type, Varchar2 p_details,
                Varchar2 p_obj_class_id, Varchar2 p_short_name, Varchar2 p_name, Number p_stat, Varchar2 p_prec);
        Varchar2 put_start2(Number p_run, Number p_group, Varchar2 p_process, Number p_stat, Varchar2 p_prec);
        Varchar2 put_stop(Number p_run);
        Number get_group_id(Varchar2 p_obj_id, Varchar2 p_obj_type, Varchar2 p_details);
        /**
         * Takes the three key values that get_group_id takes, plus the class id, short name and
         * name.
         */
        Number set_group_id(Varchar2 p_obj_id, Varchar2 p_obj_type, Varchar2 p_details, Varchar2 p_obj_class_id, Varchar2 p_short_name, Varchar2 p_name);
        void start_report_job(Number p_job, Number p_pos);
        void stop_report_job(Number p_job, Number p_pos);
        Varchar2 start_prec(Number p_group);
        void stop_prec();
        Number set_dict_object(Varchar2 p_obj_id, Varchar2 p_obj_type, Boolean p_enable, Number p_flags, Boolean p_add);
    }

    /**
     * Left empty because the class has no state to reset.
     */
    @Override
    public void initialize() {
    }
}
