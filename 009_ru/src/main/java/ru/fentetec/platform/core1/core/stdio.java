/*
 * Exposes the routines of the database package stdio to Java, running one anonymous PL/SQL block
 * per call on the connection taken from Context. Each method prepares its block and binds the
 * inputs through StatementTools (get_env uses Statement instead). It then registers the OUT slots,
 * executes, copies the OUT values into platform type objects and closes the statement in finally.
 * Any SQLException is rethrown as CoreRuntimeException, tagged with the called routine's name. The
 * class has no fields, so each call depends only on its arguments and the current connection.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * Обёртка над пакетом stdio: вызовы его процедур и функций через текущее соединение.
 */

public class stdio implements ru.fentetec.platform.business.runtime.core.stdio.Service{
   
   
   
   /**
    * Метод изменяет режим работы с текстовыми pipe-каналами
    */
   public  void   setup_pipes(Varchar2 p_read, Varchar2 p_write, ru.fentetec.platform.core.runtime.type.Number p_time, ru.fentetec.platform.core.runtime.type.Number p_size){
       
       // Declared outside try so that finally can close it. It is still null there if getting the
       // connection or preparing the statement fails.
       PreparedStatement  ps = null;    
       try {
           // Bind positions 1 to 4 follow the procedure's parameter order. The block calls a
           // procedure, so there is no OUT slot and executeUpdate only runs it.
           ps = Context.getCurrentConnection().prepareStatement("begin stdio.setup_pipes(?, ?, ?, ?); end;");
           StatementTools.setVarchar2(ps, 1, p_read);
           StatementTools.setVarchar2(ps, 2, p_write);
           StatementTools.setNumber(ps, 3, p_time);
           StatementTools.setNumber(ps, 4, p_size);
           ps.executeUpdate();           
       }
       catch(SQLException e) {
           // The SQLException is kept as the cause, and the message names the routine so that
           // failures of these look-alike wrappers can be told apart.
           throw new CoreRuntimeException("stdio.setup_pipes call", e);
       }finally
       {
           // Only the statement is closed. The connection belongs to Context and stays open for
           // later calls.
           StatementTools.closeStatement(ps);
       }
   }
   
   /**
    * Метод посылает текстовое сообщение в pipe-канал
    */
   public  ru.fentetec.platform.core.runtime.type.Number put_pipe(Varchar2 p_text, Varchar2 p_pipe, ru.fentetec.platform.core.runtime.type.Number p_time, ru.fentetec.platform.core.runtime.type.Number p_size, ru.fentetec.platform.core.runtime.type.Boolean p_nl, ru.fentetec.platform.core.runtime.type.Boolean p_expand){
       
       // Starts as the platform Null number and is filled from OUT slot 1 by
       // StatementTools.getNumber, so the caller gets this same object back.
       ru.fentetec.platform.core.runtime.type.Number result = Null.toNumber();
       CallableStatement  cs = null;
       try{
           Connection  c = Context.getCurrentConnection();          
           // Slot 1 is the function result. Slots 6 and 7 go through valmgr.char2bool inside the
           // block, so each Java Boolean is bound as a plain value and converted to the PL/SQL
           // argument there.
           cs = c.prepareCall("begin ? := stdio.put_pipe(?, ?, ?, ?, valmgr.char2bool(?), valmgr.char2bool(?)); end;");
           // The OUT slot must be registered before executeUpdate, or the driver cannot hand the
           // value back.
           StatementTools.registerNumber(cs, 1);
           StatementTools.setVarchar2(cs, 2, p_text);
           StatementTools.setVarchar2(cs, 3, p_pipe);
           StatementTools.setNumber(cs, 4, p_time);
           StatementTools.setNumber(cs, 5, p_size);
           StatementTools.setBoolean(cs, 6, p_nl);
           StatementTools.setBoolean(cs, 7, p_expand);
           cs.executeUpdate();          
           StatementTools.getNumber(cs, 1, result);          
       }
       catch (SQLException e){
           throw new CoreRuntimeException("stdio.put_pipe call", e);           
       }finally
       {
           StatementTools.closeStatement(cs);
       }
       return result;       
   }  
   
