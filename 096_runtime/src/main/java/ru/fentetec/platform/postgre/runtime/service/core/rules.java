/*
 * Forwards rights changes to one SecadminService that is looked up once when the class loads and
 * shared by all instances. Both rights setters first initialize that service with the current
 * MetaModelDAO connection and the user name reported by the rtl package. Only
 * set_subj_class_rights then changes rights.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.core1.dao.MetaModelDAO;
import ru.fentetec.platform.dbi.security.service.SecadminService;

public class rules implements ru.fentetec.platform.business.runtime.core.rules.Service {

    static final SecadminService INSTANCE = ServiceUtils.lookup(SecadminService.class);

    @Override
    public void set_object_rights(Varchar2 classId, Varchar2 id, Varchar2 rights) {
        init();
    }

    @Override
    public void set_subj_class_rights(Varchar2 subjId, Varchar2 classId, Varchar2 flags) {
        init();
        // A flags value of DELETE in any letter case removes the subject's rights on the class;
        // any other value, e.g. "READ", grants them.
        if ("DELETE".equalsIgnoreCase(flags.getValue()))
            INSTANCE.removeSubjClassRights(subjId.getValue(), classId.getValue());
        else
            INSTANCE.setSubjClassRights(subjId.getValue(), classId.getValue());
    }

    /**
     * Creates a new CorePackageProviderImpl on every call; if it yields no rtl package, an empty
     * user name is passed to init.
     */
    private void init() {
        String currentUser = "";
        CorePackageProvider corePackageProvider = new CorePackageProviderImpl();
        ru.fentetec.platform.business.runtime.core.rtl rtlPackage = corePackageProvider.get(ru.fentetec.platform.business.runtime.core.rtl.class);
        if (rtlPackage != null) {
            currentUser = rtlPackage.usr().getValue();
        }
        INSTANCE.init(MetaModelDAO.get().getCurrentConnection(), currentUser);
    }
}
