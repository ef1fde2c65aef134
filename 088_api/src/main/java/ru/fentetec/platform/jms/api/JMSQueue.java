/*
 * Defines a queue that callers put messages into and read from, either by polling getMessage with
 * a correlation id and an optional type, timeout and selector, or by registering listeners.
 * Because it extends XAResource, a queue can be enlisted in a distributed transaction.
 */
package ru.fentetec.platform.jms.api;

import javax.transaction.xa.XAResource;

public interface JMSQueue extends XAResource
{
    /**
     * Функция кладет сообщение в очередь.
     * @param jmsMessage сообщение.
     * @return результат
     * @exception Throwable
     */
    public boolean putMessage(JMSMessage jmsMessage) throws Throwable;
    public JMSMessage getMessage(String correlation, String jMSMessageType, Long timeout, String selector) throws Throwable;
    public JMSMessage getMessage(String correlation, String jMSMessageType, Long timeout) throws Throwable;
    public JMSMessage getMessage(String correlation, String jMSMessageType) throws Throwable;
    public JMSMessage getMessage(String correlation) throws Throwable;
    public void addListener(JMSMessageListener jmsMessageListener) throws Throwable;
    public void removeListener(JMSMessageListener jmsMessageListener);

    public void reset() throws Throwable;

    public void closeSession();
    public void closeConnection();

    /**
     * Takes the same transaction flag, queue name, connection name and credentials as
     * JMSFactory.getQueue, plus the factory itself.
     */
    public boolean init(boolean transactPutsForAll, String queueName, String connectionName, JMSFactory jmsFactory, boolean withDestJNDI, String userName, String password) throws Throwable;
    
    public void setSubscriptionID(String subscriptionID);
    public boolean isSessionTransacted();
}
