/*
 * Creates a text job object of class TEXT_JOBS or one of its descendants, or reuses one the caller
 * already holds. The validate method resolves and checks the class, then writes the chosen
 * reference back into the caller's argument. The execute method repeats that resolution and then
 * does the following in order: locks an existing object, writes start and finish log entries,
 * resets the job's scheduling and result fields to a CREATED state, saves a new object, optionally
 * prints a confirmation and sets object rights. The two shorter execute overloads only decide
 * which p_show_message value reaches the full execute.
 */
package ru.fentetec.platform.business.app.text_jobs;

import ru.fentetec.platform.business.orm.TextJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rules;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;

@CompilerInfo(
        compiler = "plp2java",
        version = 1)
public class NEW$AUTO extends BusinessPackage {
    
    /**
     * Only prepares the reference and saves nothing; for a new object the class check happens
     * here, before any instance exists.
     */
    @Redirect(
            proc = "NEW$AUTO_VALIDATE")
    public void NEW$AUTO_VALIDATE(TextJobs.Ref textjob, Varchar2 p_class_id, Varchar2 p_message, Varchar2 p_info, Varchar2 p_method_class, Varchar2 p_short_name, Varchar2 p_name, ru.fentetec.platform.core.runtime.type.Boolean p_show_message) {
        TextJobs.Ref n;
        // A reference counts as usable when it points to a stored object or already holds an
        // unsaved new instance; only otherwise is a new instance created.
        if (textjob != null && (!textjob.isNull_booleanValue() || textjob.hasNewInstance())) {
            n = textjob;
            // class id is resolved for an existing reference but not used further
            Varchar2 class_id = p_class_id != null && !p_class_id.isNull_booleanValue()
                    ? p_class_id.like("$$$%").booleanValue() ? new Varchar2(textjob.getClassId()) : new Varchar2(p_class_id)
                    : textjob.isNull_booleanValue() ? new Varchar2("TEXT_JOBS") : new Varchar2(textjob.getClassId());
        }
        else {
            // a "$$$"-prefixed class id carries the real class id after the prefix
            Varchar2 class_id = p_class_id != null && !p_class_id.isNull_booleanValue()
                    ? p_class_id.like("$$$%").booleanValue() ? new Varchar2(p_class_id.substr(5))
                    : new Varchar2(p_class_id) : new Varchar2("TEXT_JOBS");
            MetaClass cls = MetamodelDataAccess.getInstance().getClassById(class_id.getValue());
            MetaClass tcls = MetamodelDataAccess.getInstance().getClassById("TEXT_JOBS");
            // The class must exist and have TEXT_JOBS among its ancestors, including itself; a
            // distance of -1 means TEXT_JOBS is not on its parent chain.
            if (cls == null || tcls == null || cls.getDistanceToParent(tcls) == -1) {
                // The error is first registered through the message package, and the exception
                // obtained from the context is then thrown, so nothing is created.
                Context.getPackage(message.class).error("EXEC", "BAD_CLASS_ID", class_id.getValue());
                throw Context.getException();
            }
            // The new instance is not saved here; saving happens only in execute.
            n = new TextJobs.Ref().newInstance(class_id);
        }
        // The result goes back through the caller's reference, so a null argument leaves the
        // caller with nothing.
        if (textjob != null) {
            textjob.assign(n);
        }
    }
    
    public TextJobs.Ref NEW$AUTO_EXECUTE(TextJobs.Ref textjob, Varchar2 p_class_id, Varchar2 p_method_class, Varchar2 p_short_name, Varchar2 p_name) {
        // Boolean.NULL is later turned into TRUE by nvl, so this overload always prints the
        // confirmation.
        return this.NEW$AUTO_EXECUTE(textjob, p_class_id, p_method_class, p_short_name, p_name, ru.fentetec.platform.core.runtime.type.Boolean.NULL);
    }
    
    public TextJobs.Ref NEW$AUTO_EXECUTE$def$(TextJobs.Ref textjob, Varchar2 p_class_id, Varchar2 p_method_class, Varchar2 p_short_name, Varchar2 p_name, ru.fentetec.platform.core.runtime.type.Boolean p_show_message, String defaultValues) {
        // The sixth flag, at index 5, matches p_show_message; a '0' there means "use the default",
        // which becomes NULL. For example, "111110" gives NULL, while "111111" passes the caller's
        // value.
        ru.fentetec.platform.core.runtime.type.Boolean show_message = defaultValues.charAt(5) == '0' ? ru.fentetec.platform.core.runtime.type.Boolean.NULL : p_show_message;
        return this.NEW$AUTO_EXECUTE(textjob, p_class_id, p_method_class, p_short_name, p_name, show_message);
    }
    
