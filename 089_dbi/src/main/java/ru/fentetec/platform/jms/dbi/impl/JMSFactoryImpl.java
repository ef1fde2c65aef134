/*
 * Builds JMS queues for a connection-factory name and runs JMX operations on a broker. The
 * constructor parses the name and builds a JNDI InitialContext. A name with a colon selects a
 * settings map by alias from SettingsImpl. A name without one uses a plain context and an empty
 * map. Each init also empties the shared JMSQueueCache. getQueue takes names from the settings or
 * from the caller, then reuses a cached JMSQueueImpl or builds a new one. Each JMX method opens a
 * new connector from the map's URL, broker and credentials, and closes it before returning.
 */
package ru.fentetec.platform.jms.dbi.impl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.InitialContext;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.core.container.event.ContainerInitializedEvent;
import ru.fentetec.platform.core.container.event.ContainerInitializedEventListener;
import ru.fentetec.platform.core.container.event.ContainerShutdownEvent;
import ru.fentetec.platform.core.container.event.ContainerShutdownEventListener;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.jms.api.JMSFactory;
import ru.fentetec.platform.jms.api.JMSQueue;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * JMSQueueFactory реализация
 */
public class JMSFactoryImpl implements JMSFactory {

  /**
   * Null when init threw before the context was built; getQueue passes this factory to each queue
   * it initializes.
   */
  private InitialContext initialContext = null;
  /**
   * Settings of the chosen alias, or an empty map when the name has no colon; every SettingsImpl
   * lookup in this class reads from it.
   */
  private Map<String, String> map = null;
  private static final ILogger logger = Logger.getLogger(JMSFactory.class);
  final static String CONTEXT_PREFIX = "java:comp/env/";
  /**
   * The Throwable caught by init, or null after a successful init; getError exposes it.
   */
  private Throwable error = null;
  /**
   * True unless the name has no colon. When true, the factory name and queue prefix come from the
   * settings, and the caller's factory name and usePrefixJNDI flag are ignored.
   */
  private boolean isAQ = true;

  public JMSFactoryImpl(String qcfName) {
    init(qcfName);
  }

