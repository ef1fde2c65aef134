/*
 * Reads the cda-settings.xml descriptor into one static container that maps aliases to
 * DatabaseUnit objects. initalize shuts down any previous instance and parses the file. It creates
 * the lookup and connection-factory classes the file names, builds one unit per database-unit
 * element and sets up TransactionContext. Then, in that order, it notifies ICDAContainerListener
 * instances, builds session factories and fires the initialized event. get only works after
 * initalize, and shutdown fires the shutdown event before clearing the instance.
 */
package ru.fentetec.platform.core.dao;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.stream.Stream;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.core.dao.datasource.ConnectionFactory;
import ru.fentetec.platform.core.dao.datasource.DataSourceLookup;
import ru.fentetec.platform.core.dao.event.ContainerInitializedEvent;
import ru.fentetec.platform.core.dao.event.ContainerInitializedEventListener;
import ru.fentetec.platform.core.dao.event.ContainerShutdownEvent;
import ru.fentetec.platform.core.dao.event.ContainerShutdownEventListener;
import ru.fentetec.platform.core.dao.event.EventUtil;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Provides access to configured data sources and datasource management.
 */
public class CDAContainer {

	/**
	 * Set only by initalize and cleared by shutdown, with no synchronization around it.
	 */
	private static CDAContainer instance;

	private static ILogger log = Logger.getLogger(CDAContainer.class);

	/**
	 * Static so the private init methods can read it; each new container overwrites it.
	 */
	private static Element cdaConfig;

	private static final String CDA_SETTINGS_FILE_DEFAULT_NAME = "cda-settings.xml";

	/**
	 * Seconds passed to Connection.isValid in checkConnection.
	 */
	private static final int VALIDATE_CONNECTION_TIMEOUT = 3;

	public static void initalize() {
		// Re-initializing first fires the shutdown event, so listeners such as session-factory
		// builders close what the old container built.
		if (instance != null) {
			shutdown();
		}

		File f = Configurator.getSettingsAsFile(CDA_SETTINGS_FILE_DEFAULT_NAME);
		if (f != null && f.exists()) {
			// The constructor has already parsed the file and built the units by the time
			// listeners receive dataSourceLookup and connectionFactory.
			instance = new CDAContainer(f);
			for (ICDAContainerListener listener : EventUtil.getListeners(ICDAContainerListener.class)) {
				listener.afterDatabasesInitialization(instance.dataSourceLookup, instance.connectionFactory);
			}
			// Factories are built after the database listeners run and before the initialized
			// event fires.
			buildSessionFactories();
			fireContainerInitializedEvent();
		} else {
			throw new RuntimeException("File not found: " + CDA_SETTINGS_FILE_DEFAULT_NAME);
		}
	}

	public static CDAContainer get() {
		if (instance == null)
			throw new AssertionError("No CDA container initalized");
		return instance;
	}

	public static void shutdown() {
		if (instance != null) {
			fireContainerShutdownEvent();
			instance = null;
		}
	}

	private Map<String, DatabaseUnit> dbuMap = new HashMap<>();

	private Class<?> dataSourceAdminServletClass;

	private DataSourceLookup dataSourceLookup;

	private ConnectionFactory connectionFactory;

