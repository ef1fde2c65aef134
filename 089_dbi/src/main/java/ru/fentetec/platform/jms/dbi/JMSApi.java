/*
 * Gives callers a procedure-style way to read from and write to message queues. getMessage and
 * putMessage check their option objects, resolve a JMSFactory through getFactory and open a queue.
 * They then either close the queue at once or enlist it in the current TransactionContext.
 * getFactory maps a factory string to a factory class by its protocol prefix and keeps each
 * created factory in a static cache shared by all callers, guarded by class-level synchronization.
 * Transaction use and the default factory class come from container settings read once at class
 * load; per call, an immediate flag in the options turns enlistment off.
 */
package ru.fentetec.platform.jms.dbi;

import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.jms.api.JMSFactory;
import ru.fentetec.platform.jms.api.JMSMessage;
import ru.fentetec.platform.jms.api.JMSQueue;
import ru.fentetec.platform.jms.dbi.impl.JMSFactoryImpl;
import ru.fentetec.platform.jms.dbi.impl.JMSMessageImpl;
import ru.fentetec.platform.jms.dbi.impl.SettingsImpl;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class JMSApi {
	private static final ILogger log = Logger.getLogger(JMSApi.class);

	// Включение транзакции
	private static boolean enableTransaction = false;
	private static final String SETTING_DEFAULT_JMS_CLASS = "defaultJMSFactoryClass";
	private static final String ENABLE_JMS_TRANSACTION = "enable-jms-transaction";

	public static final String AQ_FACTORY = "aq:";
	/**
	 * Used for factory strings with no colon; the static block replaces it with the
	 * defaultJMSFactoryClass container setting when present. It is created by reflection through a
	 * no-argument constructor.
	 */
	private static String defaultJMSClass = "ru.fentetec.platform.jms.impl.JMSFactoryImpl";

	/**
	 * Keyed by the factory string after alias substitution. It is a plain HashMap, so every access
	 * goes through the synchronized getFactory and clearCache. Entries stay until clearCache.
	 */
	private static Map<String, JMSFactory> factoryCache = new HashMap<>();

	static {
		// Runs once when the class loads, so later changes to these container settings are not
		// picked up here.
		enableTransaction = GlobalSettings.get().isContainerSettingEnabled(ENABLE_JMS_TRANSACTION);

		if (GlobalSettings.get().hasContainerSetting(SETTING_DEFAULT_JMS_CLASS)) {
			defaultJMSClass = GlobalSettings.get().getContainerSetting(SETTING_DEFAULT_JMS_CLASS);
		}
	}

	/**
	 * Same lookup, but with a null queue name passed to the forced-alias lookup.
	 */
	public static JMSFactory getFactory(String factoryString) throws IllegalArgumentException, CoreRuntimeException {
		return getFactory(factoryString, null);
	}

	/**
	 * Resolves a factory in this order: alias substitution, cache lookup, null check, protocol
	 * choice, creation. Example: "ibmmq:QM1" has protocol "ibmmq" and is built reflectively as
	 * JMQIFactory. "aq:DB" builds a JMSFactoryImpl from the whole string. "local" has no colon and
	 * uses defaultJMSClass.
	 */
	public static synchronized JMSFactory getFactory(String factoryString, String queueName)
			throws IllegalArgumentException, CoreRuntimeException {
		// Узнаем ключ для нужной очереди в хранилище (если такой там есть)
		if (AQ_FACTORY.equals(factoryString)) {
			// Only the exact string "aq:" is rewritten. A forced alias for the queue turns it into
			// "aq:" plus the alias, so that queue gets its own cache entry and factory.
			final String forceAlias = SettingsImpl.getInstance().getForceAlias(queueName);
			if (forceAlias != null) {
				factoryString = AQ_FACTORY + forceAlias;
			}
		}

		if (factoryCache.containsKey(factoryString)) {
			return factoryCache.get(factoryString);
		}

		String problem = "Could not create messaging factory";
		// Null is never stored in the cache, so a null string always gets past the lookup and
		// fails here.
		if (factoryString == null) {
			log.error(problem + ", null factory string passed to GET/PUT");
			throw new IllegalArgumentException(problem);
		}
		factoryString = factoryString.trim();

		String factoryClassName;
		// Only the text before the first colon is the protocol, compared ignoring case.
		int pos = factoryString.indexOf(':');
		if (pos == -1) {
			factoryClassName = defaultJMSClass;
		} else {
			String protocol = factoryString.substring(0, pos);
			// Если в строку протокола попадет что-то лишнее, стоит провалиться на этапе выбора фабрики
			if ("ibmmq".equalsIgnoreCase(protocol)) {
				factoryClassName = "ru.fentetec.platform.jmqi.jmstools.JMQIFactory";
			} else if ("aq".equalsIgnoreCase(protocol)) {
				factoryClassName = JMSFactoryImpl.class.getName();
			} else {
				log.error(problem + ", bad factory string passed to GET/PUT: '" + factoryString +
						"(unknown protocol:" + protocol + ")");
				throw new IllegalArgumentException(problem);
			}
		}

		// Any failure while loading or constructing the factory, errors included, is wrapped in
		// CoreRuntimeException and nothing is cached, so the next call tries again.
		try {
			JMSFactory res;
			if (JMSFactoryImpl.class.getName().equals(factoryClassName)) {
				res = new JMSFactoryImpl(factoryString);
			} else {
				@SuppressWarnings("unchecked")
				Class<JMSFactory> cls = (Class<JMSFactory>) Class.forName(factoryClassName);
				res = cls.getDeclaredConstructor().newInstance();
			}

			factoryCache.put(factoryString, res);
			return res;
		} catch (Throwable t) {
			throw new CoreRuntimeException(JMS_API, t);
		}
	}

	/**
	 * Later calls create new factories; instances already returned stay with their callers.
	 */
	public static synchronized void clearCache() {
		factoryCache.clear();
	}

	/**
	 * Null options are the only failure. An unsupported mode (anything but REMOVE, ignoring case)
	 * and any transform are only logged at debug level, and the read goes on.
	 */
	private static void validateGet(QueueGetOptions options) {
		if (options == null)
			throw new IllegalArgumentException("перед чтением необходимо вызвать функцию INIT_GET().");

		if (options.getMode() != null && !options.getMode().isEmpty() && !REMOVE.equalsIgnoreCase(options.getMode())) {
			log.debug(String.format("режим извлечения %s не поддерживается.", options.getMode()));
		}

		if (options.getTransform() != null && !options.getTransform().isEmpty()) {
			log.debug(String.format("процедура трансформации типов %s не поддерживается.", options.getTransform()));
		}
	}

	/**
	 * Same rule for writes: null options fail, while a transform or an exception queue is only
	 * logged.
	 */
	private static void validatePut(QueuePutOptions options) {
		if (options == null)
			throw new IllegalArgumentException("перед работой с очередью необходимо вызвать функцию INIT_PUT().");

		if (options.getTransform() != null && !options.getTransform().isEmpty()) {
			log.debug(String.format("процедура трансформации типов %s не поддерживается.", options.getTransform()));
		}

		if (options.getExceptionQueue() != null && !options.getExceptionQueue().isEmpty()) {
			log.debug(String.format("очередь исключений %s не поддерживается.", options.getExceptionQueue()));
		}
	}

	/**
	 * Message text for every CoreRuntimeException thrown by the get and put methods.
	 */
	private static final String JMS_API = "JMSApi";
	private static final String NEXT_MESSAGE = "NEXT_MESSAGE";
	private static final String REMOVE = "REMOVE";

	/**
	 * Reads one message, or returns null when none arrives. MQ_FMT goes to the queue unchanged.
	 * Options are checked before the queue name, so null options fail first.
	 */
	public static JMSMessage getMessage(String queueIn, String queueCFIn, String MQ_FMT, QueueGetOptions getOptions)
			throws IllegalArgumentException
	{
		validateGet(getOptions);
		if (queueIn == null || queueIn.isEmpty())
			throw new IllegalArgumentException("QUEUE_NAME не может быть пустым");

		// Enlistment needs both the global setting and an immediateGet that is not TRUE; a null
		// immediateGet counts as not immediate.
		boolean locaTransaction = !Boolean.TRUE.equals(getOptions.getImmediateGet()) && enableTransaction;

		JMSQueue queueGet = null;
		JMSMessage message = null;
		// Tells the finally block who closes the queue: this method, or the transaction once the
		// queue is enlisted.
		boolean getEnlisted = false;
		try {
			if (log.isTraceEnabled()) {
				log.trace("queueIn: " + queueIn + "\n" +
						"queueCFIn: " + queueCFIn + "\n" +
						"username: " + getOptions.getUsername() + "\n" +
						"password: " + ((getOptions.getPassword() != null && !getOptions.getPassword().isEmpty()) ? "*****" : "") + "\n" +
						"cond: " + getOptions.getCond() + "\n" +
						"consumerName: " + getOptions.getConsumerName() + "\n" +
						"corr: " + getOptions.getCorr() + "\n" +
						"immediateGet: " + getOptions.getImmediateGet() + "\n" +
						"waitTime: " + getOptions.getWaitTime() + "\n" +
						"msgId: " + getOptions.getMsgId() + "\n");
			}

			// Inside the try, so a null or unknown factory string surfaces as CoreRuntimeException
			// rather than IllegalArgumentException.
			JMSFactory factory = getFactory(queueCFIn, queueIn);

			queueGet = factory.getQueue(locaTransaction, queueCFIn, queueIn, true, getOptions.getUsername(), getOptions.getPassword());
			// Значение -1 заменяется на сутки
			Long timeToWait = getOptions.getWaitTime();
			// getWaitTime() must be non-null here. Only -1 is changed, to 86400; other values pass
			// as given.
			if (timeToWait == -1)
				timeToWait = 24 * 60 * 60L;

			// Clauses are joined with " and " in a fixed order: correlation, message ID, free
			// condition, consumer. Example: corr "a'b" and msgId "X1" give JMSCorrelationID =
			// 'a''b' and JMSMessageID = 'X1'. Quotes are doubled in those values, while getCond()
			// is appended as given.
			StringBuilder cond = new StringBuilder();
			// Условие по корреляционному ИД
			if (getOptions.getCorr() != null) {
				cond.append("JMSCorrelationID = '" + getOptions.getCorr().replaceAll("'", "''") + "'");
			}
			// Условие по ID сообщения
			if (getOptions.getMsgId() != null) {
				if (cond.length() > 0)
					cond.append(" and ");
				cond.append("JMSMessageID = '" + getOptions.getMsgId().replaceAll("'", "''") + "'");
			}

			// Дополнительное условие
			if (getOptions.getCond() != null) {
				if (cond.length() > 0)
					cond.append(" and ");
				cond.append(getOptions.getCond());

			}

			// Фильтр по получателю
			if (getOptions.getConsumerName() != null && !getOptions.getConsumerName().isEmpty()) {
				// The subscription ID is set whenever a consumer name is given. The AQConsumerName
				// clause is added only for a JMSFactoryImpl with consumers enabled.
				queueGet.setSubscriptionID(getOptions.getConsumerName());
				// Фильтруем только если это разрешено на общем уровне
				if (factory instanceof JMSFactoryImpl && ((JMSFactoryImpl) factory).isEnabledConsumers()) {
					if (cond.length() > 0)
						cond.append(" and ");
					cond.append("AQConsumerName = '" + getOptions.getConsumerName().replaceAll("'", "''") + "'");
				}
			}

			// When no option adds a clause, an empty condition string is passed.
			message = queueGet.getMessage(MQ_FMT, null, timeToWait, cond.toString());
			if (message != null && log.isTraceEnabled()) {
				log.trace("Dequeue message id " + message.getId());
			}

			// The queue is enlisted only when its session is actually transacted; after that the
			// transaction context owns closing it.
			if (locaTransaction && queueGet.isSessionTransacted()) {
				if (log.isTraceEnabled())
					log.trace("Queue queueIn : " + queueIn + ", queueCFIn : " + queueCFIn + " is enableTransaction");
				TransactionContext.get().addXAResource(queueGet);
				// Set after the call, so if enlistment throws, the finally block still closes the
				// queue.
				getEnlisted = true;
			}
		} catch (Throwable e) {
			log.error(e);
			throw new CoreRuntimeException(JMS_API, e);
		} finally {
			// Если транзакцию не включили, то закрываем контекст сразу.
			// Иначе очередь передана в контекст транзакции
			if (queueGet != null && !getEnlisted) {
				if (log.isTraceEnabled())
					log.trace("close Queue queueIn : " + queueIn + ", queueCFIn : " + queueCFIn +
							"  enableTransaction : " + locaTransaction + " queue.isSessionTransacted() : " + queueGet.isSessionTransacted());
				// The session is closed before its connection. This runs on both success and
				// failure unless the queue was enlisted.
				queueGet.closeSession();
				queueGet.closeConnection();
			}
		}

		return message;
	}

	/**
	 * Writes the message and returns its ID, or null when the queue reports that the put did not
	 * happen. Options are written into the message before the queue opens, so the caller's message
	 * object changes even if the put fails.
	 */
	public static String putMessage(String queueIn, String queueCFIn, JMSMessage message, QueuePutOptions putOptions)
			throws IllegalArgumentException
	{
		validatePut(putOptions);
		if (queueIn == null || queueIn.isEmpty())
			throw new IllegalArgumentException("QUEUE_NAME не может быть пустым");

		// Same rule as for reads, driven by immediatePut.
		boolean localTransaction = !Boolean.TRUE.equals(putOptions.getImmediatePut()) && enableTransaction;

		JMSQueue queuePut = null;
		String messageId = null;
		boolean putEnlisted = false;
		try {
			if (log.isTraceEnabled()) {
				boolean bytesMode = message.getBytes() != null;
				log.trace("queueIn: " + queueIn + "\n" +
						"queueCFIn: " + queueCFIn + "\n" +
						"username: " + putOptions.getUsername() + "\n" +
						"password: " + ((putOptions.getPassword() != null && !putOptions.getPassword().isEmpty()) ? "*****" : "") + "\n" +
						"emmediatePut: " + putOptions.getImmediatePut() + "\n" +
						"priority: " + putOptions.getPriority() + "\n" +
						"recipientList: " + putOptions.getRecepientList() + "\n" +
						"delayTime: " + putOptions.getDelayTime() + "\n" +
						"expireTime: " + putOptions.getExpireTime() + "\n" +
						"correlation: " + putOptions.getCorrelation() + "\n" +
						"deliveryMode: " + putOptions.getDeliveryMode() + "\n" +
						"bytesMode: " + bytesMode + "\n");
			}

			// Inside the try, so factory errors arrive as CoreRuntimeException.
			JMSFactory factory = getFactory(queueCFIn, queueIn);

			// Each of these three is set only when given; otherwise the message keeps its own
			// value.
			if (putOptions.getExpireTime() != null)
				message.setTimeToLive(putOptions.getExpireTime());
			if (putOptions.getPriority() != null)
				message.setPriority(putOptions.getPriority());
			if (putOptions.getCorrelation() != null)
				message.setCorrId(putOptions.getCorrelation());
			
			// Delay, delivery mode and recipient apply only to a JMSMessageImpl. The delivery mode
			// is always set, and it is 0 when the options came from the no-argument constructor.
			if (message instanceof JMSMessageImpl) {
				if (putOptions.getDelayTime() != null)
					((JMSMessageImpl) message).setDelayTime(putOptions.getDelayTime());
				((JMSMessageImpl) message).setDeliveryMode(putOptions.getDeliveryMode());

				if (factory instanceof JMSFactoryImpl && ((JMSFactoryImpl) factory).isEnabledConsumers()) {
					if (putOptions.getRecepientList() != null && !putOptions.getRecepientList().isEmpty()) {
						// Используется только первый получатель из списка
						String[] recipients = putOptions.getRecepientList().split(";");
						// Example: "A;B" sets AQConsumerName to "A". The string ";" splits into
						// zero elements, so nothing is set.
						if (recipients.length > 0) {
							((JMSMessageImpl) message).setProperty("AQConsumerName", recipients[0]);
						}
					}
				}
			}	

			// The queue is opened only after the message is prepared, so a failure above leaves
			// nothing to close.
			queuePut = factory.getQueue(localTransaction, queueCFIn, queueIn, true, putOptions.getUsername(), putOptions.getPassword());

			// The ID is read from the message only after a successful put.
			if (queuePut.putMessage(message))
				messageId = message.getId();

			// Same enlistment rule as in getMessage.
			if (localTransaction && queuePut.isSessionTransacted()) {
				if (log.isTraceEnabled()) {
					log.trace("Queue QUEUE_NAME : " + queueIn + ", QCF_NAME = : " + queueCFIn + " is enableTransaction");
				}
				TransactionContext.get().addXAResource(queuePut);
				putEnlisted = true;
			}
		} catch (Throwable e) {
			log.error(e);
			throw new CoreRuntimeException(JMS_API, e);
		} finally {
			// Если транзакцию не включили, то закрываем контекст сразу
			// Иначе очередь передана в контекст транзакции
			if (queuePut != null && !putEnlisted) {
				if (log.isTraceEnabled()) {
					log.trace("close Queue QUEUE_NAME : " + queueIn + ", QCF_NAME = : " + queueCFIn +
							"  enableTransaction : " + localTransaction + " queue.isSessionTransacted() : " + queuePut.isSessionTransacted());
				}
				// Runs on success and failure alike unless the queue was enlisted.
				queuePut.closeSession();
				queuePut.closeConnection();
			}
		}

		return messageId;
	}
}
