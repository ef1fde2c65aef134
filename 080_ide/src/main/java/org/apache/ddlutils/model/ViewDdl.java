package org.apache.ddlutils.model;

/**
 * A view of the model: its name and the DDL that creates (or, in a removal, drops) it.
 */
public class ViewDdl {

    private final String name;
    private final String ddl;

    public ViewDdl(String name, String ddl) {
        this.name = name;
        this.ddl = ddl;
    }

    public String getName() {
        return name;
    }

    public String getDdl() {
        return ddl;
    }
}
