/*
 * Builds the JMQI environment and MQI entry point that a JMQIConnection needs, without connecting
 * to anything yet. createConnection gives JmqiFactory a thread pool that runs each enqueued task
 * on a fresh daemon thread and a property handler backed by Java system properties, then asks the
 * resulting environment for the MQI object. A null from either step, or a JmqiException, is logged
 * and surfaces as the unchecked JMQIException.
 */
package ru.fentetec.platform.jmqi;

import com.ibm.mq.jmqi.JmqiEnvironment;
import com.ibm.mq.jmqi.JmqiException;
import com.ibm.mq.jmqi.JmqiFactory;
import com.ibm.mq.jmqi.JmqiMQ;
import com.ibm.mq.jmqi.JmqiPropertyHandler;
import com.ibm.mq.jmqi.JmqiThreadPool;
import com.ibm.mq.jmqi.JmqiThreadPoolFactory;
import com.ibm.mq.jmqi.JmqiTraceHandlerAdapter;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Factory for JMQI connection
 */
public class JMQIConnectionFactory {

    private static final ILogger log = Logger.getLogger(JMQIConnectionFactory.class);

    /**
     * Create JMQI connection
     * @return ::JMQIConnection
     * @throws JMQIException
     */
    public JMQIConnection createConnection() throws JMQIException {
        try {
            // Each enqueued task gets its own new thread; marking it daemon means these threads
            // never keep the JVM alive on shutdown.
            JmqiThreadPoolFactory threadPool = new JmqiThreadPoolFactory() {
                public JmqiThreadPool getThreadPool() {
                    return new JmqiThreadPool() {
                        public void enqueue(Runnable r) throws JmqiException {
                            Thread t = new Thread(r);
                            t.setDaemon(true);
                            t.start();
                        }
                    };
                }
            };

            // Any property JMQI asks for is looked up in the Java system properties, so it can be
            // set with -D options.
            JmqiPropertyHandler propertyHandler = new JmqiPropertyHandler() {
                public String getProperty(String propName) throws Exception {
                    return System.getProperty(propName);
                }
            };

            JmqiEnvironment env = JmqiFactory.getInstance(new JmqiTraceHandlerAdapter(), threadPool, propertyHandler);

            if (env == null) {
                log.error("createConnection - could not create jmqi env");
                throw new JMQIException("Could not create jmqi env");
            }

            int options = 0;
            // No option flags are passed; a null result is treated as a failure below.
            JmqiMQ mq = env.getMQI(2, options);
            if (mq == null) {
                log.error("createConnection - could not create jmqimq structure");
                throw new JMQIException("Could not create jmqimq structure");
            }

            return new JMQIConnection(env, mq);
        } catch (JmqiException j) {
            // The checked JmqiException is wrapped in the unchecked JMQIException, so callers need
            // no throws clause.
            log.error("createConnection error", j);
            throw new JMQIException(j);
        }
    }

}
