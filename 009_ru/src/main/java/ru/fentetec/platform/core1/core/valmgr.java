package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;

import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.ExceptionHelper;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.exception.HibernateException;
import ru.fentetec.platform.hibernate.exception.HibernateExceptionHandleService;

/**
 * Each method runs the PL/SQL routine of the same name in the valmgr database package, using the
 * operation's current connection. A SQLException is rethrown as CoreRuntimeException carrying the
 * call name. Only the statement is closed here; the connection stays open for the rest of the
 * operation.
 */
public class valmgr implements ru.fentetec.platform.business.runtime.core.valmgr.Service {

    /**
     * Устанавливает значение в конекст исполнения
     *
     * @param attribute имя аттрибута, значение которого можно получить словом <code>valmgr.c</code>
     * @param value     значение в виде строки, которое можно получить словом <code>ctx.NUMBER_VALUE(атрибут)</code> или
     *                  <code>ctx.VARCHAR2_VALUE(атрибут)</code>
     * @param username  имя пользователя
     * @param client_id идентификатор клиента
     */
    @Override
    public void set_context(Varchar2 attribute, Varchar2 value, Varchar2 username, Varchar2 client_id) {
        Connection connection = OperationContext.get().getCurrentConnection();
        PreparedStatement statement = null;
        try {
            // Bind positions 1-4 must follow the parameter order of valmgr.set_context in the
            // database.
            statement = connection.prepareStatement("begin valmgr.set_context(?,?,?,?); end;");
            StatementTools.setVarchar2(statement, 1, attribute);
            StatementTools.setVarchar2(statement, 2, value);
            StatementTools.setVarchar2(statement, 3, username);
            StatementTools.setVarchar2(statement, 4, client_id);
            statement.execute();
        } catch (SQLException e) {
            throw new CoreRuntimeException("valmgr.set_context call", e);
        } finally {
            StatementTools.closeStatement(statement);
        }
    }

