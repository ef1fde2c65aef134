/*
 * Java side of the database packages plib and plp2java, which take plp source and produce Java
 * code. Each method runs one statement on the current SystemDAO connection, closes it in finally,
 * and rethrows SQLException as CoreRuntimeException. set_in_str and set_in_tbl write the package
 * variables plib.in_str and plib.in_tbl. parse and parse_package call the package routines. The
 * getters read package state: plib.java_code, plib.out_tbl, plib.plp$err_text and the plp2java
 * imports. Oracle package variables live per session, so values written here are only visible to
 * later calls made in the same database session.
 */
package ru.fentetec.platform.core1.core;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

import ru.fentetec.platform.business.runtime.core.plib.Service;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.oracle.runtime.util.OracleStatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

/**
 * Реализация PL/SQL API компилятора plp в java
 *
 */
public class plib implements Service {

  /**
   * Returns the plp2java version string, or null when it is null or empty, or when any Exception
   * occurs, for example when the package is absent; Errors and other non-Exception throwables are
   * rethrown.
   */
  @Override
  public String getJavaCompilerVersion() {
    PreparedStatement ps = null;
    ResultSet rs = null;
    String ver = null;
    try {
      ps = SystemDAO.get().getCurrentConnection().prepareStatement("select plp2java.get_version from dual");
      rs = ps.executeQuery();
      // Selecting from dual yields a single row; had next() found none, getString would throw and
      // the catch would turn that into null.
      rs.next();
      ver = rs.getString(1);
      if (ver != null && !ver.isEmpty()) {
        return ver;
      } else {
        return null;
      }
    } catch (Exception ex) {
      return null;
    } catch (Throwable th) {
      throw th;
    } finally {
      JDBCUtil.closeQuietly(rs);
      JDBCUtil.closeQuietly(ps);
    }
  }
  
  /**
   * Анализировать mid и вернуть код XL ошибки
   *
   * @param pMid идентификатор сообщения
   * @param pSql сгенерировать sql врапер
   * @param pTbl добавить тип таблицы
   * @param pJava генерировать apptabmgr
   *
   * return код XL ошибки
   */
  @Override
  public Number parse(Varchar2 pMid, Boolean pSql, Boolean pTbl, Boolean pJava) {

    // Java null arguments are replaced before binding: pMid becomes a null-valued Varchar2, pSql
    // defaults to TRUE, and pTbl and pJava default to FALSE.
    if (pMid == null) {
      pMid = Null.toVarchar2();
    }
    if (pSql == null) {
      pSql = Boolean.TRUE;
    }
    if (pTbl == null) {
      pTbl = Boolean.FALSE;
    }
    if (pJava == null) {
      pJava = Boolean.FALSE;
    }

    Number result = Null.toNumber();
    CallableStatement cs = null;

    try {
      // PL/SQL BOOLEAN cannot be bound through classic JDBC, so each flag is sent as a character
      // value by rtl.bool_char and turned back into a boolean inside the block by
      // valmgr.char2bool.
      cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := plib.parse(?, valmgr.char2bool(?), valmgr.char2bool(?), valmgr.char2bool(?)); end;");
      StatementTools.registerNumber(cs, 1);
      StatementTools.setVarchar2(cs, 2, pMid);
      StatementTools.setVarchar2(cs, 3, rtl.bool_char(pSql));
      StatementTools.setVarchar2(cs, 4, rtl.bool_char(pTbl));
      StatementTools.setVarchar2(cs, 5, rtl.bool_char(pJava));
      cs.executeUpdate();

      // result starts as a null Number and receives the function's numeric return from out
      // parameter 1.
      StatementTools.getNumber(cs, 1, result);

    } catch (SQLException ex) {
      throw new CoreRuntimeException("plib.parse call", ex);
    } finally {
      StatementTools.closeStatement(cs);
    }

    return result;
  }

