package ru.fentetec.platform.business.runtime.method;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.lock.LockManager;
import ru.fentetec.platform.business.runtime.type.BaseRef;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodParameter;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;

/**
 * Runs a business method in Java through its generated package. The package class is found by
 * MethodUtils; <SN>_VALIDATE(THIS, CLASS, P_MESSAGE, P_INFO, parameters...) and
 * <SN>_EXECUTE(THIS, CLASS, parameters...) are called with the object, the class and the
 * parameter values the adapter keeps. Parameters take their Java types from the full _EXECUTE
 * signature, in the order of their positions; variables hold whatever is set. Control values of
 * the method form are derived from the parameters and variables their qualifiers name.
 */
public class MethodAdapter extends MethodInterface implements IMethodAdapter {

    private static final long serialVersionUID = 1L;

    /**
     * Text form of dates exchanged with the web API and the player.
     */
    public static final String DATE_FORMAT = "YYYY-MM-DD HH24:MI:SS";

    private static final String EXECUTE = "_EXECUTE";
    private static final String VALIDATE = "_VALIDATE";
    private static final String MESSAGE_DEFAULT = "DEFAULT";

    private String objectId;
    private String classId;
    private String lockObjectClassId;
    private String message;
    private String info;
    private String debugLevel;
    private boolean readOnly;
    private java.lang.Boolean calledFromAnotherMethod;
    private boolean doLock = true;
    private boolean externalControl;
    private boolean inited;
    private boolean errorOnInit;

    /**
     * Parameter values by upper-case short name, in the order of the positions.
     */
    private final Map<String, Object> parameters = new LinkedHashMap<>();

    /**
     * Variable values by upper-case short name.
     */
    private final Map<String, Object> variables = new LinkedHashMap<>();

    private Object result;

    /**
     * Control values the client holds, by control id: text for a plain control, row texts for a
     * grid.
     */
    private final Map<String, Object> sentValues = new LinkedHashMap<>();

    /**
     * Changes found by updateChangedControlsValues and not yet handed out.
     */
    private final Map<String, ControlChange> pendingChanges = new LinkedHashMap<>();

    /**
     * Objects whose form lock this adapter took.
     */
    private final Set<String> lockedObjects = new LinkedHashSet<>();

    public MethodAdapter(String methodId) {
        setMethodId(methodId);
    }

    // ---------------------------------------------------------------- state

    @Override
    public void setMethod(MetaMethod method) {
        setMetaMethod(method);
    }

    @Override
    public boolean isProxy() {
        return false;
    }

    public String getObjectId() {
        return objectId;
    }

    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * The object of the method, as the player sets it.
     */
    public void setThis(String objectId) {
        this.objectId = objectId;
    }

    public String getClassId() {
        return classId;
    }

    @Override
    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * The class given to the adapter, or the owner class of the method when none is given or the
     * given one is the "$$$" mark.
     */
    @Override
    public String getCurrentClassId() {
        if (classId != null && !classId.isEmpty() && !MethodUtils.isClassIdHas$$$(classId)) {
            return classId;
        }
        MetaMethodWrapper method = getMethod();
        return method == null ? classId : method.getOwnerClass().getId();
    }

    @Override
    public String getLockObjectClassId() {
        return lockObjectClassId;
    }

