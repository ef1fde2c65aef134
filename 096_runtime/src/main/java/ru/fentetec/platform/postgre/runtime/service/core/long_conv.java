/*
 * Converts a LONG column to a LOB for one fixed table in three steps. init_conversion arms the
 * converter only for ORSA_JOBS_OUT BODY to BDATA, and add_rowid collects row ids. convert_rows
 * then copies each row's BODY through the lconv table into BDATA. The state lives in this
 * instance, so the calls must come in that order on the same object.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.type.RowId;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;

public class long_conv implements ru.fentetec.platform.business.runtime.core.long_conv.Service {

	private List<String> l_rowids = new ArrayList<>();
	private boolean l_inited = false; 

	public void init_conversion(Varchar2 p_table, Varchar2 p_from_column, Varchar2 p_to_column, Varchar2 p_owner) {
		l_rowids.clear();
		// Any other table or column trio leaves the converter disarmed, so later calls throw
		// NoDataFoundException. p_owner is ignored.
		l_inited = "ORSA_JOBS_OUT".equals(p_table.getValue())
				&& "BODY".equals(p_from_column.getValue())
				&& "BDATA".equals(p_to_column.getValue());
	}

	public void add_rowid(RowId p_rowid) {
		if (!l_inited) {
			throw new NoDataFoundException();
		}
		// Null row ids are skipped without error.
		if (p_rowid != null) {
			l_rowids.add(p_rowid.getValue());
		}
	}

	public void convert_rows() {
		if (!l_inited) {
			throw new NoDataFoundException();
		}
		// The converter is disarmed before the loop, so a second convert_rows without a new init
		// throws even if this one failed partway.
		l_inited = false;
		for (String l_rowid : l_rowids) {
			CallableStatement cs = null;
			try {
				cs = BusinessDAO.get().getCurrentConnection()
						.prepareCall("insert into lconv(r,b) select rowid,to_lob(BODY) from ORSA_JOBS_OUT where rowid=?");
				Statement.set(cs, 1, new Varchar2(l_rowid));
				cs.executeUpdate();
				// The first statement is closed before cs is reused. The finally block closes the
				// second statement, or whichever one is open when an exception occurs.
				StatementTools.closeStatement(cs);
				cs = BusinessDAO.get().getCurrentConnection()
						.prepareCall("update ORSA_JOBS_OUT l set BDATA = (select b from lconv where r=l.rowid) where rowid=?");
				Statement.set(cs, 1, new Varchar2(l_rowid));
				cs.executeUpdate();
			} catch (SQLException e) {
				throw new CoreRuntimeException("long_conv.convert_rows call", e);
			} finally {
				StatementTools.closeStatement(cs);
			}
		}
		// The list is cleared only after every row succeeds. After a failure the ids stay, but
		// they cannot be converted until init_conversion clears them.
		l_rowids.clear();
	}
}