    @Redirect(
            proc = "NEW$AUTO_EXECUTE")
    public TextJobs.Ref NEW$AUTO_EXECUTE(TextJobs.Ref textjob, Varchar2 p_class_id, Varchar2 p_method_class, Varchar2 p_short_name, Varchar2 p_name, ru.fentetec.platform.core.runtime.type.Boolean p_show_message) {
        TextJobs.Ref n;
        Varchar2 class_id;
        if (textjob != null && (!textjob.isNull_booleanValue() || textjob.hasNewInstance())) {
            n = textjob;
            class_id = p_class_id != null && !p_class_id.isNull_booleanValue()
                    ? p_class_id.like("$$$%").booleanValue() ? new Varchar2(textjob.getClassId()) : new Varchar2(p_class_id)
                    : textjob.isNull_booleanValue() ? new Varchar2("TEXT_JOBS") : new Varchar2(textjob.getClassId());
        }
        else {
            // a "$$$"-prefixed class id carries the real class id after the prefix
            class_id = p_class_id != null && !p_class_id.isNull_booleanValue()
                    ? p_class_id.like("$$$%").booleanValue() ? new Varchar2(p_class_id.substr(5))
                    : new Varchar2(p_class_id) : new Varchar2("TEXT_JOBS");
            MetaClass cls = MetamodelDataAccess.getInstance().getClassById(class_id.getValue());
            MetaClass tcls = MetamodelDataAccess.getInstance().getClassById("TEXT_JOBS");
            if (cls == null || tcls == null || cls.getDistanceToParent(tcls) == -1) {
                Context.getPackage(message.class).error("EXEC", "BAD_CLASS_ID", class_id.getValue());
                throw Context.getException();
            }
            n = new TextJobs.Ref().newInstance(class_id);
        }
        // The id and class are captured before the field updates, to build the "id.class" key used
        // by both log entries.
        Varchar2 var_obj_id = new Varchar2((Object) n.getId());
        Varchar2 var_class_id = new Varchar2(n.getClassId());
        if (n.isNull_booleanValue() == false) {
            // Only stored objects are locked, and NOWAIT makes a concurrent lock fail at once
            // rather than wait; a new instance has no stored row to lock.
            n.lock$(LockMode.UPGRADE_NOWAIT);
        }
        this.write_log_start(new Varchar2("L"), var_obj_id.concat(new Varchar2(".")).concat(var_class_id), new ru.fentetec.platform.core.runtime.type.Number());
        final rtl.users_info user_info = new rtl.users_info();
        ru.fentetec.platform.core.runtime.type.Boolean ok = new ru.fentetec.platform.core.runtime.type.Boolean();
        TextJobs.Ref job = new TextJobs.Ref();
        // Fills user_info with the session's database and OS user names, which supply the defaults
        // on the next two lines.
        ok.assign(Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class).get_user_info(user_info));
        n.setMethodClass(standard.nvl(p_method_class, user_info.ORA_USER));
        n.setShortName(standard.nvl(p_short_name, user_info.OS_USER));
        n.setName(p_name);
        // Every scheduling, execution, result and source field is cleared, counters are set to
        // zero, and status becomes CREATED, so a reused job starts from the same state as a new
        // one.
        n.setJob((ru.fentetec.platform.core.runtime.type.Number)null);
        n.setFirstTime((Date)null);
        n.setInterval((Varchar2)null);
        n.setSubmitTime((Date)null);
        n.setExecute(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
        n.setStartTime((Date)null);
        n.setStopTime((Date)null);
        n.setTotal(ZERO);
        n.setInfo((Varchar2)null);
        n.setSuccess(ZERO);
        n.setFailures(ZERO);
        n.setSubmitUser((Varchar2)null);
        n.setPlplus((Varchar2)null);
        n.setPlsql((Varchar2)null);
        n.setPlplusBig((Clob)null);
        n.setPlsqlBig((Clob)null);
        n.setStatus(new Varchar2("CREATED"));
        n.setErrPlplus((Varchar2)null);
        n.setErrPlsql((Varchar2)null);
        // A new instance is saved here so that it has an id for the default name and the message
        // below.
        if (n.isNull_booleanValue()) {
            n.save();
        }
        job.assign(n);
        // When no name is given, the name becomes class and id, for example "TEXT_JOBS.42".
        job.setName(standard.nvl(n.getName(), class_id.concat(new Varchar2(".")).concat(n.getId().toVarchar2())));
        // The message is printed unless p_show_message is explicitly FALSE, because NULL falls
        // back to TRUE.
        if (standard.nvl(p_show_message, ru.fentetec.platform.core.runtime.type.Boolean.TRUE).booleanValue()) {
            Context.getPackage(stdio.class).put_line_buf(new Varchar2("Операция \"").concat(job.getName()).concat(new Varchar2("\" добавлена (ID текстового задания ")).concat(n.getId().toVarchar2()).concat(new Varchar2(")")));
        }
        if (n.isNull_booleanValue()) {
            n.save();
        }
        this.write_log_finish(new Varchar2("L"), var_obj_id.concat(new Varchar2(".")).concat(var_class_id), new ru.fentetec.platform.core.runtime.type.Number());
        // The cache is flushed after the write so that later reads see the new or reset job, and
        // then rights are assigned for that object.
        cache_mgr.cache_flush();
        rules.set_object_rights(n.getClassId(), n.getId(), (String) null);
        return n;
    }
    
    @Override
    public void initialize() {
    }
    
    public String getClassId() {
        return "TEXT_JOBS";
    }
    
    public String getShortName() {
        return "NEW#AUTO";
    }
    
    /**
     * Shared constant used to zero the total, success and failure counters.
     */
    static final ru.fentetec.platform.core.runtime.type.Number ZERO = new ru.fentetec.platform.core.runtime.type.Number(0L);
}
