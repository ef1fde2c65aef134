/*
 * Base for view dialect services that rewrite an expression for DBI. The metaclass replacement
 * runs first, then the user replacement, and finally every $$$. marker is removed from the result.
 */
package ru.fentetec.platform.postgre.runtime.service;

import ru.fentetec.platform.postgre.runtime.util.MetaclassesReplacement;
import ru.fentetec.platform.postgre.runtime.util.UsersReplacement;
import ru.fentetec.platform.view.service.ViewDialectService;

public abstract class DbiViewDialectService implements ViewDialectService.SpecificDBService {
    private final MetaclassesReplacement metaclassesReplacement = new MetaclassesReplacement();
    private final UsersReplacement usersReplacement = new UsersReplacement();

    public String adaptExpressionToDbi(final String expression){
        String result = metaclassesReplacement.replace(expression);
        result = usersReplacement.replace(result);
        result = result.replace("$$$.", "");
        return result;
    }
}
