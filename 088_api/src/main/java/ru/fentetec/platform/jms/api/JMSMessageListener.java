/*
 * Callback that receives JMSMessage objects once registered through JMSQueue.addListener.
 */
package ru.fentetec.platform.jms.api;

public interface JMSMessageListener
{
    void onMessage(JMSMessage message);
}
