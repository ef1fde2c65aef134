package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Mapping extensions of class tables: the map trigger that keeps the mapped columns of a table
 * filled.
 */
public class mapex_mgr extends ru.fentetec.platform.core.runtime.type.Package {
    private static final long serialVersionUID = 1L;

    private static final Varchar2 map_prefix = new Varchar2("MAP_");

    @Override
    public void initialize() {
    }

    /**
     * Table T gives trigger MAP_T (for class X: MAP_Z#X).
     */
    public Varchar2 map_trigger_name(Varchar2 p_table) {
        return map_prefix.concat(p_table);
    }
}
