/*
 * Resource strings of a profile, read one at a time by code or as a list filtered by a code
 * pattern, saved and deleted through the implementation held in INSTANCE.
 */
package ru.fentetec.platform.core.container.dao;

import java.util.List;

import ru.fentetec.platform.core.container.orm.Resource;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 *
 * Работа с ресурсными строками ос разными способами
 *
 */
public interface ProfileDataAccess {

	ProfileDataAccess INSTANCE = ServiceUtils.lookup(ProfileDataAccess.class);

	public static ProfileDataAccess getInstance() {
		return INSTANCE;
	}

	public Resource getResource(String profileId, String code);

	public List<Resource> getResources(String profileId, String codePattern);

	/**
	 * Passes null as the code pattern; the implementation decides what null selects.
	 */
	public default List<Resource> getResources(String profileId) {
		return getResources(profileId, null);
	}

	public void save(Resource pv);

	public void delete(Resource pv);

}
