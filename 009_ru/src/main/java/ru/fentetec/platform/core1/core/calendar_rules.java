/*
 * Checks a date against a calendar rule given by id through one call to the database function
 * calendar_rules.check_date, returning its string result. A SQLException is wrapped in a
 * CoreRuntimeException, and the statement is closed in every case.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

public class calendar_rules implements ru.fentetec.platform.business.runtime.core.calendar_rules.Service {
  public Varchar2 check_date(Number id, Date date) {
    Varchar2 result = Null.toVarchar2();
    CallableStatement cs = null;
    try {
      cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := calendar_rules.check_date(?, ?); end;");

      StatementTools.registerVarchar2(cs, 1);
      StatementTools.setNumber(cs, 2, id);
      StatementTools.setDate(cs, 3, date);

      cs.executeUpdate();

      // If the function returns null, result keeps the SQL null it started with.
      StatementTools.getVarchar2(cs, 1, result);

    } catch (SQLException e) {
      throw new CoreRuntimeException("calendar_rules.check_date call", e);
    } finally {
      StatementTools.closeStatement(cs);
    }
    return result;
  }
}
