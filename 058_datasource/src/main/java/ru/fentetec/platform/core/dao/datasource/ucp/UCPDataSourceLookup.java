/*
 * Builds, configures, starts and finally tears down UCP pools for the base data source lookup.
 * createPool instantiates the configured data source class and applies the base and UCP-specific
 * settings. It then registers the pool with the UCP pool manager under its alias, starts it and
 * exposes it through JMX. On container shutdown, pools held in dsMap that the manager still lists
 * are stopped and destroyed, and then the UCP task and timer managers are stopped.
 */
package ru.fentetec.platform.core.dao.datasource.ucp;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.naming.spi.ObjectFactory;

import oracle.ucp.UniversalConnectionPoolException;
import oracle.ucp.admin.JDBCUniversalConnectionPoolMBeanImpl;
import oracle.ucp.admin.UniversalConnectionPoolManager;
import oracle.ucp.admin.UniversalConnectionPoolManagerImpl;
import oracle.ucp.admin.UniversalConnectionPoolManagerMBean;
import oracle.ucp.admin.UniversalConnectionPoolManagerMBeanImpl;
import oracle.ucp.util.TaskManager;
import oracle.ucp.util.UCPTaskManagerImpl;

import ru.fentetec.platform.core.dao.datasource.AbstractDataSourceLookup;
import ru.fentetec.platform.core.dao.event.ContainerShutdownEvent;
import ru.fentetec.platform.core.dao.event.ContainerShutdownEventListener;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class UCPDataSourceLookup extends AbstractDataSourceLookup<UCPDataSource> implements ObjectFactory,
    ContainerShutdownEventListener {

  private final static ILogger LOGGER = Logger.getLogger(UCPDataSourceLookup.class);

  /**
   * Configuration, alias included, must happen before createConnectionPool, because the manager
   * registers the pool by that alias and start and JMX lookup use the same name. If starting
   * fails, the pool is destroyed so the alias is not left registered, and the error is rethrown. A
   * JMX failure is only logged, and the running pool is still returned.
   */
  @Override
  protected UCPDataSource createPool(String tag, Properties poolProperties) throws Exception {
    String className = poolProperties.getProperty("data-source-class-name");
    UCPDataSource ucpds = createDataSource(className);
    configurePool(ucpds, poolProperties);
    UniversalConnectionPoolManager pMgr = UniversalConnectionPoolManagerImpl.getUniversalConnectionPoolManager();
    pMgr.createConnectionPool(ucpds);
    try {
      pMgr.startConnectionPool(ucpds.getAlias());
    } catch (Exception e) {
      pMgr.destroyConnectionPool(ucpds.getAlias());
      throw e;
    }

    try {
      UniversalConnectionPoolManagerMBean pMgrMBean = UniversalConnectionPoolManagerMBeanImpl.getUniversalConnectionPoolManagerMBean();
      pMgrMBean.registerUniversalConnectionPoolMBean(new JDBCUniversalConnectionPoolMBeanImpl(pMgr
          .getConnectionPool(ucpds.getAlias())));
    } catch (Exception e) {
      LOGGER.warn("Error while register pool in JMX", e);
    }

    return ucpds;
  }

  /**
   * With no class name, the XA variant is used. Any other class must extend UCPDataSource and have
   * an accessible no-argument constructor, otherwise loading, instantiation or the cast fails.
   */
  private static UCPDataSource createDataSource(String className) throws InstantiationException,
      IllegalAccessException, ClassNotFoundException {
    if (className == null) {
      className = ru.fentetec.platform.core.dao.datasource.ucp.xa.UCPDataSource.class.getName();
    }
    return (UCPDataSource) Class.forName(className).newInstance();
  }

  /**
   * The base settings are applied first, then the UCP ones here, and the listeners last, so
   * listeners see the raw PoolDataSource after all built-in values are in place.
   */
  @Override
  protected void configurePool(UCPDataSource pool, Properties poolProperties) {
    super.configurePool(pool, poolProperties);

    setProperty(poolProperties, "time-to-live-connection-timeout", null,
        pool::setTimeToLiveTimeout, Integer::parseInt);
    setProperty(poolProperties, "abandoned-connection-timeout", null,
        pool::setAbandonedConnectionTimeout, Integer::parseInt);
    setProperty(poolProperties, "connection-wait-timeout", 0,
        pool::setConnectionWaitTimeout, Integer::parseInt);
    setProperty(poolProperties, "validate-connection-on-borrow", null,
        pool::setValidateConnectionOnBorrow, Boolean::parseBoolean);
    setProperty(poolProperties, "validate-connection-sql", null,
        pool::setSQLForValidateConnection, String::toString);

    // A default of true is passed here, while the field itself starts false; the value ends up in
    // invalidateInTTL, which getWrapConnection checks on each borrow.
    setProperty(poolProperties, "invalidate-connection-in-ttl-callback", true,
        pool::setInvalidateInTTL, Boolean::parseBoolean);

    listeners.forEach(l -> l.configureDataSource(pool.getPoolDataSource(), poolProperties));
  }

  /**
   * The UCP thread pool is captured before the task manager is stopped, so the method can wait on
   * it afterwards. Only aliases that are both in dsMap and listed by the manager are stopped and
   * destroyed. The task and timer managers come from static accessors, and the wait is capped at
   * 30 seconds. A UniversalConnectionPoolException ends the shutdown with only a logged error.
   */
  @Override
  public void onContainerShutdown(ContainerShutdownEvent event) {
    try {
      UniversalConnectionPoolManager pMgr = UniversalConnectionPoolManagerImpl.getUniversalConnectionPoolManager();

      TaskManager taskManager = UniversalConnectionPoolManagerImpl.getTaskManager();

      ExecutorService ucpThreadPool = null;
      if (taskManager instanceof UCPTaskManagerImpl) {
        ucpThreadPool = ((UCPTaskManagerImpl) taskManager).getUCPThreadPool();
      }

      List<String> connectionPoolNames = Arrays.asList(pMgr.getConnectionPoolNames());
      if (dsMap != null) {
        for (String alias : dsMap.keySet()) {
          if (connectionPoolNames.contains(alias)) {
            pMgr.stopConnectionPool(alias);
            pMgr.destroyConnectionPool(alias);
          }
        }
      }
      UniversalConnectionPoolManagerImpl.getTaskManager().stop();
      UniversalConnectionPoolManagerImpl.getTimerManager().stop();
      if (ucpThreadPool != null) {
        try {
          ucpThreadPool.awaitTermination(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    } catch (UniversalConnectionPoolException e) {
      LOGGER.error("Unable to stop and destroy pool on ContainerShutdownEvent", e);
    }
  }

  @Override
  protected String getPropertiesPrefix() {
    return "ucp";
  }
}
