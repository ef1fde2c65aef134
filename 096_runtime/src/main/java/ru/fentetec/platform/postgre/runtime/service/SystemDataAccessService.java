/*
 * Answers system-context, NLS and server-version lookups for PostgreSQL. NLS values come from
 * defaults whatever the source. Context attributes are resolved from a fixed table of namespace
 * and attribute pairs, with session ids from DatabaseUtils and access flags from
 * MetamodelSecurity.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.dao.SysContextAttribute;
import ru.fentetec.platform.core.container.dao.SystemDataAccess;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;
import ru.fentetec.platform.core.runtime.DefaultNlsParameters;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.postgre.runtime.service.dao.SystemDAO;
import ru.fentetec.platform.postgre.runtime.util.DatabaseUtils;

public class SystemDataAccessService implements SystemDataAccess {

	@Override
	public String getNlsParameterValue(String parameterName, NlsSource source) {
		// The source argument is ignored, so every lookup goes to DefaultNlsParameters.
		return DefaultNlsParameters.getInstance().getParams(parameterName);
	}

	@Override
	public SysContextAttribute getSysContextAttribute(final String namespace, final String attribute)
			 throws DataAccessException {

		try {
			// Namespace and attribute names match case-insensitively. Any pair not listed here
			// drops out of the try block and ends in NotImplemented.
			if (SessionContext.IBS_SYSTEM_NAMESPACE.equalsIgnoreCase(namespace)) {
				if ("SID".equalsIgnoreCase(attribute)) { // session id
					return new SysContextAttribute(namespace, attribute, DatabaseUtils.getBackendPID());
				} else if ("ALLOBJECTS".equalsIgnoreCase(attribute)) {

					// The result is "1" when the current user is the database owner (compared
					// ignoring case), is in ADMIN_GRP, is a revisor, or has the ALLOBJECTS
					// property. Evaluation stops at the first true check.
					boolean contextIbsSystemAllObjects = GlobalSettings.get().getDbOwnerName()
							.equalsIgnoreCase(MetamodelSecurity.getInstance().getUserName())
							|| MetamodelSecurity.getInstance().checkUserBelongsGroup("ADMIN_GRP")
							|| MetamodelSecurity.getInstance().isUserRevisor()
							|| MetamodelSecurity.getInstance().hasProperty("ALLOBJECTS");

					return new SysContextAttribute(namespace, attribute, contextIbsSystemAllObjects ? "1" : "0");
				}
			} else if ("USERENV".equalsIgnoreCase(namespace)) {
				if ("SESSIONID".equalsIgnoreCase(attribute)) {
					return new SysContextAttribute(namespace, attribute, DatabaseUtils.getSessionID());
				} else if ("CLIENT_IDENTIFIER".equalsIgnoreCase(attribute)) { //unsupported
					return new SysContextAttribute(namespace, attribute, null);
				} else if ("INSTANCE".equalsIgnoreCase(attribute)) {
					return new SysContextAttribute(namespace, attribute, "1");
				}
			} else if (SessionContext.IBS_OPTIONS_NAMESPACE.equalsIgnoreCase(namespace)) {
				// Every attribute in the options and settings namespaces yields a null value
				// rather than NotImplemented.
				return new SysContextAttribute(namespace, attribute, null);
			} else if (SessionContext.IBS_SETTS.equalsIgnoreCase(namespace)) {
				return new SysContextAttribute(namespace, attribute, null);
			} else if ("IBS_KEYS".equalsIgnoreCase(namespace)
                    && "ACTUAL_PARTITIONS".equalsIgnoreCase(attribute)) {
				// In IBS_KEYS only ACTUAL_PARTITIONS is known, and other attributes there fall
				// through to NotImplemented.
				return new SysContextAttribute(namespace, attribute, "1");
			}

		} catch (SQLException e) {
			// Only SQL failures from the session id lookups are wrapped here, because
			// NotImplemented below is thrown outside the try.
			throw new DataAccessException("Unable to query system context", e);
		}

		throw new NotImplemented("SystemDataAccessService");
	}

	@Override
	public String getDBServerVersion() throws DataAccessException {

		String sql = "select current_setting('server_version')";
		// The connection is the current one held by SystemDAO, so only the statement is closed by
		// the try block.
		Connection cn = SystemDAO.get().getCurrentConnection();

		try (PreparedStatement ps = cn.prepareStatement(sql)) {
			ResultSet rs = ps.executeQuery();
			// A select without FROM returns exactly one row, so the result of next() is not
			// checked before column 1 is read.
			rs.next();
			return rs.getString(1);
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	@Override
	public long getIDSequenceNextValue() {
		throw new NotImplemented("SystemDataAccessService");
	}
}
