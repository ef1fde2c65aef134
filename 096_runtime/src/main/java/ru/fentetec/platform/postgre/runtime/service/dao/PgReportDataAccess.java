/*
 * Reads and writes report job rows for the Postgre runtime through the SystemDAO singleton, both
 * for named queries and entity saves and for the raw JDBC connection of its current session. Job
 * listing and lookup use named queries over MetaOrsaJob. The output checks and fetches build SQL
 * over ORSA_JOBS_OUT joined to ORSA_JOBS on JOB and POS, and each of them filters by the owner's
 * user name. Save, update and delete each flush at once. Seven of the fifteen methods throw
 * NotImplemented.
 */
package ru.fentetec.platform.postgre.runtime.service.dao;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import ru.fentetec.platform.core.container.dao.ReportDataAccess;
import ru.fentetec.platform.core.container.orm.ReportJob;
import ru.fentetec.platform.core.container.orm.ReportOutput;
import ru.fentetec.platform.core.container.orm.ReportParamRelation;
import ru.fentetec.platform.core.container.orm.metamodel.IOrsaJob;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaOrsaJob;
import ru.fentetec.platform.core.container.orm.metamodel.MetaOrsaParLob;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.hibernate.StandardBasicTypes;

public class PgReportDataAccess implements ReportDataAccess
{

    @Override
    public ReportJob getReportJobById(long reportJobId, int reportNum, boolean needLock)
    {
        throw new NotImplemented("PgReportDataAccess");
    }

    @Override
    public List<ReportJob> getReportJobs(Long jobID, Integer position, User user)
    {
        // Copies each MetaOrsaJob row from this named query into a new ReportJob. The class,
        // method and owner are fresh MetaClass, MetaMethod and User objects that carry only a
        // short name or user name, not loaded entities.
        Query query = SystemDAO.get().getNamedQuery("ORSA_JOBS_GET_REPORT_JOBS");
        query.setString("USERNAME", user.getUserName());
        query.setParameter("JOB", jobID, StandardBasicTypes.LONG);
        // A null position is bound as a typed LONG null rather than left out, so the query always
        // receives all three parameters; otherwise the Integer is widened to long.
        query.setParameter("POS", (position == null ? null : position.longValue()), StandardBasicTypes.LONG);
        List<MetaOrsaJob> orsaJobs = query.list();

        // An empty query result gives an empty list, not null.
        List<ReportJob> result = new ArrayList<ReportJob>();
        for (MetaOrsaJob orsaJob: orsaJobs)
        {
            ReportJob reportJob = new ReportJob();
            MetaClass reportClass = new MetaClass();
            reportClass.setShortName(orsaJob.getClassId());
            reportJob.setReportClass(reportClass);
            reportJob.setDateExecuted(orsaJob.getDateExecuted());
            reportJob.setDatePost(orsaJob.getDatePos());
            reportJob.setDateRun(orsaJob.getDateRun());
            reportJob.setDateScheduled(orsaJob.getDateExecuted());
            reportJob.setEngine(orsaJob.getEngine());
            reportJob.setJobID((long) orsaJob.getJob().intValue());
            MetaMethod reportMethod = new MetaMethod();
            reportMethod.setShortName(orsaJob.getMethodId());
            reportJob.setReportMethod(reportMethod);
            reportJob.setOutName(orsaJob.getOutName());
            reportJob.setPosition(orsaJob.getPos());
            reportJob.setPriority(orsaJob.getPriority());
            reportJob.setPropertiesString(orsaJob.getProperties());
            reportJob.setReportName(orsaJob.getReportName());
            reportJob.setStateCode(orsaJob.getStateCode());
            reportJob.setStateMessage(orsaJob.getStateMsg());
            reportJob.setTraceOptions(orsaJob.getTraceOpt());
            User localUser = new User();
            localUser.setUserName(orsaJob.getUserName());
            reportJob.setOwnerUser(localUser);

            result.add(reportJob);
        }
        return result;
    }

    @Override
    public int getNextJobPosition(long reportJobId)
    {
        throw new NotImplemented("PgReportDataAccess");
    }

    @Override
    public void save(Object o)
    {
        // Only MetaOrsaJob instances are accepted; anything else is rejected with
        // CoreRuntimeException before the session is touched.
        if(o instanceof MetaOrsaJob)
        {
            SystemDAO dao = SystemDAO.get();
            dao.save(o);
            // Flushing sends the pending insert to the database immediately instead of waiting for
            // a later session flush.
            dao.flush();
        }//for MetaOrsaJob objects
        else{
            throw new CoreRuntimeException("Not MetaOrsaJob");
        }
    }