	private CDAContainer(File descriptionFile) {
		// Non-validating reader; the resolver answers every external entity request with the
		// cda-settings.dtd resource from the context class loader, and throws IOException if that
		// resource is absent.
		SAXReader reader = new SAXReader(false);
		reader.setEntityResolver(new EntityResolver() {
			private static final String DTD_NAME = "cda-settings.dtd";

			@Override
			public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
				InputStream is = Thread.currentThread()
						.getContextClassLoader()
						.getResourceAsStream(DTD_NAME);
				if (is == null) {
					throw new IOException(DTD_NAME + " not found in resource path!");
				}
				return new InputSource(is);
			}
		});
		try {
			// The root element must be stored before the two init steps, which read its child
			// elements.
			Document document = reader.read(descriptionFile);
			cdaConfig = document.getRootElement();
			initializeDatabases();
			initializeTransactionContext();
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public DatabaseUnit getDatabaseUnit(String alias) {
		DatabaseUnit dsu = dbuMap.get(alias);
		if (dsu == null)
			throw new IllegalArgumentException("No database unit found by alias " + alias);
		return dsu;
	}

	public Collection<DatabaseUnit> getDatabaseUnits() {
		// Returns a copy, so iterating callers are unaffected by later addDatabaseUnit calls.
		return new LinkedList<>(dbuMap.values());
	}

	/**
	 * Adds a unit built from its database-unit element; a unit of the same alias is replaced.
	 */
	public void addDatabaseUnit(String alias, DataSourceLookup dsl, ConnectionFactory cf, Element dbuEl) {
		dbuMap.put(alias, new DatabaseUnit(dsl, cf, dbuEl));
	}

	public Stream<Database> getAllDatabases() {
		// Flattens each unit's databases into one stream; HashMap gives the units no fixed order.
		return getDatabaseUnits().stream()
				.flatMap(DatabaseUnit::getDatabases);
	}

	public void check() {
		// Connections are probed inside an established transaction context, which is revoked even
		// if a check throws. Each unit is tested only for the types it defines, and failures are
		// logged, not thrown.
		TransactionContext.establish();
		try {
			for (DatabaseUnit dbu : getDatabaseUnits()) {
				for (DatabaseType type : DatabaseType.values()) {
					if (dbu.hasDatabaseDefined(type))
						checkConnection(dbu, type);
				}
			}
		}
		finally {
			TransactionContext.revoke();
		}
	}

	/**
	 * 
	 * @return {@link Class} of {@link javax.servlet.http.HttpServlet} capable of viewing and modifying configured data
	 *         sources. Returns {@code null} if none.
	 */
	public Class<?> getDataSourceAdminServletClass() {
		return dataSourceAdminServletClass;
	}

	public void setDataSourceAdminServletClass(Class<?> servletClass) {
		dataSourceAdminServletClass = servletClass;
	}

	@SuppressWarnings("unchecked")
	private void initializeDatabases() {
		try {
			Element element = cdaConfig.element("data-source-lookup-class");
			// data-source-lookup-class is required, and its absence fails inside the try and is
			// wrapped in RuntimeException; connection-factory-class is optional and gives null
			// when missing.
			DataSourceLookup dsl = (DataSourceLookup) Class.forName(element.getTextTrim())
					.newInstance();
			element = cdaConfig.element("connection-factory-class");
			ConnectionFactory cf = element == null ? null
					: (ConnectionFactory) Class.forName(element.getTextTrim())
							.newInstance();
			Element dbuEls = cdaConfig.element("database-units");
			Iterator<Element> i = dbuEls.elementIterator("database-unit");
			while (i.hasNext()) {
				element = i.next();
				String alias = element.attributeValue("alias");
				DatabaseUnit dsu = new DatabaseUnit(dsl, cf, element);
				// For duplicate aliases, the later element replaces the earlier one.
				dbuMap.put(alias, dsu);
			}
			dataSourceLookup = dsl;
			connectionFactory = cf;
			// The defaultDatabaseType attribute of database-units sets the default that DAO and
			// AbstractSessionFactoryBuilder use.
			DatabaseType.setDefault(dbuEls.attributeValue("defaultDatabaseType"));
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void initializeTransactionContext() {
		// The transaction-manager-lookup-class element is required, and its trimmed text goes to
		// TransactionContext.initialize.
		TransactionContext.initialize(cdaConfig.element("transaction-manager-lookup-class")
				.getTextTrim());
	}

	private static void buildSessionFactories() {
		// The builders open connections, so one transaction context surrounds all builds and is
		// revoked afterwards.
		TransactionContext.establish();
		try {
			for (SessionFactoryBuilder builder : EventUtil.getListeners(SessionFactoryBuilder.class)) {
				builder.buildSessionFactory();
			}
		}
		finally {
			TransactionContext.revoke();
		}
	}

	private static void fireContainerInitializedEvent() {
		ContainerInitializedEvent event = new ContainerInitializedEvent();
		for (ContainerInitializedEventListener listener : EventUtil
				.getListeners(ContainerInitializedEventListener.class)) {
			listener.onContainerInitialized(event);
		}
	}

	private static void fireContainerShutdownEvent() {
		ContainerShutdownEvent event = new ContainerShutdownEvent();
		for (ContainerShutdownEventListener listener : EventUtil
				.getListeners(ContainerShutdownEventListener.class)) {
			listener.onContainerShutdown(event);
		}
	}

	private void checkConnection(DatabaseUnit dbu, DatabaseType type) {
		Connection cn = null;
		try {
			cn = dbu.openConnection(type);
			// A null connection, or one that fails validation within the timeout, is logged as an
			// error; finally always closes a connection that was opened.
			if (cn != null && cn.isValid(VALIDATE_CONNECTION_TIMEOUT)) {
				log.info("Connected to " + cn.getMetaData()
						.getURL());
			}
			else {
				log.error("Database access error occurs.");
			}
		}
		catch (SQLException e) {
			log.error("Database access error occurs. " + e.getMessage());
		}
		finally {
			try {
				if (cn != null)
					cn.close();
			}
			catch (SQLException e) {
				log.error("Database access error occurs. " + e.getMessage());
			}
		}
	}

}
