/*
 * Exposes procedures and functions of the database package erp_wrappers to Java callers, one
 * method per database routine. Every method takes the connection currently held by SystemDAO and
 * prepares an anonymous PL/SQL block whose question marks are bound strictly by position. It then
 * executes the block and closes the statement in a finally block after both success and failure.
 * Any SQLException is rethrown as a CoreRuntimeException that names the routine, so callers see a
 * single unchecked failure type. Results reach the caller either as a returned Varchar2 or by
 * being copied into Varchar2 holder objects that the caller passes in.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

/**
 * Implements the business-runtime erp_wrappers Service interface and holds no fields, so each call
 * depends only on its arguments and the current connection.
 */
public class erp_wrappers
    implements ru.fentetec.platform.business.runtime.core.erp_wrappers.Service {
//==============================================================================
  public
  void return2klient_sendrejtoof(
      Number p_document_num,
      Date p_date_doc,
      Varchar2 p_pd_type,
      Number p_payer_acc,
      Number p_recip_acc,
      Number p_summa,
      Varchar2 p_pay_purpose,
      Number p_num_ibso,
      Varchar2 p_notes,
      Number p_result
      )
    {
    // Declared outside the try so that the finally block can close whatever was prepared; it stays
    // null if getting the connection or preparing the statement throws.
    PreparedStatement ps = null;
    try
      {
      // The ten placeholders map one-to-one onto bind indexes 1 to 10 below, so adding or
      // reordering a procedure parameter means changing both the block text and the index numbers
      // together.
      ps = SystemDAO.get().getCurrentConnection().prepareStatement(
          "begin erp_wrappers.Return2Klient_SendRejToOf(?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;");
      StatementTools.setNumber(ps, 1, p_document_num);
      StatementTools.setDate(ps, 2, p_date_doc);
      StatementTools.setVarchar2(ps, 3, p_pd_type);
      StatementTools.setNumber(ps, 4, p_payer_acc);
      StatementTools.setNumber(ps, 5, p_recip_acc);
      StatementTools.setNumber(ps, 6, p_summa);
      StatementTools.setVarchar2(ps, 7, p_pay_purpose);
      StatementTools.setNumber(ps, 8, p_num_ibso);
      StatementTools.setVarchar2(ps, 9, p_notes);
      // p_result is bound as an input like the rest; nothing is read back after execution, so this
      // method does not update the caller's object.
      StatementTools.setNumber(ps, 10, p_result);
      ps.executeUpdate();
      }
    catch (SQLException e)
      {
      // The message names the Java method, so the failing database call can be identified from the
      // wrapped exception.
      throw new CoreRuntimeException("erp_wrappers.return2klient_sendrejtoof call", e);
      }
    finally
      {
      StatementTools.closeStatement(ps);
      }
    }
//==============================================================================
  public
  void ofin_check_docum(
      Number p_document_num,
      Date p_date_doc,
      Varchar2 p_pd_type,
      Varchar2 p_payer_bank_bik,
      Varchar2 p_payer_acc,
      Varchar2 p_payer_name,
      Varchar2 p_payer_inn,
      Varchar2 p_payer_kpp,
      Varchar2 p_payer_coracc,
      Varchar2 p_recip_bank_bik,
      Varchar2 p_recip_acc,
      Varchar2 p_recip_coracc,
      Varchar2 p_recip_name,
      Varchar2 p_recip_inn,
      Varchar2 p_recip_kpp,
      Varchar2 p_cash_symb,
      Varchar2 p_sbp_serv,
      Number p_summa,
      Varchar2 p_pay_purpose,
      Varchar2 p_result,
      Varchar2 p_str
      )
    {
    // A CallableStatement is used here, unlike the other two procedure wrappers in this class,
    // because positions 20 and 21 are output parameters.
    CallableStatement cs = null;
    try
      {
      cs = SystemDAO.get().getCurrentConnection().prepareCall(
          "begin erp_wrappers.OFIN_Check_Docum(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;");
      // Inputs fill positions 1 to 19 in declaration order; for example, p_summa goes to 18 and
      // p_pay_purpose to 19.
      StatementTools.setNumber(cs, 1, p_document_num);
      StatementTools.setDate(cs, 2, p_date_doc);
      StatementTools.setVarchar2(cs, 3, p_pd_type);
      StatementTools.setVarchar2(cs, 4, p_payer_bank_bik);
      StatementTools.setVarchar2(cs, 5, p_payer_acc);
      StatementTools.setVarchar2(cs, 6, p_payer_name);
      StatementTools.setVarchar2(cs, 7, p_payer_inn);
      StatementTools.setVarchar2(cs, 8, p_payer_kpp);
      StatementTools.setVarchar2(cs, 9, p_payer_coracc);
      StatementTools.setVarchar2(cs, 10, p_recip_bank_bik);
      StatementTools.setVarchar2(cs, 11, p_recip_acc);
      StatementTools.setVarchar2(cs, 12, p_recip_coracc);
      StatementTools.setVarchar2(cs, 13, p_recip_name);
      StatementTools.setVarchar2(cs, 14, p_recip_inn);
      StatementTools.setVarchar2(cs, 15, p_recip_kpp);
      StatementTools.setVarchar2(cs, 16, p_cash_symb);
      StatementTools.setVarchar2(cs, 17, p_sbp_serv);
      StatementTools.setNumber(cs, 18, p_summa);
      StatementTools.setVarchar2(cs, 19, p_pay_purpose);
      // Both outputs must be registered before executeUpdate, or the driver cannot hand their
      // values back.
      StatementTools.registerVarchar2(cs, 20);
      StatementTools.registerVarchar2(cs, 21);
      cs.executeUpdate();
      // After execution the two output values are copied into the caller's p_result and p_str
      // holders; the method itself returns nothing, so callers read the results from the objects
      // they passed in.
      StatementTools.getVarchar2(cs, 20, p_result);
      StatementTools.getVarchar2(cs, 21, p_str);
      }
    catch (SQLException e)
      {
      throw new CoreRuntimeException("erp_wrappers.ofin_check_docum call", e);
      }
    finally
      {
      StatementTools.closeStatement(cs);
      }
    }
//==============================================================================
  public
  Varchar2 ofin_get_client_accounts()
    {
    // Starts as a SQL-null Varchar2 that getVarchar2 fills in after execution; if the call throws,
    // this value is never returned.
    Varchar2 result = Null.toVarchar2();
    CallableStatement cs = null;
    try
      {
      cs = SystemDAO.get().getCurrentConnection().prepareCall(
          "begin ? := erp_wrappers.ofin_get_client_accounts(); end;");
      // In the function-call form "? := ...", position 1 is the function's return value and is
      // registered as an output before execution.
      StatementTools.registerVarchar2(cs, 1);
      cs.executeUpdate();
      StatementTools.getVarchar2(cs, 1, result);
      }
    catch (SQLException e)
      {
      throw new CoreRuntimeException("erp_wrappers.ofin_get_client_accounts call", e);
      }
    finally
      {
      StatementTools.closeStatement(cs);
      }
    return result;
    }
//==============================================================================
  public
  Varchar2 ofin_check_new_accounts(
      Varchar2 p_abs_code
      )
    {
    Varchar2 result = Null.toVarchar2();
    CallableStatement cs = null;
    try
      {
      cs = SystemDAO.get().getCurrentConnection().prepareCall(
          "begin ? := erp_wrappers.ofin_check_new_accounts(?); end;");
      StatementTools.registerVarchar2(cs, 1);
      // The single argument p_abs_code therefore sits at position 2, after the return slot.
      StatementTools.setVarchar2(cs, 2, p_abs_code);
      cs.executeUpdate();
      StatementTools.getVarchar2(cs, 1, result);
      }
    catch (SQLException e)
      {
      throw new CoreRuntimeException("erp_wrappers.ofin_check_new_accounts call", e);
      }
    finally
      {
      StatementTools.closeStatement(cs);
      }
    return result;
    }
//==============================================================================
  public
  void ofin_set_docum_state(
      Number p_document_num,
      Date p_date_doc,
      Varchar2 p_pd_type,
      Varchar2 p_payer_bank_bik,
      Varchar2 p_payer_acc,
      Varchar2 p_payer_name,
      Varchar2 p_payer_inn,
      Varchar2 p_payer_kpp,
      Varchar2 p_payer_coracc,
      Varchar2 p_recip_bank_bik,
      Varchar2 p_recip_acc,
      Varchar2 p_recip_coracc,
      Varchar2 p_recip_name,
      Varchar2 p_recip_inn,
      Varchar2 p_recip_kpp,
      Varchar2 p_sbp_serv,
      Number p_summa,
      Varchar2 p_pay_purpose,
      Varchar2 p_num_ibso,
      Number p_result
      )
    {
    // This wrapper has no outputs, unlike ofin_check_docum, so a PreparedStatement is enough; its
    // parameter list also drops the cash symbol and adds p_num_ibso and p_result as inputs.
    PreparedStatement ps = null;
    try
      {
      ps = SystemDAO.get().getCurrentConnection().prepareStatement(
          "begin erp_wrappers.ofin_set_docum_state(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;");
      // Twenty inputs fill positions 1 to 20 in declaration order: p_sbp_serv at 16, p_summa at
      // 17, p_num_ibso at 19 and p_result at 20.
      StatementTools.setNumber(ps, 1, p_document_num);
      StatementTools.setDate(ps, 2, p_date_doc);
      StatementTools.setVarchar2(ps, 3, p_pd_type);
      StatementTools.setVarchar2(ps, 4, p_payer_bank_bik);
      StatementTools.setVarchar2(ps, 5, p_payer_acc);
      StatementTools.setVarchar2(ps, 6, p_payer_name);
      StatementTools.setVarchar2(ps, 7, p_payer_inn);
      StatementTools.setVarchar2(ps, 8, p_payer_kpp);
      StatementTools.setVarchar2(ps, 9, p_payer_coracc);
      StatementTools.setVarchar2(ps, 10, p_recip_bank_bik);
      StatementTools.setVarchar2(ps, 11, p_recip_acc);
      StatementTools.setVarchar2(ps, 12, p_recip_coracc);
      StatementTools.setVarchar2(ps, 13, p_recip_name);
      StatementTools.setVarchar2(ps, 14, p_recip_inn);
      StatementTools.setVarchar2(ps, 15, p_recip_kpp);
      StatementTools.setVarchar2(ps, 16, p_sbp_serv);
      StatementTools.setNumber(ps, 17, p_summa);
      StatementTools.setVarchar2(ps, 18, p_pay_purpose);
      StatementTools.setVarchar2(ps, 19, p_num_ibso);
      StatementTools.setNumber(ps, 20, p_result);
      ps.executeUpdate();
      }
    catch (SQLException e)
      {
      throw new CoreRuntimeException("erp_wrappers.ofin_set_docum_state call", e);
      }
    finally
      {
      // Runs after both success and a thrown exception, releasing the statement through
      // StatementTools.
      StatementTools.closeStatement(ps);
      }
    }
//==============================================================================
  }
