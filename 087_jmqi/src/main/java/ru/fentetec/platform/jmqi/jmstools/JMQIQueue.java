/*
 * Sends and receives messages on one named queue through a JMQIConnection and a JMQISession that
 * are opened lazily. init only parses the option string into the settings map. The first
 * putMessage or getMessage call runs openConnSess, which connects using the server, port, channel
 * and manager settings and then opens a session on queueName. commit and rollback finish the
 * session's work and then close both session and connection, so the next call reopens them. reset
 * closes everything and calls init again with the stored arguments.
 */
package ru.fentetec.platform.jmqi.jmstools;

import java.util.HashMap;
import java.util.Map;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import ru.fentetec.platform.jmqi.JMQIConnection;
import ru.fentetec.platform.jmqi.JMQIConnectionFactory;
import ru.fentetec.platform.jmqi.JMQIException;
import ru.fentetec.platform.jmqi.JMQISession;
import ru.fentetec.platform.jms.api.JMSFactory;
import ru.fentetec.platform.jms.api.JMSMessage;
import ru.fentetec.platform.jms.api.JMSMessageListener;
import ru.fentetec.platform.jms.api.JMSQueue;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class JMQIQueue implements JMSQueue {
	private String queueName;
	private boolean enableTransaction = false;
	/**
	 * Null means not opened. It is set by openConnSess and cleared again by closeConnection or by
	 * a failed open.
	 */
	private JMQIConnection connection;
	private JMQISession session;
	private String username;
	private String password;
	private static final ILogger log = Logger.getLogger(JMSQueue.class);
	/**
	 * Filled by init; for each name the first value wins. The whole map is also passed to
	 * createSession.
	 */
	private Map<String, String> settings = new HashMap<String,String>();
	private JMQIConnectionFactory connectionFactory = new JMQIConnectionFactory();
	/**
	 * Kept so that reset can call init again.
	 */
	private String connectionOptions;

	@Override
	public void commit(Xid xid, boolean onePhase) throws XAException {
		// With no open session there is nothing to commit, so the call returns without error.
		if (session!=null)
		{
			try
			{
				session.commit();
				
			}
			catch (Exception ex)
			{
				log.error("<commit> Container managed commit error", ex);
				throw new XAException(ex.getMessage());
			}
			finally
			{
				// The closing steps run in finally, so a failed commit still drops the session and
				// connection; the caller receives an XAException carrying the cause's message.
				closeSession();
				closeConnection();
			}
		}
		return;
	}

	@Override
	public void rollback(Xid xid) throws XAException {
		// Same pattern as commit: no session means no work, and both resources are closed whatever
		// the outcome.
		if (session!=null)
		{
			try
			{
				session.rollback();
				
			}
			catch (Exception ex)
			{
				log.error("<rollback> Container managed rollback error", ex);
				throw new XAException(ex.getMessage());
			}
			finally
			{
				closeSession();
				closeConnection();
			}
		}
	}

	@Override
	public void end(Xid xid, int flags) throws XAException {
		log.error("XAResource.end not implemented");
		throw new RuntimeException("XAResource.end not implemented");
	}

	@Override
	public void forget(Xid xid) throws XAException {
		log.error("XAResource.forget not implemented");
		throw new RuntimeException("XAResource.forget not implemented");
	}

	@Override
	public int getTransactionTimeout() throws XAException {
		log.error("XAResource.getTransactionTimeout not implemented");
		throw new RuntimeException("XAResource.getTransactionTimeout not implemented");
	}

	@Override
	public boolean isSameRM(XAResource xares) throws XAException {
		log.error("XAResource.isSameRM not implemented");
		throw new RuntimeException("XAResource.isSameRM not implemented");
	}

	@Override
	public int prepare(Xid xid) throws XAException {
		log.error("XAResource.prepare not implemented");
		throw new RuntimeException("XAResource.prepare not implemented");
	}

	@Override
	public Xid[] recover(int flag) throws XAException {
		log.error("XAResource.recover not implemented");
		throw new RuntimeException("XAResource.recover not implemented");
	}

	@Override
	public boolean setTransactionTimeout(int seconds) throws XAException {
		log.error("XAResource.setTransactionTimeout not implemented");
		throw new RuntimeException("XAResource.setTransactionTimeout not implemented");
	}

	@Override
	public void start(Xid xid, int flags) throws XAException {
		log.error("XAResource.start not implemented");
		throw new RuntimeException("XAResource.start not implemented");
	}

	@Override
	public boolean putMessage(JMSMessage message) throws Throwable {
		// Opens the connection and session on first use; a failure is logged and reported as false
		// instead of being thrown.
		if (!openConnSess())
		{
			log.error("<putMessage> Opening connection/session was failed");
			return false;
		}
		JMQIMessage mqmsg = new JMQIMessage();
		mqmsg.setMessageType(message.getMessageType());
		// Only the exact type "TEXT" copies the text body; any other type, including null, copies
		// the byte body instead.
		if ("TEXT".equals(message.getMessageType())) {
			mqmsg.setText(message.getText());
		} else {
			mqmsg.setBytes(message.getBytes());
		}
		mqmsg.setCorrId(message.getCorrId());
		mqmsg.setPriority(message.getPriority());
		mqmsg.setTimeToLive(message.getTimeToLive());
		// writeMessage returns the new message id, or null on failure; on success the id is
		// written back into the caller's message.
		String res = session.writeMessage(mqmsg);
		if (res==null)
		{
			log.error("<putMessage> Message write failed");
			return false;
		}
		log.debug("<putMessage> Message written, ID="+res);
		message.setId(res);
		return true;
	}

	private boolean openConnSess()
	{
		if (connection==null)
		{
			connection = connectionFactory.createConnection();
			// Missing settings become empty strings and port falls back to "1414"; server, channel
			// and manager must be non-blank.
			String server = settings.getOrDefault("server", "").trim();
			String port = settings.getOrDefault("port", "1414").trim();
			String channelName = settings.getOrDefault("channel", "").trim();
			String qmanagerName = settings.getOrDefault("manager", "").trim();
			if (server.length()==0 || channelName.length()==0 ||
					qmanagerName.length()==0)
			{
				if (server.length()==0)
					log.error("<openConnSess> Server not specified");
				if (port.length()==0)
					log.error("<openConnSess> Port not specified");
				if (channelName.length()==0)
					log.error("<openConnSess> Channel not specified");
				if (qmanagerName.length()==0)
					log.error("<openConnSess> Queue manager not specified");
				// Resetting to null keeps the rule that null means not opened, so the next call
				// starts over from createConnection.
				connection=null;
				return false;
			}
			log.trace("<openConnSess> Got connection options: server="+server+
					",port="+port+
					",channel="+channelName+
					",manager="+qmanagerName);
			// Example: server "h" with the default port gives the address "h(1414)".
			if (!connection.open(server+"("+port+")", channelName, qmanagerName, username, 
					password))
			{
				log.error("<openConnSess> Could not connect to server "+server+
						" on port "+port+", channel:"+channelName+
						",manager:"+qmanagerName);
				connection = null;
				return false;
			}
		}
		if (session==null)
		{
			// The whole settings map reaches the session, so options beyond the four connection
			// keys are available to it.
			session = connection.createSession(settings, enableTransaction);
			try
			{
				session.open(queueName);
			}
			catch(JMQIException e)
			{
				log.error("<openConnSess> Could not open session", e);
				// A failed session open also closes the connection, so the next call rebuilds both
				// from scratch.
				closeSession();
				closeConnection();
				return false;
			}
		}
		return true;
	}
	@Override
	public JMSMessage getMessage(String messageType, String correlationId, Long timeToWait, String cond) throws Throwable {
		if (!openConnSess())
		{
			log.error("<getMessage> Opening connection/session was failed");
			return null;
		}
		if (session==null)
		{
			log.error("<getMessage> Could not get message from not opened connection");
			throw new JMQIException("Could not get message from not opened connection");
		}
		// timeToWait is forwarded as given; the shorter overloads pass 0L.
		return session.readMessage(messageType, timeToWait);
	}

	@Override
	public JMSMessage getMessage(String messageType, String correlationId, Long timeToWait) throws Throwable {
		return getMessage(messageType, correlationId, timeToWait, null);
	}

	@Override
	public JMSMessage getMessage(String messageType, String correlationId) throws Throwable {
		return getMessage(messageType, correlationId, 0L);
	}

	@Override
	public JMSMessage getMessage(String messageType) throws Throwable {
		return getMessage(messageType, null);
	}

	@Override
	public void addListener(JMSMessageListener listener) throws Throwable {
		// Only logs a warning; messages must be pulled with getMessage.
		log.warn("<addListener> JMQIQueue doesn't support listeners");
	}

	@Override
	public void removeListener(JMSMessageListener listener) {
		log.warn("<removeListener> JMQIQueue doesn't support listeners");
	}

	@Override
	public void reset() throws Throwable {
		closeSession();
		closeConnection();
		// The factory argument is passed as null; init does not read it.
		init(enableTransaction, connectionOptions, queueName, null, false, username, password);
	}

	public void closeSession()
	{
		if (session!=null)
		{
			session.close();
			session = null;
		}
	}
	
	public void closeConnection()
	{
		if (connection!=null)
		{
			connection.close();
			connection = null;
		}
	}
	
	@Override
	public boolean init(boolean enableTransaction, String connectionOptions,
			String queueName, JMSFactory factory, boolean usePrefixJNDI, String username, String password)
			throws Throwable {
		this.queueName = queueName;
		this.enableTransaction = enableTransaction;
		this.connectionOptions = connectionOptions; // for reset()
		this.username = username;
		this.password = password;
		log.trace("<init> enableTransaction="+enableTransaction+",connectionOptions='"+connectionOptions+"'");
		// options are name=value pairs separated by ';' (server, port, channel, manager, ...)
		for (String setting: connectionOptions.split(";"))
		{
			// Example: " port = 1414 " yields the name "port" and the value "1414"; "a=b=c" splits
			// into three parts, and only "b" is kept as the value.
			String[] nvpair = setting.trim().split("=");
			if (nvpair.length>0)
			{
				String name = nvpair[0].trim();
				String value = null;
				if (nvpair.length>1)
					value = nvpair[1].trim();
				if (name.length()>0 && value!=null && value.length()>0)
				{
					if (settings.get(name)==null)
					{
						settings.put(name, value);
					}
					else
					{
						log.error("<init> Duplicated setting for "+name);
					}
				}
				else
				{
					// Entries such as "=x" or "server=" are logged and skipped.
					if (name.length()==0)
						log.error("<init> Empty name in settings string:"+setting);
					if (value==null || value.length()==0)
						log.error("<init> Empty value in settings string:"+setting);
				}
			}
		}
		// Returns true even when entries were rejected; missing required settings surface only
		// later, in openConnSess.
		return true;
	}

	@Override
	public void setSubscriptionID(String id) {
		log.warn("<setSubscriptionID> Setting subscription "+id+" - null effect");
	}

	@Override
	public boolean isSessionTransacted() {
		// The same flag is handed to createSession when the session is opened.
		return enableTransaction;
	}
}
