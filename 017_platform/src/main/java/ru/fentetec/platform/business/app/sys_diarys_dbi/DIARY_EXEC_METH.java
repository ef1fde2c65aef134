/*
 * Resolves a method id to display texts by reading the METHODS table through the data source of
 * the METHOD class. Both lookups expect exactly one row. A missing row yields an empty Varchar2,
 * while too_many_rows or any other CoreRuntimeException is rethrown unchanged after being pushed
 * onto and popped off the Context exception stack.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.ScrollableResults;

@CompilerInfo(compiler = "plp2java", version = 1)
public class DIARY_EXEC_METH extends BusinessPackage {
	@Redirect(proc="GET_SHORTNAME")
	public Varchar2 GET_SHORTNAME(Varchar2 METHOD_ID) {
		Varchar2 SNAME = new Varchar2(128);
		try {
			ScrollableResults results = null;
			try {
				// The result is CLASS_ID and SHORT_NAME joined by a dot, e.g. class "ACC" and
				// short name "OPEN" give "ACC.OPEN"; fetch size 2 lets a duplicate id be detected.
				results=QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.CLASS_ID||'.'||a1.SHORT_NAME v$1\nfrom METHODS a1\nwhere a1.ID = :plp$1$1", DataSourceService.getClassDAO("METHOD")).setString("plp$1$1", METHOD_ID.getValue()).setFetchSize(2));
				if (results.next()) {
					Object[] objArray=results.get();
					SNAME.assign(((String) objArray[0]));
					if (results.next()) {
						throw new rtl.too_many_rows();
					}
				} else {
					throw new rtl.no_data_found();
				}
			}
			finally{
				if(results!=null){
					results.close();
					results=null;
				}
			}
			return SNAME;
		} catch (CoreRuntimeException THROWABLE) {
			Context.pushException(THROWABLE);
			try{
				if (THROWABLE instanceof rtl.no_data_found || THROWABLE.equalsByCode(new rtl.no_data_found())) {
					// An unknown id returns a fresh Varchar2 rather than throwing.
					return new Varchar2();
				}
				else
					throw THROWABLE;
			} finally{
				Context.popException(THROWABLE);
			}
		}
	}

	@Redirect(proc="GET_NAME")
	public Varchar2 GET_NAME(Varchar2 METHOD_ID) {
		Varchar2 METHOD_NAME = new Varchar2(128);
		try {
			ScrollableResults results = null;
			try {
				// Same single-row pattern as GET_SHORTNAME, but this reads the NAME column and
				// binds its own parameter name.
				results=QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.NAME v$1\nfrom METHODS a1\nwhere a1.ID = :plp$2$1", DataSourceService.getClassDAO("METHOD")).setString("plp$2$1", METHOD_ID.getValue()).setFetchSize(2));
				if (results.next()) {
					Object[] objArray=results.get();
					METHOD_NAME.assign(((String) objArray[0]));
					if (results.next()) {
						throw new rtl.too_many_rows();
					}
				} else {
					throw new rtl.no_data_found();
				}
			}
			finally{
				if(results!=null){
					results.close();
					results=null;
				}
			}
			return METHOD_NAME;
		} catch (CoreRuntimeException THROWABLE) {
			Context.pushException(THROWABLE);
			try{
			
			if (THROWABLE instanceof rtl.no_data_found || THROWABLE.equalsByCode(new rtl.no_data_found())) {
				return new Varchar2();
			}
			else
				throw THROWABLE;
			} finally{
				Context.popException(THROWABLE);
			}
		}
	}

	

	public void initialize() {
	}

	public String getClassId() {
		return  "SYS_DIARYS_DBI";
	};

	public String getShortName() {
		return  "DIARY_EXEC_METH";
	};

	

}
