/*
 * Rejects a combo filter whose isClause flag is set when the global setting allows only
 * bind-parameter filters, writing an error entry to the audit service before throwing
 * ApplicationException.
 */
package ru.fentetec.platform.web.api.protocol.view.service;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.audit.IAuditService;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.view.filter.ComboFilter;

public class CheckComboParameters {

    /**
     * Looked up once, when the class is initialized, and shared by all instances.
     */
    private static final IAuditService AUDIT_SERVICE = ServiceUtils.lookup(IAuditService.class);
    private final ComboFilter comboFilter;

    public CheckComboParameters(ComboFilter comboFilter) {
        this.comboFilter = comboFilter;
    }

    public void check() throws ApplicationException {
        // A null filter counts as no clause, so check passes without touching the audit service.
        boolean isClause = comboFilter != null && comboFilter.isClause();
        boolean throwExcpt = GlobalSettings.get().isProcessOnlyBindParameterFilter() && isClause;
        if (throwExcpt) {
            AUDIT_SERVICE.writeLog("E",
                    String.format("%s:", "Некорректный запрос"), "NAV.VW.COMBO_FILTER");
            throw new ApplicationException("Некорректный запрос");
        }
    }
}
