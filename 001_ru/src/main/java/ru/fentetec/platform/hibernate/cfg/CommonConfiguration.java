/*
 * Builds Hibernate session factories from one Hibernate Configuration per instance, which callers
 * fill step by step with annotated classes, properties, mapping XML and an entity-not-found
 * handler before calling configureAndBuildSessionFactory. At build time it adds a dirtiness
 * strategy found through ServiceLoader and the Ehcache settings location. It then applies
 * hibernate.cfg.xml, read from the classpath or the OSGi bundle. It builds while the caller's JDBC
 * connection is published through HibernateConnectionProvider, only for the length of that build.
 * Each built factory is kept in a static list shared by all instances, and the result is wrapped
 * together with this configuration.
 */
package ru.fentetec.platform.hibernate.cfg;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ServiceLoader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.dom4j.DocumentException;
import org.dom4j.io.DOMWriter;
import org.dom4j.io.SAXReader;
import org.hibernate.CustomEntityDirtinessStrategy;
import org.hibernate.DuplicateMappingException;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.mapping.PersistentClass;
import org.osgi.framework.FrameworkUtil;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.hibernate.HibernateConnectionProvider;
import ru.fentetec.platform.hibernate.SessionFactoryConfiguration;
import ru.fentetec.platform.hibernate.impl.SessionFactoryWrapper;
import ru.fentetec.platform.hibernate.proxy.EntityNotFoundDelegate;
import ru.fentetec.platform.hibernate.proxy.EntityNotFoundDelegateWrapper;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class CommonConfiguration implements SessionFactoryConfiguration {

    private static final ILogger LOG = Logger.getLogger(CommonConfiguration.class);

    private static final String HIBERNATE_SETTINGS_FILE_DEFAULT_NAME = "hibernate.cfg.xml";
    private static final String EHCACHE_SETTINGS_FILE_DEFAULT_NAME = "ehcache.xml";
    /**
     * Property key under which the Ehcache configuration location is passed to Hibernate alongside
     * the other extra settings.
     */
    private final String NET_SF_EHCACHE_CONFIGURATION_RESOURCE_NAME = "net.sf.ehcache.configurationResourceName";
    /**
     * Static, so it is shared by every instance; each built factory is appended here, and
     * getFactories hands out this same list object rather than a copy.
     */
    private static List<SessionFactory> factories = new ArrayList<>();

    private boolean generateStatistics = false;
    private boolean hibernateProxyLoad = false;
    private int cacheSize = 0;
    /**
     * Every add and set call accumulates into this one Configuration, and so does each build; a
     * second build on the same instance starts from everything already added.
     */
    private Configuration cfg = new Configuration();

    /**
     * Parser for mapping XML passed in as strings, created once in the constructor and reused for
     * every addDocument(String) call.
     */
    private final DocumentBuilder xmlDocumentBuilder;

    public CommonConfiguration() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(false);
            factory.setNamespaceAware(false);
            factory.setIgnoringComments(true);
            xmlDocumentBuilder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // A parser setup failure becomes an unchecked exception, so construction fails instead
            // of leaving the final builder field unset.
            throw new RuntimeException("Unable to initialize XML parser", e);
        }
    }

    public boolean isGenerateStatistics() {
        return generateStatistics;
    }

    @Override
    public void setGenerateStatistics(boolean generateStatistics) {
        this.generateStatistics = generateStatistics;
    }

    public boolean isHibernateProxyLoad() {
        return hibernateProxyLoad;
    }

    @Override
    public void setHibernateProxyLoad(boolean hibernateProxyLoad) {
        this.hibernateProxyLoad = hibernateProxyLoad;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    @Override
    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    @Override
    public ru.fentetec.platform.hibernate.SessionFactory configureAndBuildSessionFactory(Connection connection) {
        try {
            // Publishes the caller's connection in the static HibernateConnectionProvider holder
            // for the length of the build; the finally block resets it to null even when
            // configuring or building throws, so it never outlives this call.
            HibernateConnectionProvider.setConnection(connection);
            SessionFactory factory = configure().buildSessionFactory();
            // Removing before adding keeps one entry per factory: if an equal factory is already
            // listed, it moves to the end instead of appearing twice.
            factories.remove(factory);
            factories.add(factory);
            // Applies the generateStatistics flag, as it stands at build time, to the new
            // factory's statistics.
            factory.getStatistics().setStatisticsEnabled(generateStatistics);
            return new SessionFactoryWrapper((SessionFactoryImplementor) factory, this);
        } finally {
            HibernateConnectionProvider.setConnection(null);
        }
    }

    private Configuration configure() {
        Properties extraProperties = new Properties();
        // Only the first CustomEntityDirtinessStrategy found by the service loader is used; when
        // none is found, the property is left unset and Hibernate's default strategy applies.
        Iterator<CustomEntityDirtinessStrategy> iterator = ServiceLoader.load(CustomEntityDirtinessStrategy.class).iterator();
        if (iterator.hasNext()) {
            extraProperties.put("hibernate.entity_dirtiness_strategy", iterator.next());
        }
        try {
            // Resolves ehcache.xml through Configurator to a URI string; any failure here,
            // including a null URL, falls back to the bare file name.
            String ehcacheConfigUrl = Configurator.getSettingsAsUrl(EHCACHE_SETTINGS_FILE_DEFAULT_NAME).toURI().toString();
            extraProperties.put(NET_SF_EHCACHE_CONFIGURATION_RESOURCE_NAME, ehcacheConfigUrl);
        } catch (Exception e) {
            extraProperties.put(NET_SF_EHCACHE_CONFIGURATION_RESOURCE_NAME, EHCACHE_SETTINGS_FILE_DEFAULT_NAME);//FIXME дефолтный конфигурационный файл
        }
        // The extra properties go into the shared Configuration before the settings document is
        // applied to it.
        addProperties(extraProperties);
        return cfg.configure(getDocumentMapping(HIBERNATE_SETTINGS_FILE_DEFAULT_NAME));
    }

    public static List<SessionFactory> getFactories() {
        return factories;
    }

    @Override
    public void addAnnotatedClass(Class<?> annotatedClass) {
        cfg.addAnnotatedClass(annotatedClass);
    }

    @Override
    public void setEntityNotFoundDelegate(EntityNotFoundDelegate entityNotFoundDelegate) {
        // The platform delegate is adapted through EntityNotFoundDelegateWrapper before Hibernate
        // receives it.
        cfg.setEntityNotFoundDelegate(new EntityNotFoundDelegateWrapper(entityNotFoundDelegate));
    }

    @Override
    public void addProperties(Properties properties) {
        cfg.addProperties(properties);
    }

    public PersistentClass getClassMapping(String entityName) {
        return cfg.getClassMapping(entityName);
    }

    /**
     * Adds a W3C mapping document; a DuplicateMappingException is rethrown unless
     * ignoreDuplicateMapping is true, in which case only a warning is logged and the call returns
     * normally.
     */
    private void addDocument(Document document, boolean ignoreDuplicateMapping) {
        try {
            cfg.addDocument(document);
        } catch (DuplicateMappingException e) {
            if (!ignoreDuplicateMapping) {
                throw e;
            } else {
                LOG.warn("Duplicate mapping resources found!");
            }
        }
    }

    @Override
    public void addDocument(String xml) {
        try {
            // Parse and I/O errors become unchecked exceptions, and duplicate mappings are not
            // tolerated on this path, unlike in loadMappingResource.
            Document mappingDocument = xmlDocumentBuilder.parse(new ByteArrayInputStream(xml.getBytes()));
            addDocument(mappingDocument, false);
        } catch (SAXException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void loadMappingResource(String resourceName) {
        // Mapping resources use the same lookup as the settings file (context class loader first,
        // then the OSGi bundle), and duplicates only log a warning.
        Document mappingDocument = getDocumentMapping(resourceName);
        addDocument(mappingDocument, true);
    }

    /**
     * Reads a named resource into dom4j with validation and DTD loading switched off, then
     * converts it to the W3C Document form that Hibernate's configure and addDocument accept.
     */
    private Document getDocumentMapping(String resourceName) {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        // Create a new SAXParserFactory
        SAXParserFactory factoryParser = SAXParserFactory.newInstance();
        // Disable validation
        factoryParser.setValidating(false);
        org.dom4j.io.SAXReader reader;
        org.dom4j.Document dom4jDoc;
        // build dom4j document from given resource
        try {
            SAXParser saxParser = factoryParser.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            reader = new org.dom4j.io.SAXReader(false);
            reader.setXMLReader(xmlReader);
            // Switching off these SAX and Xerces features stops validation and the fetching of
            // external DTDs, so files with DOCTYPE declarations parse without grammar or network
            // access.
            reader.setFeature("http://xml.org/sax/features/validation", false);
            reader.setFeature("http://apache.org/xml/features/validation/schema", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dom4jDoc = null;
        } catch (ParserConfigurationException | SAXException e) {
            throw new RuntimeException(e);
        }

        try {
            // Any exception here, for example for a resource the context class loader cannot find,
            // moves on to the bundle lookup.
            dom4jDoc = reader.read(classLoader.getResourceAsStream(resourceName));
        } catch (Exception e) {
            try {
                // Falls back to the entry in the OSGi bundle that holds this class; if that also
                // fails, the thrown error carries only the resource name and no cause.
                dom4jDoc = reader.read(FrameworkUtil.getBundle(getClass()).getEntry(resourceName));
            } catch (Exception ex) {
                throw new RuntimeException("Error read " + resourceName);
            }
        }
        // build w3c document from dom4j document
        Document w3cDoc;
        try {
            w3cDoc = new DOMWriter().write(dom4jDoc);
            return w3cDoc;
        } catch (DocumentException e) {
            throw new RuntimeException(e);
        }
    }
}
