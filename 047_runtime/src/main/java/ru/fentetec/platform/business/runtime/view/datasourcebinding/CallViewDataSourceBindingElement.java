package ru.fentetec.platform.business.runtime.view.datasourcebinding;

import java.io.Serializable;

/**
 * One entry of the view data source binding list: the short name of a view and the alias of the
 * data source it runs on. The entity is mapped by the business application; without a mapping
 * the binding is switched off.
 */
public class CallViewDataSourceBindingElement implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shortName;
    private String dbAlias;

    public String getShortName() {
        return shortName;
    }

    public String getDbAlias() {
        return dbAlias;
    }
}
