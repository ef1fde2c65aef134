/*
 * Exposes database routines for context information, user feedback and standard comments to the
 * business runtime. Each method takes the current connection from SystemDAO and prepares a PL/SQL
 * block or query whose $$$ marker is rewritten by JDBCUtil.replaceOwner. It then binds arguments,
 * executes, and closes what it opened in a finally block. Scalar results come back through an OUT
 * Varchar2 at position 1, while load_data hands each result row to a caller-supplied serializer.
 * SQLExceptions are rethrown as CoreRuntimeException labelled with the routine name.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

public class context_information implements ru.fentetec.platform.business.runtime.core.context_information.Service {

    @Override
    public Varchar2 is_available() throws CoreRuntimeException {
        // Starts as an empty Varchar2 bound as IN at position 1, and getVarchar2 reads the
        // function's return into this same object, which is what the method returns.
        Varchar2 result = new Varchar2("");
        CallableStatement statement = null;
        try {
            Connection connection = SystemDAO.get().getCurrentConnection();
            statement = connection.prepareCall(JDBCUtil.replaceOwner("begin ? := $$$.context_information.Is_Available(); end;"));
            StatementTools.setVarchar2(statement, 1, result);
            // Position 1 must be registered as OUT before execute, or the return value of the
            // PL/SQL function cannot be read back afterwards.
            StatementTools.registerVarchar2(statement, 1);
            statement.execute();
            StatementTools.getVarchar2(statement, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("Context_Information.Is_Available call", e);
        }finally {
            JDBCUtil.closeQuietly(statement);
        }
        return result;
    }

    @Override
    public void load_data(MetaMethod method, String controlTypes, IBusinessAPI.OraDataSerializer serializerInstance) throws CoreRuntimeException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            Connection connection = SystemDAO.get().getCurrentConnection();
            // The table() operator turns the collection returned by Get_Context_Information into
            // rows, so the result is read as an ordinary query rather than an OUT parameter.
            statement = connection.prepareStatement(JDBCUtil.replaceOwner("select * from table($$$.context_information.Get_Context_Information(?, ?, ?, ?))"));
            // Bind order follows the function signature: owning class id, method short name,
            // method id, then the control types string.
            StatementTools.setVarchar2(statement, 1, new Varchar2(method.getOwnerClass().getId()));
            StatementTools.setVarchar2(statement, 2, new Varchar2(method.getShortName()));
            StatementTools.setVarchar2(statement, 3, new Varchar2(method.getId()));
            StatementTools.setVarchar2(statement, 4, new Varchar2(controlTypes));
            resultSet = statement.executeQuery();
            // Each row goes straight to the serializer while the cursor sits on it; with zero rows
            // nothing is serialized and no error is raised.
            while (resultSet.next()){
                serializerInstance.serializeData(resultSet);
            }
        } catch (SQLException e){
            throw new CoreRuntimeException("Load Context Information Data", e);
        } finally {
            // The result set is closed before its statement, and both closes run even when the
            // query or the serializer fails.
            JDBCUtil.closeQuietly(resultSet);
            JDBCUtil.closeQuietly(statement);
        }
    }

    /**
     * CoreRuntimeException is unchecked, since this method throws it without declaring it.
     */
    @Override
    public Varchar2 save_feedback(Varchar2 p_class_id, Varchar2 p_short_name, Varchar2 p_control_id, Varchar2 p_feedback, Varchar2 p_feedback_other, ru.fentetec.platform.core.runtime.type.Number p_rating, Varchar2 p_context) {
        CallableStatement statement = null;
        Varchar2 result = new Varchar2("");
        try {
            Connection connection = SystemDAO.get().getCurrentConnection();
            // Position 1 is the function's return slot, and the seven arguments take positions 2
            // to 8 in signature order; only the rating is numeric.
            statement = connection.prepareCall(JDBCUtil.replaceOwner("begin ? := $$$.context_information.Save_Feedback(?, ?, ?, ?, ?, ?, ?); end;"));
            StatementTools.setVarchar2(statement, 1, result);
            StatementTools.setVarchar2(statement, 2, p_class_id);
            StatementTools.setVarchar2(statement, 3, p_short_name);
            StatementTools.setVarchar2(statement, 4, p_control_id);
            StatementTools.setVarchar2(statement, 5, p_feedback);
            StatementTools.setVarchar2(statement, 6, p_feedback_other);
            StatementTools.setNumber(statement, 7, p_rating);
            StatementTools.setVarchar2(statement, 8, p_context);
            // Registration comes after all IN binds and before execute, and the OUT value is read
            // only after the call has completed.
            StatementTools.registerVarchar2(statement, 1);
            statement.execute();
            StatementTools.getVarchar2(statement, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("Context_Information.Save_Feedback call", e);
        }finally {
            JDBCUtil.closeQuietly(statement);
        }
        return result;
    }

    @Override
    public void remind_later(Varchar2 p_class_id, Varchar2 p_short_name, Varchar2 p_control_id, Varchar2 p_context) {
        PreparedStatement statement = null;
        try {
            Connection connection = SystemDAO.get().getCurrentConnection();
            // No value is returned, so a plain PreparedStatement runs the anonymous block with
            // only four IN binds.
            statement = connection.prepareStatement(JDBCUtil.replaceOwner("begin $$$.context_information.Remind_Later(?, ?, ?, ?); end;"));
            StatementTools.setVarchar2(statement, 1, p_class_id);
            StatementTools.setVarchar2(statement, 2, p_short_name);
            StatementTools.setVarchar2(statement, 3, p_control_id);
            StatementTools.setVarchar2(statement, 4, p_context);
            statement.execute();
        } catch (SQLException e) {
            throw new CoreRuntimeException("Context_Information.Remind_Later call", e);
        } finally {
            JDBCUtil.closeQuietly(statement);
        }
    }

    @Override
    public Varchar2 get_standard_comments() {
        Varchar2 result = new Varchar2("");
        CallableStatement statement = null;
        try {
            Connection connection = SystemDAO.get().getCurrentConnection();
            // Follows the same return-slot pattern as is_available, returning whatever text
            // Get_Standard_Comments produces.
            statement = connection.prepareCall(JDBCUtil.replaceOwner("begin ? := $$$.context_information.Get_Standard_Comments(); end;"));
            StatementTools.setVarchar2(statement, 1, result);
            StatementTools.registerVarchar2(statement, 1);
            statement.execute();
            StatementTools.getVarchar2(statement, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("Context_Information.Get_Standard_Comments call", e);
        }finally {
            JDBCUtil.closeQuietly(statement);
        }
        return result;
    }

}