   /**
    * Метод ожидает поступления сообщения в текстовый pipe-канал и возвращает его
    */
   public  ru.fentetec.platform.core.runtime.type.Number get_pipe(Varchar2 p_text, Varchar2 p_pipe, ru.fentetec.platform.core.runtime.type.Number p_time){
       
       ru.fentetec.platform.core.runtime.type.Number result = Null.toNumber();
       CallableStatement  cs = null;
       try {
           Connection  c = Context.getCurrentConnection();           
           // Slot 2 is an OUT argument that receives the message text, so p_text is never bound as
           // input; only the pipe name and the timeout are sent.
           cs = c.prepareCall("begin ? := stdio.get_pipe(?, ?, ?); end;");
           StatementTools.registerNumber(cs, 1);
           StatementTools.registerVarchar2(cs, 2);
           StatementTools.setVarchar2(cs, 3, p_pipe);
           StatementTools.setNumber(cs, 4, p_time);
           cs.executeUpdate();
           StatementTools.getNumber(cs, 1, result);
           // The received text is copied into the caller's p_text object, so the method returns
           // two values: the function's number and the message.
           StatementTools.getVarchar2(cs, 2, p_text);                         
       }
       catch (SQLException e) {
           throw new CoreRuntimeException("stdio.get_pipe call", e);
       }finally
       {
           StatementTools.closeStatement(cs);
       }       
       return result;
   }
    
   /**
    * Метод ожидает поступления сообщения в текстовый pipe-канал и возвращает его
    */
   public  Varchar2 get_pipe_text(Varchar2 p_pipe, ru.fentetec.platform.core.runtime.type.Number p_time)
   {
       Varchar2  result = Null.toVarchar2();
       CallableStatement  cs = null;
       try {
           Connection  c = Context.getCurrentConnection();
           // Unlike get_pipe, the message comes back as the function result in slot 1, and no
           // status number is returned.
           cs = c.prepareCall("begin ? := stdio.get_pipe_text(?, ?); end;");
           StatementTools.registerVarchar2(cs, 1);
           StatementTools.setVarchar2(cs, 2, p_pipe);
           StatementTools.setNumber(cs, 3, p_time);
           cs.executeUpdate();          
           StatementTools.getVarchar2(cs, 1, result);          
       }
       catch(SQLException e){
          throw new CoreRuntimeException("stdio.get_pipe_text call", e);
       }finally{
           StatementTools.closeStatement(cs);           
       }       
       return result;
   }

   /**
    * \u0421 \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u0435\u043c \u0437\u0430\u043f\u0440\u043e\u0441\u0430 stdio.run \u043c\u043e\u0436\u043d\u043e \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u044f\u0442\u044c \u0434\u043e 10 \u043f\u0430\u0440\u0430\u043c\u0435\u0442\u0440\u043e\u0432
    */
   public ru.fentetec.platform.core.runtime.type.Number run(Varchar2 ev_i, Varchar2 a0_i, Varchar2 a1_i, Varchar2 a2_i, Varchar2 a3_i, Varchar2 a4_i, Varchar2 a5_i, 
                     Varchar2 a6_i, Varchar2 a7_i, Varchar2 a8_i, Varchar2 a9_i, ru.fentetec.platform.core.runtime.type.Boolean p_env) {

          ru.fentetec.platform.core.runtime.type.Number result = Null.toNumber();
          CallableStatement cs = null;
          try {
              Connection c = Context.getCurrentConnection();
              // Thirteen placeholders: slot 1 is the result, slot 2 takes ev_i, slots 3 to 12 take
              // a0_i to a9_i in order, and slot 13 takes p_env through valmgr.char2bool.
              cs = c.prepareCall("begin ? := stdio.run(?,?,?,?,?,?,?,?,?,?,?,valmgr.char2bool(?)); end;");
              StatementTools.registerNumber(cs, 1);
              StatementTools.setVarchar2(cs, 2, ev_i);
              StatementTools.setVarchar2(cs, 3, a0_i);
              StatementTools.setVarchar2(cs, 4, a1_i);
              StatementTools.setVarchar2(cs, 5, a2_i);
              StatementTools.setVarchar2(cs, 6, a3_i);
              StatementTools.setVarchar2(cs, 7, a4_i);
              StatementTools.setVarchar2(cs, 8, a5_i);
              StatementTools.setVarchar2(cs, 9, a6_i);
              StatementTools.setVarchar2(cs, 10, a7_i);
              StatementTools.setVarchar2(cs, 11, a8_i);
              StatementTools.setVarchar2(cs, 12, a9_i);
              StatementTools.setBoolean(cs, 13, p_env);
              cs.executeUpdate();
              StatementTools.getNumber(cs, 1, result);
          } catch (SQLException e) {
              throw new CoreRuntimeException("stdio.run call", e);
          } finally
          {
              StatementTools.closeStatement(cs);
          }
          return result;
      }
   