  /**
   * Процедура генерации id для всех xl-функций s,d,e пакета
   *
   * @param pName имя пакета
   * @param pOwner владелец пакета
   */
  @Override
  public void parse_package(Varchar2 pName, Varchar2 pOwner) {

    // Null references are swapped for null-valued Varchar2 objects, so the database receives SQL
    // NULL for a missing name or owner.
    if (pName == null) {
      pName = Null.toVarchar2();
    }
    if (pOwner == null) {
      pOwner = Null.toVarchar2();
    }
    PreparedStatement ps = null;

    try {
      ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin plib.parse_package(?, ?); end;");
      StatementTools.setVarchar2(ps, 1, pName);
      StatementTools.setVarchar2(ps, 2, pOwner);
      ps.executeUpdate();

    } catch (SQLException ex) {
      throw new CoreRuntimeException("plib.parse_package call", ex);
    } finally {
      StatementTools.closeStatement(ps);
    }
  }

  @Override
  public void set_in_str(Varchar2 str) {
    PreparedStatement ps = null;

    try {
      // The value is assigned to the package variable plib.in_str and stays set for the rest of
      // the session.
      ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin plib.in_str := ?; end;");
      StatementTools.setVarchar2(ps, 1, str);
      
      ps.executeUpdate();

    } catch (SQLException ex) {
      throw new CoreRuntimeException("ora_plib.set_in_str", ex);
    } finally {
      StatementTools.closeStatement(ps);
    }
  
  }

