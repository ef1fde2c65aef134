/*
 * Reads, saves and deletes the Resource entities of a profile; the implementation is looked up
 * once via ServiceUtils when the interface initializes.
 */
package ru.fentetec.platform.core.container.dao;

import java.util.List;

import ru.fentetec.platform.core.container.orm.Resource;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public interface ProfileDataAccess {
  ProfileDataAccess INSTANCE = ServiceUtils.lookup(ProfileDataAccess.class);

  public static ProfileDataAccess getInstance() {
    return INSTANCE;
  }

  Resource getResource(String name, String profileId);

  List<Resource> getResources(String profileId, String extension);

  /**
   * Delegates with a null extension.
   */
  default List<Resource> getResources(String profileId) {
    return getResources(profileId, null);
  }

  void save(Resource entity);
  void delete(Resource entity);

}
