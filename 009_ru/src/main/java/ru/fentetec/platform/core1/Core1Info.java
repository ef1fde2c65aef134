/*
 * Process-wide singleton holding version values. getVersion reads the installed version from the
 * database on first use, through one PL/SQL block that returns the version, build and revision
 * numbers, and caches the result. The other two versions are only stored and returned as set.
 */
package ru.fentetec.platform.core1;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.Version;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

public class Core1Info {

	private static Core1Info instance = new Core1Info();

	public static Core1Info get(){
		return instance;
	}

	private Version version = null;
	private Version userSessionServiceApiVersion = null;
	private Version userSessionInitializationServiceApiVersion = null;

	public Version getVersion(){
		if(version==null){
			// If SystemDAO.get() returns null, v stays null and a Version built from null is
			// cached, so later calls do not query the database again.
			String v = null;
			SystemDAO dao = SystemDAO.get();
			if(dao != null){
				Varchar2 versionNo = new Varchar2();
				Varchar2 buildNo = new Varchar2();
				Varchar2 revisionNo = new Varchar2();
				CallableStatement cs = null;
				try{
					cs = dao.getCurrentConnection().prepareCall(JDBCUtil.replaceOwner("begin ?:=$$$.Inst_Info.Version; ?:=$$$.Inst_Info.build_no; ?:=$$$.Inst_Info.Revision();end;"));
					// The three outputs are registered at positions 1 to 3 in the same order the
					// block assigns them.
					StatementTools.registerVarchar2(cs, 1);
					StatementTools.registerVarchar2(cs, 2);
					StatementTools.registerVarchar2(cs, 3);
					cs.executeUpdate();
					StatementTools.getVarchar2(cs, 1, versionNo);
					StatementTools.getVarchar2(cs, 2, buildNo);
					StatementTools.getVarchar2(cs, 3, revisionNo);
					// The parts are joined with dots, so version 5, build 12 and revision 3 give
					// "5.12.3".
					v = versionNo.getValue()+"."+buildNo.getValue()+"."+revisionNo.getValue();
				}catch (SQLException e) {
					// A failed call leaves version null, so the next getVersion tries the database
					// again.
					throw new CoreRuntimeException("inst_info.version call", e);
				}finally {
					StatementTools.closeStatement(cs);
				}
			}
			version = new Version(v);
		}
		return version;
	}

	/**
	 * Setting any value, including null, replaces the cache, and null makes the next getVersion
	 * query again.
	 */
	public void setVersion(Version version) {
		this.version = version;
	}

	public Version getUserSessionServiceApiVersion() {
		return userSessionServiceApiVersion;
	}

	public void setUserSessionServiceApiVersion(Version userSessionServiceApiVersion) {
		this.userSessionServiceApiVersion = userSessionServiceApiVersion;
	}

	public Version getUserSessionInitializationServiceApiVersion() {
			return userSessionInitializationServiceApiVersion;
	}

	public void setUserSessionInitializationServiceApiVersion(Version userSessionInitializationServiceApiVersion) {
		this.userSessionInitializationServiceApiVersion = userSessionInitializationServiceApiVersion;
	}
}
