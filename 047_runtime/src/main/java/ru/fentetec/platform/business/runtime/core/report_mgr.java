package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.util.DbPackageCall;
import ru.fentetec.platform.core.container.SequinceIdService;
import ru.fentetec.platform.core.container.dao.ReportDataAccess;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Report manager: the report jobs (job, position) of the report server, kept by the report_mgr
 * package of the database (on PostgreSQL the functions of the schema report_mgr over ORSA_JOBS and
 * ORSA_JOBS_PAR, the new job's id from SEQ_ID, and the clearing by ReportDataAccess).
 */
public class report_mgr extends Package {

    private static final long serialVersionUID = 1L;

    /**
     * Creates report job p_job/p_pos for the user; p_start_imm starts it at once, p_engine names
     * the report engine.
     */
    public void create_report(Number p_job, Number p_pos, Varchar2 p_username, Varchar2 p_os_user, Varchar2 p_os_domain, Varchar2 p_class_id,
            Varchar2 p_method_id, Varchar2 p_params, Varchar2 p_rpt_name, Varchar2 p_out_name, Varchar2 p_props, Varchar2 p_rpt_drv,
            Varchar2 p_trace_opt, Date p_schedule, Number p_priority, Boolean p_start_imm, Varchar2 p_engine, Varchar2 p_client_caching) {
        if (!stdio.oracle()) {
            // a new job takes the next id, its first position 1
            if (p_job.isNull_booleanValue() || p_job.getLongValue() == 0) {
                p_job.assign(new Number(SequinceIdService.getSeqId()));
            }
            if (p_pos.isNull_booleanValue()) {
                p_pos.assign(new Number(1));
            }
            DbPackageCall.exec("{call report_mgr.create_report(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}", p_job, p_pos,
                    p_username, p_os_user, p_os_domain, p_class_id, p_method_id, p_params, p_rpt_name, p_out_name, p_props, p_rpt_drv, p_trace_opt,
                    p_schedule, p_priority, p_start_imm, p_engine, p_client_caching);
            return;
        }
        DbPackageCall.exec("begin report_mgr.create_report(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, valmgr.char2bool(?), ?, ?); end;",
                p_job, p_pos, p_username, p_os_user, p_os_domain, p_class_id, p_method_id, p_params, p_rpt_name, p_out_name, p_props,
                p_rpt_drv, p_trace_opt, p_schedule, p_priority, p_start_imm, p_engine, p_client_caching);
    }

    public void create_report(Number p_job, Number p_pos, Varchar2 p_username, Varchar2 p_os_user, Varchar2 p_os_domain, Varchar2 p_class_id,
            Varchar2 p_method_id, Varchar2 p_params, Varchar2 p_rpt_name, Varchar2 p_out_name, Varchar2 p_props, Varchar2 p_rpt_drv,
            Varchar2 p_trace_opt, Date p_schedule, Number p_priority, Boolean p_start_imm, Varchar2 p_engine) {
        create_report(p_job, p_pos, p_username, p_os_user, p_os_domain, p_class_id, p_method_id, p_params, p_rpt_name, p_out_name, p_props,
                p_rpt_drv, p_trace_opt, p_schedule, p_priority, p_start_imm, p_engine, null);
    }

    public void delete_report(Varchar2 p_username, Number p_job, Number p_pos) {
        DbPackageCall.exec(stdio.oracle() ? "begin report_mgr.delete_report(?, ?, ?); end;" : "{call report_mgr.delete_report(?, ?, ?)}",
                p_username, p_job, p_pos);
    }

    public void rerun_report(Varchar2 p_username, Number p_job, Number p_pos) {
        DbPackageCall.exec(stdio.oracle() ? "begin report_mgr.rerun_report(?, ?, ?); end;" : "{call report_mgr.rerun_report(?, ?, ?)}",
                p_username, p_job, p_pos);
    }

    /**
     * Raises an error when the user may not run reports.
     */
    public void check_report_rights(Varchar2 p_username) {
        DbPackageCall.exec(stdio.oracle() ? "begin report_mgr.check_report_rights(?); end;" : "{call report_mgr.check_report_rights(?)}",
                p_username);
    }

    /**
     * Deletes the report jobs finished before p_date; returns how many.
     */
    public Number clear_orsa_jobs(Date p_date) {
        if (!stdio.oracle()) {
            return new Number(ReportDataAccess.getInstance().clearOrsaJobs(p_date.getValue()));
        }
        return DbPackageCall.call("begin ? := report_mgr.clear_orsa_jobs(?); end;", new Number(), p_date);
    }

    public Varchar2 extract_properties(Number p_job, Number p_pos) {
        return DbPackageCall.call(stdio.oracle() ? "begin ? := report_mgr.extract_properties(?, ?); end;"
                : "{? = call report_mgr.extract_properties(?, ?)}", new Varchar2(), p_job, p_pos);
    }

    public void set_props(Number p_job, Number p_pos, Varchar2 p_props) {
        DbPackageCall.exec(stdio.oracle() ? "begin report_mgr.set_props(?, ?, ?); end;" : "{call report_mgr.set_props(?, ?, ?)}",
                p_job, p_pos, p_props);
    }

    public void set_rpt_drv(Number p_job, Number p_pos, Varchar2 p_rpt_drv) {
        DbPackageCall.exec(stdio.oracle() ? "begin report_mgr.set_rpt_drv(?, ?, ?); end;" : "{call report_mgr.set_rpt_drv(?, ?, ?)}",
                p_job, p_pos, p_rpt_drv);
    }

    /**
     * The properties with the squeeze property set to p_value.
     */
    public Varchar2 set_squeeze_prop(Varchar2 p_props, Varchar2 p_value) {
        if (!stdio.oracle()) {
            // as the other report properties, "@" and the name of the context parameter (ORSALIB)
            Varchar2 props = new Varchar2(p_props);
            Context.getPackage(method.class).put_property(props, new Varchar2("@SQUEEZE"), p_value);
            return props;
        }
        return DbPackageCall.call("begin ? := report_mgr.set_squeeze_prop(?, ?); end;", new Varchar2(), p_props, p_value);
    }

    /**
     * Saves report parameter p_name with a binary or text value.
     */
    public void save_par(Number p_job, Number p_pos, Varchar2 p_name, Blob p_value) {
        DbPackageCall.exec(stdio.oracle() ? "begin report_mgr.save_par(?, ?, ?, ?); end;" : "{call report_mgr.save_par(?, ?, ?, ?)}", p_job,
                p_pos, p_name, p_value);
    }

    public void save_par(Number p_job, Number p_pos, Varchar2 p_name, Clob p_value) {
        DbPackageCall.exec(stdio.oracle() ? "begin report_mgr.save_par(?, ?, ?, ?); end;" : "{call report_mgr.save_par(?, ?, ?, ?)}", p_job,
                p_pos, p_name, p_value);
    }

    /**
     * Saves the parameter list p_params; p_clear drops the parameters saved before.
     */
    public void save_params(Number p_job, Number p_pos, Varchar2 p_params, Boolean p_clear) {
        DbPackageCall.exec(stdio.oracle() ? "begin report_mgr.save_params(?, ?, ?, valmgr.char2bool(?)); end;"
                : "{call report_mgr.save_params(?, ?, ?, ?)}", p_job, p_pos, p_params, p_clear);
    }

    @Override
    public void initialize() {
    }
}
