/*
 * Reads, saves and deletes Setting rows through MetaModelDAO; a single setting is loaded by its
 * name as the id.
 */
package ru.fentetec.platform.core1.dao;

import java.util.Collection;

import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.dao.SettingsDataAccess;
import ru.fentetec.platform.core.container.orm.Setting;
import ru.fentetec.platform.hibernate.Query;

public class SettingsDataAccessImpl implements SettingsDataAccess {

    @Override
    public Collection<Setting> getSettings() {
        Query query = MetaModelDAO.get().createQuery("FROM ru.fentetec.platform.core.container.orm.Setting");
        // Query caching is off, so each call reads the current settings from the database.
        query.setCacheable(false);
        return query.list();
    }

    @Override
    public Setting getSetting(String name) {
        return DAOUtils.getById(MetaModelDAO.get(), Setting.class, name);
    }

    @Override
    public void save(Setting metaModel) {
        MetaModelDAO.get().save(metaModel);
    }

    @Override
    public void delete(Setting metaModel) {
        MetaModelDAO.get().delete(metaModel);
    }
}