    @Override
    public void update(Object o)
    {
        // Unlike save, update and delete accept any object type, pass it to SystemDAO and flush
        // right away.
        SystemDAO dao = SystemDAO.get();
        dao.update(o);
        dao.flush();
    }

    @Override
    public void delete(Object o)
    {
        SystemDAO dao = SystemDAO.get();
        dao.delete(o);
        dao.flush();
    }

    @Override
    public IOrsaJob getOrsaJob(int job, int pos, LockMode lock)
    {
        // JOB and POS together pick one row, which is why uniqueResult is used and its result is
        // cast to MetaOrsaJob.
        Query query = SystemDAO.get().getNamedQuery("ORSA_JOBS_GET_JOB");
        query.setLong("JOB", job);
        query.setLong("POS", pos);
        Object obj = query.uniqueResult();
        // With a non-null lock mode the loaded object is locked through the DAO after it is
        // fetched; a null mode returns it unlocked.
        if (lock != null) {
            SystemDAO.get().lock(obj, lock);
        }
        return ((MetaOrsaJob) obj);
    }

    @Override
    public MetaOrsaParLob getMetaOrsaParLob(int job, int pos, LockMode lock)
    {
        throw new NotImplemented("PgReportDataAccess");
    }

    @Override
    public boolean checkReportJobOutput(long jobID, Integer pos, String userName)
    {

        // The connection belongs to the DAO's current session, so the finally block closes only
        // the result set and the statement, never the connection.
        Connection connection = SystemDAO.get().getCurrentConnection();
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try
        {
            // coalesce(?, j.POS) makes a null position match every position of the job; for
            // example, job 7 with pos null counts the 'out' rows across all positions of job 7
            // owned by the user.
            String query = "SELECT count(*) AS count FROM ORSA_JOBS_OUT o JOIN ORSA_JOBS j ON j.JOB = o.JOB AND j.POS = o.POS " +
                    "WHERE j.JOB = ? AND j.POS = coalesce(?, j.POS) AND o.OUT_TYPE = 'out' AND j.USERNAME = ?";

            statement = connection.prepareStatement(JDBCUtil.replaceOwner(query));
            statement.setLong(1, jobID);
            // A null position has to be bound with setNull and a SQL type, because setInt takes a
            // primitive int.
            if(pos != null){
                statement.setInt(2, pos);
            }else{
                statement.setNull(2, Types.INTEGER);
            }
            statement.setString(3, userName);

            resultSet = statement.executeQuery();
            // count(*) returns one row, so this branch only guards; the method returns true only
            // when at least one matching output row exists.
            if(!resultSet.next()){
                return false;
            }
            int num = resultSet.getInt("count");
            return num > 0;
        }
        catch (SQLException e){
            // SQL failures surface as an unchecked CoreRuntimeException that keeps the cause.
            throw new CoreRuntimeException(e);
        }finally {
            JDBCUtil.closeQuietly(resultSet);
            JDBCUtil.closeQuietly(statement);
        }
    }//checkReportJobOutput

