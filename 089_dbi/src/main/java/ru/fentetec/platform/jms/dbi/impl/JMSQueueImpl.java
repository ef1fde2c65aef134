/*
 * Wraps one JMS destination, found by JNDI name, as a JMSQueue that receives, sends and dispatches
 * messages and commits or rolls back its session. init must run first: it looks up the connection
 * factory and destination and sets inited, and the public receive, send and registerListener calls
 * rethrow the stored init error until that succeeds. Each operation lazily opens one shared
 * Connection and Session kept in fields, starts the connection once, and converts between JMS
 * messages and JMSMessageImpl with text, bytes or map bodies plus properties, where keys starting
 * with $MSG$ carry header values. While cached is false, closeSession and closeConnection really
 * release these shared objects; commit, rollback and the connection's exception listener call
 * them.
 */
package ru.fentetec.platform.jms.dbi.impl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.management.remote.JMXProviderException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import ru.fentetec.platform.jms.api.JMSFactory;
import ru.fentetec.platform.jms.api.JMSMessage;
import ru.fentetec.platform.jms.api.JMSMessageListener;
import ru.fentetec.platform.jms.api.JMSQueue;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class JMSQueueImpl implements JMSQueue {

	private String queueConnectionFactoryName = null;
	private String queueName = null;
	private boolean enableTransaction = false;
	/**
	 * When true, closeSession and closeConnection keep the shared session and connection open; the
	 * connection's exception listener sets it back to false before closing them.
	 */
	private boolean cached = false;
	private JMSFactory factory = null;

	/**
	 * Connection factory and destination come from init; conn and session are created lazily from
	 * them and reused by every receive, send and listener registration until closed.
	 */
	ConnectionFactory qcf = null;
	Connection conn = null;
	Session session = null;
	Destination queue = null;

	/**
	 * Savepoint name kept for callers; commit and rollback clear it only after the session commit
	 * or rollback succeeds.
	 */
	private String activeSavepoint = null;

	/**
	 * Set by a successful init; error holds the Throwable of the last failed init and is what the
	 * public operations throw while inited is false.
	 */
	private boolean inited = false;
	private Throwable error = null;
	/**
	 * isTraced copies the logger's trace state at the start of each operation, so openConnection,
	 * openSession and startConnection log at that level without asking the logger again.
	 */
	private boolean isTraced = false;
	private boolean isDebuged = false;
	/**
	 * When true, priorities are mirrored on the 0..9 scale both ways: a received priority p is
	 * reported as 9-p and a sent priority p is sent as 9-p.
	 */
	private boolean revertPriority = false;
	private boolean connectionStarted = false;
	/**
	 * When true, JNDI names are looked up under java:comp/env/, so queue name jms/Q becomes
	 * java:comp/env/jms/Q.
	 */
	private boolean usePrefixJNDI = true;

	/**
	 * Subscription name; used only when the destination is a Topic, to receive through a shared
	 * durable consumer.
	 */
	private String subscriptionID = null;
	private String username = null;
	private String password = null;

	private static final ILogger logger = Logger.getLogger(JMSQueueImpl.class);

	/**
	 * Receive wait in milliseconds used when getMessage gets no positive timeToWait; zero or less
	 * means receiveNoWait.
	 */
	private long minWaitTimeout = 0;

	public JMSQueueImpl() {

	}

	/**
	 * minWaitTimeout is unboxed on assignment, so it must not be null.
	 */
	public JMSQueueImpl(Long minWaitTimeout, boolean revertPriority) {
		this.minWaitTimeout = minWaitTimeout;
		this.revertPriority = revertPriority;
	}

	@Override
	public JMSMessage getMessage(String messageType, String correlationId, Long timeToWait, String cond) throws Throwable {
		if (!this.inited) {
			throw this.error;
		}
		// A correlation id joins the selector, its single quotes doubled: O'Neil gives 'O''Neil'.
		if (correlationId != null) {
			// The caller's selector is parenthesized before the AND so an OR inside it stays
			// bound: id 7 with cond a=1 or b=2 gives JMSCorrelationID = '7' and (a=1 or b=2).
			cond = "JMSCorrelationID = '" + correlationId.replaceAll("'", "''") + "'"
					+ (cond != null && !cond.isEmpty() ? " and (" + cond + ")" : "");
		}
		return this.consumeMsg(messageType, timeToWait, cond);
	}

	public JMSMessage getMessage(String messageType, String correlationId, Long timeToWait) throws Throwable {
		return getMessage(messageType, correlationId, timeToWait, null);
	}

	/**
	 * Null correlation id, wait and selector accept any message, with the wait taken from
	 * minWaitTimeout or none at all.
	 */
	public JMSMessage getMessage(String messageType) throws Throwable {
		return getMessage(messageType, null, null, null);
	}

	public JMSMessage getMessage(String messageType, String correlationId) throws Throwable {
		return getMessage(messageType, correlationId, null, null);
	}

	/**
	 * Attaches a raw JMS listener on a new consumer of the shared session; it is not added to
	 * dispatchConsumers, so removeListener does not close it.
	 */
	public void registerListener(MessageListener listener) throws Throwable {
		if (!this.inited) {
			throw this.error;
		}

		this.regListener(listener);
	}

	/**
	 * Application listeners shared by every DispatchingListener; the copy-on-write list lets
	 * onMessage iterate while add and remove run on other threads.
	 */
	private List<JMSMessageListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * Consumers created for DispatchingListener instances; all are closed together when the last
	 * application listener is removed.
	 */
	private List<MessageConsumer> dispatchConsumers = new ArrayList<>();

	/**
	 * Converts each incoming message once and hands the same JMSMessage to every listener in list
	 * order; a conversion error or a listener exception is logged and ends delivery of that
	 * message to the remaining listeners.
	 */
	private class DispatchingListener implements MessageListener {
		private List<JMSMessageListener> listeners;
		public DispatchingListener(List<JMSMessageListener> listeners) {
			this.listeners = listeners;
		}
		@Override
		public void onMessage(Message msg) {
			if(listeners!=null) {
				try {
					JMSMessage m = convert(msg);
					for(JMSMessageListener l : listeners) {
						l.onMessage(m);
					}
				}
				catch (Throwable e) {
					logger.error("Error on message in listener", e);
				}
			}
		}
	}

	/**
	 * Each call registers another consumer with its own DispatchingListener over the same shared
	 * list, so after two adds there are two consumers, each delivering its messages to both
	 * listeners. The consumer is registered first, so if regListener throws the listener is not
	 * kept.
	 */
	public synchronized void addListener(JMSMessageListener listener) throws Throwable {
		regListener(new DispatchingListener(listeners));
		listeners.add(listener);
	}

	/**
	 * Consumers are closed only when the list ends up empty; removing one of several listeners
	 * leaves every consumer running.
	 */
	public synchronized void removeListener(JMSMessageListener listener) {
		listeners.remove(listener);
		if (listeners.isEmpty()) {
			for (MessageConsumer c : dispatchConsumers) {
				try {
					c.close();
				} catch (JMSException e) {
					logger.warn("Exception when closing consumer", e);
				}
			}
			dispatchConsumers.clear();
		}
	}

	@Override
	public boolean putMessage(JMSMessage message) throws Throwable {

		if (!this.inited) {
			throw this.error;
		}

		return this.produceMsg(message);
	}

	/**
	 * Builds a JMSMessageImpl from a text, bytes or map message and copies headers and properties;
	 * returns null for null input and throws for any other message type.
	 */
	private JMSMessage convert(Message m) throws Throwable {
		if (m == null)
			return null;
		JMSMessageImpl message = new JMSMessageImpl();

		if (m instanceof TextMessage) {
			TextMessage textMessage = (TextMessage) m;
			String msgText = textMessage.getText();

			// Text is trimmed; null or empty text leaves the body unset.
			if (msgText != null && !msgText.isEmpty()) {
				msgText = msgText.trim();
				message.setText(msgText);
			}
			message.setMessageType("TEXT");
		} else if (m instanceof BytesMessage){
			BytesMessage bytesMessage = (BytesMessage) m;
			// The body length is cast to int to size the buffer, which readBytes then fills.
			byte[] outByteData = new byte[(int) bytesMessage.getBodyLength()];
			bytesMessage.readBytes(outByteData);
			message.setBytes(outByteData);
			message.setMessageType("BYTES");
		} else if (m instanceof MapMessage) {
			MapMessage mapMessage = (MapMessage) m;
			Map<String, Object> body = new HashMap<>();
			Enumeration<String> names = mapMessage.getMapNames();
			while(names.hasMoreElements()) {
				String n = names.nextElement();
				body.put(n, mapMessage.getObject(n));
			}
			message.setMap(body);
			message.setMessageType("MAP");
		} else {
			throw new Exception("Message is not of a TextMessage, BytesMessage, MapMessage type.");
		}
		message.setId(m.getJMSMessageID());
		message.setCorrId(m.getJMSCorrelationID());
		message.setDeliveryMode(m.getJMSDeliveryMode());
		// Mirrors priority when revertPriority is set: JMS priority 7 is reported as 2.
		if (revertPriority)
			message.setPriority(9-m.getJMSPriority());
		else
			message.setPriority(m.getJMSPriority());

		// User properties are copied first, then header values are added under $MSG$ keys;
		// putMsgAdv skips such keys as properties and restores only JMSType and JMSReplyTo from
		// them.
		Map<String, Object> props = new HashMap<>();
		Enumeration<String> names = m.getPropertyNames();
		while(names.hasMoreElements()) {
			String n = names.nextElement();
			props.put(n, m.getObjectProperty(n));
		}
		if (message.getCorrId() != null)
			props.put("$MSG$correlation", message.getCorrId());
		props.put("$MSG$priority", message.getPriority());
		props.put("$MSG$JMSRedelivered", m.getJMSRedelivered());
		props.put("$MSG$JMSTimestamp", m.getJMSTimestamp());
		if (m.getJMSType() != null)
			props.put("$MSG$JMSType", m.getJMSType());
		props.put("$MSG$JMSDeliveryMode", m.getJMSDeliveryMode());
		// Only a Queue reply-to is recorded, by its provider queue name; any other destination
		// type is not recorded.
		if (m.getJMSReplyTo() instanceof Queue)
			props.put("$MSG$JMSReplyTo", ((Queue)m.getJMSReplyTo()).getQueueName());
		message.setProperties(props);
		return message;
	}

	/**
	 * Checks the factory's initial context, receives through getMsg and converts the result; null
	 * means no message arrived within the wait.
	 */
	private JMSMessage consumeMsg(String messageType, Long timeToWait, String cond) throws Throwable {
		// A null initial context is treated as a factory failure, and the factory's reported error
		// is thrown instead.
		if (this.factory.getInitialContext() == null) {
			throw this.factory.getError();
		}

		boolean isDebug = logger.isDebugEnabled();
		boolean isTrace = logger.isTraceEnabled();

		isDebuged = isDebug;
		isTraced = isTrace;

		if (isDebug) {
			logger.debug("Consuming a message (qcf: " + queueConnectionFactoryName
					+ ", queue: " + queueName + ")");
		}

		Message receivedMessage = this.getMsg(timeToWait, cond);
		JMSMessage message = null;

		if (receivedMessage == null) {
			if (isDebug) {
				logger.debug("No message found on queue!");
			}
		} else {
			message = convert(receivedMessage);

			if (isDebug && message != null) {
				logger.debug(message.getMessageType() + " message found on queue.");
			}
			if (isTrace) {
				logger.trace("MESSAGE:" + message.getText());
			}
		}

		return message;
	}

	/**
	 * Creates a consumer on the shared session, sets the listener and starts the connection so
	 * delivery begins; the consumer stays open after return. On failure the session and connection
	 * are closed unless cached, which under JMS also closes every other consumer of that session,
	 * and the error is rethrown.
	 */
	private void regListener(MessageListener listener) throws Throwable {
		if (this.factory.getInitialContext() == null) {
			throw this.factory.getError();
		}

		boolean isDebug = logger.isDebugEnabled();
		boolean isTrace = logger.isTraceEnabled();

		isDebuged = isDebug;
		isTraced = isTrace;

		if (isDebug) {
			logger.debug("Register listener (qcf: " + queueConnectionFactoryName + ", queue: "
					+ queueName + ")");
		}

		MessageConsumer receiver=null;
		try {
			this.openConnection();
			this.openSession();

			if (isTrace) {
				logger.trace("Creating a Receiver");
			}

			receiver = session.createConsumer(queue, null);

			if (isTrace) {
				logger.trace("Created a Receiver");
			}

			receiver.setMessageListener(listener);
			if (listener instanceof DispatchingListener) {
				dispatchConsumers.add(receiver);
			}
			this.startConnection();
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
			this.closeSession();
			this.closeConnection();
			throw t;
		}
	}

	/**
	 * Sends through putMsgAdv and returns true; any failure is thrown rather than reported as
	 * false.
	 */
	private boolean produceMsg(JMSMessage message) throws Throwable {
		if (this.factory.getInitialContext() == null) {
			throw this.factory.getError();
		}

		boolean isDebug = logger.isDebugEnabled();
		boolean isTrace = logger.isTraceEnabled();

		isDebuged = isDebug;
		isTraced = isTrace;

		if (isDebug) {
			logger.debug("INFO: Producing a message (qcf: " + queueConnectionFactoryName
					+ ", queue: " + queueName + ")");
		}

		this.putMsgAdv(message);

		if (isDebug) {
			if (isTrace) {
				logger.trace("MESSAGE:" + message.getText());
			}

			logger.debug("Message put on queue.");
			logger.debug("JMS Message ID=" + message.getId());
		}

		return true;
	}

	/**
	 * A fresh consumer is created for each receive and closed in finally, so the selector can
	 * differ per call while the shared session and connection stay open.
	 */
	private Message getMsg(Long timeToWait, String cond) throws Throwable {
		boolean isTrace = logger.isTraceEnabled();

		isTraced = isTrace;
		MessageConsumer consumer=null;
		try {
			this.openConnection();
			this.openSession();

			if (isTrace) {
				logger.trace("Creating a Receiver with cond "+cond);
			}

			// For a Topic with a subscription id, a shared durable consumer keeps that
			// subscription's messages between calls.
			if (queue instanceof Topic && subscriptionID!=null) {
				consumer = session.createSharedDurableConsumer((Topic)queue, subscriptionID, cond);
			}
			else {
				consumer = session.createConsumer(queue, cond);
			}

			if (isTrace) {
				logger.trace("Created a Receiver");
			}

			this.startConnection();
			Message receivedMessage = null;
			// timeToWait is in seconds, so 5 waits 5000 ms; otherwise minWaitTimeout, already in
			// milliseconds, is used, and if neither is positive only a message already available
			// is returned.
			if (timeToWait!=null && timeToWait>0) {
				if (isTrace) {
					logger.trace("Receiver Message wait: "+(timeToWait*1000)+"ms");
				}
				receivedMessage = consumer.receive(timeToWait*1000);
			}
			else if (minWaitTimeout>0){
				if (isTrace) {
					logger.trace("Receiver Message wait: "+minWaitTimeout+"ms");
				}
				receivedMessage = consumer.receive(minWaitTimeout);
			}
			else {
				if (isTrace) {
					logger.trace("Receiver Message nowait");
				}
				receivedMessage = consumer.receiveNoWait();

			}

			if (isTrace) {
				logger.trace("Message Received");
			}

			if (receivedMessage == null) {
				if (isTrace) {
					logger.trace("No Messages on queue!");
				}

				return null;
			} else {
				if (isTrace) {
					logger.trace("Message Id: " + receivedMessage.getJMSMessageID().trim());
				}

				return receivedMessage;
			}
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
			throw t;
		} finally {
			if (consumer!=null)
				consumer.close();
		}
	}

	/**
	 * Maps the message priority into the JMS range 0..9. Without revert, null or negative gives 1
	 * and above 9 gives 9, so 12 becomes 9; with revert, null or negative gives 9, above 9 gives
	 * 0, and 3 becomes 6.
	 */
	private Integer getPriorityForSend(JMSMessage jms) {
		if (revertPriority) {
			if (jms.getPriority()!=null && jms.getPriority()>=0)
				if (jms.getPriority()<=9)
					return 9-jms.getPriority();
				else
					return 0;
			else
				return 9;
		}
		else {
			if (jms.getPriority()!=null && jms.getPriority()>=0)
				if (jms.getPriority()<=9)
					return jms.getPriority();
				else
					return 9;
			else
				return 1;
		}

	}

	/**
	 * Builds a bytes, map or text message from jms on a fresh producer, sets properties and
	 * headers, sends it and writes the provider's message id back into jms; the producer is closed
	 * in finally.
	 */
	private void putMsgAdv(JMSMessage jms) throws Throwable {
		boolean isTrace = logger.isTraceEnabled();

		isTraced = isTrace;
		MessageProducer sender = null;

		try {
			this.openConnection();
			this.openSession();

			if (isTrace) logger.trace("Creating a sender");

			sender = session.createProducer(queue);

			if (isTrace) logger.trace("Sender created");

			Message message = null;

			// Bytes take precedence over a map, and a map over text, so a message carrying both
			// bytes and text is sent as bytes.
			if (jms.getBytes() != null) {
				if (isTrace) {
					logger.trace("Creating a BytesMessage Object");
				}

				BytesMessage bytesMessage = session.createBytesMessage();

				if (isTrace) {
					logger.trace("Created BytesMessage object");
					logger.trace("Putting message bytes");
				}

				bytesMessage.writeBytes(jms.getBytes());
				message = bytesMessage;
			} else if (jms instanceof JMSMessageImpl && ((JMSMessageImpl) jms).getMap()!=null) {
				if (isTrace) {
					logger.trace("Creating a MapMessage Object");
				}

				MapMessage mapMessage = session.createMapMessage();

				if (isTrace) {
					logger.trace("Created MapMessage object");
					logger.trace("Putting message map");
				}

				for(Map.Entry<String, Object> ent : ((JMSMessageImpl) jms).getMap().entrySet())
					mapMessage.setObject(ent.getKey(), ent.getValue());
				message = mapMessage;
			} else {
				if (isTrace) {
					logger.trace("Creating a TextMessage Object");
				}

				TextMessage textMessage = session.createTextMessage();

				if (isTrace) {
					logger.trace("Created TextMessage object");
					logger.trace("Putting message String");
				}

				textMessage.setText(jms.getText());
				message = textMessage;
			}

			if (jms instanceof JMSMessageImpl && ((JMSMessageImpl) jms).getProperties()!=null) {
				for(Map.Entry<String, Object> ent : ((JMSMessageImpl) jms).getProperties().entrySet()) {
					if (!ent.getKey().startsWith("$MSG$")) {
						// byte[] property values become string properties decoded with the
						// platform default charset.
						if (ent.getValue() instanceof byte[])
							message.setStringProperty(ent.getKey(), new String((byte[])ent.getValue()));
						else
							message.setObjectProperty(ent.getKey(), ent.getValue());
					}
					else {
						// Of the $MSG$ keys only JMSType and JMSReplyTo are applied; a reply-to
						// name that JNDI cannot resolve leaves the header unset.
						if ("$MSG$JMSType".equals(ent.getKey()) && (ent.getValue() instanceof String)) {
							message.setJMSType((String)ent.getValue());
						}
						else if ("$MSG$JMSReplyTo".equals(ent.getKey()) && (ent.getValue() instanceof String)) {
							Destination replyTo = getDestinationByName((String)ent.getValue());
							if (replyTo!=null) {
								message.setJMSReplyTo(replyTo);
							}
						}
					}
				}
			}

			this.startConnection();

			// Defaults to PERSISTENT; a JMSMessageImpl supplies its own delivery mode, which send
			// uses as given.
			int isPersistent = DeliveryMode.PERSISTENT;

			if (jms instanceof JMSMessageImpl) {
				isPersistent = ((JMSMessageImpl) jms).getDeliveryMode();
			}
			if (isTrace) {
				logger.trace("Sending message");

				if (jms instanceof JMSMessageImpl) {
					logger.trace("Message delayTime: " + ((JMSMessageImpl) jms).getDelayTime());
				}
				logger.trace("Message putTimeToLive: " + jms.getTimeToLive());
				logger.trace("Message putPriority: " + getPriorityForSend(jms));
				logger.trace("Message putCorrId: " + jms.getCorrId());
				logger.trace("Message putQueueDestination: " + this.queueName);
				logger.trace("Message PERSISTENT: " + (isPersistent == DeliveryMode.PERSISTENT?"PERSISTENT":"NON_PERSISTENT"));
			}


			if (jms.getCorrId()!= null)
				message.setJMSCorrelationID(jms.getCorrId());

			// Sending message to queue
			if (jms.getTimeToLive() != null && jms.getTimeToLive()>0)
				sender.setTimeToLive(jms.getTimeToLive()*1000);

			// Delay is in seconds, so 10 becomes 10000 ms; the catch lets the send go ahead
			// without delay on a provider whose API lacks setDeliveryDelay.
			if (jms instanceof JMSMessageImpl && ((JMSMessageImpl) jms).getDelayTime() != null && ((JMSMessageImpl) jms).getDelayTime()>0) {
				try {
					sender.setDeliveryDelay(((JMSMessageImpl) jms).getDelayTime()*1000);
				}
				catch (AbstractMethodError | NoSuchMethodError e) {
					logger.warn("Errors set delivery delay", e);
				}
			}

			// send's own time-to-live argument overrides the producer setting, so it is computed
			// again here: ttl 30 gives 30000 ms, and 0 means the message never expires.
			sender.send(message, isPersistent, getPriorityForSend(jms), jms.getTimeToLive()!=null && jms.getTimeToLive()>0?jms.getTimeToLive()*1000:0);

			if (isTrace) {
				logger.trace("Sent message");
			}

			if (isTrace) {
				logger.trace("Getting Message ID");
			}

			// The provider assigns the message id during send, so it is read only after the send.
			jms.setId(message.getJMSMessageID().trim());

			if (isTrace) {
				logger.trace("MessageID=" + jms.getId());
			}
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
			throw t;
		} finally {
			if (sender!=null)
				sender.close();
		}
	}


	/**
	 * Creates the shared connection once; credentials are used only when both username and
	 * password are non-empty, otherwise the factory's default identity.
	 */
	private void openConnection() throws JMSException {
		if (this.conn != null)
		{
			return;
		}

		if (isTraced)
		{
			logger.trace("Create Connection to QCF");
		}

		if (username!=null && !username.isEmpty() && password!=null && !password.isEmpty())
			this.conn = this.qcf.createConnection(username, password);
		else
			this.conn = this.qcf.createConnection();

		if (isTraced)
		{
			logger.trace("Created Connection to QCF");
		}
	}

	/**
	 * Starts the connection once; closeConnection clears connectionStarted so a reopened
	 * connection is started again. The exception listener drops cached and closes session and
	 * connection, so the next operation reopens them.
	 */
	private void startConnection() throws JMSException {
		if (connectionStarted)
			return;
		if (isTraced)
		{
			logger.trace("Starting Connection");
		}
		this.conn.start();
		if (isTraced)
		{
			logger.trace("Connection started");
		}
		connectionStarted = true;
		this.conn.setExceptionListener((e) -> {
			logger.error("Error connection", e);
			this.cached = false;
			closeSession();
			closeConnection();
		});
	}

	/**
	 * Creates the shared session once: transacted when enableTransaction is set, so sends and
	 * receives take effect on commit, otherwise auto-acknowledge.
	 */
	private void openSession() throws JMSException {
		if (this.session != null)
		{
			return;
		}

		if (isTraced)
		{
			logger.trace("Creating a " + (this.enableTransaction?"":"non") + " transactional Queue Session");
		}

		if (this.enableTransaction)
		{
			this.session = this.conn.createSession(true, Session.SESSION_TRANSACTED);
		}
		else
		{
			this.session = this.conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
		}

		if (isTraced)
		{
			logger.trace("Queue Session: Created. Transacted:"+this.session.getTransacted());
		}
	}


	@Override
	public void closeSession() {
		if (this.session != null && !cached) {
			try {
				if (isTraced) {
					logger.trace("Close session. Transacted:"+this.session.getTransacted());
				}
				this.session.close();
				this.session = null;
			} catch (Throwable e) {
				logger.warn("Exception when closing session", e);
			}
		}
	}

	@Override
	public void closeConnection() {
		if (this.conn != null && !cached) {
			try {
				this.conn.close();
				this.conn = null;
			} catch (Throwable e) {
				logger.warn("Exception when closing connection", e);
			}
			connectionStarted = false;
		}
	}

	/**
	 * Closes the session and connection unless cached and repeats init with the stored settings,
	 * refreshing both JNDI lookups; while cached the old connection and session stay in use.
	 */
	public void reset() throws Throwable {
		this.closeSession();
		this.closeConnection();
		this.init(this.enableTransaction, this.queueConnectionFactoryName, this.queueName, this.factory, this.usePrefixJNDI, this.username, this.password);
	}

	/**
	 * Stores the settings and looks up factory and destination under the prefixed JNDI names; the
	 * connection itself opens on first use. A failure is stored in error and rethrown, leaving
	 * inited unchanged.
	 */
	public boolean init(boolean enableTransaction,
			String queueConnectionFactory,
			String queueName,
			JMSFactory factory,
			boolean usePrefixJNDI,
			String username,
			String password) throws Throwable {

		boolean isTrace = logger.isTraceEnabled();
		isTraced = isTrace;

		this.queueConnectionFactoryName = queueConnectionFactory;
		this.queueName = queueName;
		this.factory = factory;
		this.usePrefixJNDI = usePrefixJNDI;
		this.enableTransaction = enableTransaction;

		this.username = username;
		this.password= password;


		try {
			if (isTrace) {
				logger.trace("Getting QCF");
			}

			InitialContext ic = factory.getInitialContext();
			// Serializes both lookups on the InitialContext obtained from the factory.
			synchronized (ic) {
				qcf = (ConnectionFactory) ic.lookup((this.usePrefixJNDI?"java:comp/env/":"") + this.queueConnectionFactoryName);

				if (isTrace) {
					logger.trace("QCF initial Conext Found");
				}

				if (isTrace) {
					logger.trace("Looking up the Queue Destination");
				}

				queue = (Destination) ic.lookup((this.usePrefixJNDI?"java:comp/env/":"") + this.queueName);

				if (isTrace) {
					logger.trace("Connection established to Queue Destination");
				}
			}
			this.inited = true;
			return true;
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
			this.error = t;
			throw t;
		}
	}

	/**
	 * Resolves a reply-to name with the same prefix rule and returns null on a naming failure;
	 * unlike init, it does not lock the InitialContext.
	 */
	private Destination getDestinationByName(String queueName) {
		try {
			return (Destination) factory.getInitialContext()
					.lookup((this.usePrefixJNDI ? "java:comp/env/" : "") + queueName);
		}
		catch (NamingException e) {
			return null;
		}
	}

	@Override
	public void commit(Xid xid, boolean onePhase) throws XAException {
		if (this.session != null) {
			try {
				if (logger.isTraceEnabled()) {
					logger.trace("XA commit");
				}
				this.session.commit();
				setActiveSavepoint(null);
			} catch (JMSException e) {
				if (logger.isTraceEnabled()) {
					logger.trace(e.getMessage());
				}
				throw new XAException(e.getMessage());
			} finally {
				closeSession();
				closeConnection();
			}
		}
	}

	@Override
	public void end(Xid xid, int flags) throws XAException {
		throw new RuntimeException("end not_implemented");
	}

	@Override
	public void forget(Xid xid) throws XAException {
		throw new RuntimeException("forget not_implemented");
	}

	@Override
	public int getTransactionTimeout() throws XAException {
		throw new RuntimeException("getTransactionTimeout not_implemented");
	}

	@Override
	public boolean isSameRM(XAResource xares) throws XAException {
		throw new RuntimeException("isSameRM not_implemented");
	}

	@Override
	public int prepare(Xid xid) throws XAException {
		throw new RuntimeException("prepare not_implemented");
	}

	@Override
	public Xid[] recover(int flag) throws XAException {
		throw new RuntimeException("recover not_implemented");
	}

	@Override
	public void rollback(Xid xid) throws XAException {
		if (this.session != null) {
			try {
				this.session.rollback();
				setActiveSavepoint(null);
			} catch (JMSException e) {
				throw new XAException(e.getMessage());
			} finally {
				closeSession();
				closeConnection();
			}
		}
	}

	@Override
	public boolean setTransactionTimeout(int seconds) throws XAException {
		throw new RuntimeException("setTransactionTimeout not_implemented");
	}

	@Override
	public void start(Xid xid, int flags) throws XAException {
		throw new RuntimeException("start not_implemented");
	}

	@Override
	public void setSubscriptionID(String id) {
		this.subscriptionID = id;
	}

	@Override
	public boolean isSessionTransacted() {
		try {
			if (session == null)
				return false;
			return this.session.getTransacted();
		} catch (JMSException e) {
			logger.error(e.getMessage(), e);
			return false;
		}
	}

	public void dropQueue() throws JMXProviderException {
	}

	public String getActiveSavepoint() {
		return this.activeSavepoint;
	}

	public void setActiveSavepoint(String activeSavepoint) {
		this.activeSavepoint = activeSavepoint;
	}

	public boolean isConnectionStarted() {
		return this.connectionStarted;
	}

	public String getQueueConnectionFactoryName() {
		return this.queueConnectionFactoryName;
	}

	public String getQueueName() {
		return this.queueName;
	}

	public boolean isEnableTransaction() {
		return this.enableTransaction;
	}

	/**
	 * While true, closeSession, closeConnection, commit and rollback leave the shared connection
	 * and session open for reuse; the connection's exception listener resets it.
	 */
	public void setCached(boolean value) {
		this.cached = value;
	}
}
