package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.core.opt_mgr.OPTION;
import ru.fentetec.platform.business.runtime.core.opt_mgr.Service;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

/**
 * Реализация пакета настройки параметров
 *
 */
public class opt_mgr implements Service {
  /**
   * Возвращает наименование приложения
   *
   * return Наименование приложения
   */
  @Override
  public Varchar2 get_app_name() {
    PreparedStatement statement = null;
    // Top-level options are the rows with a null parent_id, read in id order.
    final String sql = "select id, name from system_options where parent_id is null order by id";
    ResultSet set = null;

    try {
      statement = SystemDAO.get().getCurrentConnection().prepareStatement(sql);
      set = statement.executeQuery();

      String app_name = null;
      String core_name = null;

      // Ids are compared ignoring case, so core and Core are skipped too. The loop stops at the
      // first other row, so later rows never replace it.
      while (set.next()) {
        // пропускаем опцию CORE - нужно выбрать именно БК
        if (!set.getString("id").equalsIgnoreCase("CORE")) {
          app_name = set.getString("name");
          break;
        } else
          core_name = set.getString("name");
      }

      // When no row other than CORE exists, the CORE name is returned. When there are no rows at
      // all, both names are null.
      return new Varchar2(standard.nvl(app_name, core_name));

    } catch (SQLException e) {
      throw new CoreRuntimeException(sql, e);
    } finally {
      JDBCUtil.closeQuietly(set);
      JDBCUtil.closeQuietly(statement);
    }
  }

  /**
   * Возвращает значение опции
   *
   * @param opt_name Идентификатор опции
   * return Информация об опции
   */
  @Override
  public OPTION get_option(Varchar2 opt_name) {
    PreparedStatement statement = null;
    // The same opt_name is bound twice, once for get_lic_status and once for the id filter. When
    // no row matches, the method returns null rather than an empty OPTION.
    final String sql = "select get_sql, status, opt_mgr.get_lic_status(?) as lic_status from system_options where id = ?";
    ResultSet set = null;

    try {
      statement = SystemDAO.get().getCurrentConnection().prepareStatement(sql);
      StatementTools.setVarchar2(statement, 1, opt_name);
      StatementTools.setVarchar2(statement, 2, opt_name);

      set = statement.executeQuery();
      if (!set.next())
        return null;

      String getSql = set.getString("get_sql");
      if (getSql != null) {
        // Each doubled backslash in get_sql becomes a single one. For example, the stored text
        // a\\b becomes a\b. A null get_sql is passed on as null.
        getSql = getSql.replace("\\\\", "\\");
      }

      return new OPTION(getSql, set.getString("status"), set.getString("lic_status"));
    } catch (SQLException e) {
      throw new CoreRuntimeException(sql, e);
    } finally {
      JDBCUtil.closeQuietly(set);
      JDBCUtil.closeQuietly(statement);
    }
  }

  /**
   * Процедура остановки фонового задания.
   */
  @Override
  public void stop_job() {
    PreparedStatement ps = null;

    try {
      Connection c = SystemDAO.get().getCurrentConnection();
      // Runs opt_mgr.stop_job with no binds. Any SQLException is wrapped in CoreRuntimeException.
      ps = c.prepareStatement("begin opt_mgr.stop_job; end;");
      ps.executeUpdate();

    } catch (SQLException ex) {
      throw new CoreRuntimeException("opt_mgr.stop_job call", ex);
    } finally {
      StatementTools.closeStatement(ps);
    }
  }

  /**
   * Проверка значения параметра
   *
   * @param p_id собственное наименование (код) для установки значения
   * @param p_force признак необходимости проверки значения
   * @param p_sys_only признак получения системного значения
   */
  @Override
  public Varchar2 check_value(Varchar2 p_id, Boolean p_force, Boolean p_sys_only) {
    Varchar2 result = new Varchar2();
    CallableStatement cs = null;

    try {
      Connection c = SystemDAO.get().getCurrentConnection();
      // Boolean arguments are sent as strings from rtl.bool_char. Inside the block
      // valmgr.char2bool turns them back, so opt_mgr.check_value receives booleans.
      cs = c.prepareCall("begin ? := opt_mgr.check_value(?, valmgr.char2bool(?), valmgr.char2bool(?)); end;");
      StatementTools.registerVarchar2(cs, 1);
      StatementTools.setVarchar2(cs, 2, p_id);
      StatementTools.setVarchar2(cs, 3, rtl.bool_char(p_force));
      StatementTools.setVarchar2(cs, 4, rtl.bool_char(p_sys_only));
      cs.executeUpdate();

      StatementTools.getVarchar2(cs, 1, result);

      return result;
    } catch (SQLException ex) {
      throw new CoreRuntimeException("opt_mgr.check_value call", ex);
    } finally {
      StatementTools.closeStatement(cs);
    }

  }

