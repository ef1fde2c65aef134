/*
 * Records that a view was opened by running one anonymous PL/SQL block whose local procedure a_t
 * is an autonomous transaction. The view id, its SQL, its class id, every binding and, when an
 * extra parameter is given, the export type and path are passed to $$$.nav.log_view and
 * log_view_par. Because the work commits inside a_t, the log entry is saved without committing or
 * rolling back the caller's own transaction on c.
 */
package ru.fentetec.platform.core1;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.core.container.service.IQueries2DBService;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.view.util.NString;

public class Core1Queries2DBService implements IQueries2DBService {

	@Override
	public void logView(Connection c, String viewID, String viewSQL, String viewClassID, Map<String, Object> bindings, String extParam,
			boolean logViewProps, boolean auditViews, String ExportPath, String ExportType) throws SQLException {
		ResultSet rs = null;
		PreparedStatement st = null;
		try {
			// Values are added in the same order as their "?" placeholders, and the loop below
			// binds them by that position.
			List<Object> thisParams = new ArrayList<Object>();
			String sql = "declare";
			sql += " procedure a_t is pragma autonomous_transaction;";
			sql += " p_id number;";
			sql += " begin";
			sql += " p_id := $$$.nav.log_view(?";

			boolean isExtParam = extParam != null ;
			thisParams.add(viewID);

			// With extParam, log_view gets a second argument, and the export type/path pair is
			// also logged at the end.
			if (isExtParam) {
				sql += ", ?";
				thisParams.add(extParam);
			}

			sql += ");";
			sql += " $$$.nav.log_view_par(p_id, 'QUERY', ?);";
			thisParams.add(viewSQL);

			sql += " $$$.nav.log_view_par(p_id, 'CLASS_ID', ?);";
			thisParams.add(viewClassID);

			// Each binding adds two placeholders, a name and a value. For example, no extParam and
			// 2 bindings give 1+1+1+4 = 7 parameters, while with extParam the count is 10. The
			// bindings map must not be null.
			for (Map.Entry<String, Object> v : bindings.entrySet()) {
				sql += " $$$.nav.log_view_par(p_id, ?, ?);";
				thisParams.add(v.getKey());
				thisParams.add(v.getValue());	
			}

			if (isExtParam) {				
				sql += " $$$.nav.log_view_par(p_id, ?, ?);";	
				thisParams.add(ExportType);
				thisParams.add(ExportPath);
			}
			sql += " commit; end; begin a_t; end;";

			st = c.prepareStatement(
					JDBCUtil.replaceOwner(sql));

			for(int i = 0; i < thisParams.size(); i++){
				// NString values are bound with setNString as national character data; all other
				// values go through setObject.
				if (thisParams.get(i) instanceof NString) {
					st.setNString(i + 1, thisParams.get(i).toString());
				} else {
					st.setObject(i + 1, thisParams.get(i));
				}
			}

			st.executeUpdate();
		} finally {
			if (st != null) {
				st.close();
			}

			if (rs != null) {
				rs.close();
			}
		}
	}

	@Override
	public boolean isSuitableFor() {
		return true;
	}

}