  @Override
  public void set_in_tbl(String[] in_str) {
    PreparedStatement ps = null;

    try {
      ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin\n"
              + "    plib.in_tbl := ?;\n"
              + "end;");
      // The Java String array is bound as a PL/SQL collection through the Oracle-specific helper,
      // and the block assigns it to plib.in_tbl.
      OracleStatementTools.setStringTable(ps, 1, in_str);

      ps.executeUpdate();

    } catch (SQLException ex) {
      throw new CoreRuntimeException("ora_plib.set_in_tbl", ex);
    } finally {
      StatementTools.closeStatement(ps);
    }
  }

  @Override
  public Clob get_java_code() {
    Clob result = Null.toClob();
    CallableStatement cs = null;

    try {
      // The block walks plib.java_code with first/next, so gaps in the index-by table are skipped.
      // It appends each non-null element in index order to a temporary CLOB. For example, elements
      // 1='a', 3=null and 5='b' yield 'ab'. An empty collection gives an empty CLOB.
      cs = SystemDAO.get().getCurrentConnection().prepareCall(
              "declare\n"
              + "ptr_code CLOB;\n"
              + "i pls_integer;\n"
              + "begin\n"
              + "\tdbms_lob.createtemporary(ptr_code, true);\n"
              + "\ti := plib.java_code.first;\n"
              + " \twhile i is not null loop\n"
              + " \t\tif plib.java_code(i) is not null then\n"
              + " \t\t\tdbms_lob.writeappend(ptr_code, length(plib.java_code(i)),plib.java_code(i));\n"
              + " \t\tend if;\n"
              + " \t\ti := plib.java_code.next(i);\n"
              + " \tend loop;\n"
              + "\t? := ptr_code;\n"
              + " exception when others then\n"
              + " \traise;\n"
              + " end;");
      StatementTools.registerClob(cs, 1);
      
      cs.executeUpdate();

      // The CLOB out value is copied into result, which starts as a null Clob.
      StatementTools.getClob(cs, 1, result);
      return result;

    } catch (SQLException ex) {
      throw new CoreRuntimeException("ora_plib.get_java_code", ex);
    } finally {
      StatementTools.closeStatement(cs);
    }
  }
  
  @Override
  public Varchar2 get_imports() {
    Varchar2 result = Null.toVarchar2();
    CallableStatement cs = null;

    try {
      // The block collects the plp2java imports into a local collection and concatenates the
      // non-null elements in index order into a varchar2(32767). A combined text longer than that
      // raises an error in the block, which reaches the caller as CoreRuntimeException.
      cs = SystemDAO.get().getCurrentConnection().prepareCall(
              "declare\n"
              + "result varchar2(32767);\n"
              + "imps plib.java_code_tbl_t;\n"
              + "i pls_integer;\n"
              + "begin\n"
              + "\tplp2java.get_imports(imps);\tresult := '';\n"
              + "\ti := imps.first;\n"
              + " \twhile i is not null loop\n"
              + " \t\tif imps(i) is not null then\n"
              + " \t\t\tresult := result || imps(i);\n"
              + " \t\tend if;\n"
              + " \t\ti := imps.next(i);\n"
              + " \tend loop;\n"
              + "\t? := result;\n"
              + " exception when others then\n"
              + " \traise;\n"
              + " end;");
      StatementTools.registerVarchar2(cs, 1);
      
      cs.executeUpdate();

      StatementTools.getVarchar2(cs, 1, result);
      return result;

    } catch (SQLException ex) {
      throw new CoreRuntimeException("ora_plib.get_imports", ex);
    } finally {
      StatementTools.closeStatement(cs);
    }
  }
  
  /**
   * Replaces the contents of out_tbl with the elements of plib.out_tbl, renumbered from 0. The
   * elements are joined into one CLOB on the database side and split again here, which needs one
   * round trip instead of one call per element.
   */
  @Override
  public void fillOutTbl(IndexByTable<Number, Varchar2> out_tbl) {
    CallableStatement cs = null;

    ArrayList<String> result = new ArrayList<String>();
    try {
      // Each element is followed by the separator '=#='. For ('A','B') the result is 'A=#=B=#='. A
      // null element contributes only the separator. With count 0 the loop never runs and res
      // stays null.
      cs = SystemDAO.get().getCurrentConnection().prepareCall("declare tbs plib.string_tbl_t; res clob; "
                                                              + "begin tbs := plib.out_tbl; "
                                                              + "FOR i IN 1..tbs.count LOOP "
                                                              + "  res := res || tbs(i) || '=#='; "
                                                              + "END LOOP; "
                                                              + "? := res;   "
                                                              + "end;");
      cs.registerOutParameter(1, java.sql.Types.CLOB);
      cs.execute();
      java.sql.Clob clob = cs.getClob(1);
      // A null CLOB means plib.out_tbl was empty, so result stays empty.
      if (clob != null){
        StringWriter writer = new StringWriter();
        try (Reader reader = clob.getCharacterStream()) {
          IOUtils.copy(reader, writer);
        } finally {
          // The LOB is freed after its text has been copied, even when the copy fails.
          clob.free();
        }
        String tmp = writer.toString();
        if (!tmp.isEmpty()) {
          // String.split drops trailing empty strings, so 'A=#=B=#=' gives ['A','B'] with no empty
          // last entry. An empty string in the middle, from a null element, is kept.
          String[] array = tmp.toString().split("=#=");
          for (int i = 0; i < array.length; i++) {
            result.add(array[i]);
          }
        }
      }
    } catch (SQLException ex) {
      throw new CoreRuntimeException(ex);
    } catch (IOException ex) {
      throw new CoreRuntimeException(ex);
    } finally {
      StatementTools.closeStatement(cs);
    }
        
    // Reached only when the fetch succeeded; on an exception out_tbl is left as it was. Here it is
    // cleared before refilling, so old keys do not survive.
    out_tbl.delete();
    if (result != null) {
      int index = 0;
      for (String str : result) {
        // Keys start at 0: with ['A','B'], key 0 holds 'A' and key 1 holds 'B'.
        out_tbl.set(new Number(index++), new Varchar2(str));
      }
    }
  }
  
  @Override
  public Varchar2 get_plp$err_text() {
    Varchar2 result = Null.toVarchar2();
    CallableStatement cs = null;

    try {
      // Reads the current session value of the package variable plib.plp$err_text.
      cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := plib.plp$err_text; end;");
      StatementTools.registerVarchar2(cs, 1);
      
      cs.executeUpdate();

      StatementTools.getVarchar2(cs, 1, result);
      return result;

    } catch (SQLException ex) {
      throw new CoreRuntimeException("plib.get_plp$err_text call", ex);
    } finally {
      StatementTools.closeStatement(cs);
    }
  }
}