    /**
     * Очищает контекст исполнения или его часть.
     *
     * @param client_id идентификатор клиента, в рамках которого нужно обеспечить очищение контекста исполнения
     * @param name      имя аттрибута, значение которого нужно очистить
     */
    @Override
    public void clear_context(Varchar2 client_id, Varchar2 name) {
        Connection connection = OperationContext.get().getCurrentConnection();
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement("begin valmgr.clear_context(?,?); end;");
            StatementTools.setVarchar2(statement, 1, client_id);
            StatementTools.setVarchar2(statement, 2, name);
            statement.execute();
        } catch (SQLException e) {
            throw new CoreRuntimeException("valmgr.clear_context call", e);
        } finally {
            StatementTools.closeStatement(statement);
        }
    }

    /**
     * Метод для получения идентификатора для нового рабочего объекта на сервере приложений
     *
     * @param p_class класс
     * @return получение идентификатора для нового рабочего объекта на сервере приложений.
     */
    @Override
    public Number get_key(Varchar2 p_class) {
        // This stays a null Number if the function returns null. getNumber fills this holder in
        // place rather than replacing it.
        Number result = Null.toNumber();
        CallableStatement cs = null;

        try {
            cs = OperationContext.get().getCurrentConnection().prepareCall(
                    "begin ? := valmgr.get_key(?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_class);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("valmgr.get_key call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Установли значение в свойство объекта.
     *
     * @param obj_id_ Идентификатор объекта старой системы
     * @param qual_   Код свойства объекта
     * @param value_  Значение свойства объекта
     * @param class_  Класс свойства объекта
     */
    @Override
    public void set_value(Varchar2 obj_id_, Varchar2 qual_, Varchar2 value_, Varchar2 class_) {

        PreparedStatement cs = null;
        try {
            cs = OperationContext.get().getCurrentConnection().prepareStatement("begin valmgr.set_value(?,?,?,?); end;");
            StatementTools.setVarchar2(cs, 1, obj_id_);
            StatementTools.setVarchar2(cs, 2, qual_);
            StatementTools.setVarchar2(cs, 3, value_);
            StatementTools.setVarchar2(cs, 4, class_);
            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("valmgr.set_value call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    /**
     * Новый объект
     *
     * @param class_id      идент класса в старой системе
     * @param collection_id Идентификатор коллекции
     */
    @Override
    public void new_object(Varchar2 class_id, Number collection_id) {
        PreparedStatement cs = null;
        try {
            cs = OperationContext.get().getCurrentConnection().prepareStatement("begin valmgr.new_object(?,?); end;");
            StatementTools.setVarchar2(cs, 1, class_id);
            StatementTools.setNumber(cs, 2, collection_id);
            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("valmgr.new_object call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    /**
     * Вычисляет первую ссылку на заданный объект в неком свойстве
     *
     * @param p_object_id идентификатор объекта
     * @param p_class_id  идентификатор класса
     * @param p_chk       на какой тип коллекций ссылаемся
     *                    (1 - только в разрешенных коллекциях, 2 - в запрещенных, 3 - в любых, в chk больше любого числа)
     * @param p_refcing   Представление holder.ALL_REFSONOBJECTS в старой сиситеме
     * @return ссылка на заданный объект в неком свойстве
     */
    @Override
    public Varchar2 first_referencing_on(Varchar2 p_object_id, Varchar2 p_class_id, Number p_chk, Varchar2 p_refcing) {
        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = OperationContext.get().getCurrentConnection().prepareCall(
                    "begin ? := valmgr.first_referencing_on(?,?,?,?); end;");
            // Position 1 is the function result, so the four inputs are bound at positions 2-5.
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_object_id);
            StatementTools.setVarchar2(cs, 3, p_class_id);
            StatementTools.setNumber(cs, 4, p_chk);
            StatementTools.setVarchar2(cs, 5, p_refcing);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("valmgr.first_referencing_on call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Возвращает ссылабщиеся объект. Содержимое вых параметров это и есть, собсна, этот самый ссылабщиеся объект
     *
     * @param p_class_id    идент класса объекта старой системы, который ссылаемся
     * @param p_class_name  как-то связано с p_class_id, ну да хр с ним
     * @param p_qual        идент свойства объекта старой системы, в котором произошла ссылка на p_in_coll.
     * @param p_qual_name   как-то связано с p_qual, ну да хр с ним
     * @param p_in_coll     идент объекта старой системы, на который ссылаемся
     * @return Varchar2 идент объектов старой системы, в которых произошла ссылка на p_in_coll.
     */
    @Override
    public Varchar2 next_referencing(Varchar2 p_class_id, Varchar2 p_class_name, Varchar2 p_qual, Varchar2 p_qual_name, Varchar2 p_in_coll) {
        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            // All six binds, the result included, are registered as output only and no input is
            // set. Whatever the arguments hold on entry is never sent to the database.
            cs = OperationContext.get().getCurrentConnection().prepareCall(
                    "begin ? := valmgr.next_referencing(?,?,?,?,?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.registerVarchar2(cs, 2);
            StatementTools.registerVarchar2(cs, 3);
            StatementTools.registerVarchar2(cs, 4);
            StatementTools.registerVarchar2(cs, 5);
            StatementTools.registerVarchar2(cs, 6);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
            // The arguments are mutable holders. These reads overwrite the caller's objects, in
            // the order of the function's parameters 2-6.
            StatementTools.getVarchar2(cs, 2, p_class_id);
            StatementTools.getVarchar2(cs, 3, p_class_name);
            StatementTools.getVarchar2(cs, 4, p_qual);
            StatementTools.getVarchar2(cs, 5, p_qual_name);
            StatementTools.getVarchar2(cs, 6, p_in_coll);
        } catch (SQLException e) {
            throw new CoreRuntimeException("valmgr.next_referencing call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }


    /**
     * Родитель
     *
     * @param cls     класс рабочего объекта в старой системе
     * @param coll_   идентификатор коллекции
     * @param classId идентификатор класс рабочего объекта в старой системе
     * @param objId   идентификатор класс рабочего объекта в старой системе
     */
    @SuppressWarnings("unchecked")
    @Override
    public void parentInfo(Class<? extends Instance> cls, Number coll_, Varchar2 classId, Varchar2 objId) {


        try {
            try {
                // The instance is created only to supply its table name for the view name. For
                // example, table Z#ACCOUNT gives view VW_C2O_ACCOUNT. Every "Z#" in the name is
                // removed, not only a leading one.
                Instance obj = cls.newInstance();
                /* FIXME: использование Hibnerate */
                Iterator iterator = OperationContext.get().
                        getDAO().
                        createSQLQuery("select OBJECT_ID OBJID, CLASS_ID CLSID from " +
                                " VW_C2O_" + obj.getTable$name().replace("Z#", "") + " " +
                                "where ID= :ID and rownum=1").
                        addSynchronizedEntityClass(cls).
                        setLong("ID", coll_.getLongValue()).
                        list().
                        iterator();
                // With rownum=1 the query returns at most one row. When no row matches, classId
                // and objId keep their incoming values.
                if (iterator.hasNext()) {
                    Object[] res = (Object[]) iterator.next();
                    objId.assign(String.valueOf(res[0]));
                    classId.assign(String.valueOf(res[1]));
                }
            } catch (RuntimeException e) {
                // ошибка 942 (представление не существует) игнорируется
                HibernateExceptionHandleService.handle(e, HibernateException.JDBCException, () -> {

                            // Error 942 means the view does not exist. The call then ends quietly
                            // and leaves both outputs unchanged. Any other JDBC error is converted
                            // and rethrown.
                            if (HibernateExceptionHandleService.INSTANCE.getSQLException(e).getErrorCode() == 942) {
                                return;
                            }
                            throw ExceptionHelper.convert(e);
                        }
                );
            }

        } catch (Exception e) {

            // This also catches the checked exceptions from newInstance, which the inner
            // RuntimeException handler never sees. It also catches anything rethrown by that
            // handler, and wraps every one of them under the same call name.
            throw new CoreRuntimeException("valmgr_parent_info call", e);
        }
    }


    // флаг считывания признака отключения журналирования
    // flag for reading log disabling system setting state
    private static Boolean Log_Trigger_Flag_Disabled = null;


    /**
     * Возвращает отключено ли журналирование (получает данные из системного параметра).
     * <p>
     * Проверяет параметр первый раз - далее возвращает кешированное значение.
     *
     * @return Отключено ли журналирование
     */
    @Override
    public boolean hasLogTriggerFlagDisabled() {
        // The setting is read once and cached in a static field, and this class never re-reads it.
        // Only the first character counts, after upper-casing. For example, "yes" gives "Y", so
        // the method returns false, and "1" also returns false. An unset value is treated as "0".
        // Any other first character, such as "0" or "N", returns true.
        if (Log_Trigger_Flag_Disabled == null) {
            // если не были установлены данные - считать их из системных настроек
            Log_Trigger_Flag_Disabled = !standard.substr(standard.upper(standard.nvl(new Varchar2(GlobalSettings.get().getSystemSettingsValue("LOG_TRIGGER_FLAG")), "0")),
                    new Number(1),
                    new Number(1)).in(new String[]{"1", "Y"}).booleanValue();
        }
        return Log_Trigger_Flag_Disabled;
    }

}
