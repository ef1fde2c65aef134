/*
 * Declares how callers obtain JMSQueue handles by queue and connection name. Overloads add a JNDI
 * flag and credentials, and the factory also exposes an InitialContext and a Throwable.
 */
package ru.fentetec.platform.jms.api;

import javax.naming.InitialContext;

public interface JMSFactory
{
    JMSQueue getQueue(boolean transactPutsForAll, String queueName, String connectionName) throws Throwable;

    JMSQueue getQueue(boolean transactPutsForAll, String queueName, String connectionName, boolean withJNDI) throws Throwable;

    JMSQueue getQueue(boolean transactPutsForAll, String queueName, String connectionName, boolean withJNDI, String userName, String password) throws Throwable;

    InitialContext getInitialContext();

    Throwable getError();
}
