/*
 * Evaluates a named database function through a dynamic PL/SQL block and returns its value as
 * text. The block text is built as BEGIN Result := NAME; END; with the name upper-cased. The
 * owning class is found from function metadata, and the block runs under that class's DAO, with
 * the result read back once doWithDAO returns.
 */
package ru.fentetec.platform.core1.context;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLP;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLPImpl;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.ProcedureBlock;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class Core1ContextService implements Context.Service {

    public String invokeMethod(final String methodName) {
        final Varchar2 result = new Varchar2(255);
        final Varchar2 plp = new Varchar2("BEGIN Result := " + methodName.toUpperCase() + "; END;");
        MetaMethod method = MethodAdapter.getMethodByFunctionName(methodName.toUpperCase(), new Varchar2());
        // With no metadata for the function, nothing is executed and the untouched 255-length
        // result is returned.
        if (method == null) {
            return result.toString();
        }
        OperationContext.get().doWithDAO(new ProcedureBlock() {
            @Override
            public void invoke() {
                // Session-scope marking is on only while the block runs; the finally step turns it
                // off even when execution fails.
                SessionContext.get().setMarkPackagesWithSessionScope(true);
                try {
                    final DynamicPLPImpl dynamicPLP = new DynamicPLPImpl();
                    final DynamicPLP d_plp = dynamicPLP.get_dplp(plp, 'C');
                    if (d_plp != null) {
                        // If get_dplp gives back null, the result keeps its initial value.
                        result.assign(d_plp.EXECUTE_AND_FETCH_VARCHAR2(new Varchar2(""), new Varchar2(",")));
                    }
                } catch (Exception e) {
                    // invoke() declares no checked exceptions, so failures are rethrown unchecked
                    // to leave the block.
                    throw new CoreRuntimeException(e);
                } finally {
                    SessionContext.get().setMarkPackagesWithSessionScope(false);
                }
            }
        }, DataSourceService.getClassDAO(method.getOwnerClass().getId()));
        return result.toString();
    }

}
