/*
 * Resolves which DAO serves a business class and which database type a method or view uses. Three
 * strategy objects are loaded once, at class initialization, from class names in container
 * settings, with built-in defaults when a setting is absent. Load failures are logged rather than
 * thrown. Impl exposes the static lookups through IDataSourceService and forwards
 * setCurrentDatabaseType to BusinessDAO.
 */
package ru.fentetec.platform.business.runtime.dao;

import ru.fentetec.platform.business.runtime.dao.naming.BusinessApplicationNaming;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class DataSourceService {

  public static class Impl implements IDataSourceService {

    public DAO getClassDAO(String classId) {
      return DataSourceService.getClassDAO(classId);
    }

    public DatabaseType getMethodDatabaseType(String methodId) {
      return DataSourceService.getMethodDatabaseType(methodId);
    }

    public DatabaseType getViewDatabaseType(String viewId) {
      return DataSourceService.getViewDatabaseType(viewId);
    }

    public void setCurrentDatabaseType(DatabaseType type) {
      BusinessDAO.setCurrentDatabaseType(type);
    }
  }

  private static final ILogger LOGGER = Logger.getLogger(DataSourceService.class);

  /**
   * Set once when the class is first used. A binding that failed to load stays null, and the
   * lookups below treat that as "no alias".
   */
  private static ViewDataSourceBinding vdsb = getViewDataSourceBinding();
  private static MethodDataSourceBinding mdsb = getMethodDataSourceBinding();
  private static BusinessApplicationNaming appNaming = getBusinessApplicationNaming();

  public static BusinessDAO getClassDAO(String classId) {
    // Maps the class id to an application id, then fetches the DAO registered under it. The result
    // is null when nothing is registered under that id.
    return BusinessDAO.get(appNaming.lookup(classId));
  }

  public static DatabaseType getViewDatabaseType(String viewId) {
    String alias = vdsb == null ? null : vdsb.getViewDataSourceAlias(viewId);
    // A missing binding or a null alias yields the default type. Otherwise the alias names the
    // type.
    return  alias == null ? DatabaseType.getDefault() : DatabaseType.get(alias);
  }

  public static DatabaseType getMethodDatabaseType(String methodId) {
    String alias = mdsb == null ? null : mdsb.getMethodDataSourceAlias(methodId);
    return  alias == null ? DatabaseType.getDefault() : DatabaseType.get(alias);
  }

  private static ViewDataSourceBinding getViewDataSourceBinding() {
    try {
      String className = GlobalSettings.get().getContainerSetting(ViewDataSourceBinding.CLASS_SETTING);
      if (className == null)
        className = "ru.fentetec.platform.business.runtime.view.datasourcebinding.CallViewDataSourceBindingListImpl";
      // Needs an accessible no-argument constructor. A missing class, a failed construction or a
      // wrong type is logged, and null is returned.
      return  (ViewDataSourceBinding) Class.forName(className).newInstance();
    } catch (Exception e) {
      LOGGER.error("Setting view data source error: " + e.getMessage(), e);
    }
    return null;
  }

  private static MethodDataSourceBinding getMethodDataSourceBinding() {
    try {
      String className = GlobalSettings.get().getContainerSetting(MethodDataSourceBinding.CLASS_SETTING);
      if (className == null)
        className = "ru.fentetec.platform.business.runtime.method.datasourcebinding.CallMethodDataSourceBindingListImpl";
      return  (MethodDataSourceBinding) Class.forName(className).newInstance();
    } catch (Exception e) {
      LOGGER.error("Setting [" + MethodDataSourceBinding.CLASS_SETTING + "] error: " + e.getMessage(), e);
    }
    return null;
  }

  /**
   * An unloadable naming class is logged. The fallback maps every class id to the
   * default BusinessDAO.
   */
  private static BusinessApplicationNaming getBusinessApplicationNaming() {
    try {
      String className = GlobalSettings.get().getContainerSetting("business-application.naming-class");
      if (className == null)
        className = "ru.fentetec.platform.business.runtime.dao.naming.BusinessApplicationMetaClassNamingImpl";
      // Only a failed load is caught here, so the fallback below still gets returned. The outer
      // catch handles errors from reading the setting and returns null.
      try {
        return (BusinessApplicationNaming) Class.forName(className).newInstance();
      } catch (Exception e) {
        LOGGER.error("Setting [business-application.naming-class] error: " + e.getMessage(), e);
      }
      return new BusinessApplicationNaming() {
        public String lookup(String id) {
          // This is the key under which BusinessDAO's static initializer registers its default
          // instance.
          return BusinessDAO.class.getName();
        }
      };
    } catch (Exception e) {
      LOGGER.error("Setting [business-application.naming-class] error: " + e.getMessage(), e);
    }
    return null;
  }
}
