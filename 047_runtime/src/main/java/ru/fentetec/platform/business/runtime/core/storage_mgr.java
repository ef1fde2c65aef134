package ru.fentetec.platform.business.runtime.core;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.business.runtime.core.util.DbPackageCall;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.core.runtime.util.StringLibrary;

/**
 * Storage manager: the Java classes generated for the business classes, storage parameters and
 * the storage routines of the database package storage_mgr (on PostgreSQL the functions of the
 * schema storage_mgr; the storage itself is built by the deployer there).
 */
public class storage_mgr extends ru.fentetec.platform.core.packages.storage_mgr {

    private static final long serialVersionUID = 1L;

    public interface Service {
        /**
         * Class ids containing '_' that equal another class id once the '_' are removed, each
         * mapped to itself.
         */
        Map<String, String> getStopListClasses() throws SQLException;

        Varchar2 get_storage_parameter(Varchar2 p_group, Varchar2 p_name);
    }

    /**
     * Looked up on first use.
     */
    private static class ServiceHolder {
        static final Service INSTANCE = ServiceUtils.lookup(Service.class);
    }

    /**
     * Classes whose Java name keeps the '_' of the id (see getDbClass); empty until fillStopList.
     */
    private static volatile Map<String, String> stopList = Collections.emptyMap();

    /**
     * Longest string and national string column sizes (the VARCHAR2 and NVARCHAR2 limits).
     */
    public final Number max_string = new Number(4000);
    public final Number max_nstring = new Number(2000);

    /**
     * Whether partitioned classes keep their actual rows in partition #0.
     */
    public final Boolean prt_actual = new Boolean(false);

    public storage_mgr() {
        super(new CorePackageProviderImpl());
    }

    /**
     * Loads the stop list of class ids from the Service; called once at container start.
     */
    public static void fillStopList() {
        try {
            stopList = Collections.unmodifiableMap(ServiceHolder.INSTANCE.getStopListClasses());
        } catch (SQLException e) {
            throw new CoreRuntimeException("storage_mgr.fillStopList call", e);
        }
    }

    /**
     * The generated entity class of a business class: the model package plus the camel-case name
     * of the id (JOB_MACHINE gives JobMachine). An id on the stop list keeps its '_' (A_B gives
     * A_b), so it does not clash with the class whose id has no '_'.
     */
    public static Class<?> getDbClass(String p_class_id) throws ClassNotFoundException {
        String name = StringLibrary.escapeMemberName(StringLibrary.makeEntityName(p_class_id, !stopList.containsKey(p_class_id)), true);
        return Class.forName(GlobalSettings.get().getBusinessModelPackage() + "." + name);
    }

    /**
     * The reference class nested in the entity class (Entity.Ref).
     */
    public static Class<?> getDbClassRef(String p_class_id) throws ClassNotFoundException {
        return Class.forName(getDbClass(p_class_id).getName() + "$Ref");
    }

    /**
     * '1' when the class belongs to the kernel, else '0'.
     */
    public Varchar2 is_kernel(Varchar2 p_class_id) {
        if (!stdio.oracle()) {
            return DbPackageCall.call("{? = call storage_mgr.is_kernel(?)}", new Varchar2(), p_class_id);
        }
        return DbPackageCall.call("begin ? := storage_mgr.is_kernel(?); end;", new Varchar2(), p_class_id);
    }

    @Override
    public Varchar2 view_col2obj_name(Varchar2 p_class_id, Varchar2 p_part) {
        if (!stdio.oracle()) {
            return DbPackageCall.call("{? = call storage_mgr.view_col2obj_name(?, ?)}", new Varchar2(), p_class_id, p_part);
        }
        return DbPackageCall.call("begin ? := storage_mgr.view_col2obj_name(?, ?); end;", new Varchar2(), p_class_id, p_part);
    }

    @Override
    public Varchar2 table2class(Varchar2 p_table) {
        if (!stdio.oracle()) {
            return DbPackageCall.call("{? = call storage_mgr.table2class(?)}", new Varchar2(), p_table);
        }
        return DbPackageCall.call("begin ? := storage_mgr.table2class(?); end;", new Varchar2(), p_table);
    }

    /**
     * Brings the table of the class in line with its description, reporting to p_pipe.
     */
    public void update_class_storage(Varchar2 p_class_id, Boolean p_to_pipe, Varchar2 p_pipe, Boolean p_compile, Boolean p_mode,
            Boolean p_delayed_actions_mode, Varchar2 p_parent) {
        DbPackageCall.exec("begin storage_mgr.update_class_storage(?, valmgr.char2bool(?), ?, valmgr.char2bool(?), "
                + "valmgr.char2bool(?), valmgr.char2bool(?), ?); end;", p_class_id, p_to_pipe, p_pipe, p_compile, p_mode,
                p_delayed_actions_mode, p_parent);
    }
}
