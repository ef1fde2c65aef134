package ru.fentetec.platform.business.runtime.method;

import java.util.Collection;
import java.util.Set;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodParameter;

/**
 * A business method run in Java through its generated package: it holds the object, the class,
 * the arguments and the control values of the method form between the calls of the web API.
 */
public interface IMethodAdapter extends IMethod {

    void setMethod(MetaMethod method);

    /**
     * Binds the adapter to a method and an object. reset gives the parameters fresh NULL values
     * and empties the variables; validate then runs the DEFAULT validation, which fills the
     * defaults.
     */
    void init(MetaMethod method, String objectId, String classId, boolean validate, boolean reset) throws Exception;

    void init(MetaMethod method, String objectId, String classId, String lockObjectClassId, boolean validate, boolean reset)
            throws Exception;

    boolean isInited();

    /**
     * Runs <SN>_VALIDATE with the current message and info.
     */
    void validate() throws Exception;

    /**
     * Runs <SN>_EXECUTE and keeps its result.
     */
    void execute() throws Exception;

    /**
     * The result of the last execute as text, or null.
     */
    String getResult();

    /**
     * Moves the adapter to another object of the same class.
     */
    void changeObject(String objectId) throws Exception;

    /**
     * Id of the object the method works on; for a new object the id it got.
     */
    String getExactObjectId();

    void setObjectId(String objectId);

    void setClassId(String classId);

    String getLockObjectClassId();

    void setLockObjectClassId(String lockObjectClassId);

    String getMessage();

    void setMessage(String message);

    String getInfo();

    void setInfo(String info);

    void setDebugLevel(String debugLevel);

    void setReadOnly(boolean readOnly);

    void setCalledFromAnotherMethod(Boolean calledFromAnotherMethod);

    /**
     * Whether execute and validate take the form lock of the object.
     */
    void setDoLock(boolean doLock);

    /**
     * Whether the caller, not the adapter, controls the transaction.
     */
    void setExternalControl(boolean externalControl);

    void setArgByMethodParameter(MetaMethodParameter parameter, Object value) throws Exception;

    /**
     * Reads every parameter and variable again into the control values.
     */
    void refreshInterfacePackage() throws Exception;

    /**
     * The values of all controls of the form.
     */
    Set<ControlChange> getAllControlsValues() throws Exception;

    /**
     * The controls whose values changed since the last update.
     */
    Set<ControlChange> getChangedControlsValues() throws Exception;

    /**
     * Applies the values the client changed.
     */
    void setChangedControlsValues(Collection<ControlChange> changes) throws Exception;

    /**
     * Compares the control values with what the client holds and notes the differences for
     * getChangedControlsValues; withGrids includes the grid controls.
     */
    void updateChangedControlsValues(boolean withGrids) throws Exception;

    /**
     * A new value of type cls from its text, as the web API sends it.
     */
    Object getRemoteObject(Class<?> cls, String value);

    /**
     * The text of a value as the web API sends it.
     */
    String getStringValueFromObject(Object value);
}