  /**
   * Examples: "aq:" gives alias "default", "aq:main" gives "main", and "jms/QCF" turns AQ mode
   * off. Only "aq:" itself is matched by prefix, so "x:main" also gives "main" and "x:" gives an
   * empty alias. The constructor ignores the boolean result.
   */
  private boolean init(String qcfName) {
    boolean res = false;
    try {
      String alias = null;
      final int pos = qcfName.indexOf(':');
      if (pos < 0) {
        isAQ = false;
      } else if ("aq:".equalsIgnoreCase(qcfName)) {
        alias = "default";
      } else {
        alias = qcfName.substring(pos + 1);
      }
      if(isAQ && alias != null) {
        final SettingsImpl sett = SettingsImpl.getInstance();
        map = sett.getSettings(alias);
        Properties props = SettingsImpl.getProperties(map);
        // With factory name "Default", the context is built from the settings' properties alone.
        // Otherwise the factory class and provider URL from the settings are added to those
        // properties.
        if (SettingsImpl.getFactoryName(map).equals("Default")) {
          initialContext = new InitialContext(props);
        } else {
            props.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, SettingsImpl.getFactoryName(map));
            props.put(javax.naming.Context.PROVIDER_URL, SettingsImpl.getFactoryURL(map));
            initialContext = new InitialContext(props);
        }
      } else {
          // A no-argument context takes its environment from the platform. The empty map lets
          // later SettingsImpl lookups run against no settings.
          initialContext = new InitialContext();
          map = new HashMap<>();
      }
      // чистим кеш (при переинициализации)
      Context.getPackage(JMSQueueCache.class).deinitialize();
      res = true;
    } catch (Throwable t) {
      // Any failure, including a null name, is logged and kept rather than thrown, so the
      // constructor always returns. Callers find out through getError or a null getInitialContext.
      logger.error(t.getMessage(), t);
      error = t;
    } 
    return res;
  }


  @Override
  public InitialContext getInitialContext() {
    return initialContext;
  }



  @Override
  public Throwable getError() {
    return error;
  }

  /**
   * Same as the full overload with no JNDI prefix and no explicit credentials, so the queue may
   * come from the cache.
   */
  public JMSQueue getQueue(boolean enableTransaction, final String queueConnectionFactory, final String queueName) throws Throwable {
    return getQueue(enableTransaction, queueConnectionFactory, queueName, false, null, null);
  }



  public JMSQueue getQueue(boolean enableTransaction, final String queueConnectionFactory, final String queueName, boolean usePrefixJNDI) throws Throwable {
    return getQueue(enableTransaction, queueConnectionFactory, queueName, usePrefixJNDI, null, null);
  }



  /**
   * Example in AQ mode with prefix "APP.": queueName "ORDERS" becomes "APP.ORDERS" on the
   * settings' factory, whatever factory the caller passed. The cache is consulted only when
   * needCache is true. On a miss, or when caching is off, a new JMSQueueImpl is built, initialized
   * and, if allowed, stored. The same object may therefore be returned to several callers.
   */
  @Override
  public JMSQueue getQueue(boolean enableTransaction, final String queueConnectionFactory, final String queueName, boolean usePrefixJNDI, String username, String password) throws Throwable {

    // map is null here if init failed before assigning it. Cached queues use the configured
    // credentials, so a queue asked for with its own username or password is not cached.
    final boolean needCache = SettingsImpl.isCacheMode(map) && (username == null || username.isEmpty()) && (password == null || password.isEmpty());

    // The caller's factory name is used only outside AQ mode.
    final String qcf = isAQ ? SettingsImpl.getNameConnectionFactory(map) : queueConnectionFactory;
    // The prefix is prepended only in AQ mode and only when the settings define one.
    final String qn = (isAQ && SettingsImpl.getPrefix(map) != null? SettingsImpl.getPrefix(map) : "") + queueName;

    // The cache returns null for a queue whose connection is no longer started, or whose savepoint
    // differs from the current one. In that case a fresh queue is built below.
    JMSQueueImpl queue = needCache ?
            Context.getPackage(JMSQueueCache.class).getCachedQueue(enableTransaction, qcf, qn)
            : null;

    if (queue == null) {
      // Minimum wait time and revert-priority come from the same settings map as the names.
      queue = new JMSQueueImpl(SettingsImpl.getMinWaitTime(map), SettingsImpl.isRevertPriority(map));
      // The JNDI prefix flag takes effect only outside AQ mode. For each credential, a non-empty
      // argument wins over the settings value.
      queue.init(enableTransaction, qcf, qn, this, !isAQ && usePrefixJNDI, username != null && !username.isEmpty() ? username : SettingsImpl.getUsername(map), password != null && !password.isEmpty() ? password : SettingsImpl.getPassword(map));
      // putCachedQueue keeps the entry already stored for the same key, so a queue built after a
      // savepoint mismatch stays uncached.
      if (needCache) {
        Context.getPackage(JMSQueueCache.class).putCachedQueue(queue);
      }
    }
    return queue;
  }

  /**
   * Fails with CoreRuntimeException code -32001 unless both the JMX URL and the broker name are
   * set. Credentials go in as the two-element array {user, password}, and only when a user name is
   * set. The caller owns the returned connector and must close it.
   */
  private JMXConnector connectJMX() throws IOException {
    String jmxURL = SettingsImpl.getJMXUrl(map);
    String jmxBroker = SettingsImpl.getJMXBroker(map);
    if(jmxURL == null || jmxURL.isEmpty() || jmxBroker == null || jmxBroker.isEmpty()) {
      throw new CoreRuntimeException(this.getClass().getName(), -32001, "Not configured JMX connection");
    }
    JMXServiceURL url = new JMXServiceURL(jmxURL);
    String userName = SettingsImpl.getJMXUsername(map);
    Map<java.lang.String, java.lang.Object> env = new HashMap<>();
    if(userName != null && !userName.isEmpty()) {
      String[] creds = new String[2];
      creds[0] = userName;
      creds[1] = SettingsImpl.getJMXPassword(map);
      env.put(JMXConnector.CREDENTIALS, creds);
    }
    return JMXConnectorFactory.connect(url, env);
  }

  /**
   * Targets the broker MBean named by the configured broker. The connector is closed on return or
   * on any exception.
   */
  public Object invokeBrokerJMX(String operationName, Object[] params, String[] sig) throws CoreRuntimeException, IOException, MalformedObjectNameException, InstanceNotFoundException, MBeanException, ReflectionException {
    try (final JMXConnector jmx = connectJMX()) {
      final MBeanServerConnection conn = jmx.getMBeanServerConnection();
      final ObjectName activeMQ = new ObjectName("org.apache.activemq:type=Broker,brokerName=" + SettingsImpl.getJMXBroker(map));

      return conn.invoke(activeMQ, operationName, params, sig);
    }
  }

  /**
   * Routes to the topic or queue form with empty argument arrays, so get/is names read attributes.
   */
  public Object invokeDestinationJMX(String queueName, String operationName, boolean isTopic) throws CoreRuntimeException, IOException, MalformedObjectNameException, InstanceNotFoundException, MBeanException, ReflectionException, AttributeNotFoundException, InvalidAttributeValueException {
    if (isTopic) {
      return invokeTopicJMX(queueName, operationName, new Object[0], new String[0]);
    } else {
      return invokeQueueJMX(queueName, operationName, new Object[0], new String[0]);
    }
  }

  public Object invokeTopicJMX(String queueName, String operationName) throws CoreRuntimeException, IOException, MalformedObjectNameException, InstanceNotFoundException, MBeanException, ReflectionException, AttributeNotFoundException, InvalidAttributeValueException {
    return invokeTopicJMX(queueName, operationName, new Object[0], new String[0]);
  }

  public Object invokeQueueJMX(String queueName, String operationName) throws CoreRuntimeException, IOException, MalformedObjectNameException, InstanceNotFoundException, MBeanException, ReflectionException, AttributeNotFoundException, InvalidAttributeValueException {
    return invokeQueueJMX(queueName, operationName, new Object[0], new String[0]);
  }

  /**
   * void	purge()
   * long	getQueueSize()
   * long	getConsumerCount()
   * long	getEnqueueCount()
   * long	getDequeueCount()
   * long	getDispatchCount()
   * long	getInFlightCount()
   * long	getEnqueueTime()
   * long	getAverageEnqueueTime()
   * long	getProducerCount()
   * long	getMinEnqueueTime()
   * long	getMaxEnqueueTime()
   * long	getMemoryUsage()
   * long	getStoreUsage()
   */
  public Object invokeQueueJMX(String queueName, String operationName, Object[] params, String[] sig) throws CoreRuntimeException, IOException, MalformedObjectNameException, InstanceNotFoundException, MBeanException, ReflectionException, AttributeNotFoundException, InvalidAttributeValueException {
    // Example: "getQueueSize" with no params reads attribute "QueueSize", and "isX" reads "X".
    // "setX" with one param writes "X" and returns null. Anything else, such as "purge", is
    // invoked as an operation with the given params and signature.
    try (final JMXConnector jmx = connectJMX()) {
      final MBeanServerConnection conn = jmx.getMBeanServerConnection();
      final ObjectName queue = new ObjectName("org.apache.activemq:type=Broker,brokerName=" +
              SettingsImpl.getJMXBroker(map) + ",destinationType=Queue,destinationName=" + queueName);
      // Null params count as zero arguments, so a null array still allows attribute access.
      int nargs = (params == null ? 0 : params.length);
      // get/is без аргументов и set с одним аргументом - доступ к атрибутам MBean, остальное - вызов операции
      if(operationName.startsWith("get") && (operationName.length() > 3) && (nargs == 0)) {
        return conn.getAttribute(queue, operationName.substring(3));
      } else if(operationName.startsWith("is") && (operationName.length() > 2) && (nargs == 0)) {
        return conn.getAttribute(queue, operationName.substring(2));
      } else if(operationName.startsWith("set") && (operationName.length() > 3) && (nargs == 1)) {
        conn.setAttribute(queue, new Attribute(operationName.substring(3), params[0]));
        return null;
      } else {
        return conn.invoke(queue, operationName, params, sig);
      }
    }
  }

  /**
   * Same get/is/set dispatch as the queue form. ObjectName compares names by their canonical key
   * order, so listing the keys in a different order names the same MBean pattern.
   */
  public Object invokeTopicJMX(String queueName, String operationName, Object[] params, String[] sig) throws CoreRuntimeException, IOException, MalformedObjectNameException, InstanceNotFoundException, MBeanException, ReflectionException, AttributeNotFoundException, InvalidAttributeValueException {
    try (final JMXConnector jmx = connectJMX()) {
      final MBeanServerConnection conn = jmx.getMBeanServerConnection();
      // The destination name is inserted unquoted, so a name containing ',', '=' or ':' makes the
      // ObjectName constructor throw MalformedObjectNameException.
      final ObjectName queue = new ObjectName("org.apache.activemq:brokerName=" +
              SettingsImpl.getJMXBroker(map) + ",destinationName=" + queueName + ",destinationType=Topic,type=Broker");
      int nargs = (params == null ? 0 : params.length);
      if(operationName.startsWith("get") && (operationName.length() > 3) && (nargs == 0)) {
        return conn.getAttribute(queue, operationName.substring(3));
      } else if(operationName.startsWith("is") && (operationName.length() > 2) && (nargs == 0)) {
        return conn.getAttribute(queue, operationName.substring(2));
      } else if(operationName.startsWith("set") && (operationName.length() > 3) && (nargs == 1)) {
        conn.setAttribute(queue, new Attribute(operationName.substring(3), params[0]));
        return null;
      } else {
        return conn.invoke(queue, operationName, params, sig);
      }
    }
  }

  /**
   * Read from the settings map on every call rather than stored in a field.
   */
  public Boolean getRevertPriority() {
    return SettingsImpl.isRevertPriority(map);
  }
  
  public Boolean isEnabledConsumers() {
      return SettingsImpl.isEnabledConsumers(map);
  }

  /**
   * Keeps a connection to the broker of the default alias from the container's start to its
   * shutdown when that broker runs inside this JVM (a "vm:" URL): such a broker stops, with the
   * messages it holds, when its last connection closes, and each new factory closes the
   * connections of the queue cache.
   */
  public static class ContainerEventListener implements ContainerInitializedEventListener, ContainerShutdownEventListener {
    /**
     * Static, so it is shared by every listener instance. It stays null when the default alias
     * does not use a "vm:" URL or the lookup failed.
     */
    private static javax.jms.Connection connection;

    @Override
    public void onContainerInitialized(ContainerInitializedEvent event) {
      Map<String, String> map = SettingsImpl.getInstance().getSettings(SettingsImpl.DEFAULT);
      String url = SettingsImpl.getFactoryURL(map);
      if (url != null && url.startsWith("vm:")) {
        Properties props = SettingsImpl.getProperties(map);
        props.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, SettingsImpl.getFactoryName(map));
        props.put(javax.naming.Context.PROVIDER_URL, url);
        try {
          // The connection is only created, never started or used. Holding it open is all that is
          // needed.
          connection = ((javax.jms.ConnectionFactory) new InitialContext(props).lookup(SettingsImpl.getNameConnectionFactory(map))).createConnection();
        } catch (Exception e) {
          // On failure the connection stays null, and shutdown then has nothing to close.
          logger.error("The JMS broker " + url + " is not started", e);
        }
      }
    }

    @Override
    public void onContainerShutdown(ContainerShutdownEvent event) {
      try {
        if (connection != null) {
          connection.close();
        }
      } catch (javax.jms.JMSException e) {
        logger.warn("Exception when closing connection", e);
      }
      // Cleared even when close failed, so a later start creates a new connection.
      connection = null;
    }
  }

}