   /**
    * Метод сжимает директорию в файл.
    * При ненулевом результате вызов stdio.zip повторяется один раз.
    */
   public ru.fentetec.platform.core.runtime.type.Number zip(Varchar2 p_arcname, Varchar2 p_dirname){

       // The block copies the binds into varchar2(2000) locals before calling stdio.zip, so a name
       // longer than 2000 characters fails at the assignment and surfaces as CoreRuntimeException.
       // The value returned is the first call's result when that was 0, and the second call's
       // result otherwise.
       String str = "declare res number;" +
                    " p_arcname varchar2(2000);" +
                    " p_dirname varchar2(2000);" +
                    " begin " +
                    "p_arcname := ?;" +
                    " p_dirname := ?;" +
                    " res := stdio.zip(p_arcname, p_dirname);" +
                    " if (res <> 0 ) then"+
                    " res := stdio.zip(p_arcname, p_dirname);"+
                    " end if;"+
                    " ? := res;"+
                    " end;";

       ru.fentetec.platform.core.runtime.type.Number result = Null.toNumber();
       CallableStatement cs = null;
       try {
           Connection c = Context.getCurrentConnection();
           cs = c.prepareCall(str);          
           // Placeholders are numbered in text order, so the two inputs are 1 and 2 and the OUT
           // result is 3. In the other methods slot 1 is the result.
           StatementTools.setVarchar2(cs, 1, p_arcname);
           StatementTools.setVarchar2(cs, 2, p_dirname);
           StatementTools.registerNumber(cs, 3 );
           cs.executeUpdate();          
           StatementTools.getNumber(cs, 3, result);
       }
       catch (SQLException e){
              throw new CoreRuntimeException("stdio.zip call", e);
       }finally {
           StatementTools.closeStatement(cs);
       }
       return result;
   }

   /**
    * Возвращает pid процесса fio.
    */
   public  ru.fentetec.platform.core.runtime.type.Number  get_fio_pid(){

       ru.fentetec.platform.core.runtime.type.Number result = Null.toNumber();
       CallableStatement cs = null;
       try {
           Connection c = Context.getCurrentConnection();                    
           // The function takes no arguments, so it is called without parentheses and only OUT
           // slot 1 is used.
           cs = c.prepareCall("begin ? := stdio.get_fio_pid; end;");
           StatementTools.registerNumber(cs, 1);
           cs.executeUpdate();          
           StatementTools.getNumber(cs, 1, result);          
       }
       catch (SQLException e){
           throw new CoreRuntimeException("stdio.get_fio_pid call", e);
       } finally  {
           StatementTools.closeStatement(cs);
       }       
       return result;
   }
   
   /**
    * Вызывает процедуру stdio.fio_open.
    */
   public void fio_open(){
       
       PreparedStatement  ps = null;
       try {
           Connection c = Context.getCurrentConnection();
           // A procedure without arguments, so nothing is bound or read back.
           ps = c.prepareStatement("begin stdio.fio_open; end;" );
           ps.executeUpdate();
       }
       catch (SQLException e){
           throw new CoreRuntimeException("stdio.fio_open call", e);
       }
       finally{
           StatementTools.closeStatement(ps);
       }
   }

   /**
    * Возвращает значение переменной окружения env.
    */
   public Varchar2 get_env( final Varchar2 env )
   {
       // Filled in place by Statement.get and returned from inside try. The finally block still
       // closes the statement before the value reaches the caller.
       Varchar2 result = Null.toVarchar2();
       CallableStatement s = null;
       try
       {
           // JDBCUtil.replaceOwner rewrites the $$$ prefix before the call is prepared. The other
           // methods here call stdio without a prefix.
           s = Context.getCurrentConnection().prepareCall(JDBCUtil.replaceOwner("BEGIN ? := $$$.stdio.get_env(?); END;"));
           Statement.register( s, 1, Varchar2.class );
           Statement.set( s, 2, env );
           s.execute();
           Statement.get( s, 1, result );
           return result;
       }
       catch( SQLException e )
       {
           throw new CoreRuntimeException( "stdio.get_env call", e );
       }
       finally
       {
           JDBCUtil.closeQuietly( s );
       }
   }

}
