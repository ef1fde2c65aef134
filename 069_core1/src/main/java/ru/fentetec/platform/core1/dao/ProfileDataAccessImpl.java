/*
 * Looks up, lists, saves and deletes Resource records identified by profile and name, and every
 * operation goes through the DAO that MetaModelDAO.get() returns.
 */
package ru.fentetec.platform.core1.dao;

import java.util.List;

import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.dao.ProfileDataAccess;
import ru.fentetec.platform.core.container.orm.Resource;
import ru.fentetec.platform.hibernate.Query;

public class ProfileDataAccessImpl implements ProfileDataAccess{

	public Resource getResource(String profile, String name) {
		// A Resource holding only profile and name is passed as the identifier for the lookup.
		Resource r = new Resource();
		r.setProfile(profile);
		r.setName(name);
		return DAOUtils.getById(MetaModelDAO.get(), Resource.class, r);
	}

	public List<Resource> getResources(String profile, String nameLikeFilter) {
		MetaModelDAO dao = MetaModelDAO.get();
		String q = "select r from ru.fentetec.platform.core.container.orm.Resource r where r.profile = :PROFILE";
		// The clause and its parameter binding share the same null check, so no parameter is left
		// unbound.
		if(nameLikeFilter!=null){
			q+=" and r.name like :NAME_FILTER";
		}
		
		Query query = dao.createQuery(q).setString("PROFILE", profile);
		if(nameLikeFilter!=null){
			// The filter goes to LIKE unchanged, so callers must supply any wildcards themselves.
			query.setString("NAME_FILTER", nameLikeFilter);
		}
		return query.setCacheable(true).list();
	}

	public void save(Resource metaModel) {
		DAOUtils.save(MetaModelDAO.get(), metaModel);		
	}
	
	public void delete(Resource metaModel){
		DAOUtils.delete(MetaModelDAO.get(), metaModel);		
	}

}
