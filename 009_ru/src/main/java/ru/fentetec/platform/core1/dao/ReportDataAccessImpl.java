/*
 * Reads and writes report job rows in ORSA_JOBS and their outputs in ORSA_JOBS_OUT. It mixes HQL
 * through SystemDAO or MetaModelDAO with plain JDBC on SystemDAO's current connection. JDBC
 * statements and result sets are closed quietly in finally blocks, and SQLException is wrapped in
 * CoreRuntimeException. save, update and delete flush at once, so the change reaches the database
 * before they return. The output queries always filter by user name and add other filters only for
 * non-null arguments, keeping parameter positions in step.
 */
package ru.fentetec.platform.core1.dao;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.dao.ReportDataAccess;
import ru.fentetec.platform.core.container.orm.ReportJob;
import ru.fentetec.platform.core.container.orm.ReportOutput;
import ru.fentetec.platform.core.container.orm.ReportParamRelation;
import ru.fentetec.platform.core.container.orm.metamodel.IOrsaJob;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaOrsaJob;
import ru.fentetec.platform.core.container.orm.metamodel.MetaOrsaParLob;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.hibernate.Query;

public class ReportDataAccessImpl implements ReportDataAccess
{
	@Override
	public ReportJob getReportJobById(long jobID, int position, boolean forUpdate)
	{
		// The key is a transient ReportJob that holds only jobID and position.
		ReportJob key = new ReportJob();
		key.setJobID(jobID);
		key.setPosition(position);
		
		// Callers that intend to update get UPGRADE_NOWAIT; all others get READ.
		LockMode lockMode = forUpdate ? LockMode.UPGRADE_NOWAIT : LockMode.READ;		
		return DAOUtils.getById(SystemDAO.get(), ReportJob.class, key, lockMode);
	}

	@Override
	public List<ReportJob> getReportJobs(Long jobID, Integer position, User user)
	{
		// Results are limited to jobs of the given user, ordered by job and then position. For
		// example, jobID 5 with a null position yields every position of job 5.
		String q = "FROM ru.fentetec.platform.core.container.orm.ReportJob rj " + 
				"WHERE rj.ownerUser.userName = :userName" ;
		if (jobID != null)
			q += " AND rj.jobID = :jobId";
		if (position != null)
			q += " AND rj.position = :position";
		q += " ORDER BY rj.jobID, rj.position ASC";

		Query query = MetaModelDAO.get().createQuery(q);
		
		query.setString("userName", user.getUserName());
		// Each bind matches a condition appended above. Position is an Integer but is bound with
		// setLong.
		if (jobID != null)
			query.setLong("jobId", jobID);
		if (position != null)
			query.setLong("position", position);
		
		return query.list();
	}
	
	public int getNextJobPosition(long jobID) 
	{
		Connection connection = SystemDAO.get().getCurrentConnection();
        ResultSet set = null;
        PreparedStatement statement = null;
        
        try
        {   
            statement = connection.prepareStatement("SELECT max(POS) AS value FROM ORSA_JOBS WHERE JOB = ?");
            statement.setLong(1, jobID);
            
            set = statement.executeQuery();
            
            // max always returns one row, which is SQL NULL when the job has no rows, and getInt
            // reads NULL as 0.
            if (!set.next()) 
        	{
        		return 0;
        	}
        	else
        	{
        		// Worked example: a max POS of 3 gives 4, while a max of 0 or NULL gives 0.
        		if (set.getInt("value") == 0)
        			return 0;
        		else
        			return set.getInt("value") + 1;
        	}

        } catch (SQLException ex)
        {
            throw new CoreRuntimeException(ex);
        } finally {
        	JDBCUtil.closeQuietly(set);
        	JDBCUtil.closeQuietly(statement);
        }
	}

	
	/**
	 * Flushing right after the call runs the statement now, so database errors surface here and
	 * not at a later flush.
	 */
	public void save(Object jobPosition)
	{
		SystemDAO dao = SystemDAO.get();
		dao.save(jobPosition);
		dao.flush();
	}

	public void update(Object jobPosition)
	{
		SystemDAO dao = SystemDAO.get();
		dao.update(jobPosition);
		dao.flush();
	}

	public void delete(Object jobPosition)
	{
		SystemDAO dao = SystemDAO.get();
		dao.delete(jobPosition);
		dao.flush();
	}
	/**
	 * Найти позицию задания (MetaModel)
	 * @return найденная позиция или null
	 */
	public MetaOrsaJob getMetaOrsaJob(int job, int pos, LockMode lockMode)
	{
		// The cast holds because getOrsaJob returns the MetaOrsaJob from its query, or null.
		return (MetaOrsaJob) getOrsaJob(job, pos, lockMode);
	}

