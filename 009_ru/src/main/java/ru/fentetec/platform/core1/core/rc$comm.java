/*
 * Calls the database function rc$comm.process for an id and returns its numeric result. The id is
 * bound as input parameter 2 and the function return is registered as out parameter 1. After
 * execution, parameter 1 is read into result, which is returned after the statement is closed.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.core.rc$comm.Service;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

/**
* Пакет обработки распоряжений на зачисление с комиссии
*
*/ 
public class rc$comm implements Service
{
  @Override
  public Number process(Varchar2 p_agr_id)
  {    
    // result starts as a null Number and receives the out value from parameter 1.
    Number result = Null.toNumber();
    CallableStatement cs = null;
    try
    {
      cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$comm.process(?); end;");
      StatementTools.registerNumber(cs, 1);
      StatementTools.setVarchar2(cs, 2, p_agr_id);
      cs.executeUpdate();
      StatementTools.getNumber(cs, 1, result);
    }
    catch (SQLException ex)
    {
      // Failures are rethrown unchecked with the routine name, so the return at the end is reached
      // only after a successful call.
      throw new CoreRuntimeException("rc$comm.process call", ex);
    }
    finally
    {
      StatementTools.closeStatement(cs);
    }
    return result;
  }

 }
