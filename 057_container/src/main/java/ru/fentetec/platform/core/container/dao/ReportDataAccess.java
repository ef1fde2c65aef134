/*
 * Report persistence reached through one looked-up implementation. It reads and positions report
 * jobs for a job id and user, finds report outputs by job, position, type, language and optional
 * subtype, and loads ORSA job metadata and parameter LOBs under a given LockMode. It also stores
 * and removes entities of any mapped type, creates JDBC Blobs from bytes, and clears ORSA jobs up
 * to a date.
 */
package ru.fentetec.platform.core.container.dao;

import java.sql.Blob;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import ru.fentetec.platform.core.container.orm.ReportJob;
import ru.fentetec.platform.core.container.orm.ReportOutput;
import ru.fentetec.platform.core.container.orm.ReportParamRelation;
import ru.fentetec.platform.core.container.orm.metamodel.IOrsaJob;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaOrsaJob;
import ru.fentetec.platform.core.container.orm.metamodel.MetaOrsaParLob;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.hibernate.LockMode;

public interface ReportDataAccess {

    ReportDataAccess INSTANCE = ServiceUtils.lookup(ReportDataAccess.class);

    static ReportDataAccess getInstance() {return INSTANCE; }

    //=================ReportJob===================

    ReportJob getReportJobById(long jobId, int position, boolean requestForm);

    /**
     * Jobs are looked up by boxed job id, position and user here, while getReportJobById takes
     * primitives plus a requestForm flag.
     */
    List<ReportJob> getReportJobs(Long jobId, Integer position, User user);

    int getNextJobPosition(long jobId);

    /**
     * Takes any entity type; save, update and delete share this Object-typed contract for jobs,
     * outputs and the other report records.
     */
    void save(Object entity);

    void update(Object entity);

    void delete(Object entity);

    MetaOrsaJob getMetaOrsaJob(int reportId, int versionId, LockMode lockMode);

    IOrsaJob getOrsaJob(int jobId, int position, LockMode lockMode);

    MetaOrsaParLob getMetaOrsaParLob(int reportId, int lobId, LockMode lockMode);

    boolean checkReportJobOutput(long jobId, Integer position, String type);

    /**
     * The four-argument form delegates with a null subtype, so callers that don't split outputs by
     * subtype need not pass one.
     */
    default Collection <ReportOutput> getReportOutput(Long jobId, Integer position, String type, String language) {
        return getReportOutput(jobId, position, type, language, null);
    }

    Collection<ReportOutput> getReportOutput(Long jobId, Integer position, String type, String language, String subtype);

    /**
     * Same filter as getReportOutput but with no subtype argument; it is a separate abstract
     * method, not a delegate of the five-argument form.
     */
    Collection <ReportOutput> getReportOutputStream(Long jobId, Integer position, String type, String language);

    Collection<ReportParamRelation> getReportParamRelations(MetaMethod method);

    Blob createBlob(byte[] bytes);

    int clearOrsaJobs(Date lastDate);

}
