/*
 * Looks up named resources for a profile, with MetaModelDAO handed to the base class as its DAO
 * supplier. In proxy mode it skips the inherited lookup. Instead it calls a stored function on the
 * current connection and wraps the returned text in a new, unsaved Resource.
 */
package ru.fentetec.platform.core1.dao;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.dao.impl.AbstractProfileDataAccess;
import ru.fentetec.platform.core.container.orm.Resource;
import ru.fentetec.platform.core.container.util.JDBCUtil;

public class Core1ProfileDataAccessImpl extends AbstractProfileDataAccess
{
	public Core1ProfileDataAccessImpl()
	{
		super(MetaModelDAO::get);
	}

	@Override
	public Resource getResource(String profile, String name)
	{
		if(GlobalSettings.get().isProxyMode())
		{
			Resource resource = new Resource();
			resource.setProfile(profile);
			resource.setName(name);

            // Only profile, name and value are filled in; every other Resource field keeps its
            // default.
            resource.setValue(getResourceInConnection(getDAO().getCurrentConnection(), profile, name));

			return resource;
		}
		return super.getResource(profile, name);
	}
	
	static String getResourceInConnection(Connection conn, String profile, String name)
	{
		CallableStatement ps = null;
		try
		{
			// The anonymous block returns the function result through out parameter 1.
			// JDBCUtil.replaceOwner rewrites the $$$ marker before the call is prepared, and the
			// finally block closes the statement on both success and failure.
			ps = conn.prepareCall(JDBCUtil.replaceOwner("begin ? := $$$.utl_file.get_resource(?, ?); end;"));
			ps.registerOutParameter(1, Types.CHAR);
			ps.setString(2, profile);
			ps.setString(3, name);
			ps.executeUpdate();
			
			return ps.getString(1);
		} catch (SQLException e)
		{
			throw new DataAccessException("Unable to get resource", e);
		} finally
		{
			JDBCUtil.closeQuietly(ps);
		}
	}
	
}
