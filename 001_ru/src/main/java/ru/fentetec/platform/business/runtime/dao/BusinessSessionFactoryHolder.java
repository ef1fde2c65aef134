/*
 * Builds and holds the one Hibernate session factory of the business layer, kept in a static field
 * that BusinessDAO reads directly. doBuildSessionFactory first configures entity-not-found
 * handling, a long_version typedef, the common mappings and statistics, proxy and cache options.
 * It then reads the mapping lists, builds and stores the factory, and only after that appends
 * event listeners to the built factory's registry. Mapping resources added through
 * addMappingResource must be registered before the build to be read.
 */
package ru.fentetec.platform.business.runtime.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;

import ru.fentetec.platform.business.runtime.hibernate.EntityNotFoundDelegateImpl;
import ru.fentetec.platform.business.runtime.hibernate.SaveEventListener;
import ru.fentetec.platform.business.runtime.type.HibernateListenerImpl;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.dao.AbstractSessionFactoryBuilder;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.HibernateMapReader;
import ru.fentetec.platform.hibernate.cfg.WrappedConfiguration;
import ru.fentetec.platform.hibernate.event.HibernateEventInterceptor;
import ru.fentetec.platform.hibernate.event.HibernateListener;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Класс поддержки sessionFactory бизнес ядра
 */
public class BusinessSessionFactoryHolder extends AbstractSessionFactoryBuilder {

  private static ILogger logger = Logger.getLogger(BusinessSessionFactoryHolder.class);
  
  /**
   * Package-private so BusinessDAO can read it. It stays null until doBuildSessionFactory stores a
   * factory.
   */
  static SessionFactory sessionFactory;
  
  /**
   * A static set, so a resource added twice is read once. Resources added after the build are
   * never read.
   */
  private static HashSet<String> mappingResources = new HashSet<String>();
  
  protected SessionFactory getSessionFactory() {
    return sessionFactory;
  }

  protected void setSessionFactory(SessionFactory sf) {
    sessionFactory = sf;
  }
  
  protected static void addMappingResource(String mappingResource) {
    mappingResources.add(mappingResource);
  }
  
  protected void configure(WrappedConfiguration configuration) {
    configuration.setEntityNotFoundDelegate(new EntityNotFoundDelegateImpl());

    HibernateMapReader mapReader = new HibernateMapReader(configuration);
    // The typedef is registered before ru/common.hbm.xml is loaded, so that file can refer to
    // long_version.
    mapReader.processMappingAsString("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
      "<hibernate-mapping>\n" + 
      "<typedef name=\"long_version\" class=\"ru.fentetec.platform.core.container.type.LongVersionType\"/>\n" +
      "</hibernate-mapping>"
    );
    try {
      mapReader.loadMappingResource("ru/common.hbm.xml");
    } catch(Exception e) {
      // A failure loading the common mappings aborts configuration.
      throw new IllegalStateException("Failed to load mapping resources", e);
    }

    // Statistics are on only when the setting equals "true" in any case; a missing setting turns
    // them off.
    configuration.setGenerateStatistics("true".equalsIgnoreCase(GlobalSettings.get().getContainerSetting("hibernate.generate_statistics")));
    configuration.setHibernateProxyLoad(GlobalSettings.get().isHibernateProxyLoad());
    configuration.setCacheSize(200);
  }

  protected void addListeners(SessionFactory sessionFactory) {
    // One listener list is shared by all eight interceptors, and each event type gets its own
    // interceptor instance.
    Collection<HibernateListener> listeners = new ArrayList<HibernateListener>();
    listeners.add(new HibernateListenerImpl());
    EventListenerRegistry registry = ((SessionFactoryImplementor) sessionFactory).getServiceRegistry()
        .getService(EventListenerRegistry.class);
    registry.getEventListenerGroup(EventType.POST_INSERT).appendListener(new HibernateEventInterceptor(listeners));
    registry.getEventListenerGroup(EventType.PRE_LOAD).appendListener(new HibernateEventInterceptor(listeners));
    registry.getEventListenerGroup(EventType.POST_UPDATE).appendListener(new HibernateEventInterceptor(listeners));
    registry.getEventListenerGroup(EventType.PRE_UPDATE).appendListener(new HibernateEventInterceptor(listeners));
    registry.getEventListenerGroup(EventType.PRE_INSERT).appendListener(new HibernateEventInterceptor(listeners));
    registry.getEventListenerGroup(EventType.FLUSH_ENTITY).appendListener(new HibernateEventInterceptor(listeners));
    registry.getEventListenerGroup(EventType.PRE_DELETE).appendListener(new HibernateEventInterceptor(listeners));
    registry.getEventListenerGroup(EventType.POST_DELETE).appendListener(new HibernateEventInterceptor(listeners));
    // Clearing the SAVE group first makes SaveEventListener replace the default save handling
    // instead of running after it.
    registry.getEventListenerGroup(EventType.SAVE).clear();
	registry.getEventListenerGroup(EventType.SAVE).appendListener(new SaveEventListener());
  }

  public void doBuildSessionFactory() {
    WrappedConfiguration configuration = new WrappedConfiguration();
    configure(configuration);

    HibernateMapReader mapReader = new HibernateMapReader(configuration);

    // The value "1" skips the default and registered mappings, but CFGMappings.lst below is still
    // read.
    boolean ignoreMappings = "1".equals(GlobalSettings.get().getContainerSetting("ignore.mappings"));
    if (ignoreMappings) {
      logger.warn("Business model mappings are ignored");
    } else {
      mapReader.readMappings();
      mappingResources.forEach(mapReader::readMappings);
    }

    mapReader.readMappings("META-INF/CFGMappings.lst");

    setSessionFactory(configuration.configure().buildSessionFactory());

    // Listeners go onto the factory that was just built, read back from the static field.
    addListeners(sessionFactory);
  }

  /**
   * Calling BusinessDAO.get() triggers BusinessDAO class initialization if it has not happened
   * yet.
   */
  public DatabaseUnit getDatabaseUnit() {
    return BusinessDAO.get().getDatabaseUnit();
  }
}