  /**
   * Возвращает значение системной опции
   *
   * @param p_id собственное наименование (код) параметра
   */
  @Override
  public Varchar2 get_value(Varchar2 p_id) {
    Varchar2 result = new Varchar2();
    CallableStatement cs = null;

    try {
      Connection c = SystemDAO.get().getCurrentConnection();
      // Returns the string result of opt_mgr.get_value for p_id. The result object is created here
      // and filled from out parameter 1.
      cs = c.prepareCall("begin ? := opt_mgr.get_value(?); end;");
      StatementTools.registerVarchar2(cs, 1);
      StatementTools.setVarchar2(cs, 2, p_id);
      cs.executeUpdate();

      StatementTools.getVarchar2(cs, 1, result);

      return result;
    } catch (SQLException ex) {
      throw new CoreRuntimeException("opt_mgr.get_value call", ex);
    } finally {
      StatementTools.closeStatement(cs);
    }

  }

  /**
   * Вернуть статус действия лицензии
   *
   * @param p_id - код опции
   * @param p_check - (только для пользователей административной группы) проверить разрешение
   * работы функциональной группы
   * return 0 - запрещена
   * 1 - разрешена
   * 2 - нет функциональной группы
   */
  @Override
  public Varchar2 get_lic_status(Varchar2 p_id, Boolean p_check) {
    Varchar2 result = new Varchar2();
    CallableStatement cs = null;

    try {
      Connection c = SystemDAO.get().getCurrentConnection();
      // p_check is passed the same way as in check_value. It is converted with rtl.bool_char and
      // restored with valmgr.char2bool in the block. Per the doc, the result is 0, 1 or 2.
      cs = c.prepareCall("begin ? := opt_mgr.get_lic_status(?, valmgr.char2bool(?)); end;");
      StatementTools.registerVarchar2(cs, 1);
      StatementTools.setVarchar2(cs, 2, p_id);
      StatementTools.setVarchar2(cs, 3, rtl.bool_char(p_check));
      cs.executeUpdate();

      StatementTools.getVarchar2(cs, 1, result);

      return result;
    } catch (SQLException ex) {
      throw new CoreRuntimeException("opt_mgr.get_lic_status call", ex);
    } finally {
      StatementTools.closeStatement(cs);
    }

  }

  /**
   * Проверка возможности использования объекта
   *
   * @param p_type id категории
   * @param p_class id класса
   * @param p_short_name краткое наименование объекта
   *
   * return описание ошибки (если не пусто - не разрешено)
   */
  @Override
  public Varchar2 obj_licensed(Varchar2 p_type, Varchar2 p_class_id, Varchar2 p_short_name) {
    Varchar2 result = new Varchar2("");
    CallableStatement statement = null;

    try {
      Connection connection = SystemDAO.get().getCurrentConnection();
      // $$$ in the call text is rewritten by JDBCUtil.replaceOwner before the call is prepared.
      // Per the doc, a non-empty result means the object is not allowed.
      statement = connection.prepareCall(JDBCUtil.replaceOwner("begin ? := $$$.opt_mgr.obj_licensed(?, ?, ?); end;"));
      StatementTools.setVarchar2(statement, 1, result);
      StatementTools.setVarchar2(statement, 2, p_type);
      StatementTools.setVarchar2(statement, 3, p_class_id);
      StatementTools.setVarchar2(statement, 4, p_short_name);

      StatementTools.registerVarchar2(statement, 1);
      statement.execute();

      StatementTools.getVarchar2(statement, 1, result);

      return result;

    } catch (SQLException ex) {
      throw new CoreRuntimeException("opt_mgr.obj_licensed call", ex);
    } finally {
      JDBCUtil.closeQuietly(statement);
    }
  }

