/*
 * Reads and writes Resource records for a profile through a DAO that the supplier provides on each
 * call. A single lookup builds a Resource carrying the profile and name and passes it to
 * DAOUtils.getById as the key. Listing builds an HQL query filtered by profile and, optionally, by
 * a LIKE pattern on the name. Save and delete hand the entity to DAOUtils together with the
 * supplied DAO.
 */
package ru.fentetec.platform.core.container.dao.impl;

import java.util.List;
import java.util.function.Supplier;

import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.dao.ProfileDataAccess;
import ru.fentetec.platform.core.container.orm.Resource;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.hibernate.Query;

public class AbstractProfileDataAccess implements ProfileDataAccess {

    private Supplier<DAO> daoSupplier;

    protected AbstractProfileDataAccess(Supplier<DAO> daoSupplier) {
        this.daoSupplier = daoSupplier;
    }

    /**
     * The supplier is called every time, so each operation uses whatever DAO it returns at that
     * moment.
     */
    protected DAO getDAO() {
        return daoSupplier.get();
    }


    @Override
    public Resource getResource(String profile, String name) {
        // The key is a Resource with only profile and name set, which getById takes as the
        // identifier object.
        Resource resource = new Resource();
        resource.setProfile(profile);
        resource.setName(name);
        return DAOUtils.getById(getDAO(), Resource.class, resource);
    }

    @SuppressWarnings({"deprecation", "unchecked"})
    @Override
    public List<Resource> getResources(String profile, String nameLikeFilter) {
        DAO dao = getDAO();
        String sql = "select r from ru.fentetec.platform.core.container.orm.Resource r where r.profile = :PROFILE";
        // The name clause and its parameter sit behind the same null check, so the query text and
        // the bound parameters stay in step. The filter is bound unchanged, so any wildcards must
        // already be in it, for example "menu%".
        if (nameLikeFilter != null) {
            sql += " and r.name like :NAME_FILTER";
        }
        Query query = dao.createQuery(sql)
                .setString("PROFILE", profile);
        if (nameLikeFilter != null) {
            query.setString("NAME_FILTER", nameLikeFilter);
        }
        // The query is marked cacheable, so repeated listings with the same profile and filter can
        // be served from the query cache.
        return query
                .setCacheable(true)
                .list();
    }

    @Override
    public void save(Resource metaModel) {
        DAOUtils.save(getDAO(), metaModel);
    }

    @Override
    public void delete(Resource metaModel) {
        DAOUtils.delete(getDAO(), metaModel);
    }
}