    @Override
    public void setLockObjectClassId(String lockObjectClassId) {
        this.lockObjectClassId = lockObjectClassId;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getInfo() {
        return info;
    }

    @Override
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Kept for the method; the Java runtime has no debug levels of its own (core1 passes the level
     * to the interface package).
     */
    @Override
    public void setDebugLevel(String debugLevel) {
        this.debugLevel = debugLevel;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public void setCalledFromAnotherMethod(java.lang.Boolean calledFromAnotherMethod) {
        this.calledFromAnotherMethod = calledFromAnotherMethod;
    }

    @Override
    public void setDoLock(boolean doLock) {
        this.doLock = doLock;
    }

    public boolean isExternalControl() {
        return externalControl;
    }

    @Override
    public void setExternalControl(boolean externalControl) {
        this.externalControl = externalControl;
    }

    @Override
    public boolean isInited() {
        return inited;
    }

    /**
     * True when the last init failed.
     */
    public boolean isErrorOnInit() {
        return errorOnInit;
    }

    // ---------------------------------------------------------------- life cycle

    @Override
    public void init(MetaMethod method, String objectId, String classId, boolean validate, boolean reset) throws Exception {
        init(method, objectId, classId, null, validate, reset);
    }

    @Override
    public void init(MetaMethod method, String objectId, String classId, String lockObjectClassId, boolean validate,
            boolean reset) throws Exception {
        errorOnInit = true;
        inited = false;
        setMetaMethod(method);
        this.objectId = objectId;
        this.classId = classId;
        this.lockObjectClassId = lockObjectClassId;
        if (reset || parameters.isEmpty()) {
            resetArguments();
        }
        sentValues.clear();
        pendingChanges.clear();
        if (validate) {
            message = MESSAGE_DEFAULT;
            validate();
        }
        inited = true;
        errorOnInit = false;
    }

    /**
     * Initialises the adapter again for its method, object and class.
     */
    public void refresh(boolean validate, boolean reset) throws Exception {
        init(getMethod().getMetaMethod(), objectId, classId, lockObjectClassId, validate, reset);
    }

    /**
     * Fails with OBJECT_NOT_FOUND when the adapter names an object that does not exist.
     */
    public void checkInstance() {
        if (objectId == null || objectId.isEmpty() || MethodUtils.isClassIdHas$$$(classId)) {
            return;
        }
        String cls = getCurrentClassId();
        if (valmgr.getObject(new Varchar2(objectId), new Varchar2(cls)) == null) {
            Context.getPackage(message.class).err(Integer.valueOf(-20999), "CLS", "OBJECT_NOT_FOUND", objectId, cls);
        }
    }

    @Override
    public void changeObject(String objectId) throws Exception {
        releaseLock(this.objectId);
        this.objectId = objectId;
    }

    @Override
    public String getExactObjectId() {
        if ((objectId == null || objectId.isEmpty()) && result instanceof BaseRef) {
            Object id = getValueFromObject(result);
            return id == null ? objectId : valueText(id);
        }
        return objectId;
    }

    @Override
    public void validate() throws Exception {
        lockObject();
        Method javaMethod = getPackageMethod(VALIDATE);
        Class<?>[] types = javaMethod.getParameterTypes();
        Varchar2 messageArg = new Varchar2(message);
        Varchar2 infoArg = new Varchar2(info);
        Object[] args = new Object[types.length];
        fillObjectArguments(types, args);
        if (types.length > 2) {
            args[2] = messageArg;
        }
        if (types.length > 3) {
            args[3] = infoArg;
        }
        fillParameterArguments(types, args, 4);
        invoke(javaMethod, args);
        message = messageArg.getValue();
        info = infoArg.getValue();
    }

    @Override
    public void execute() throws Exception {
        lockObject();
        Method javaMethod = getPackageMethod(EXECUTE);
        Class<?>[] types = javaMethod.getParameterTypes();
        Object[] args = new Object[types.length];
        fillObjectArguments(types, args);
        fillParameterArguments(types, args, 2);
        result = invoke(javaMethod, args);
    }

    public void checkAndExecute() throws Exception {
        MethodChecker.check(this, false, "EXECUTE");
        execute();
    }

    public void checkAndValidate(String operation) throws Exception {
        MethodChecker.check(this, true, operation);
        validate();
    }

    @Override
    public String getResult() {
        return result == null ? null : getStringValueFromObject(result);
    }

    @Override
    public Object getResultAsObject() {
        return result;
    }

    /**
     * Releases the form locks the adapter took.
     */
    @Override
    public void insureClearLocks() {
        for (String id : new ArrayList<>(lockedObjects)) {
            releaseLock(id);
        }
    }

    @Override
    protected void prepareOperationInternal() {
    }

    @Override
    protected ISubMethod createSubMethod(String subMethodId) throws RuntimeException {
        return new SubMethodAdapter(subMethodId);
    }

    /**
     * A sub-method run in Java.
     */
    static class SubMethodAdapter extends MethodAdapter implements ISubMethod {

        private static final long serialVersionUID = 1L;

        SubMethodAdapter(String subMethodId) {
            super(subMethodId);
        }
    }

    // ---------------------------------------------------------------- features

    @Override
    public void setArgByMethodParameter(MetaMethodParameter parameter, Object value) throws Exception {
        setFeatureValue(parameter, null, null, value);
    }

    @Override
    public Object getFeatureValue(MetaMethodFeature feature, Integer gridIndex, String qual) throws Exception {
        Object value = argument(feature);
        if (gridIndex != null) {
            value = value instanceof IndexByTable ? row((IndexByTable<?, ?>) value, gridIndex, false) : null;
        }
        if (value != null && qual != null && !qual.isEmpty()) {
            value = field(value, qual, false);
        }
        return value;
    }

    /**
     * A value of the same type as the stored object replaces it (tables, records, objects);
     * otherwise the value is converted into the stored object.
     */
    @Override
    public void setFeatureValue(MetaMethodFeature feature, Integer gridIndex, String qual, Object value) throws Exception {
        boolean whole = gridIndex == null && (qual == null || qual.isEmpty());
        Object target = argument(feature);
        if (whole && (target == null || (value != null && !isScalar(target) && target.getClass().isInstance(value)))) {
            features(feature).put(key(feature), value);
            return;
        }
        if (gridIndex != null) {
            target = row((IndexByTable<?, ?>) target, gridIndex, true);
        }
        if (qual != null && !qual.isEmpty()) {
            target = field(target, qual, true);
        }
        setParamObjValue(target, value);
    }

    @Override
    public void setFeatureValue2(MetaMethodFeature feature, Integer gridIndex, String qual, Object value) throws Exception {
        setFeatureValue(feature, gridIndex, qual, value);
    }

    /**
     * Only core1 methods are reached by the name of an interface package variable.
     */
    @Override
    public Object getFeatureName(MetaMethodFeature feature, Integer gridIndex, String qual) throws Exception {
        throw new UnsupportedOperationException("Java method " + getMethodId() + " has no interface package");
    }

    @Override
    public Object getFeatureName() throws Exception {
        throw new UnsupportedOperationException("Java method " + getMethodId() + " has no interface package");
    }

    /**
     * The attribute qual ("A.B") of object obj of class cls, read through the object's getters.
     */
    @Override
    public Object getBindingValue(Object obj, String qual, String method, String cls) {
        Object target = valmgr.getObject(getVarchar2ValueFromObject(obj), new Varchar2(cls));
        try {
            for (String name : qual.split("\\.")) {
                if (target == null) {
                    return null;
                }
                target = target.getClass().getMethod("get" + StringLibrary.makeEntityName(name, true)).invoke(target);
            }
        } catch (ReflectiveOperationException e) {
            throw new CoreRuntimeException(e);
        }
        return target;
    }

    @Override
    public String getArgByQualString(String qual) throws Exception {
        MetaMethodFeature feature = getMethod().getFeature(qual);
        if (feature == null) {
            return null;
        }
        Object value = getFeatureValue(feature, null, structPath(qual));
        return value == null ? null : getStringValueFromObject(value);
    }

    /**
     * Sets the parameter or variable a plain control of this qualifier shows.
     */
    public void setControlValueByQual(String qual, String value) throws Exception {
        MetaMethodControl control = getMethod().getValidControlByQualifier(qual);
        MetaMethodFeature feature = getMethod().getFeature(control == null ? qual : control.getQualifier());
        if (feature != null) {
            setFeatureValue(feature, null, structPath(qual), value);
        }
    }

    // ---------------------------------------------------------------- grid commands

    @Override
    public void setGridCommandColumnAppend(String qual, Integer count) throws Exception {
        List<Object> rows = gridRows(qual);
        if (rows != null) {
            for (int i = 0; i < (count == null ? 1 : count); i++) {
                rows.add(null);
            }
            writeGridRows(qual, rows);
        }
    }

    /**
     * Deletes rows start..end (1-based); start defaults to 1 and end to start.
     */
    @Override
    public void setGridCommandColumnDelete(String qual, Integer start, Integer end) throws Exception {
        List<Object> rows = gridRows(qual);
        if (rows != null) {
            int s = start == null ? 1 : start;
            int e = Math.min(end == null ? s : end, rows.size());
            if (s >= 1 && s <= e) {
                rows.subList(s - 1, e).clear();
            }
            writeGridRows(qual, rows);
        }
    }

    /**
     * Inserts count rows after row start (0 inserts at the top); count defaults to 1.
     */
    @Override
    public void setGridCommandColumnInsert(String qual, Integer start, Integer count) throws Exception {
        List<Object> rows = gridRows(qual);
        if (rows != null) {
            int at = Math.max(0, Math.min(start == null ? 0 : start, rows.size()));
            for (int i = 0; i < (count == null ? 1 : count); i++) {
                rows.add(at, null);
            }
            writeGridRows(qual, rows);
        }
    }

    @Override
    public void setGridCommandColumnMove(String qual, Integer start, Integer newPosition) throws Exception {
        List<Object> rows = gridRows(qual);
        if (rows != null) {
            int from = start == null ? 1 : start;
            int to = newPosition == null ? 1 : newPosition;
            if (from >= 1 && from <= rows.size() && to >= 1 && to <= rows.size()) {
                rows.add(to - 1, rows.remove(from - 1));
            }
            writeGridRows(qual, rows);
        }
    }

    /**
     * Sets the cell of column qual in row row.
     */
    @Override
    public void setGridCommandColumnValue(String qual, Integer row, String value) throws Exception {
        MetaMethodControl column = getMethod().getValidControlGridColByQualifier(qual);
        MetaMethodControl grid = column == null ? null : column.getParentControl();
        MetaMethodFeature feature = grid == null ? null : controlFeature(grid);
        if (feature != null) {
            setFeatureValue(feature, row, columnPath(grid, column), value);
        }
    }

    // ---------------------------------------------------------------- controls

    /**
     * Current values of the controls that show a parameter or a variable.
     */
    public Map<MetaMethodControl, ControlChange> getControlsValues() throws Exception {
        Map<MetaMethodControl, ControlChange> values = new LinkedHashMap<>();
        for (MetaMethodControl control : formControls()) {
            values.put(control, controlChange(control, null));
        }
        return values;
    }

    @Override
    public Set<ControlChange> getAllControlsValues() throws Exception {
        Set<ControlChange> changes = new LinkedHashSet<>();
        pendingChanges.clear();
        for (MetaMethodControl control : formControls()) {
            changes.add(controlChange(control, null));
            sentValues.put(control.getId(), controlState(control));
        }
        return changes;
    }

    /**
     * Every control is compared; withGrids false leaves the grids out of this pass.
     */
    @Override
    public void updateChangedControlsValues(boolean withGrids) throws Exception {
        for (MetaMethodControl control : formControls()) {
            if (!withGrids && control.isGridControl()) {
                continue;
            }
            Object state = controlState(control);
            Object sent = sentValues.get(control.getId());
            if (!sentValues.containsKey(control.getId()) || !Objects.equals(state, sent)) {
                pendingChanges.put(control.getId(), controlChange(control, sent));
                sentValues.put(control.getId(), state);
            }
        }
    }

    @Override
    public Set<ControlChange> getChangedControlsValues() throws Exception {
        updateChangedControlsValues(true);
        Set<ControlChange> changes = new LinkedHashSet<>(pendingChanges.values());
        pendingChanges.clear();
        return changes;
    }

    /**
     * Writes the client's values into the parameters and variables; the client holds them
     * afterwards, so they are not sent back as changes.
     */
    @Override
    public void setChangedControlsValues(Collection<ControlChange> changes) throws Exception {
        if (changes == null) {
            return;
        }
        for (ControlChange change : changes) {
            MetaMethodControl control = change.getControl();
            MetaMethodFeature feature = controlFeature(control);
            if (feature == null) {
                continue;
            }
            if (change instanceof ControlValueChange) {
                setFeatureValue(feature, null, structPath(control.getQualifier()), ((ControlValueChange) change).getValueToString());
            } else if (change instanceof ControlGridChange) {
                applyGridChange(control, feature, (ControlGridChange) change);
            }
            sentValues.put(control.getId(), controlState(control));
        }
    }

    /**
     * Forgets what the client holds, so the next changes carry every control.
     */
    @Override
    public void refreshInterfacePackage() throws Exception {
        sentValues.clear();
        pendingChanges.clear();
    }

    // ---------------------------------------------------------------- conversions

    @Override
    public Object getRemoteObject(Class<?> cls, String value) {
        Object instance;
        try {
            instance = cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new CoreRuntimeException(e);
        }
        setParamObjValue(instance, instance instanceof Date ? new Date(value, DATE_FORMAT) : value);
        return instance;
    }

    @Override
    public String getStringValueFromObject(Object value) {
        return getVarchar2ValueFromObject(value, DATE_FORMAT).getValue();
    }

    /**
     * The Java value of a runtime value: a String, BigDecimal, Timestamp or java.lang.Boolean, the
     * id of a reference; anything else as it is.
     */
    public static Object getValueFromObject(Object value) {
        if (value instanceof BaseRef) {
            return getValueFromObject(((BaseRef<?, ?>) value).getId());
        } else if (value instanceof Varchar2) {
            return ((Varchar2) value).getValue();
        } else if (value instanceof Number) {
            return ((Number) value).getValue();
        } else if (value instanceof Date) {
            return ((Date) value).getValue();
        } else if (value instanceof Boolean) {
            return ((Boolean) value).getValue();
        } else if (value instanceof Clob) {
            return ((Clob) value).getValue();
        }
        return value;
    }

    public static <T extends Varchar2> T getVarchar2ValueFromObject(Object value) {
        return getVarchar2ValueFromObject(value, null);
    }

    /**
     * The text of a value: dates in dateFormat (the session date format when null), booleans as
     * "1"/"0", references by their id; null gives NULL.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Varchar2> T getVarchar2ValueFromObject(Object value, String dateFormat) {
        Object v = value instanceof BaseRef ? ((BaseRef<?, ?>) value).getId() : value;
        if (v instanceof java.util.Date) {
            v = new Date((java.util.Date) v);
        } else if (v instanceof BigDecimal) {
            v = new Number((BigDecimal) v);
        } else if (v instanceof java.lang.Number) {
            v = new Number(new BigDecimal(v.toString()));
        } else if (v instanceof java.lang.Boolean) {
            v = new Boolean((java.lang.Boolean) v);
        }
        Varchar2 text;
        if (v instanceof Date) {
            text = dateFormat == null ? ((Date) v).toVarchar2() : standard.to_char((Date) v, new Varchar2(dateFormat));
        } else if (v instanceof Clob) {
            text = ((Clob) v).toVarchar2();
        } else {
            text = new Varchar2(v);
        }
        return (T) text;
    }

    /**
     * Puts value into the runtime object obj: text and Java values are converted, a reference
     * takes the id, a date given as text is read in DATE_FORMAT.
     *
     * @throws IllegalArgumentException for an object of another type
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void setParamObjValue(Object obj, Object value) {
        Object v = value instanceof BaseRef ? ((BaseRef<?, ?>) value).getId() : value;
        if (obj instanceof BaseRef) {
            BaseRef ref = (BaseRef) obj;
            Comparable id = ref.getId();
            setParamObjValue(id, v);
            ref.setId(id);
        } else if (obj instanceof Varchar2) {
            ((Varchar2) obj).assign(v instanceof Date || v instanceof java.util.Date
                    ? getVarchar2ValueFromObject(v, DATE_FORMAT) : v);
        } else if (obj instanceof Number) {
            Number number = (Number) obj;
            if (v instanceof Number) {
                number.assign((Number) v);
            } else if (v instanceof Varchar2) {
                number.assign((Varchar2) v);
            } else if (v instanceof BigDecimal) {
                number.assign((BigDecimal) v);
            } else if (v instanceof java.lang.Number) {
                number.assign(new BigDecimal(v.toString()));
            } else if (v == null || v.toString().trim().isEmpty()) {
                number.assign((BigDecimal) null);
            } else {
                number.assign(new BigDecimal(v.toString().trim()));
            }
        } else if (obj instanceof Date) {
            Date date = (Date) obj;
            if (v instanceof Date) {
                date.assign((Date) v);
            } else if (v instanceof java.util.Date) {
                date.assign(new Date((java.util.Date) v));
            } else if (v == null || v instanceof Varchar2 && ((Varchar2) v).isNull_booleanValue()) {
                date.assign((Timestamp) null);
            } else {
                date.assign(new Date(v.toString(), DATE_FORMAT));
            }
        } else if (obj instanceof Boolean) {
            Boolean bool = (Boolean) obj;
            if (v instanceof Boolean) {
                bool.assign((Boolean) v);
            } else if (v instanceof java.lang.Boolean) {
                bool.assign((java.lang.Boolean) v);
            } else {
                String text = v == null ? null : v.toString().trim();
                bool.assign(text == null || text.isEmpty() ? null
                        : java.lang.Boolean.valueOf("1".equals(text) || "TRUE".equalsIgnoreCase(text)));
            }
        } else if (obj instanceof Clob) {
            ((Clob) obj).assign((Varchar2) getVarchar2ValueFromObject(v, DATE_FORMAT));
        } else {
            throw new IllegalArgumentException("Unsupported parameter type " + (obj == null ? null : obj.getClass().getName()));
        }
    }

    // ---------------------------------------------------------------- functions of packages

    /**
     * The method whose package is named before the last dot of fullFunctionName
     * ("Z$RUNTIME_CALENDAR.UPDATE_CACHE" gives CALENDAR of class RUNTIME); the part after the dot
     * is put into functionName. Null when no method has that package.
     */
    public static MetaMethod getMethodByFunctionName(String fullFunctionName, Varchar2 functionName) {
        int dot = fullFunctionName.lastIndexOf('.');
        String packageName = dot < 0 ? fullFunctionName : fullFunctionName.substring(0, dot);
        functionName.assign(dot < 0 ? null : fullFunctionName.substring(dot + 1));
        String name = packageName.startsWith("Z$") ? packageName.substring(2) : packageName;
        // The class id and the short name both may hold '_', so every split is tried.
        for (int i = name.indexOf('_'); i > 0; i = name.indexOf('_', i + 1)) {
            MetaMethod method = MetamodelDataAccess.getInstance().getMethodByShortName(name.substring(i + 1), name.substring(0, i));
            if (method != null && (method.getPackageName() == null || method.getPackageName().equalsIgnoreCase(packageName))) {
                return method;
            }
        }
        return null;
    }

    /**
     * Calls the function without arguments and gives its Java value (see getValueFromObject).
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeMethod(MetaMethod method, String functionName) throws Exception {
        return (T) getValueFromObject(invokeMethod(method, functionName, new Class<?>[0], new Object[0]));
    }

    /**
     * Calls the function or procedure functionName of the method's package with these argument
     * types and gives its result as it is (null for a procedure).
     */
    public static Object invokeMethod(MetaMethod method, String functionName, Class<?>[] argClasses, Object[] args)
            throws Exception {
        Class<? extends Package> cls = MethodUtils.getMethodClass(method);
        Object[] values = args == null ? new Object[0] : args;
        String name = MethodUtils.getMethodShortName(functionName);
        Method javaMethod;
        try {
            javaMethod = cls.getMethod(name, argClasses == null ? new Class<?>[0] : argClasses);
        } catch (NoSuchMethodException e) {
            javaMethod = MethodUtils.getMethodWithParameters(cls.getMethods(), name, values.length);
            if (javaMethod == null) {
                throw e;
            }
        }
        return invoke(Context.getPackage(cls), javaMethod, values);
    }

    // ---------------------------------------------------------------- internals

    private static Object invoke(Object target, Method javaMethod, Object[] args) throws Exception {
        try {
            return javaMethod.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw (Error) cause;
        }
    }

    private Object invoke(Method javaMethod, Object[] args) throws Exception {
        return invoke(Context.getPackage(packageClass()), javaMethod, args);
    }

    private Class<? extends Package> packageClass() throws ClassNotFoundException {
        return MethodUtils.getMethodClass(getMethod().getMetaMethod());
    }

    /**
     * The full overload of <SN><suffix> in the package.
     */
    private Method getPackageMethod(String suffix) throws ClassNotFoundException, NoSuchMethodException {
        String name = MethodUtils.getMethodShortName(getMethod().getShortName() + suffix);
        Method javaMethod = MethodUtils.getMethodWithParameters(packageClass().getMethods(), name, -1);
        if (javaMethod == null) {
            throw new NoSuchMethodException(packageClass().getName() + "." + name);
        }
        return javaMethod;
    }

    /**
     * THIS and CLASS, the first two arguments of every operation.
     */
    private void fillObjectArguments(Class<?>[] types, Object[] args) {
        if (types.length > 0) {
            Object self = newValue(types[0]);
            if (objectId != null && !objectId.isEmpty() && self != null) {
                setParamObjValue(self, objectId);
            }
            args[0] = self;
        }
        if (types.length > 1) {
            args[1] = new Varchar2(classId);
        }
    }

    /**
     * The parameters from index first on, in the order of their positions; a Java parameter
     * without a metamodel one gets a NULL value.
     */
    private void fillParameterArguments(Class<?>[] types, Object[] args, int first) throws Exception {
        if (parameters.isEmpty()) {
            resetArguments();
        }
        List<Object> values = new ArrayList<>(parameters.values());
        for (int i = first; i < types.length; i++) {
            int p = i - first;
            Object value = p < values.size() ? values.get(p) : null;
            args[i] = types[i].isInstance(value) ? value : newValue(types[i]);
        }
    }

    /**
     * Fresh NULL values of the parameters, typed as the full _EXECUTE declares them; the
     * variables are emptied.
     */
    private void resetArguments() throws Exception {
        parameters.clear();
        variables.clear();
        MetaMethodWrapper method = getMethod();
        if (method == null) {
            return;
        }
        List<MetaMethodParameter> list = new ArrayList<>(method.getParameters());
        list.sort(Comparator.comparingInt(MetaMethodParameter::getPosition));
        Class<?>[] types;
        try {
            types = getPackageMethod(EXECUTE).getParameterTypes();
        } catch (NoSuchMethodException e) {
            types = new Class<?>[0];
        }
        for (int i = 0; i < list.size(); i++) {
            parameters.put(key(list.get(i)), i + 2 < types.length ? newValue(types[i + 2]) : null);
        }
    }

    private static Object newValue(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static boolean isScalar(Object value) {
        return value instanceof Varchar2 || value instanceof Number || value instanceof Date || value instanceof Boolean
                || value instanceof BaseRef || value instanceof Clob;
    }

    private static String key(MetaMethodFeature feature) {
        return feature.getShortName().toUpperCase();
    }

    private Map<String, Object> features(MetaMethodFeature feature) {
        return feature instanceof MetaMethodParameter ? parameters : variables;
    }

    private Object argument(MetaMethodFeature feature) throws Exception {
        if (feature instanceof MetaMethodParameter && parameters.isEmpty()) {
            resetArguments();
        }
        return features(feature).get(key(feature));
    }

    private static String valueText(Object value) {
        return getVarchar2ValueFromObject(value, DATE_FORMAT).getValue();
    }

    /**
     * Row index of a table; a missing row is created when create is set, otherwise null.
     */
    @SuppressWarnings("unchecked")
    private static Object row(IndexByTable<?, ?> anyTable, int index, boolean create) {
        IndexByTable<Number, Object> table = (IndexByTable<Number, Object>) anyTable;
        Number key = new Number(index);
        if (!create && !table.exists(key).booleanValue()) {
            return null;
        }
        return table.get(key, create);
    }

    /**
     * The field at path ("A.B") of a record: public fields by their upper-case names. A missing
     * field value is created when create is set.
     */
    private static Object field(Object record, String path, boolean create) throws ReflectiveOperationException {
        Object target = record;
        for (String name : path.split("\\.")) {
            if (target == null) {
                return null;
            }
            Field f = target.getClass().getField(StringLibrary.replacePoundForBacksSignString(name.toUpperCase()));
            Object value = f.get(target);
            if (value == null && create) {
                value = f.getType().getDeclaredConstructor().newInstance();
                f.set(target, value);
            }
            target = value;
        }
        return target;
    }

    /**
     * The field path of a qualifier after its parameter name ("%PARAM%.P_X.A.B" gives "A.B"), or
     * null.
     */
    private static String structPath(String qual) {
        String full = getParamName(qual, true);
        String name = getParamName(qual, false);
        return full == null || full.length() <= name.length() ? null : full.substring(name.length() + 1);
    }

    /**
     * The field path of a grid column inside a row of the grid's table.
     */
    private static String columnPath(MetaMethodControl grid, MetaMethodControl column) {
        String gridQual = getParamName(grid.getQualifier(), true);
        String columnQual = getParamName(column.getQualifier(), true);
        if (columnQual.toUpperCase().startsWith(gridQual.toUpperCase() + ".")) {
            return columnQual.substring(gridQual.length() + 1);
        }
        return structPath(column.getQualifier()) == null ? columnQual : structPath(column.getQualifier());
    }

    private MetaMethodFeature controlFeature(MetaMethodControl control) {
        if (!MetaMethodControl.isControlParameter(control) && !MetaMethodControl.isControlVariable(control)) {
            return null;
        }
        return getMethod().getFeature(control.getQualifier());
    }

    /**
     * Valid controls of the form that show a parameter or a variable, grid columns left out.
     */
    private List<MetaMethodControl> formControls() {
        List<MetaMethodControl> result = new ArrayList<>();
        MetaMethodWrapper method = getMethod();
        if (method == null) {
            return result;
        }
        for (MetaMethodControl control : method.getControls()) {
            if (MetaMethodControl.isValidControl(control) && !control.isGridColControl() && controlFeature(control) != null) {
                result.add(control);
            }
        }
        return result;
    }

    /**
     * What the client sees of a control: its text, or the texts of the grid rows.
     */
    private Object controlState(MetaMethodControl control) throws Exception {
        MetaMethodFeature feature = controlFeature(control);
        if (!control.isGridControl()) {
            Object value = getFeatureValue(feature, null, structPath(control.getQualifier()));
            return value == null ? null : valueText(value);
        }
        List<List<String>> rows = new ArrayList<>();
        Object table = getFeatureValue(feature, null, structPath(control.getQualifier()));
        if (table instanceof IndexByTable) {
            for (Object row : tableRows((IndexByTable<?, ?>) table)) {
                List<String> cells = new ArrayList<>();
                for (MetaMethodControl column : columns(control)) {
                    Object cell = row == null ? null : field(row, columnPath(control, column), false);
                    cells.add(cell == null ? null : valueText(cell));
                }
                rows.add(cells);
            }
        }
        return rows;
    }

    /**
     * The change that brings the client from sent to the current value; a grid lists every
     * current row and deletes the rows the client has beyond them.
     */
    @SuppressWarnings("unchecked")
    private ControlChange controlChange(MetaMethodControl control, Object sent) throws Exception {
        Object state = controlState(control);
        if (!control.isGridControl()) {
            return new ControlValueChange(control, (String) state);
        }
        ControlGridChange change = new ControlGridChange(control);
        List<List<String>> rows = (List<List<String>>) state;
        List<MetaMethodControl> columns = columns(control);
        for (int i = 0; i < rows.size(); i++) {
            ControlGridRow row = new ControlGridRow();
            row.setIndex((long) i + 1);
            row.setAction(ControlGridRow.ChangeAction.Update);
            for (int c = 0; c < columns.size(); c++) {
                row.addColumn(new ControlValueChange(columns.get(c), rows.get(i).get(c)));
            }
            change.addRow(row, i + 1);
        }
        int sentRows = sent instanceof List ? ((List<?>) sent).size() : 0;
        for (int i = rows.size(); i < sentRows; i++) {
            ControlGridRow row = new ControlGridRow();
            row.setIndex((long) i + 1);
            row.setAction(ControlGridRow.ChangeAction.Delete);
            change.addRow(row, i + 1);
        }
        return change;
    }

    private static List<MetaMethodControl> columns(MetaMethodControl grid) {
        List<MetaMethodControl> columns = new ArrayList<>();
        for (MetaMethodControl column : grid.getGridControls()) {
            if (MetaMethodControl.isValidControl(column)) {
                columns.add(column);
            }
        }
        return columns;
    }

    /**
     * Deleted rows go first, from the last one, so the numbers of the other rows still hold; then
     * the cells of the added and updated rows are set.
     */
    private void applyGridChange(MetaMethodControl grid, MetaMethodFeature feature, ControlGridChange change) throws Exception {
        Object value = getFeatureValue(feature, null, structPath(grid.getQualifier()));
        if (!(value instanceof IndexByTable)) {
            return;
        }
        List<Object> rows = tableRows((IndexByTable<?, ?>) value);
        Set<Long> deleted = new HashSet<>();
        for (Map.Entry<Long, ControlGridRow> e : change.getRows().entrySet()) {
            if (e.getValue().getAction() == ControlGridRow.ChangeAction.Delete) {
                deleted.add(e.getKey());
            }
        }
        deleted.stream().sorted(Comparator.reverseOrder()).filter(i -> i >= 1 && i <= rows.size())
                .forEach(i -> rows.remove((int) (long) i - 1));
        writeTableRows((IndexByTable<?, ?>) value, rows);
        for (Map.Entry<Long, ControlGridRow> e : change.getRows().entrySet()) {
            if (e.getValue().getAction() == ControlGridRow.ChangeAction.Delete) {
                continue;
            }
            for (ControlValueChange cell : e.getValue().getColumns()) {
                setFeatureValue(feature, (int) (long) e.getKey(), columnPath(grid, cell.getControl()), cell.getValueToString());
            }
        }
    }

    private MetaMethodControl gridControl(String qual) {
        return getMethod().getValidControlGridByQualifier(qual);
    }

    /**
     * The rows of the table a grid qualifier names, or null when there is none.
     */
    private List<Object> gridRows(String qual) throws Exception {
        MetaMethodControl grid = gridControl(qual);
        MetaMethodFeature feature = grid == null ? null : controlFeature(grid);
        Object value = feature == null ? null : getFeatureValue(feature, null, structPath(grid.getQualifier()));
        return value instanceof IndexByTable ? tableRows((IndexByTable<?, ?>) value) : null;
    }

    private void writeGridRows(String qual, List<Object> rows) throws Exception {
        MetaMethodControl grid = gridControl(qual);
        writeTableRows((IndexByTable<?, ?>) getFeatureValue(controlFeature(grid), null, structPath(grid.getQualifier())), rows);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> tableRows(IndexByTable<?, ?> anyTable) {
        IndexByTable<Number, Object> table = (IndexByTable<Number, Object>) anyTable;
        List<Object> rows = new ArrayList<>();
        for (Number k = table.first(); k != null && !k.isNull_booleanValue(); k = table.next(k)) {
            rows.add(table.get(k));
        }
        return rows;
    }

    /**
     * Numbers the rows 1..n again; a null row becomes a new empty one.
     */
    @SuppressWarnings("unchecked")
    private static void writeTableRows(IndexByTable<?, ?> anyTable, List<Object> rows) {
        IndexByTable<Number, Object> table = (IndexByTable<Number, Object>) anyTable;
        table.delete();
        for (int i = 0; i < rows.size(); i++) {
            Number key = new Number(i + 1);
            if (rows.get(i) == null) {
                table.get(key, true);
            } else {
                table.set(key, rows.get(i));
            }
        }
    }

    /**
     * Takes the form lock of the object before an operation, unless locking is off, the form is
     * read-only, another method (which holds the lock) called this one, or there is no object.
     */
    private void lockObject() {
        if (!doLock || readOnly || java.lang.Boolean.TRUE.equals(calledFromAnotherMethod) || objectId == null
                || objectId.isEmpty() || MethodUtils.isClassIdHas$$$(classId) || lockedObjects.contains(objectId)) {
            return;
        }
        String lockClass = lockObjectClassId != null && !lockObjectClassId.isEmpty() ? lockObjectClassId : getCurrentClassId();
        Varchar2 refused = LockManager.getService().request_lock(new Varchar2(objectId), new Varchar2(lockClass),
                new Varchar2(getMethod().getOwnerClass().getId() + "." + getMethod().getShortName()));
        if (refused != null && !refused.isNull_booleanValue()) {
            throw new CoreRuntimeException(refused.getValue());
        }
        lockedObjects.add(objectId);
    }

    private void releaseLock(String id) {
        if (id != null && lockedObjects.remove(id)) {
            LockManager.getService().clear_locks(new Varchar2(id), Null.toNumber(), Boolean.FALSE);
        }
    }
}
