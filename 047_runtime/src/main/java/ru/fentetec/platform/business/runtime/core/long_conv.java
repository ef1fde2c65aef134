package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.RowId;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Conversion of a LONG column into a LOB column, row by row: init_conversion names the table and
 * columns, add_rowid collects rows, convert_rows converts them.
 */
public class long_conv extends Package {

    private static final long serialVersionUID = 1L;

    public interface Service {
        void init_conversion(Varchar2 p_table, Varchar2 p_from_column, Varchar2 p_to_column, Varchar2 p_owner);
        void add_rowid(RowId p_rowid);
        void convert_rows();
    }

    /**
     * Each package instance has its own service, looked up on first use, because an
     * implementation may keep the collected rows between the calls.
     */
    private transient Service service;

    private Service service() {
        if (service == null) {
            service = ServiceUtils.lookup(Service.class);
        }
        return service;
    }

    /**
     * The owner defaults to SQL null (the current schema).
     */
    public void init_conversion(Varchar2 p_table, Varchar2 p_from_column, Varchar2 p_to_column) {
        init_conversion(p_table, p_from_column, p_to_column, Null.toVarchar2());
    }

    public void init_conversion(Varchar2 p_table, Varchar2 p_from_column, Varchar2 p_to_column, Varchar2 p_owner) {
        service().init_conversion(p_table, p_from_column, p_to_column, p_owner);
    }

    public void add_rowid(RowId p_rowid) {
        service().add_rowid(p_rowid);
    }

    public void convert_rows() {
        service().convert_rows();
    }

    @Override
    public void initialize() {
    }
}