	public IOrsaJob getOrsaJob(int job, int pos, LockMode lockMode)
	{
		SystemDAO systemDAO = SystemDAO.get();
		Query query = systemDAO.createQuery("FROM ru.fentetec.platform.core.container.orm.metamodel.MetaOrsaJob oj WHERE oj.job = :job "
                + " AND oj.pos = :pos");
		query.setLong("job", job);
		query.setLong("pos", pos);
		MetaOrsaJob result = (MetaOrsaJob)query.uniqueResult();
		
		// The lock is taken after loading, and only when a mode is given and a row was found. A
		// null lockMode leaves the row unlocked.
		if (lockMode != null && result != null) 
			systemDAO.lock(result, lockMode);

		return result;
	}
	
	public MetaOrsaParLob getMetaOrsaParLob(int job, int pos, LockMode lockMode)
	{
		SystemDAO systemDAO = SystemDAO.get();
		Query query = systemDAO.createQuery("FROM ru.fentetec.platform.core.container.orm.metamodel.MetaOrsaParLob opl WHERE opl.job = :job "
                + " AND opl.pos = :pos");
		query.setLong("job", job);
		query.setLong("pos", pos);
		// Same lookup and optional lock as getOrsaJob, but for the parameter LOB record of a job
		// position.
		MetaOrsaParLob result = (MetaOrsaParLob)query.uniqueResult();
		
		if (lockMode != null && result != null) 
			systemDAO.lock(result, lockMode);

		return result;
	}
	
	public boolean checkReportJobOutput(long jobID, Integer pos, String userName)
	{
		Connection connection = SystemDAO.get().getCurrentConnection();
        ResultSet set = null;
        PreparedStatement statement = null;
        
        try
        {   
            // coalesce(?, j.POS) makes a null pos match every position of the job. Only outputs of
            // type 'out' that belong to the user are counted.
            statement = connection.prepareStatement(JDBCUtil.replaceOwner("SELECT count(*) AS count FROM $$$.ORSA_JOBS_OUT o JOIN $$$.ORSA_JOBS j ON j.JOB = o.JOB AND j.POS = o.POS " +
            		"WHERE j.JOB = ? AND j.POS = coalesce(?, j.POS) AND o.OUT_TYPE = 'out' AND j.USERNAME = ?"));
            statement.setLong(1, jobID);
        	if (pos != null)
        		statement.setInt(2, pos);
        	else
        		statement.setNull(2, java.sql.Types.INTEGER);
            statement.setString(3, userName);
            
            set = statement.executeQuery();
            
            if (!set.next()) 
        	{
        		return false;
        	}
        	else
        	{
        		// count(*) always yields one row, so this branch is the normal path.
        		return set.getInt("count") > 0;
        	}

        } catch (SQLException ex)
        {
            throw new CoreRuntimeException(ex);
        } finally {
        	JDBCUtil.closeQuietly(set);
        	JDBCUtil.closeQuietly(statement);
        }
	}

	public Collection<ReportOutput> getReportOutput(Long jobID, Integer pos, String outType, String userName, String clientPath)
	{
	    Connection connection = SystemDAO.get().getCurrentConnection();
        PreparedStatement statement = null;
        ResultSet set = null;
        String sql = "SELECT o.BODY, o.CLIENT_PATH FROM $$$.ORSA_JOBS_OUT o JOIN $$$.ORSA_JOBS j ON j.JOB = o.JOB AND j.POS = o.POS WHERE j.USERNAME = ?";
        // Each index is the placeholder position of one optional filter. They start after the user
        // name and rise with every filter appended before them. Worked example: jobID null, pos 7
        // and outType 'out' put pos at 2 and type at 3.
        int idxJ = 1, idxP = 1, idxT = 1, idxC = 1;
        if (jobID != null)
        {
            sql += " AND j.JOB = ?";
            idxJ = 2;
            idxP = 2;
            idxT = 2;
            idxC = 2;
        }
        if (pos != null)
        {
            sql += " AND j.POS = ?";
            idxP += 1;
            idxT += 1;
            idxC += 1;
        }
        if (outType != null)
        {
            sql += " AND o.OUT_TYPE = ?";
            idxT += 1;
            idxC += 1;
        }
        if (clientPath != null)
        {
            sql += " AND o.CLIENT_PATH = ?";
            idxC += 1;
        }
        try
        {
            // JDBCUtil.replaceOwner rewrites the $$$ markers before the statement is prepared.
            statement = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
            statement.setString(1, userName);
            if (jobID != null)
            {
                statement.setLong(idxJ, jobID);
            }
            if (pos != null)
            {
                statement.setInt(idxP, pos);
            }
            if (outType != null)
            {
            	statement.setString(idxT, outType);
            }
            if (clientPath != null)
            {
                statement.setString(idxC, clientPath);
            }

            
            set = statement.executeQuery();
            
            Collection<ReportOutput> result = new ArrayList<ReportOutput>();
            while (set.next()) 
        	{
            	ReportOutput output = new ReportOutput();
            	// BODY is read as a long raw field, and only the data and the client path are set
            	// on each output.
            	output.setData(JDBCUtil.readLongRawField(set, "BODY"));
            	output.setClientPath(set.getString("CLIENT_PATH"));
                result.add(output);
        	}
            return result;
        } catch (SQLException ex)
        {
            throw new CoreRuntimeException(ex);
        } finally {
        	JDBCUtil.closeQuietly(set);
        	JDBCUtil.closeQuietly(statement);
        }

	}

