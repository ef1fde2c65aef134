/*
 * Storage manager service for this runtime: getStopListClasses always answers with an empty,
 * immutable map, and get_storage_parameter raises NotImplemented tagged storage_mgr for every
 * call.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class storage_mgr implements ru.fentetec.platform.business.runtime.core.storage_mgr.Service {

    @Override
    public Map<String, String> getStopListClasses() throws SQLException {
        // todo: implements
        return Collections.emptyMap();
    }

    @Override
    public Varchar2 get_storage_parameter(Varchar2 p_method, Varchar2 p_param) {
        // todo: implements
        throw new NotImplemented("storage_mgr");
    }

}
