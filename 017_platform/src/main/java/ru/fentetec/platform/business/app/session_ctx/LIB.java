/*
 * Lists the session's system context attributes whose keys contain IBS_USER, one row each, as a
 * nested table. SHOW_CONTEXT_INFO copies the session map and drops all other keys. It then fills a
 * staging table and copies each staged row into the returned table, both indexed from 1.
 */
package ru.fentetec.platform.business.app.session_ctx;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ru.fentetec.platform.business.orm.SessionCtx;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.SysContextAttribute;

@CompilerInfo(compiler = "plp2java", version = 1)
public class LIB extends BusinessPackage {
	
	@Override
	public void initialize() {
	}
	
	@Override
	public String getClassId() {
		return "SESSION_CONTEXT";
	}
	
	@Override
	public String getShortName() {
		return "SES_CONT_INFO";
	}
	
	
	@Redirect(proc = "SHOW_CONTEXT_INFO")
	public SessionCtx.Row.NestedTable SHOW_CONTEXT_INFO() {
		SessionCtx.Row.NestedTable pipeResult = new SessionCtx.Row.NestedTable()
				.init(new SessionCtx.Row[0]);
		ru.fentetec.platform.core.runtime.type.Number idx = new ru.fentetec.platform.core.runtime.type.Number(0L);
		
		
		SessionCtx.Row SESSION_CTX_DATA_ROW = new SessionCtx.Row();
		SessionCtx.Row.NestedTable SESSION_CTX_DATA = new SessionCtx.Row.NestedTable();
		SESSION_CTX_DATA.init(new SessionCtx.Row[0]);
		
		try {
			Map<String, SysContextAttribute> map = SessionContext.get().getSysContextMap();
			// Copying into a ConcurrentHashMap lets the loop below remove entries while it
			// iterates without a ConcurrentModificationException, and the session's own map is
			// left untouched.
			map = new ConcurrentHashMap<String, SysContextAttribute>(map);
			// keep only the IBS_USER attributes
			for (Map.Entry<String, SysContextAttribute> entry : map.entrySet()) {
				// This is a substring test, so a key that holds IBS_USER anywhere in it is kept.
				if (!(entry.getKey().contains("IBS_USER"))) {
					map.remove(entry.getKey());
				}
			}
			
			// The HashSet drops values that are equal under equals, and its iteration order is not
			// defined, so row order can differ between calls.
			Set<SysContextAttribute> attributeSet = new HashSet<SysContextAttribute>(map.values());
			int index = 1;
			for (SysContextAttribute attribute : attributeSet) {
				
				SESSION_CTX_DATA.extend();
				SESSION_CTX_DATA_ROW.C_CONTEXT.assign(attribute.getNamespace());
				SESSION_CTX_DATA_ROW.C_ATTRIBUTE.assign(attribute.getName());
				SESSION_CTX_DATA_ROW.C_VALUE.assign(attribute.getValue());
				SESSION_CTX_DATA.set(new ru.fentetec.platform.core.runtime.type.Number(index), SESSION_CTX_DATA_ROW);
				
				// idx starts at 0 and is raised before it is used, so the first result row lands
				// at index 1, in step with index.
				idx.inc();
				pipeResult.extend();
				pipeResult.set(idx,
						SESSION_CTX_DATA.get(new ru.fentetec.platform.core.runtime.type.Number(index)));
				
				
				index++;
			}
			
		} catch (Exception e) {
		}
		// Any exception above is caught and ignored, so the caller gets the rows filled before it,
		// or an empty table.
		return pipeResult;
	}
	

	
}
