/*
 * Builds one Core1SecurityadminAdapter when the factory is constructed, wired with a new
 * Core1MetadataDao and Core1UadmDao.
 */
package ru.fentetec.platform.useradmin.orm;

import ru.fentetec.platform.securityadmin.ISecurityadminAdapter;
import ru.fentetec.platform.securityadmin.core1.Core1SecurityadminAdapter;
import ru.fentetec.platform.securityadmin.dao.Core1MetadataDao;
import ru.fentetec.platform.securityadmin.dao.Core1UadmDao;

public class Core1SecadminFactory implements SecadminFactory {

    /**
     * The field initializer runs once per factory instance, so every get() on the same factory
     * returns this same adapter.
     */
    private final ISecurityadminAdapter adapter = create();

    @Override
    public ISecurityadminAdapter get() {
        return adapter;
    }

    private ISecurityadminAdapter create() {
        Core1SecurityadminAdapter adapter = new Core1SecurityadminAdapter();
        adapter.setMetadataDao(new Core1MetadataDao());
        adapter.setUadmDao(new Core1UadmDao());
        return adapter;
    }
}