    @Override
    public Collection<ReportOutput> getReportOutputStream(Long jobID, Integer pos, String outType, String userName) {
        Connection connection = SystemDAO.get().getCurrentConnection();
        PreparedStatement statement = null;
        ResultSet set = null;
        // Uses the same filter scheme as getReportOutput but without clientPath. It returns keys,
        // type and path without BODY, so outputs can be listed without loading their content.
        String sql = "SELECT j.JOB, j.POS, o.OUT_TYPE, o.CLIENT_PATH FROM $$$.ORSA_JOBS_OUT o JOIN $$$.ORSA_JOBS j ON j.JOB = o.JOB AND j.POS = o.POS WHERE j.USERNAME = ?";
        int idxJ = 1, idxP = 1, idxT = 1;
        if (jobID != null)
        {
            sql += " AND j.JOB = ?";
            idxJ = 2;
            idxP = 2;
            idxT = 2;
        }
        if (pos != null)
        {
            sql += " AND j.POS = ?";
            idxP += 1;
            idxT += 1;
        }
        if (outType != null)
        {
            sql += " AND o.OUT_TYPE = ?";
            idxT += 1;
        }
        try
        {
            statement = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
            statement.setString(1, userName);
            if (jobID != null)
            {
                statement.setLong(idxJ, jobID);
            }
            if (pos != null)
            {
                statement.setInt(idxP, pos);
            }
            if (outType != null)
            {
                statement.setString(idxT, outType);
            }


            set = statement.executeQuery();

            Collection<ReportOutput> result = new ArrayList<ReportOutput>();
            while (set.next())
            {
                ReportOutput output = new ReportOutput();
                output.setJobID(set.getLong("JOB"));
                output.setPos(set.getInt("POS"));
                output.setOutType(set.getString("OUT_TYPE"));
                output.setClientPath(set.getString("CLIENT_PATH"));
                result.add(output);
            }
            return result;
        } catch (SQLException ex)
        {
            throw new CoreRuntimeException(ex);
        } finally {
            JDBCUtil.closeQuietly(set);
            JDBCUtil.closeQuietly(statement);
        }

    }

    @Override
	public Collection<ReportParamRelation> getReportParamRelations(MetaMethod method)
	{
		// Results are cached per METHOD_ID value.
		Query query = MetaModelDAO.get().getNamedQuery("REPORT_PARAM_RELATIONS_FOR_METHOD");
		query.setString("METHOD_ID", method.getId());
		query.setCacheable(true);
		return query.list();
	}

	@Override
	public Blob createBlob(byte[] value) {
		return MetaModelDAO.get().createBlob(value);
	}

	@Override
	public int clearOrsaJobs(Date date) {
		// Deletes rows executed before the date. A row with n = 1 is always deleted; any other row
		// is deleted only when its properties lack '|KEEP'. A null properties becomes '|', which
		// never contains '|KEEP'.
		String hql = "delete orsa_jobs where date_executed < ? and (n = 1 or instr(coalesce(properties,'|'),'|KEEP') = 0)";
		Connection connection = SystemDAO.get().getCurrentConnection();
		PreparedStatement statement = null;
		try
		{
			statement = connection.prepareStatement(hql);
			// The java.sql.Date carries the same instant as date, and the method returns the
			// number of rows deleted.
			statement.setDate(1, new java.sql.Date(date.getTime()));
			return statement.executeUpdate();
		} catch (SQLException ex)
		{
			throw new CoreRuntimeException(ex);
		} finally {
			JDBCUtil.closeQuietly(statement);
		}
	}

}
