/*
 * Builds one SecurityadminAdapter when the factory is constructed, tagged with the current
 * username and wired with a new MetadataDao and UadmDao.
 */
package ru.fentetec.platform.useradmin.orm;

import ru.fentetec.platform.securityadmin.ISecurityadminAdapter;
import ru.fentetec.platform.securityadmin.SecurityadminAdapter;
import ru.fentetec.platform.securityadmin.dao.MetadataDao;
import ru.fentetec.platform.securityadmin.dao.UadmDao;
import ru.fentetec.platform.useradmin.authentication.service.AuthenticationService;

public class DbiSecadminFactory implements SecadminFactory {

    private final ISecurityadminAdapter adapter = create();

    @Override
    public ISecurityadminAdapter get() {
        return adapter;
    }

    private ISecurityadminAdapter create() {
        SecurityadminAdapter adapter = new SecurityadminAdapter();
        // The username is read only once, when the field initializer runs, so the adapter keeps
        // that name for the factory's lifetime. OrmConfiguration registers this factory
        // request-scoped, which gives one instance per request.
        String username = AuthenticationService.getUsername();
        adapter.setCurrentUser(username);
        adapter.setMetadataDao(new MetadataDao());
        adapter.setUadmDao(new UadmDao());
        return adapter;
    }
}