  /**
  * Проверка возможности авторизации пользователя с заданным логином для
  * доступа в базу в режиме Только чтение
  *
  * @param ora_user имя входящего пользователя
  * @param msg сообщение о проверке (выход)
  * @param err_code код ошибки (для клиента) (выход)
  *
  * @return Может стартовать
  */
  @Override
  public Boolean is_ro_start_enabled(Varchar2 ora_user, Varchar2 msg, Varchar2 err_code) {
    Boolean result = new Boolean();
    CallableStatement statement = null;

    try {
      Connection connection = SystemDAO.get().getCurrentConnection();
      // The function returns a PL/SQL boolean. The block converts it with valmgr.bool2char into
      // parameter 4, and Java converts it back with rtl.char_bool. Parameters 2 and 3 are the
      // function's out arguments.
      statement = connection.prepareCall(
              JDBCUtil.replaceOwner(" declare val boolean; begin val := $$$.opt_mgr.is_ro_start_enabled(?, ?, ?); ? := valmgr.bool2char(val); end;"));
      StatementTools.setVarchar2(statement, 1, ora_user);
      StatementTools.registerVarchar2(statement, 2);
      StatementTools.registerVarchar2(statement, 3);
      StatementTools.registerBoolean(statement, 4);
      
      statement.executeUpdate();

      // msg and err_code belong to the caller and are filled in place. This is how the check
      // message and error code reach it.
      StatementTools.getVarchar2(statement, 2, msg);
      StatementTools.getVarchar2(statement, 3, err_code);
      
      Varchar2 res = new Varchar2();
      StatementTools.getVarchar2(statement, 4, res);
      // result is a new object, so the caller gets a value separate from res.
      result.assign(rtl.char_bool(res));
      return result;

    } catch (SQLException ex) {
      throw new CoreRuntimeException("opt_mgr.is_ro_start_enabled call", ex);
    } finally {
      JDBCUtil.closeQuietly(statement);
    }
  }
  
  /**
  * Проверка возможности использования объекта через публичный API
  * используется динамическими скриптами для контроля возможности через UI создавать скрипты 
  *
  * @param p_type id категории
  * @param p_class id класса
  * @param p_short_name краткое наименование объекта
  *
  * return результат проверки
  */
  @Override
  public Number is_object_api_check(Varchar2 p_type, Varchar2 p_class, Varchar2 p_short_name) {
    Number result = new Number();
    CallableStatement statement = null;

    try {
      Connection connection = SystemDAO.get().getCurrentConnection();
      // $$$ is rewritten by JDBCUtil.replaceOwner. The function result comes back through
      // parameter 1 and is read as a Number.
      statement = connection.prepareCall(JDBCUtil.replaceOwner("begin ? := $$$.opt_mgr.is_object_api_check(?, ?, ?); end;"));
      StatementTools.registerNumber(statement, 1);
      StatementTools.setVarchar2(statement, 2, p_type);
      StatementTools.setVarchar2(statement, 3, p_class);
      StatementTools.setVarchar2(statement, 4, p_short_name);

      StatementTools.registerVarchar2(statement, 1);
      statement.execute();

      StatementTools.getNumber(statement, 1, result);

      return result;

    } catch (SQLException ex) {
      throw new CoreRuntimeException("opt_mgr.obj_licensed call", ex);
    } finally {
      JDBCUtil.closeQuietly(statement);
    }
  }

  /**
  * Проверка возможности регистрации скрипта в данной базе данных
  * используется при компиляции базового скрипта (значение обязательное), при компиляции производных скриптов (значение опциональное)
  *
  * @param p_type id категории
  * @param p_class id класса
  * @param p_short_name краткое наименование объекта
  * @param p_registred признак первичности объекта (0 - производный)
  *
  * return признак возможности создания локального скрипта (0 - нельзя)
  */
  @Override
  public Boolean is_object_local(Varchar2 p_type, Varchar2 p_class, Varchar2 p_short_name, Varchar2 p_registred) {
    Varchar2 v_registred = new Varchar2(1);
    // A null p_registred is sent as "0". Per the doc, that marks the object as derived.
    v_registred.assign(p_registred == null ? new Varchar2("0") : p_registred);
    
    Boolean result = new Boolean();
    CallableStatement statement = null;

    try {
      Connection connection = SystemDAO.get().getCurrentConnection();
      // As in is_ro_start_enabled, the boolean result is turned into a string inside the block.
      // Here it comes back through parameter 5.
      statement = connection.prepareCall(
              JDBCUtil.replaceOwner(" declare val boolean; begin val := $$$.opt_mgr.is_object_local(?, ?, ?, ?); ? := valmgr.bool2char(val); end;"));
      StatementTools.setVarchar2(statement, 1, p_type);
      StatementTools.setVarchar2(statement, 2, p_class);
      StatementTools.setVarchar2(statement, 3, p_short_name);
      StatementTools.setVarchar2(statement, 4, v_registred);
      StatementTools.registerVarchar2(statement, 5);
      
      statement.executeUpdate();

      Varchar2 res = new Varchar2();
      StatementTools.getVarchar2(statement, 5, res);
      result.assign(rtl.char_bool(res));
      return result;

    } catch (SQLException ex) {
      throw new CoreRuntimeException("opt_mgr.is_ro_start_enabled call", ex);
    } finally {
      JDBCUtil.closeQuietly(statement);
    }
  }
}
