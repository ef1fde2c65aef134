/*
 * Maps class, view and method ids to their data access object or database type. The binding and
 * naming implementations are chosen at class load from container settings, each with a default
 * class name, and are instantiated by reflection. Impl exposes the same lookups through
 * IDataSourceService.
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
		@Override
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
	 * Built once when the class loads; a binding that fails to load stays null, and its lookups
	 * then yield the default database type.
	 */
	private static ViewDataSourceBinding vdsb = getViewDataSourceBinding();
	private static MethodDataSourceBinding mdsb = getMethodDataSourceBinding();
	private static BusinessApplicationNaming appNaming = getBusinessApplicationNaming();

	/**
	 * The naming implementation turns the class id into an application id for the BusinessDAO
	 * registry; an id that was never registered gives null.
	 */
	public static BusinessDAO getClassDAO(String classId) {
		return BusinessDAO.get(appNaming.lookup(classId));
	}

	/**
	 * A null alias, whether from a missing binding or an unbound view, gives
	 * DatabaseType.getDefault(); otherwise the type is looked up by alias. Method lookups below
	 * follow the same rule.
	 */
	public static DatabaseType getViewDatabaseType(String viewId) {
		String alias = vdsb == null ? null : vdsb.getViewDataSourceAlias(viewId);
		return alias == null ? DatabaseType.getDefault() : DatabaseType.get(alias);
	}

	public static DatabaseType getMethodDatabaseType(String methodId) {
		String alias = mdsb == null ? null : mdsb.getMethodDataSourceAlias(methodId);
		return alias == null ? DatabaseType.getDefault() : DatabaseType.get(alias);
	}

	private static ViewDataSourceBinding getViewDataSourceBinding() {
		try {
			String className = GlobalSettings.get().getContainerSetting("view.data-source-binding-class");
			if (className == null) {
				className = "ru.fentetec.platform.business.runtime.view.datasourcebinding.CallViewDataSourceBindingListImpl";
			}
			// Errors are logged and null is returned, which leaves view lookups on the default
			// type.
			return (ViewDataSourceBinding) Class.forName(className).newInstance();
		} catch (Exception e) {
			LOGGER.error("Setting view data source error: " + e.getMessage(), e);
		}
		return null;
	}

	private static MethodDataSourceBinding getMethodDataSourceBinding() {
		try {
			String className = GlobalSettings.get().getContainerSetting("method.data-source-binding-class");
			if (className == null) {
				className = "ru.fentetec.platform.business.runtime.method.datasourcebinding.CallMethodDataSourceBindingListImpl";
			}
			return (MethodDataSourceBinding) Class.forName(className).newInstance();
		} catch (Exception e) {
			LOGGER.error("Setting [method.data-source-binding-class] error: " + e.getMessage(), e);
		}
		return null;
	}

	private static BusinessApplicationNaming getBusinessApplicationNaming() {
		try {
			String className = GlobalSettings.get().getContainerSetting("business-application.naming-class");
			if (className == null) {
				className = "ru.fentetec.platform.business.runtime.dao.naming.BusinessApplicationMetaClassNamingImpl";
			}
			try {
				return (BusinessApplicationNaming) Class.forName(className).newInstance();
			} catch (Exception e) {
				LOGGER.error("Setting [business-application.naming-class] error: " + e.getMessage(), e);
				// If the naming class cannot be created, this fallback names every class with
				// BusinessDAO's class name, the key under which the default instance registers
				// itself, so every class maps to the default DAO.
				return new BusinessApplicationNaming() {
					@Override
					public String lookup(String id) {
						return BusinessDAO.class.getName();
					}
				};
			}
		} catch (Exception e) {
			// Errors outside instantiation, such as errors from reading the setting, leave the
			// naming null.
			LOGGER.error("Setting [business-application.naming-class] error: " + e.getMessage(), e);
		}
		return null;
	}
}
