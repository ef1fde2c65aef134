/*
 * Reports installation facts read from the database: owner, gowner, database version and release.
 * Each getter runs its PL/SQL expression only while its cached holder is still null. execute_sql
 * fills that holder as the out parameter.
 */
package ru.fentetec.platform.core1.compiler.integrator.impl;

import ru.fentetec.platform.compiler.core.Abstract_inst_info;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.compiler.integrator.util.Utils;

public class inst_infoImpl extends Abstract_inst_info {

	private static final long serialVersionUID = -751522428544403617L;
	/**
	 * These holders are static, so all instances share one cache. A value that comes back null is
	 * fetched again on the next call.
	 */
	private static final Varchar2 owner = Null.toVarchar2();
	private static final Varchar2 gowner = Null.toVarchar2();
	private static final ru.fentetec.platform.core.runtime.type.Number dbVersion = Null.toNumber();
	private static final ru.fentetec.platform.core.runtime.type.Number dbRelease = Null.toNumber();

	public inst_infoImpl() {
		super(null);
	}

	public Varchar2 owner() {
		if (owner.isNull_booleanValue()) Utils.execute_sql(new Varchar2("begin ? := inst_info.owner; end;"), owner);
		return owner;
	}

	public Varchar2 gowner() {
		if (gowner.isNull_booleanValue()) Utils.execute_sql(new Varchar2("begin ? := inst_info.gowner; end;"), gowner);
		return gowner;
	}

	public ru.fentetec.platform.core.runtime.type.Number dbVersion() {
		if (dbVersion.isNull_booleanValue()) Utils.execute_sql(new Varchar2("begin ? := inst_info.db_version; end;"), dbVersion);
		return dbVersion;
	}

	public ru.fentetec.platform.core.runtime.type.Number dbRelease() {
		if (dbRelease.isNull_booleanValue()) Utils.execute_sql(new Varchar2("begin ? := dbms_db_version.release; end;"), dbRelease);
		return dbRelease;
	}

}
