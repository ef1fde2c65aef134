/*
 * Holds the container configuration as one process-wide object: initalize builds it from a
 * Properties object, and get returns it or throws AssertionError until then. The constructor reads
 * each flag from those properties, writes defaults for several missing keys back into the same
 * object, and parses comma-separated lists. Later readers of getContainerSettings therefore see
 * the filled-in values, not only what was supplied. SettingServiceImpl exposes the raw key lookups
 * through the service interfaces and answers false or null before initialization. Job settings
 * live in a separate static map that does not depend on the instance.
 */
package ru.fentetec.platform.core.container;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.LicensingDataAccess;
import ru.fentetec.platform.core.container.dao.SettingsDataAccess;
import ru.fentetec.platform.core.container.event.EventListeners;
import ru.fentetec.platform.core.container.orm.Setting;
import ru.fentetec.platform.core.runtime.service.SettingService;
import ru.fentetec.platform.core.runtime.service.SettingsService;
import ru.fentetec.platform.jaas.JAASConfiguration;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class GlobalSettings {
	private final static ILogger logger = Logger.getLogger(GlobalSettings.class);
    
	/**
	 * Delegates to the current singleton on each call rather than holding a reference, so it works
	 * whenever it is created. Before initalize has finished it reports every key as absent and
	 * every value as null.
	 */
	public static class SettingServiceImpl implements SettingService, SettingsService {
		
		@Override
		public boolean hasContainerSetting(String key) {
			if (GlobalSettings.instance != null) {
				return GlobalSettings.instance.hasContainerSetting(key);
			}
			return false;
		}
		
		@Override
		public String getContainerSetting(String key) {
			if (GlobalSettings.instance != null) {
				return GlobalSettings.instance.getContainerSetting(key);
			}
			return null;
		}
	}
	
    private int dbNode = 0;
	private boolean plpJavaGenExt = true;
	private String serverUID = null;
	private final NlsDoubleConversion nlsDoubleConversion;

	public boolean isPlpJavaGenExt() {
		return plpJavaGenExt;
	}

	public void setPlpJavaGenExt(boolean plpJavaGenExt) {
		this.plpJavaGenExt = plpJavaGenExt;
	}
    
	/**
	 * Replaces any earlier instance on each call. The static field is assigned only after the
	 * constructor returns, so get still throws while the constructor runs.
	 */
	public static void initalize(Properties properties) throws Exception {
		instance = new GlobalSettings(properties);
	}

	/**
	 * Fails fast with AssertionError rather than returning null, so callers never need a null
	 * check but must run after initalize.
	 */
	public static GlobalSettings get() {
		if (instance == null) {
			throw new AssertionError("No global settings provided");
		}

		return instance;
	}

	private static GlobalSettings instance;

	/**
	 * Static and shared by all callers, independent of the singleton, so job settings survive a
	 * second initalize.
	 */
	private static HashMap<String, String> JobSettings = new HashMap<String, String>();

	private final Properties containerProperties;
	private String businessPackage;
	private String businessModelPackage;
	private String databaseOwner;
	private String databaseAuditor;
	private String filterClauseFilePath;
	private ArrayList<String> disabledServlets;
	

    private ArrayList<String> jaasConfigMap;
    private List<String> chainWebAuthModules;
	private List<String> choiceWebAuthModules;

	private List<String> autoLogonJAASConfigNameList;

	private boolean useLock;

	public static String getJobSetting(String key) {
		return JobSettings.get(key);
	}

	/**
	 * Stores an empty value as "-", so setJobSetting("k", "") makes getJobSetting("k") return "-",
	 * while a key never set returns null.
	 */
	public static void setJobSetting(String key, String value) {
		JobSettings.put(key, ("".equals(value)) ? "-" : value);
	}

	public void setDbNode(int node) {
		dbNode = node;
	}

	public int getDbNode() {
		return dbNode;
	}
	
	private boolean entityModifiedRefresh = true;
	private boolean lockFormEntity = false;
	private boolean hibernateProxyLoad = false;
	private boolean disableLockTouchService;
	private boolean enableMigrationService = true;
	private boolean enableLightSessions;
	private boolean enableAttributeMappingService;
	private boolean viewsContextAnalyzer = true;
	private boolean proxyMode = false;
	private boolean cbrMode = false;
	private boolean enableJavaCalendarCheckDate;
	private boolean enableUserGroupSynchronization = false;
	private boolean enableUserGroupsTransferToModel = false; 
	private boolean disableСolumnСontrol = false; 
	private boolean disableEventsRtlRead = false;
	private boolean enableAppCompatibilityCheck = false;
	private boolean enableServletHttpSessionTimeout = false;

	private boolean enableJavaXmltypeTransform = false;
	private boolean enableJavaDbmsXmlgenConvert = false;
	private boolean enableJavaDbmsLobConvert = false;
	private boolean enableRtlReadInMethods = false;
	private boolean processOnlyBindParameterFilter = false;
	
	private boolean useAppSrcSqlComment = false;

	public boolean isCbrMode() {
		return cbrMode;
	}
	
	public boolean isProxyMode() {
		return proxyMode;
	}

    /**
     * Returns the login module names parsed by fillJaasSettings from core.jaas.config.name.
     */
    public ArrayList<String> getJAASConfigName() {
        if (jaasConfigMap == null || jaasConfigMap.isEmpty()) {
            jaasConfigMap.add("CoreOracleJDBCLoginModule");
        }
        return jaasConfigMap;
    }
    
    public List<String> getWebAuthChainNames() {
		return chainWebAuthModules;
	}
	
	public List<String> getWebAuthChoiceNames() {
		return choiceWebAuthModules;
	}
    
    /**
     * Builds the list once from the JAAS configuration and caches it. An empty result also stays
     * cached, so every later call throws again instead of recomputing.
     */
    public List<String> getAutoLogonJAASConfigNameList() throws RuntimeException {
		if (autoLogonJAASConfigNameList == null) {
			autoLogonJAASConfigNameList = JAASConfiguration.get().createAutoLogonJAASConfigNameList(getJAASConfigName());
		}
		if (autoLogonJAASConfigNameList.isEmpty()) {
			throw new RuntimeException("Auto logon not supported by '" + getJAASConfigName() + "' JAAS configuration.");
		}
		return autoLogonJAASConfigNameList;
	}
    
    /**
     * The passed Properties object is kept and modified in place, so defaults written here are
     * visible to whoever owns it. containerProperties must be assigned first because every helper
     * below reads it.
     */
    private GlobalSettings(Properties properties) throws Exception {
        containerProperties = properties;
        
        String apiImplName = containerProperties.getProperty("web.api.impl");
		if(apiImplName == null) {
			apiImplName = "appserver";
		} 
		// cbr implies proxy: web.api.impl=cbr sets both cbrMode and proxyMode, "proxy" sets only
		// proxyMode, and a missing key falls back to "appserver" with neither set.
		if(apiImplName.equals("cbr")) {
			cbrMode = true;
		}
		// In proxy mode these writes overwrite any configured value. enable-light-sessions is read
		// further down, so it is then always found as "false" and enableLightSessions ends up
		// false.
		if(apiImplName.equals("proxy") || cbrMode) {
			proxyMode = true;
			containerProperties.put("ignore.business.application", "true");
			containerProperties.put("enable-light-sessions", "false");
		}

		// Pattern repeated for the next keys: when the key is present its value wins, otherwise
		// the hard-coded default is used and written back into the properties.
		businessPackage = "ru.fentetec.platform.business.app";
		if (containerProperties.containsKey("business-package")) {
			businessPackage = getRequiredContainerSetting("business-package");
		} else containerProperties.put("business-package", businessPackage);

		businessModelPackage = "ru.fentetec.platform.business.orm";
		if (containerProperties.containsKey("db-package")) {
			businessModelPackage = getRequiredContainerSetting("db-package");
        } else containerProperties.put("db-package", businessModelPackage);

		databaseOwner = "IBS";
		if (containerProperties.containsKey("db.owner")) {
			databaseOwner = getRequiredContainerSetting("db.owner");
        } else containerProperties.put("db.owner", databaseOwner);

		databaseAuditor = "AUD";
		if (containerProperties.containsKey("db.auditor")) {
			databaseAuditor = getRequiredContainerSetting("db.auditor");
        } else containerProperties.put("db.auditor", databaseAuditor);

		// A present object.version.check turns locking off unless its value is "1" or "true", so
		// "yes" gives useLock false.
		useLock = true; 
		if (containerProperties.containsKey("object.version.check")) {
			useLock = isContainerSettingEnabled("object.version.check");
        } else containerProperties.put("object.version.check", String.valueOf(useLock));
		
		// Missing keys count as neither enabled nor disabled, so entityModifiedRefresh stays true
		// unless the value is "0" or "false", while lockFormEntity stays false unless it is "1" or
		// "true".
		entityModifiedRefresh = !isContainerSettingDisabled("entities.modified.refresh");
		lockFormEntity = isContainerSettingEnabled("lock.form.entity");
		hibernateProxyLoad = true;
		if (containerProperties.containsKey("hibernate.entity.load")) {
			hibernateProxyLoad = isContainerSettingEnabled("hibernate.entity.load");
        } else {
        	containerProperties.put("hibernate.entity.load", String.valueOf(hibernateProxyLoad));
        }

		// Defaults to true, so the lock-touch service counts as disabled unless the key says
		// otherwise.
		disableLockTouchService = true; 
		if (containerProperties.containsKey("disable-lock-touch-service")) {
			disableLockTouchService = isContainerSettingEnabled("disable-lock-touch-service");
		} else containerProperties.put("disable-lock-touch-service", String.valueOf(disableLockTouchService));

		enableLightSessions = true;
		if (containerProperties.containsKey("enable-light-sessions")) {
			enableLightSessions = isContainerSettingEnabled("enable-light-sessions");
		} else containerProperties.put("enable-light-sessions", String.valueOf(enableLightSessions));
		
		enableUserGroupSynchronization = isContainerSettingEnabled("enable-user-group-synchronization");
		enableUserGroupsTransferToModel = isContainerSettingEnabled("enable-user-groups-transfer-to-model");

		// Numeric defaults are stored as strings, since only the properties map receives them.
		// Readers such as getContainerSettingInt parse them later.
		if(!containerProperties.containsKey("stdio.def_slash")) {
			containerProperties.put("stdio.def_slash", "/");
		}
		if(!containerProperties.containsKey("object.version.repeats")) {
			containerProperties.put("object.version.repeats", "5");
		}
		if(!containerProperties.containsKey("lock.count")) {
			containerProperties.put("lock.count", "10");
		}
		if(!containerProperties.containsKey("lock.sleep")) {
			containerProperties.put("lock.sleep", "100");
		}
		if(!containerProperties.containsKey("session.packages.clear")) {
			containerProperties.put("session.packages.clear", "false");
		}
		if(!containerProperties.containsKey("oracle.statement.cache.size")) {
			containerProperties.put("oracle.statement.cache.size", "200");
		}
		
		// Unlike the keys above, a missing key leaves the field at its initializer value true and
		// writes nothing back into the properties.
		if (containerProperties.containsKey("enable-migration-service")) {
			enableMigrationService = isContainerSettingEnabled("enable-migration-service");
		} 
		
		enableAttributeMappingService = isContainerSettingEnabled("enable-attribute-mapping-service");
		
		if (containerProperties.containsKey("filter.clause.file.path")) {
			filterClauseFilePath = containerProperties.getProperty("filter.clause.file.path");
		}

		viewsContextAnalyzer = !isContainerSettingDisabled("views.context.analyzer");

		// Stays null when server.uid is not configured.
		serverUID = containerProperties.getProperty("server.uid");
		jaasConfigMap = fillJaasSettings();
		chainWebAuthModules = fillWebAuthSettings("core.web.auth.chain.names");
		choiceWebAuthModules = fillWebAuthSettings("core.web.auth.choice.names");
		disabledServlets = fillDisabledServlets();
		enableJavaCalendarCheckDate = isContainerSettingEnabled("enable-java-calendar-check-date");
		disableСolumnСontrol = isContainerSettingEnabled("disable-column-control");
		disableEventsRtlRead = isContainerSettingEnabled("disable-events-rtl-read");
		enableAppCompatibilityCheck = isContainerSettingEnabled("enable-app-compatibility-check");
		enableServletHttpSessionTimeout = isContainerSettingEnabled("enable-servlet-http-session-timeout");

	    enableJavaXmltypeTransform = isContainerSettingEnabled("enable-java-xmltype-transform");
	    enableJavaDbmsXmlgenConvert = isContainerSettingEnabled("enable-java-dbmsxmlgen-convert");
	    enableJavaDbmsLobConvert = isContainerSettingEnabled("enable-java-dbmslob-convert");
	    enableRtlReadInMethods = isContainerSettingEnabled("enable-rtl-read-in-methods");
	    
	    processOnlyBindParameterFilter = isContainerSettingEnabled("process.only.bindparameter.filter");
	    useAppSrcSqlComment = isContainerSettingEnabled("use_appsrc_sql_comment");
	    
        // EventListeners are initialized after every field above has been set and before
        // nlsDoubleConversion, the last final field to be assigned.
        EventListeners.get().initialize();
	
	    
	    // Passes this before construction returns. Any field NlsDoubleConversion reads must
	    // therefore already be assigned above.
	    nlsDoubleConversion = NlsDoubleConversion.create(this);
	}

	public boolean isUseAppSrcSqlComment() {
		return useAppSrcSqlComment;
	}

	/**
	 * Keeps empty entries after trimming, so "a,,b" gives "a", "" and "b", and a missing key gives
	 * an empty list.
	 */
	private ArrayList<String> fillDisabledServlets() {
		ArrayList<String>  result = new ArrayList<>();
		String property = containerProperties.getProperty("disabled-servlets");
		String[] entries = property != null ? property.split(",") : new String [0];
		for(String string : entries) {
			result.add(string.trim());
		}
		return result;
	}
	
    /**
     * A missing key yields the single default module. Present values are trimmed but empty entries
     * are kept, as in fillDisabledServlets.
     */
    private ArrayList<String> fillJaasSettings() {
        ArrayList<String> result = new ArrayList<String>();
        String property = containerProperties.getProperty("core.jaas.config.name");
		String[] entries = property != null ? property.split(",") : new String[]{"CoreOracleJDBCLoginModule"};
		for(String string : entries) {
			result.add(string.trim());
		}
        return result;
    }
    
	/**
	 * Drops blank entries, so " x , ,y" gives [x, y]. A missing key gives an empty list, never
	 * null.
	 */
	private List<String> fillWebAuthSettings(String setting) {
		List<String> result = new LinkedList<String>();
		String property = containerProperties.getProperty(setting);
		if (property != null) {
			String[] array = property.split(",");
			for (String s : array) {
				s = s.trim();
				if (!s.isEmpty()) {
					result.add(s.trim());
				}
			}
		}
        return result;
    }

	/**
	 * Treats only an absent value as missing. An empty string is returned as is.
	 */
	public String getRequiredContainerSetting(String key) {
		String value = containerProperties.getProperty(key);
		if (value == null) {
			throw new RuntimeException("Required setting " + key + " is missing");
		}

		return value;
	}

	public boolean hasContainerSetting(String key) {
		return containerProperties.containsKey(key);
	}

	public String getContainerSetting(String key) {
		return containerProperties.getProperty(key);
	}
	
	/**
	 * Falls back to def for null, empty or unparsable values. For example " 5" fails
	 * Integer.parseInt because of the space and returns def.
	 */
	public int getContainerSettingInt(String key, int def) {
		int res = def;
		try {
			String value = getContainerSetting(key);
			if (value == null || value.isEmpty()) { return res;}
			res = Integer.parseInt(value);
		} catch (Exception e) {
			// an unparsable value falls back to the default
		}
		return res;
	}

	/**
	 * Only "1" or "true" in any case count as enabled. Null, "yes" and "on" all give false.
	 */
	public boolean isContainerSettingEnabled(String key) {
		String setting = containerProperties.getProperty(key);
		return "1".equals(setting) || "true".equalsIgnoreCase(setting);
	}

	/**
	 * Not the negation of isContainerSettingEnabled: an absent key or "yes" is neither enabled nor
	 * disabled, which is why callers negate this method to get a true default.
	 */
	public boolean isContainerSettingDisabled(String key) {
		String setting = containerProperties.getProperty(key);
		return "0".equals(setting) || "false".equalsIgnoreCase(setting);
	}

	/**
	 * Returns the live object, including defaults written by the constructor. Changes through it
	 * are seen by later lookups but not by fields already computed.
	 */
	public Properties getContainerSettings() {
		return containerProperties;
	}

	public String getBusinessPackage() {
		return businessPackage;
	}

	public String getBusinessModelPackage() {
		return businessModelPackage;
	}
	
	public String getFilterClauseFilePath() {
	    return filterClauseFilePath;
	}
	
	public boolean isUseLock() {
		return useLock; 
	}

	public boolean isViewsContextAnalyzer() {
		return viewsContextAnalyzer;
	}

	/**
	 * Only the owner name is upper-cased, so db.owner=ibs yields "IBS", while the auditor name is
	 * returned exactly as configured.
	 */
	public String getDbOwnerName() {
		return databaseOwner.toUpperCase();
	}

	public String getDbAuditorName() {
		return databaseAuditor;
	}

	public boolean getDisableLockTouchService() {
		return disableLockTouchService;
	}

	public boolean getEnableMigrationService() {
		return enableMigrationService;
	}

	public boolean getEnableLightSessions() {
		return enableLightSessions;
	}

	public boolean getEnableAttributeMappingService() {
		return enableAttributeMappingService;
	}
	
	public boolean getEnableJavaCalendarCheckDate() {
		return enableJavaCalendarCheckDate;
	}
	
	public void setEnableJavaCalendarCheckDate(boolean value) {
		enableJavaCalendarCheckDate = value;
	}

	public boolean getEnableJavaXmltypeTrasform() {
		return enableJavaXmltypeTransform;
	}
	
	public void setEnableJavaXmltypeTrasform(boolean value) {
		enableJavaXmltypeTransform = value;
	}

	public boolean getEnableJavaDbmsXmlgenConvert() {
		return enableJavaDbmsXmlgenConvert;
	}
	
	public void setEnableJavaDbmsXmlgenConvert(boolean value) {
		enableJavaDbmsXmlgenConvert = value;
	}
	
	public boolean getEnableJavaDbmsLobConvert() {
		return enableJavaDbmsLobConvert;
	}
	
	public void setEnableJavaDbmsLobConvert(boolean value) {
		enableJavaDbmsLobConvert = value;
	}

	public boolean isEnableRtlReadInMethods() {
		return enableRtlReadInMethods;
	}
	
	public void setEnableRtlReadInMethods(boolean value) {
		enableRtlReadInMethods = value;
	}

	public boolean isProcessOnlyBindParameterFilter() {
		return processOnlyBindParameterFilter;
	}

	public void setProcessOnlyBindParameterFilter(boolean processOnlyBindParameterFilter) {
		this.processOnlyBindParameterFilter = processOnlyBindParameterFilter;
	}

	/**
	 * Reads from the settings store on every call, unlike the container settings held in memory,
	 * and returns null for an unknown key.
	 */
	public String getSystemSettingsValue(String key) {
		Setting setting = SettingsDataAccess.getInstance().getSetting(key);
		if (setting == null) {
			return null;
		}

		return setting.getValue();
	}

	public boolean isEntityModifiedRefresh() {
		return entityModifiedRefresh;
	}

	public boolean isLockFormEntity() {
		return lockFormEntity;
	}

	public boolean isHibernateProxyLoad() {
		return hibernateProxyLoad;
	}

	public String getServerUID() {
		return serverUID;
	}

	public NlsDoubleConversion getNlsDoubleConversion() {
		return nlsDoubleConversion;
	}

   
	public boolean getEnableUserGroupSynchronization() {
		return enableUserGroupSynchronization;
	}

	private boolean firstUserGroupSynchronizationLicenseError = true;

	/**
	 * Returns false straight away when the feature is off. Otherwise it returns true only if the
	 * license check throws no RuntimeException.
	 */
	public boolean checkLicenseAndGetEnableUserGroupSynchronization() {
		if (!enableUserGroupSynchronization) {
			return enableUserGroupSynchronization;
		}
		InitSessionLevel initializationLevel = null;
		try {
			initializationLevel = ConnectionService.get().getRequiredInitializationLevel();
			// The check runs at the WITHOUT_INITIALIZATION level. The previous level is saved
			// first so finally can restore it whether the check passes or fails.
			ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
			LicensingDataAccess.getInstance().checkUserGroupLicense();
		} catch (RuntimeException e) {
			// Only the first failure for this instance is logged as an error and later ones as
			// warnings, while every failure returns false.
			if (firstUserGroupSynchronizationLicenseError) {
				logger.error(e.getMessage()); 
				firstUserGroupSynchronizationLicenseError = false;
				return false;
			} else {
				logger.warn(e.getMessage());
				return false;
			}
		} finally {
			ConnectionService.get().setRequiredInitializationLevel(initializationLevel);
		}
		return enableUserGroupSynchronization;
	}
	
	public boolean getEnableUserGroupsTransferToModel() {
		return enableUserGroupsTransferToModel;
	}

	@Deprecated
	public boolean isDisableСolumnСontrol() {
		return disableСolumnСontrol;
	}

	public boolean isDisableEventsRtlRead() {
		return disableEventsRtlRead;
	}

	public boolean isEnableAppCompatibilityCheck() {
		return this.enableAppCompatibilityCheck;
	}

	public boolean isEnableServletHttpSessionTimeout() {
		return this.enableServletHttpSessionTimeout;
	}
	
	/**
	 * Returns the list built once in the constructor, so later changes to the disabled-servlets
	 * property do not affect it.
	 */
	public ArrayList<String> getDisabledServlets() {
		return disabledServlets;
	}
}
