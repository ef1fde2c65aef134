/*
 * Creates queue objects for connection strings that start with the "ibmmq:" prefix. The three
 * getQueue overloads all funnel into the six-argument one. It strips the prefix and hands the rest
 * to a new JMQIQueue's init as its option string. A null string or any other prefix stores a
 * JMQIException in the error field, where getError can read it, and then throws it.
 */
package ru.fentetec.platform.jmqi.jmstools;

import javax.naming.InitialContext;

import ru.fentetec.platform.jmqi.JMQIException;
import ru.fentetec.platform.jms.api.JMSFactory;
import ru.fentetec.platform.jms.api.JMSQueue;

public class JMQIFactory implements JMSFactory{
	/**
	 * Set only when getQueue rejects a connection string; successful calls leave any earlier value
	 * in place.
	 */
	JMQIException error;

	@Override
	public JMSQueue getQueue(boolean enableTransaction, String queueConnectionFactory, String queueName) throws Throwable {
		return getQueue(enableTransaction, queueConnectionFactory, queueName, false, null, null);
	}

	@Override
	public JMSQueue getQueue(boolean enableTransaction, String queueConnectionFactory, String queueName, boolean usePrefixJNDI)
			throws Throwable {
		return getQueue(enableTransaction, queueConnectionFactory, queueName, usePrefixJNDI, null, null);
	}

	@Override
	public JMSQueue getQueue(boolean enableTransaction, String queueConnectionFactory, String queueName, boolean usePrefixJNDI,
			String username, String password) throws Throwable {
		JMSQueue q = new JMQIQueue();
		if (queueConnectionFactory!=null && 
				queueConnectionFactory.startsWith("ibmmq:"))
		{
			// Example: "ibmmq:server=h;channel=C" becomes "server=h;channel=C", which
			// JMQIQueue.init splits into its settings map.
			queueConnectionFactory = queueConnectionFactory.substring("ibmmq:".length());
			// The result of init is not checked because JMQIQueue.init returns true in every case.
			q.init(enableTransaction, queueConnectionFactory, queueName, this, false, username, password);
			return q;
		}
		error = new JMQIException("Bad protocol in connection factory string:"+queueConnectionFactory);
		throw error;
	}

	@Override
	public InitialContext getInitialContext() {
		return null;
	}

	@Override
	public Throwable getError() {
		return error;
	}

}