    @Override
    public Collection<ReportOutput> getReportOutput(Long jobID, Integer pos, String outType, String userName, String clientPath)
    {
        Connection connection = SystemDAO.get().getCurrentConnection();
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        // A filter is appended only for a non-null argument, and a null argument leaves that
        // column unrestricted; userName is always placeholder 1.
        String sql = "SELECT o.BODY, o.CLIENT_PATH FROM ORSA_JOBS_OUT o JOIN ORSA_JOBS j ON j.JOB = o.JOB AND j.POS = o.POS " +
                "WHERE j.USERNAME = ?";
        // i is the last placeholder index used. Each optional filter's index is saved right after
        // its own increment (j for the job, k for the position, l for the output type), and i
        // itself ends as the client path index.
        int i = 1;
        if (jobID != null)
        {
            sql += " AND j.JOB = ?";
            i++;
        }
        // Example with job and output type given and position and path null: the job gets 2 (j=2),
        // k stays 2 but is unused, the output type gets 3 (l=3), and i ends at 3.
        int j = i;
        if (pos != null)
        {
            sql += " AND j.POS = ?";
            i++;
        }
        int k = i;
        if (outType != null)
        {
            sql += " AND o.OUT_TYPE = ?";
            i++;
        }
        int l = i;
        if (clientPath != null)
        {
            sql += " AND o.CLIENT_PATH = ?";
            i++;
        }

        try {
            statement = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
            // Values are bound under the same null tests that built the SQL, so each set call
            // lands on the placeholder its clause added.
            statement.setString(1, userName);
            if (jobID != null)
            {
                statement.setLong(j, jobID);
            }
            if (pos != null)
            {
                statement.setInt(k, pos);
            }
            if (outType != null)
            {
                statement.setString(l, outType);
            }
            if (clientPath != null)
            {
                statement.setString(i, clientPath);
            }

            resultSet = statement.executeQuery();
            Collection<ReportOutput> reportOutputs = new ArrayList<ReportOutput>();

            while (resultSet.next())
            {
                ReportOutput reportOutput = new ReportOutput();
                // BODY is read in full for every row here, while getReportOutputStream selects no
                // BODY and returns only job, position, type and path.
                reportOutput.setData(JDBCUtil.readLongRawField(resultSet, "BODY"));
                reportOutput.setClientPath(resultSet.getString("CLIENT_PATH"));
                reportOutputs.add(reportOutput);
            }
            return reportOutputs;
        }catch (SQLException e){
            throw new CoreRuntimeException(e);
        }finally {
            JDBCUtil.closeQuietly(resultSet);
            JDBCUtil.closeQuietly(statement);
        }
    }//getReportOutput

    @Override
    public Collection<ReportOutput> getReportOutputStream(Long jobID, Integer pos, String outType, String userName)
    {
        Connection connection = SystemDAO.get().getCurrentConnection();
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        // Uses the same placeholder bookkeeping as getReportOutput but without the client path
        // filter: j is the job index, k the position index, and i ends as the output type index.
        String sql = "SELECT j.JOB, j.POS, o.OUT_TYPE, o.CLIENT_PATH FROM ORSA_JOBS_OUT o JOIN ORSA_JOBS j ON j.JOB = o.JOB AND j.POS = o.POS " +
                "WHERE j.USERNAME = ?";
        int i = 1;
        if (jobID != null)
        {
            sql += " AND j.JOB = ?";
            i++;
        }
        int j = i;
        if (pos != null)
        {
            sql += " AND j.POS = ?";
            i++;
        }
        int k = i;
        if (outType != null)
        {
            sql += " AND o.OUT_TYPE = ?";
            i++;
        }

        try {
            statement = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
            statement.setString(1, userName);
            if (jobID != null)
            {
                statement.setLong(j, jobID);
            }
            if (pos != null)
            {
                statement.setInt(k, pos);
            }
            if (outType != null)
            {
                // When job, position and type are all given, they bind to indexes 2, 3 and 4, and
                // i is 4 here.
                statement.setString(i, outType);
            }

            resultSet = statement.executeQuery();
            Collection<ReportOutput> reportOutputs = new ArrayList<ReportOutput>();
            while(resultSet.next()){
                ReportOutput reportOutput = new ReportOutput();
                reportOutput.setJobID(resultSet.getLong("JOB"));
                reportOutput.setPos(resultSet.getInt("POS"));
                reportOutput.setOutType(resultSet.getString("OUT_TYPE"));
                reportOutput.setClientPath(resultSet.getString("CLIENT_PATH"));
                reportOutputs.add(reportOutput);
            }
            return reportOutputs;

        }catch (SQLException e){
            throw new CoreRuntimeException(e);
        }finally {
            JDBCUtil.closeQuietly(resultSet);
            JDBCUtil.closeQuietly(statement);
        }

    }

    @Override
    public Collection<ReportParamRelation> getReportParamRelations(MetaMethod reportMethod)
    {
        throw new NotImplemented("PgReportDataAccess");
    }

    @Override
    public Blob createBlob(byte[] value)
    {
        throw new NotImplemented("PgReportDataAccess");
    }

    @Override
    public int clearOrsaJobs(Date dateTo)
    {
        throw new NotImplemented("PgReportDataAccess");
    }

    @Override
    public MetaOrsaJob getMetaOrsaJob(int jobId, int position, LockMode lockMode)
    {
        throw new NotImplemented("PgReportDataAccess");
    }
}
