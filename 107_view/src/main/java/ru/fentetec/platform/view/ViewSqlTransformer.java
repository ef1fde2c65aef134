/*
 * Rewrites view SQL for the current database dialect through a fixed chain of service rewrites,
 * then owner replacement.
 */
package ru.fentetec.platform.view;

import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.view.service.IDialectService;

public class ViewSqlTransformer {

    /**
     * Looked up once when the class loads and shared by every instance.
     */
    private static final IDialectService DIALECT_SERVICE = ServiceUtils.lookup(IDialectService.class);

    public String transform(String sql) {
        sql = DIALECT_SERVICE.replaceMinus(sql);
        sql = DIALECT_SERVICE.replaceMetaclassesView(sql);
        sql = DIALECT_SERVICE.replaceUsersView(sql);
        sql = JDBCUtil.replaceOwner(sql);
        return sql;
    }

}
