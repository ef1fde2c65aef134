/*
 * Reads class-storage metadata through SystemDAO. A plain JDBC query over the CLASSES table finds
 * class ids that clash once underscores are removed. A cacheable Hibernate query reads one value
 * from StorageParameters by group and name. The two methods share nothing but the SystemDAO access
 * point.
 */
package ru.fentetec.platform.core1.core;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.core.container.orm.StorageParameters;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;
import ru.fentetec.platform.hibernate.Query;

/**
 * Класс хранилища данных классов.
 *
 */

public class storage_mgr implements ru.fentetec.platform.business.runtime.core.storage_mgr.Service{
   
    /**
    * Возвращает классы с символом '_' в идентификаторе, идентификатор которых
    * после удаления '_' совпадает с идентификатором другого класса.
    */
    public Map<String,String> getStopListClasses() throws SQLException {

        // Only classes with has_instances = 1 or base class STRUCTURE or COLLECTION take part. For
        // example, AB and A_B both strip to AB, so A_B is returned and AB is not; A_B and A__B
        // would both be returned, since each contains '_'.
        String  sql = "with dash as (\n" + 
        		"    select a.id, REPLACE(a.id,'_','') IDR from $$$.CLASSES a\n" + 
        		"    where (a.has_instances = 1 or a.base_class_id in ('STRUCTURE','COLLECTION'))\n" + 
        		")\n" + 
        		"select d1.id\n" + 
        		"    from dash d1, dash d2\n" + 
        		"        where d1.id <> d2.id\n" + 
        		"        and d1.IDR = d2.IDR\n" + 
        		"        and INSTR(d1.id,'_') > 0";
        PreparedStatement st = null;
        ResultSet rs = null;
        // Keyed and valued by class id, so an id that matches several others appears once. An
        // empty map means there are no clashes.
        Map<String,String> res = new HashMap<String, String>();
        try {
        	// JDBCUtil.replaceOwner rewrites $$$ in the SQL before it is prepared. An SQLException
        	// is not wrapped and reaches the caller.
        	st = SystemDAO.get().getCurrentConnection().prepareStatement(JDBCUtil.replaceOwner(sql));
            rs = st.executeQuery();
            while (rs != null && rs.next()){
            	String classId = rs.getString(1);
            	res.put(classId, classId);
            }
        } finally {
        	if (st != null) st.close();
            if (rs != null) rs.close();
        }
        return res;
    }

    @Override
    public Varchar2 get_storage_parameter(Varchar2 p_group, Varchar2 p_name)
    {
        String  sql = "select sp "
                + "from ru.fentetec.platform.core.container.orm.StorageParameters sp "
                + "where sp.paramGroup = :GROUP and sp.paramName = :NAME";

        // The named parameters GROUP and NAME take the raw string values of both arguments, and
        // the query is marked cacheable.
        Query q= SystemDAO.get().createQuery(sql)
            .setString("GROUP", p_group.getValue())
            .setString("NAME", p_name.getValue())
            .setCacheable(true);
        StorageParameters param = (StorageParameters)q.uniqueResult();
        // A missing parameter yields Java null, not a platform Null value.
        if (param == null) return null;
        return new Varchar2(param.getParamValue());
    }
}
