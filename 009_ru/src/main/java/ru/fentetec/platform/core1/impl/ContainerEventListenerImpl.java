/*
 * Runs the platform's start-up and shutdown steps when the container raises its initialized and
 * shutdown events. Each handler opens a TransactionContext, runs its steps in a fixed order and
 * revokes the context in a finally block. Start-up reads the core version, derives the
 * PLP_JAVA_GEN_EXT flag, prepares runtime packages, records the database node index and registers
 * calendar change listeners. Shutdown unregisters those listeners and stops the Ehcache manager.
 * The calendar-check flag in GlobalSettings is shared between the two paths.
 */
package ru.fentetec.platform.core1.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.sf.ehcache.CacheManager;

import ru.fentetec.platform.business.runtime.calendar.CalendarRulesDataAccess;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.core.storage_mgr;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.event.ContainerInitializedEvent;
import ru.fentetec.platform.core.container.event.ContainerInitializedEventListener;
import ru.fentetec.platform.core.container.event.ContainerShutdownEvent;
import ru.fentetec.platform.core.container.event.ContainerShutdownEventListener;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core1.Core1Info;
import ru.fentetec.platform.core1.core.rtl;
import ru.fentetec.platform.core1.dao.SystemDAO;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class ContainerEventListenerImpl implements ContainerInitializedEventListener, ContainerShutdownEventListener {

	/**
	 * Logger object
	 */
	protected static final ILogger LOGGER = Logger.getLogger(ContainerEventListenerImpl.class);

	// -------------------------------------------------------------------------
	// ContainerInitializedEventListener interface implementation
	// -------------------------------------------------------------------------

	@Override
	public void onContainerInitialized(ContainerInitializedEvent event) {
		// The steps run in sequence inside one context; an exception from any step skips the steps
		// after it, but revoke still runs.
		TransactionContext.establish();
		try {
			initializeCore1Version();
			initializePlpJavaGenExt();
			initializePackages();
			initializeDbNode();
			initializeChangeNotificationListeners();
		}
		finally {
			TransactionContext.revoke();
		}
	}

	// -------------------------------------------------------------------------
	// ContainerShutdownEventListener interface implementation
	// -------------------------------------------------------------------------

	@Override
	public void onContainerShutdown(ContainerShutdownEvent event) {
		TransactionContext.establish();
		try {
			shutdownChangeNotificationListeners();
			// Listeners are unregistered before the cache manager is shut down.
			CacheManager.getInstance().shutdown();
		}
		finally {
			TransactionContext.revoke();
		}
	}

	// -------------------------------------------------------------------------
	// Implementation
	// -------------------------------------------------------------------------

	/*
	 * Initialize Core version
	 */
	private void initializeCore1Version() {
		Core1Info.get().getVersion();
	}

	/*
	 * initialize Core initializePlpJavaGenExt
	 */
	private void initializePlpJavaGenExt() {
		// Takes the setting (defaulting to "1" when null), upper-cases it and keeps only its first
		// character, which must be "1" or "Y". For example "yes" becomes "Y" and gives true, a
		// missing setting gives true, and "0" gives false.
		boolean plpJavaGenExt = standard
			.substr(
				standard.upper(
					standard.nvl(stdio.get_setting("PLP_JAVA_GEN_EXT"), "1")),
				new ru.fentetec.platform.core.runtime.type.Number(1), 
				new ru.fentetec.platform.core.runtime.type.Number(1))
			.in(new String[] { "1", "Y" }).booleanValue();
		try {
			GlobalSettings.get().setPlpJavaGenExt(plpJavaGenExt);
		}
		catch (Exception e) {
			LOGGER.error(e);
		}
	}

	private void initializePackages() {
		storage_mgr.fillStopList();
		rtl.check_rtl_users_props();
		if (valmgr.hasLogTriggerFlagDisabled()) {
			LOGGER.warn("Warning! LOG_TRIGGER_FLAG is not enabled.");
		}
	}

	private void initializeDbNode() {
		// If the query fails, the node stays 0 and is still stored, because the decrement is
		// skipped along with the failed call.
		int currentNode = 0;
		try {
			// For example, instance 2 becomes node index 1.
			currentNode = getCurrentNode();
			// instance numbers start at 1, the node index at 0
			currentNode--;
		}
		catch (DataAccessException e) {
			LOGGER.error(e);
		}

		try {
			GlobalSettings.get().setDbNode(currentNode);
		}
		catch (Exception e) {
			LOGGER.error(e);
		}
	}

	/**
	 * Reads the Oracle instance number of the system DAO's current connection; any SQLException is
	 * wrapped as DataAccessException, and the result set and statement are always closed.
	 */
	private int getCurrentNode() throws DataAccessException {
		PreparedStatement statement = null;
		ResultSet set = null;
		try {
			statement = SystemDAO.get().getCurrentConnection().prepareStatement("select sys_context('USERENV', 'INSTANCE') from dual");
			set = statement.executeQuery();
			set.next();
			return set.getInt(1);
		}
		catch (SQLException e) {
			throw new DataAccessException("Unable to query current node", e);
		}
		finally {
			JDBCUtil.closeQuietly(set);
			JDBCUtil.closeQuietly(statement);
		}
	}

	private void initializeChangeNotificationListeners() {
		try {
			if (GlobalSettings.get().getEnableJavaCalendarCheckDate()) {
				//register notifications
				CalendarRulesDataAccess.getInstance().registerNotificationListeners();
			}
		}
		catch (DataAccessException e) {
			// Clearing the flag after a failed registration also makes
			// shutdownChangeNotificationListeners skip unregistering, since it checks the same
			// flag.
			GlobalSettings.get().setEnableJavaCalendarCheckDate(false);
			LOGGER.error("Java calendar check date disabled.");
		}
	}

	private void shutdownChangeNotificationListeners() {
		try {
			if (GlobalSettings.get().getEnableJavaCalendarCheckDate()) {
				//unregister notifications
				CalendarRulesDataAccess.getInstance().unregisterNotificationListeners();
			}
		}
		catch (DataAccessException e) {
			GlobalSettings.get().setEnableJavaCalendarCheckDate(false);
			LOGGER.error("Java calendar check date disabled.");
		}
	}

}
