package ru.fentetec.platform.business.runtime.method;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.dao.DatabaseType;

/**
 * A business method on the method stack (MethodStack): a Java adapter (MethodAdapter) or a core1
 * provider. It keeps the method id, the database the method runs in and its open sub-methods.
 * Instances are stored in the session container between requests.
 */
public abstract class MethodInterface implements IMethod, Serializable {

    private static final long serialVersionUID = 1L;

    private String methodId;

    private MetaMethodWrapper method;

    /**
     * Name of the database type; DatabaseType itself is not serializable.
     */
    private String databaseTypeName;

    private final Map<String, ISubMethod> subMethods = new LinkedHashMap<>();

    private int lastSubMethodKey;

    @Override
    public String getMethodId() {
        return methodId;
    }

    protected void setMethodId(String methodId) {
        this.methodId = methodId;
        this.method = null;
    }

    /**
     * The metamodel method of the id, read on first use; null when the id is unknown.
     */
    @Override
    public MetaMethodWrapper getMethod() {
        if (method == null && methodId != null) {
            MetaMethod metaMethod = MetamodelDataAccess.getInstance().getMethodById(methodId);
            method = metaMethod == null ? null : new MetaMethodWrapper(metaMethod);
        }
        return method;
    }

    protected void setMetaMethod(MetaMethod metaMethod) {
        this.methodId = metaMethod.getId();
        this.method = new MetaMethodWrapper(metaMethod);
    }

    public DatabaseType getDatabaseType() {
        return databaseTypeName == null ? null : DatabaseType.get(databaseTypeName);
    }

    public void setDatabaseType(DatabaseType databaseType) {
        this.databaseTypeName = databaseType == null ? null : databaseType.toString();
    }

    /**
     * Id of the class of the object the method works on.
     */
    public abstract String getCurrentClassId();

    /**
     * Releases the locks the method holds; called when it leaves the stack.
     */
    public abstract void insureClearLocks();

    /**
     * The value named by a qualifier such as "%PARAM%.P_X.FIELD" or "%VAR%.V", as text.
     */
    public abstract String getArgByQualString(String qual) throws Exception;

    /**
     * Grid commands of the player: qual names the grid (or its column), rows are 1-based.
     */
    public abstract void setGridCommandColumnAppend(String qual, Integer count) throws Exception;

    public abstract void setGridCommandColumnDelete(String qual, Integer start, Integer end) throws Exception;

    public abstract void setGridCommandColumnInsert(String qual, Integer start, Integer count) throws Exception;

    public abstract void setGridCommandColumnMove(String qual, Integer start, Integer newPosition) throws Exception;

    public abstract void setGridCommandColumnValue(String qual, Integer row, String value) throws Exception;

    protected abstract ISubMethod createSubMethod(String subMethodId) throws RuntimeException;

    /**
     * Restores what the method needs after it is read back from the session container.
     */
    protected abstract void prepareOperationInternal();

    public void prepareOperation() {
        prepareOperationInternal();
        for (ISubMethod subMethod : subMethods.values()) {
            if (subMethod instanceof MethodInterface) {
                ((MethodInterface) subMethod).prepareOperation();
            }
        }
    }

    /**
     * Keys are numbers counted per method ("1", "2" ...), so a sub-method opened twice gets two
     * keys.
     */
    @Override
    public String beginSubMethod(String subMethodId) throws RuntimeException {
        ISubMethod subMethod = createSubMethod(subMethodId);
        String key = Integer.toString(++lastSubMethodKey);
        subMethods.put(key, subMethod);
        return key;
    }

    @Override
    public void endSubMethod(String subMethodKey) throws RuntimeException {
        ISubMethod subMethod = getSubMethod(subMethodKey);
        subMethods.remove(subMethodKey);
        if (subMethod instanceof MethodInterface) {
            ((MethodInterface) subMethod).insureClearLocks();
        }
    }

    @Override
    public ISubMethod getSubMethod(String subMethodKey) throws RuntimeException {
        ISubMethod subMethod = subMethods.get(subMethodKey);
        if (subMethod == null) {
            throw new IllegalArgumentException("Подметод не найден (KEY=" + subMethodKey + ")");
        }
        return subMethod;
    }

    /**
     * The parameter or variable name of a qualifier: "%PARAM%.P_X.FIELD" gives "P_X"; a qualifier
     * without the prefix is taken as it is ("P_X.FIELD" gives "P_X").
     */
    public static String getParamName(String qual) {
        return getParamName(qual, false);
    }

    /**
     * With withStructItem the field path stays: "%PARAM%.P_X.FIELD" gives "P_X.FIELD".
     */
    public static String getParamName(String qual, boolean withStructItem) {
        if (qual == null) {
            return null;
        }
        String name = qual.trim();
        if (name.startsWith("%")) {
            int end = name.indexOf('%', 1);
            if (end > 0) {
                name = name.substring(end + 1);
                if (name.startsWith(".")) {
                    name = name.substring(1);
                }
            }
        }
        if (!withStructItem) {
            int dot = name.indexOf('.');
            if (dot >= 0) {
                name = name.substring(0, dot);
            }
        }
        return name;
    }
}
