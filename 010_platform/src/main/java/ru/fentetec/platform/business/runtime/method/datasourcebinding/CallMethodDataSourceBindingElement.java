package ru.fentetec.platform.business.runtime.method.datasourcebinding;

import java.io.Serializable;

/**
 * One entry of the method data source binding list: the class id and short name of a method and
 * the alias of the data source it runs on. The entity is mapped by the business application;
 * without a mapping the binding is switched off.
 */
public class CallMethodDataSourceBindingElement implements Serializable {

    private static final long serialVersionUID = 1L;

    private String classId;
    private String shortName;
    private String dbAlias;

    public String getClassId() {
        return classId;
    }

    public String getShortName() {
        return shortName;
    }

    public String getDbAlias() {
        return dbAlias;
    }
}
