/*
 * Variant of the user context service used outside proxy mode that can switch how the context is
 * written. Reading is inherited unchanged. Writing goes either through the parent's statement or
 * through this class's own block, which applies the same name and value handling but stores each
 * pair with user_context.set_attribute.
 */
package ru.fentetec.platform.core1.context;

import java.sql.Connection;
import java.util.Map;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.dao.DataAccessException;

public class UserContextService73Impl extends UserContextServiceImpl {
	/**
	 * Fixed per instance at construction. It is true when the lock touch service is not disabled
	 * or light sessions are not enabled, and in that case the parent's upload statement is used.
	 */
	private final boolean disableLightSessions = !GlobalSettings.get().getDisableLockTouchService()
			|| !GlobalSettings.get().getEnableLightSessions();
	private static final String UPLOAD_SQL =
			"declare\n"
					+ "    type t_names is table of varchar(128) index by binary_integer;\n"
					+ "    type t_values is table of varchar(4000) index by binary_integer;\n"
					+ "    p_names t_names;\n"
					+ "    p_values t_values;\n"
					+ "    nm varchar2(128);\n"
					+ "    vl varchar2(4000);\n"
					+ "    idx pls_integer;\n"
					+ "begin\n"
					+ "    p_names := ?;\n"
					+ "    p_values := ?;\n"
					+ "    idx := p_names.first;\n"
					+ "    while not idx is null loop\n"
					+ "        nm := p_names(idx);\n"
					+ "        vl := p_values(idx);\n"
					+ "        if not vl is null and vl = 'null' then\n"
					+ "            vl := null;\n"
					+ "        end if;\n"
					+ "        if not nm is null then\n"
					+ "            user_context.set_attribute(nm, vl);\n"
					+ "        end if;\n"
					+ "        idx := p_names.next(idx);\n"
					+ "    end loop;\n"
					+ "end;";

	UserContextService73Impl() {}

	@Override
	public void uploadContext(Connection connection, Map<String, String> context) throws DataAccessException {
		if (disableLightSessions) {
			super.uploadContext(connection, context);
		} else {
			super.uploadContext(connection, context, UPLOAD_SQL);
		}
	}
}
