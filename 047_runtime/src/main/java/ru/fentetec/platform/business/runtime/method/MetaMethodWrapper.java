package ru.fentetec.platform.business.runtime.method;

import java.io.Serializable;
import java.util.List;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodParameter;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodVariable;
import ru.fentetec.platform.core.container.orm.metamodel.MethodType;

/**
 * The metamodel method of a running method adapter, with lookups by control qualifier. Only the
 * method id is serialized: an adapter kept in the session container reads the method again from
 * the metamodel after it is restored.
 */
public class MetaMethodWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String methodId;

    private transient MetaMethod method;

    public MetaMethodWrapper(MetaMethod method) {
        this.method = method;
        this.methodId = method.getId();
    }

    /**
     * The wrapped method; read from the metamodel after deserialization.
     */
    public MetaMethod getMetaMethod() {
        if (method == null) {
            method = MetamodelDataAccess.getInstance().getMethodById(methodId);
        }
        return method;
    }

    public String getId() {
        return methodId;
    }

    public String getShortName() {
        return getMetaMethod().getShortName();
    }

    public MetaClass getOwnerClass() {
        return getMetaMethod().getOwnerClass();
    }

    public MethodType getMethodType() {
        return getMetaMethod().getMethodType();
    }

    public String getResultClassId() {
        return getMetaMethod().getResultClassId();
    }

    public List<MetaMethodParameter> getParameters() {
        return getMetaMethod().getParameters();
    }

    public List<MetaMethodControl> getControls() {
        return getMetaMethod().getControls();
    }

    public MetaMethodControl getControlById(String controlId) {
        return getMetaMethod().getControlById(controlId);
    }

    public MetaMethodControl getControlByControlIndex(int controlIndex) {
        return getMetaMethod().getControlByControlIndex(controlIndex);
    }

    public MetaMethodParameter getParameterByShortName(String shortName) {
        return getMetaMethod().getParameterByShortName(shortName);
    }

    public MetaMethodVariable getVariableByShortName(String shortName) {
        return getMetaMethod().getVariableByShortName(shortName);
    }

    /**
     * The parameter or variable a qualifier names: "%PARAM%.P_X.FIELD" gives parameter P_X,
     * "%VAR%.V" variable V; a bare name ("P_X") is a parameter first, then a variable. Null when
     * there is none.
     */
    public MetaMethodFeature getFeature(String qual) {
        String name = MethodInterface.getParamName(qual);
        if (name == null || name.isEmpty()) {
            return null;
        }
        if (MetaMethodControl.isQualVariable(qual)) {
            return getVariableByShortName(name);
        }
        MetaMethodFeature feature = getParameterByShortName(name);
        if (feature == null && !MetaMethodControl.isQualParameter(qual)) {
            feature = getVariableByShortName(name);
        }
        return feature;
    }

    /**
     * The valid (numbered) plain control with this qualifier, neither a grid nor a grid column.
     */
    public MetaMethodControl getValidControlByQualifier(String qual) {
        for (MetaMethodControl control : getMetaMethod().getControlsByQualifier(qual)) {
            if (MetaMethodControl.isValidControl(control) && !control.isGridControl() && !control.isGridColControl()) {
                return control;
            }
        }
        return null;
    }

    public MetaMethodControl getValidControlGridByQualifier(String qual) {
        for (MetaMethodControl control : getMetaMethod().getControlsByQualifier(qual)) {
            if (MetaMethodControl.isValidControl(control) && control.isGridControl()) {
                return control;
            }
        }
        return null;
    }

    public MetaMethodControl getValidControlGridColByQualifier(String qual) {
        for (MetaMethodControl control : getMetaMethod().getControlsByQualifier(qual)) {
            if (MetaMethodControl.isValidControl(control) && control.isGridColControl()) {
                return control;
            }
        }
        return null;
    }
}
