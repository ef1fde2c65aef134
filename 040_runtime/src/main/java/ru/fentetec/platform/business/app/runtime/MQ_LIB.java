/*
 * Wraps JMS queue access for the platform runtime as a stateful package. A caller first stores
 * receive or send options with INIT_GET or INIT_PUT. It then calls GET, GET_CLOB or GET_BLOB, or
 * PUT, PUT_CLOB or PUT_BLOB, which funnel into getMessage or putMessage. Those two validate the
 * stored options, check the queue and factory names, pick a JMSFactory from the factory string,
 * and open a queue with the stored credentials after decrypting the password. They then copy text,
 * bytes, id, priority and correlation between the JMS message and the caller's runtime values,
 * while the enableTransaction flag set by initialize decides whether a transacted queue is
 * enlisted in the current TransactionContext and left open or closed before the call returns.
 */
package ru.fentetec.platform.business.app.runtime;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.util.PasswordDecryptor;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.jms.api.JMSFactory;
import ru.fentetec.platform.jms.api.JMSMessage;
import ru.fentetec.platform.jms.api.JMSQueue;
import ru.fentetec.platform.jms.impl.JMSFactoryImpl;
import ru.fentetec.platform.jms.impl.JMSMessageImpl;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Option state lives in the getOptions and putOptions fields of each instance, so callers sharing
 * one instance see each other's last INIT_GET and INIT_PUT settings.
 */
public class MQ_LIB extends ru.fentetec.platform.core.runtime.type.Package {
	private static final long serialVersionUID = 1L;
	private static final ILogger log = Logger.getLogger(MQ_LIB.class);
	/**
	 * Stays false until initialize() runs; while false, false is passed as getQueue's first
	 * argument and every opened queue is closed at the end of each GET or PUT call, because
	 * enlistment is never attempted.
	 */
	private boolean enableTransaction = false;
	/**
	 * Upper bound of the priority scale used by INIT_PUT: caller priorities are clamped to at most
	 * 9 and then subtracted from 9.
	 */
	final static ru.fentetec.platform.core.runtime.type.Number LIMIT_PRIORITY = new ru.fentetec.platform.core.runtime.type.Number(9);
	/**
	 * Default wait time INIT_GET stores when the caller gives none or passes null.
	 */
	final static ru.fentetec.platform.core.runtime.type.Number MINUS_ONE = new ru.fentetec.platform.core.runtime.type.Number(-1L);
	/**
	 * Default delay and expire time stored by INIT_PUT.
	 */
	final static ru.fentetec.platform.core.runtime.type.Number ZERO = new ru.fentetec.platform.core.runtime.type.Number(0L);
	/**
	 * Default caller priority for INIT_PUT, stored as 8 after inversion.
	 */
	final static ru.fentetec.platform.core.runtime.type.Number ONE = new ru.fentetec.platform.core.runtime.type.Number(1L);
	/**
	 * Default navigation mode, and the only navigation validateGet accepts without a warning.
	 */
	final static Varchar2 NEXT_MESSAGE = new Varchar2("NEXT_MESSAGE");
	/**
	 * Default get mode, and the only get mode validateGet accepts without a warning.
	 */
	final static Varchar2 REMOVE = new Varchar2("REMOVE");
	/**
	 * Used as the source of the coded CoreRuntimeExceptions thrown by this package.
	 */
	final static Varchar2 SOURCE = new Varchar2("RUNTIME.MQ_LIB");
	final static Varchar2 DESCRIPTION = new Varchar2("Библиотека предназначена для работы на сервере приложений");
	/**
	 * Default for optional text options; INIT_GET and INIT_PUT store it wherever a caller omits a
	 * parameter or passes null.
	 */
	final static Varchar2 EMPTY = new Varchar2();

	/**
	 * Receive settings captured by INIT_GET and read by validateGet and getMessage; corr,
	 * waitTime, cond, consumerName, username and password reach the queue, while the other fields
	 * are only validated or written to the trace log.
	 */
	private static final class QueueGetOptions implements Clonable<QueueGetOptions> {
		private Varchar2 messageType;
		private Varchar2 consumerName;
		private Varchar2 getMode;
		private Varchar2 navigation;
		private ru.fentetec.platform.core.runtime.type.Boolean emmediateGet;
		private ru.fentetec.platform.core.runtime.type.Number waitTime;
		private Varchar2 transform;
		private Varchar2 corr;
		private Varchar2 msgId;
		private Varchar2 cond;
		private Varchar2 username;
		private Varchar2 password;

		/**
		 * Copies field references, not values, so this object and other end up sharing the same
		 * Varchar2, Boolean and Number instances; a null other yields a fresh set of unset values
		 * instead of failing.
		 */
		public void assign(QueueGetOptions other) {
			QueueGetOptions dummy = other == null ? new QueueGetOptions() : other;
			this.messageType = dummy.messageType;
			this.consumerName = dummy.consumerName;
			this.getMode = dummy.getMode;
			this.navigation = dummy.navigation;
			this.emmediateGet = dummy.emmediateGet;
			this.waitTime = dummy.waitTime;
			this.transform = dummy.transform;
			this.corr = dummy.corr;
			this.msgId = dummy.msgId;
			this.cond = dummy.cond;
			this.username = dummy.username;
			this.password = dummy.password;
		}

		/**
		 * Each field starts as its own empty runtime value, so INIT_GET can fill it in place with
		 * assign rather than replacing the object.
		 */
		public QueueGetOptions() {
			this.messageType = new Varchar2();
			this.consumerName = new Varchar2();
			this.getMode = new Varchar2();
			this.navigation = new Varchar2();
			this.emmediateGet = new ru.fentetec.platform.core.runtime.type.Boolean();
			this.waitTime = new ru.fentetec.platform.core.runtime.type.Number();
			this.transform = new Varchar2();
			this.corr = new Varchar2();
			this.msgId = new Varchar2();
			this.cond = new Varchar2();
			this.username = new Varchar2();
			this.password = new Varchar2();
		}

		public QueueGetOptions(QueueGetOptions other) {
			this.assign(other);
		}

		/**
		 * Goes through the copy constructor, so the copy shares its field objects with this one
		 * via assign.
		 */
		@Override
		public QueueGetOptions copy() {
			return new QueueGetOptions(this);
		}
	}
	/**
	 * Send settings captured by INIT_PUT; putMessage applies expireTime, priority and correlation
	 * to the outgoing message and uses username and password to open the queue, while validatePut
	 * only checks emmediatePut, recepientList and transform.
	 */
	private static final class QueuePutOptions implements Clonable<QueuePutOptions> {
		private Varchar2 messageType;
		private ru.fentetec.platform.core.runtime.type.Boolean emmediatePut;
		private ru.fentetec.platform.core.runtime.type.Number priority;
		private ru.fentetec.platform.core.runtime.type.Number delayTime;
		private ru.fentetec.platform.core.runtime.type.Number expireTime;
		private Varchar2 transform;
		private Varchar2 correlation;
		private Varchar2 recepientList;
		private Varchar2 username;
		private Varchar2 password;

		/**
		 * Same reference-sharing copy as QueueGetOptions.assign; a null other falls back to a new
		 * instance with unset values.
		 */
		public void assign(QueuePutOptions other) {
	         final QueuePutOptions dummy = (other == null ? new QueuePutOptions() : other);
	         this.messageType = dummy.messageType;
	         this.transform = dummy.transform;
	         this.priority = dummy.priority;
	         this.delayTime = dummy.delayTime;
	         this.expireTime = dummy.expireTime;
	         this.correlation = dummy.correlation;
	         this.recepientList = dummy.recepientList;
	         this.emmediatePut = dummy.emmediatePut;
			this.username = dummy.username;
			this.password = dummy.password;
	      }
		public QueuePutOptions() {
			this.messageType = new Varchar2();
			this.emmediatePut = new ru.fentetec.platform.core.runtime.type.Boolean();
			this.priority = new ru.fentetec.platform.core.runtime.type.Number();
			this.delayTime = new ru.fentetec.platform.core.runtime.type.Number();
			this.expireTime = new ru.fentetec.platform.core.runtime.type.Number();
			this.transform = new Varchar2();
			this.correlation = new Varchar2();
			this.recepientList = new Varchar2();
			this.username = new Varchar2();
			this.password = new Varchar2();
		   }
		
		   public QueuePutOptions(QueuePutOptions other) {
		      this.assign(other);
		   }

		@Override
		public QueuePutOptions copy() {
			return new QueuePutOptions(this);
		}
	}
	/**
	 * Null until the matching INIT_GET or INIT_PUT runs; validateGet and validatePut throw code
	 * -45550 while they are null, and each INIT call replaces the whole object, so nothing from an
	 * earlier call carries over.
	 */
	private QueueGetOptions getOptions = null;
	private QueuePutOptions putOptions = null;

	/**
	 * Each shorter INIT_GET overload forwards to the twelve-argument form, filling the missing
	 * trailing parameters with EMPTY, REMOVE, NEXT_MESSAGE, FALSE and MINUS_ONE, the same defaults
	 * that form applies to null arguments.
	 */
	public final void INIT_GET(Varchar2 MESSAGE_TYPE) {
		this.INIT_GET(MESSAGE_TYPE,EMPTY,REMOVE,NEXT_MESSAGE,Boolean.FALSE,MINUS_ONE,EMPTY,EMPTY,EMPTY,EMPTY,EMPTY,EMPTY);
	}
	public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME) {
		this.INIT_GET(MESSAGE_TYPE,O_CONSUMER_NAME,REMOVE,NEXT_MESSAGE,Boolean.FALSE,MINUS_ONE,EMPTY,EMPTY,EMPTY,EMPTY,EMPTY,EMPTY);
	}
	public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE) {
		this.INIT_GET(MESSAGE_TYPE,O_CONSUMER_NAME,O_GET_MODE,NEXT_MESSAGE,Boolean.FALSE,MINUS_ONE,EMPTY,EMPTY,EMPTY,EMPTY,EMPTY,EMPTY);
	}
	public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION) {
		this.INIT_GET(MESSAGE_TYPE,O_CONSUMER_NAME,O_GET_MODE,O_NAVIGATION,Boolean.FALSE,MINUS_ONE,EMPTY,EMPTY,EMPTY,EMPTY,EMPTY,EMPTY);
	}
	public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET) {
		this.INIT_GET(MESSAGE_TYPE,O_CONSUMER_NAME,O_GET_MODE,O_NAVIGATION,O_EMMEDIATE_GET,MINUS_ONE,EMPTY,EMPTY,EMPTY,EMPTY,EMPTY,EMPTY);
	}
	public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET,Number O_WAIT_TIME) {
		this.INIT_GET(MESSAGE_TYPE,O_CONSUMER_NAME,O_GET_MODE,O_NAVIGATION,O_EMMEDIATE_GET,O_WAIT_TIME,EMPTY,EMPTY,EMPTY,EMPTY,EMPTY,EMPTY);
	}
	public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET,Number O_WAIT_TIME, Varchar2 O_TRANSFORM) {
		this.INIT_GET(MESSAGE_TYPE,O_CONSUMER_NAME,O_GET_MODE,O_NAVIGATION,O_EMMEDIATE_GET,O_WAIT_TIME,O_TRANSFORM,EMPTY,EMPTY,EMPTY,EMPTY,EMPTY);
	}
	public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET,Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR) {
		this.INIT_GET(MESSAGE_TYPE,O_CONSUMER_NAME,O_GET_MODE,O_NAVIGATION,O_EMMEDIATE_GET,O_WAIT_TIME,O_TRANSFORM,O_CORR,EMPTY,EMPTY,EMPTY,EMPTY);
	}
	public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET,Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR, Varchar2 P_MSG_ID) {
		this.INIT_GET(MESSAGE_TYPE,O_CONSUMER_NAME,O_GET_MODE,O_NAVIGATION,O_EMMEDIATE_GET,O_WAIT_TIME,O_TRANSFORM,O_CORR,P_MSG_ID,EMPTY,EMPTY,EMPTY);
	}
	public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET,Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR, Varchar2 P_MSG_ID, Varchar2 O_COND) {
		this.INIT_GET(MESSAGE_TYPE,O_CONSUMER_NAME,O_GET_MODE,O_NAVIGATION,O_EMMEDIATE_GET,O_WAIT_TIME,O_TRANSFORM,O_CORR,P_MSG_ID,O_COND,EMPTY,EMPTY);
	}
	public void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET,Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR, Varchar2 P_MSG_ID, Varchar2 O_COND, Varchar2 O_USERNAME) {
		this.INIT_GET(MESSAGE_TYPE,O_CONSUMER_NAME,O_GET_MODE,O_NAVIGATION,O_EMMEDIATE_GET,O_WAIT_TIME,O_TRANSFORM,O_CORR,P_MSG_ID,O_COND,O_USERNAME,EMPTY);
	}
	// a '0' at a position of defaults selects the default value for that parameter
	public final void INIT_GET$def$(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET,Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR, Varchar2 P_MSG_ID, Varchar2 O_COND, Varchar2 O_USERNAME, Varchar2 O_PASSWORD, String defaults) {
		// Index 0 of defaults is never read because MESSAGE_TYPE has no default; indexes 1 to 11
		// map to the remaining parameters in order, so the string needs at least twelve
		// characters. Example: "110111111111" keeps every argument except O_GET_MODE, which
		// becomes REMOVE.
		this.INIT_GET(MESSAGE_TYPE,
				defaults.charAt(1)=='0' ? EMPTY : O_CONSUMER_NAME,
						defaults.charAt(2)=='0' ? REMOVE : O_GET_MODE,
								defaults.charAt(3)=='0' ? NEXT_MESSAGE : O_NAVIGATION,				
										defaults.charAt(4)=='0' ? Boolean.FALSE : O_EMMEDIATE_GET,								
												defaults.charAt(5)=='0' ? MINUS_ONE : O_WAIT_TIME,								
														defaults.charAt(6)=='0' ? EMPTY : O_TRANSFORM,								
																defaults.charAt(7)=='0' ? EMPTY : O_CORR,								
																		defaults.charAt(8)=='0' ? EMPTY : P_MSG_ID,								
																				defaults.charAt(9)=='0' ? EMPTY : O_COND,								
																						defaults.charAt(10)=='0' ? EMPTY : O_USERNAME,								
																								defaults.charAt(11)=='0' ? EMPTY : O_PASSWORD
				);
	}
	/**
	 * Only a missing INIT_GET is fatal; unsupported modes just log a warning and the read goes
	 * ahead. Since INIT_GET defaults the immediate flag to FALSE, the post-commit warning is
	 * logged on every read unless TRUE was passed.
	 */
	private void validateGet(QueueGetOptions options) {
		if(options==null) {
			throw new CoreRuntimeException(SOURCE.getValue(), -45550,
					"перед чтением необходимо вызвать функцию INIT_GET().");
		}

		if(!options.emmediateGet.isNull_booleanValue()) {
			if( options.emmediateGet.eq(false).booleanValue()) {
				log.warn("режим доступа после commit не поддерживается.");
			}
		}
		// A get mode other than REMOVE, or a navigation other than NEXT_MESSAGE, is reported but
		// has no effect, since getMessage never passes either to the queue.
		if(!options.getMode.isNull_booleanValue()) {
			if(!options.getMode.eq(REMOVE).booleanValue()) {
				log.warn("режим извлечения "+options.getMode.getValue()+" не поддерживается.");
			}
		}
		if(!options.navigation.isNull_booleanValue()) {
			if(!options.navigation.eq(NEXT_MESSAGE).booleanValue()) {
				log.warn("режим навигации "+options.navigation.getValue()+" не поддерживается.");
			}
		}
		if(!options.transform.isNull_booleanValue()) {
			log.warn("процедура трансформации типов "+options.transform.getValue()+" не поддерживается.");
		}
	}
	/**
	 * Mirrors validateGet for sends: a missing INIT_PUT throws -45550, while a non-immediate put,
	 * a recipient list or a transform only logs a warning.
	 */
	private void validatePut(QueuePutOptions options) {
		if (options == null) {
			throw new CoreRuntimeException(SOURCE.getValue(), -45550,
					"перед работой с очередью необходимо вызвать функцию INIT_PUT().");
		}

		if(!options.emmediatePut.isNull_booleanValue()) {
			if(options.emmediatePut.eq(false).booleanValue()) {
				log.warn("режим доступа после commit не поддерживается.");
			}
		}
		if(!options.recepientList.isNull_booleanValue()) {
			log.warn("список адресатов не поддерживается: "+options.recepientList.getValue());
		}
		if(!options.transform.isNull_booleanValue()) {
			log.warn("процедура трансформации типов "+options.transform.getValue()+" не поддерживается.");
		}
	}
	/**
	 * Builds a fresh QueueGetOptions and assigns each argument into the new object's own fields; a
	 * null argument takes its default, for example a null O_WAIT_TIME stores -1.
	 */
	public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET,Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR, Varchar2 P_MSG_ID, Varchar2 O_COND, Varchar2 O_USERNAME, Varchar2 O_PASSWORD) {
		if (log.isDebugEnabled()) {
			log.debug("INIT_GET call");
		}
		this.getOptions = new QueueGetOptions();
		this.getOptions.messageType.assign(MESSAGE_TYPE);
		this.getOptions.consumerName.assign((O_CONSUMER_NAME == null) ? EMPTY : O_CONSUMER_NAME);
		this.getOptions.getMode.assign((O_GET_MODE == null) ? REMOVE : O_GET_MODE);
		this.getOptions.navigation.assign((O_NAVIGATION == null) ? NEXT_MESSAGE : O_NAVIGATION);
		this.getOptions.emmediateGet.assign((O_EMMEDIATE_GET == null) ? Boolean.FALSE : O_EMMEDIATE_GET);
		this.getOptions.waitTime.assign((O_WAIT_TIME == null) ? MINUS_ONE : O_WAIT_TIME);
		this.getOptions.transform.assign((O_TRANSFORM == null) ? EMPTY : O_TRANSFORM);
		this.getOptions.corr.assign((O_CORR == null) ? EMPTY : O_CORR);
		this.getOptions.msgId.assign((P_MSG_ID == null) ? EMPTY : P_MSG_ID);
		this.getOptions.cond.assign((O_COND == null) ? EMPTY : O_COND);
		this.getOptions.username.assign((O_USERNAME == null) ? EMPTY : O_USERNAME);
		this.getOptions.password.assign((O_PASSWORD == null) ? EMPTY : O_PASSWORD);
	}
	/**
	 * The shorter GET forms pass fresh holders for P_CORR and P_PRIORITY, so the correlation and
	 * priority read from the message are filled in but never reach the caller.
	 */
	public final Varchar2 GET(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Varchar2 MESSAGE_STR) {
		return this.GET(QUEUE_NAME,QCF_NAME,MESSAGE_STR,new Varchar2(),new ru.fentetec.platform.core.runtime.type.Number());
	}
	public final Varchar2 GET(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Varchar2 MESSAGE_STR, Varchar2 P_CORR) {
		return this.GET(QUEUE_NAME,QCF_NAME,MESSAGE_STR,P_CORR,new ru.fentetec.platform.core.runtime.type.Number());
	}	
	/**
	 * MESSAGE_STR and the optional P_CORR and P_PRIORITY act as out parameters filled from the
	 * received message. The return value is the message id, left unset when nothing arrives, in
	 * which case MESSAGE_STR keeps its previous content.
	 */
	final public Varchar2 GET(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Varchar2 MESSAGE_STR,	Varchar2 P_CORR, ru.fentetec.platform.core.runtime.type.Number P_PRIORITY) {
		if (log.isDebugEnabled()) {
			log.debug("GET call");
		}
		// The holder is rejected with -45551 before any queue is touched, because the received
		// text is written into it.
		if (MESSAGE_STR == null) {
			throw new CoreRuntimeException(SOURCE.getValue(), -45551, "MESSAGE_CLOB должен быть инициализирован");
		}
		Varchar2 MESSAGE_ID = new Varchar2();
		// "TEXT" asks the queue for a text message, whose text is then copied into MESSAGE_STR.
		JMSMessage jmsMessage = getMessage(QUEUE_NAME,QCF_NAME,"TEXT",P_CORR,P_PRIORITY,MESSAGE_ID);
		if(jmsMessage!=null) {
			MESSAGE_STR.assign(jmsMessage.getText());
		}
		return MESSAGE_ID;
	}
	/**
	 * Like the short GET forms, these overloads discard the received correlation and priority.
	 */
	public final Varchar2 GET_CLOB(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, ru.fentetec.platform.core.runtime.type.Clob MESSAGE_CLOB) {
		return this.GET_CLOB(QUEUE_NAME,QCF_NAME,MESSAGE_CLOB,new Varchar2(), new ru.fentetec.platform.core.runtime.type.Number());
	}
	public final Varchar2 GET_CLOB(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, ru.fentetec.platform.core.runtime.type.Clob MESSAGE_CLOB,Varchar2 P_CORR) {
		return this.GET_CLOB(QUEUE_NAME,QCF_NAME,MESSAGE_CLOB,P_CORR, new ru.fentetec.platform.core.runtime.type.Number());
	}
	final public Varchar2 GET_CLOB(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, 
			ru.fentetec.platform.core.runtime.type.Clob MESSAGE_CLOB, Varchar2 P_CORR, ru.fentetec.platform.core.runtime.type.Number P_PRIORITY) {
		if (log.isDebugEnabled()) {
			log.debug("GET_CLOB call");
		}
		// A null Clob holder is rejected with -45551 before the queue is opened.
		if (MESSAGE_CLOB == null) {
			throw new CoreRuntimeException(SOURCE.getValue(), -45551, "MESSAGE_CLOB должен быть инициализирован");
		}
		// Unlike GET, failures here are logged first; a CoreRuntimeException is rethrown unchanged
		// and any other throwable is wrapped with code -45552 and its message.
		try {
			Varchar2 MESSAGE_ID = new Varchar2();
			JMSMessage jmsMessage = getMessage(QUEUE_NAME, QCF_NAME, "TEXT", P_CORR, P_PRIORITY, MESSAGE_ID);
			if (jmsMessage != null) {
				// The message text goes through a Varchar2 before being assigned into the caller's
				// Clob.
				MESSAGE_CLOB.assign(new Varchar2(jmsMessage.getText()));
			}
			return MESSAGE_ID;
		}
		catch (Throwable e) {
			log.error(e);
			if (e instanceof CoreRuntimeException) {
				throw e;
			}
			else {
				throw new CoreRuntimeException(SOURCE.getValue(), -45552, e.getMessage());
			}
		}
	}
	/**
	 * These overloads discard the received correlation and priority in the same way as the short
	 * GET forms.
	 */
	public final Varchar2 GET_BLOB(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, ru.fentetec.platform.core.runtime.type.Blob MESSAGE_BLOB) {
		return this.GET_BLOB(QUEUE_NAME,QCF_NAME,MESSAGE_BLOB,new Varchar2(),new ru.fentetec.platform.core.runtime.type.Number());
	}
	public final Varchar2 GET_BLOB(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, ru.fentetec.platform.core.runtime.type.Blob MESSAGE_BLOB, Varchar2 P_CORR) {
	      return this.GET_BLOB(QUEUE_NAME,QCF_NAME,MESSAGE_BLOB,P_CORR,new ru.fentetec.platform.core.runtime.type.Number());
	}
	final public Varchar2 GET_BLOB(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, 
			ru.fentetec.platform.core.runtime.type.Blob MESSAGE_BLOB, Varchar2 P_CORR, ru.fentetec.platform.core.runtime.type.Number P_PRIORITY) {
		if (log.isDebugEnabled()) {
			log.debug("GET_BLOB call");
		}
		// A null Blob holder is rejected with -45551 before the queue is opened.
		if (MESSAGE_BLOB == null) {
			throw new CoreRuntimeException(SOURCE.getValue(), -45551, "MESSAGE_BLOB должен быть инициализирован");
		}
		try {
			Varchar2 MESSAGE_ID = new Varchar2();
			// "BYTES" requests a bytes message, whose payload is copied into MESSAGE_BLOB.
			JMSMessage jmsMessage = getMessage(QUEUE_NAME, QCF_NAME, "BYTES", P_CORR, P_PRIORITY, MESSAGE_ID);
			if (jmsMessage != null) {
				MESSAGE_BLOB.assign(jmsMessage.getBytes());
			}
			return MESSAGE_ID;
		}
		catch (Throwable e) {
			log.error(e);
			if (e instanceof CoreRuntimeException) {
				throw e;
			}
			else {
				throw new CoreRuntimeException(SOURCE.getValue(), -45552, e.getMessage());
			}
		}
	}
	/**
	 * Shared receive path for every GET variant: validates getOptions, requires usable queue and
	 * factory names, reads one message of format MQ_FMT, and fills P_PRIORITY, P_CORR and
	 * MESSAGE_ID from it. It returns null when the queue yields no message.
	 */
	private final JMSMessage getMessage(final Varchar2 QUEUE_NAME, final Varchar2 QCF_NAME, final String MQ_FMT, 
			final Varchar2 P_CORR, final Number P_PRIORITY, final  Varchar2 MESSAGE_ID) {
		this.validateGet(getOptions);
		// A name counts as missing when the holder is null, holds a null value or holds an empty
		// string; the queue name is checked first, so when both are missing only the QUEUE_NAME
		// error (-45551) is reported.
		if( (QUEUE_NAME!=null && !QUEUE_NAME.isNull_booleanValue() && !QUEUE_NAME.getValue().isEmpty()) ) {
			if( (QCF_NAME!=null && !QCF_NAME.isNull_booleanValue() && !QCF_NAME.getValue().isEmpty()) ) {
				// The out parameters are reset to null before the read, so an empty or failed
				// receive never leaves values from a previous call in them.
				if ((P_PRIORITY!= null)) {
					P_PRIORITY.assign(Null.toNumber());
				}
				if (P_CORR!= null) {
					P_CORR.assign(Null.toVarchar2());
				}
				String queueIn = null;
				String queueCFIn = null;
				queueIn = QUEUE_NAME.getValue();
				queueCFIn = QCF_NAME.getValue();
				// The trace dump shows ***** for a set password and nothing for an empty one, so
				// the stored password is not written to the log.
				if (log.isTraceEnabled()) {
					log.trace(
							"\t\t\t\tQUEUE_NAME\t\t: " + queueIn 
							+ "\n\t\t\t\tQCF_NAME  \t\t: " + queueCFIn 
							+ "\n\t\t\t\tO_USERNAME  \t: " + this.getOptions.username.getValue() 
							+ "\n\t\t\t\tO_PASSWORD  \t: " + (this.getOptions.password.getValue().isEmpty()?"":"*****") 
							+ "\n\t\t\t\tO_COND  \t\t: " + this.getOptions.cond.getValue() 
							+ "\n\t\t\t\tO_CONSUMER_NAME\t: " + this.getOptions.consumerName.getValue() 
							+ "\n\t\t\t\tO_CORR\t\t\t: " + this.getOptions.corr.getValue() 
							+ "\n\t\t\t\tO_EMMEDIATE_GET\t: " + this.getOptions.emmediateGet.getValue() 
							+ "\n\t\t\t\tO_GET_MODE\t\t: " + this.getOptions.getMode.getValue() 
							+ "\n\t\t\t\tO_WAIT_TIME\t\t: " + this.getOptions.waitTime.getValue() 
							+ "\n\t\t\t\tO_TRANSFORM\t\t: " + this.getOptions.transform.getValue() 
							+ "\n\t\t\t\tO_MESSAGE_TYPE\t: " + this.getOptions.messageType.getValue() 
							+ "\n\t\t\t\tP_MSG_ID\t\t: " + this.getOptions.msgId.getValue() 
							+ "\n\t\t\t\tO_NAVIGATION\t: " + this.getOptions.navigation.getValue() + "\n"
							);
				}
				// message stays null when nothing is received and is returned as is, which is how
				// the GET variants know to leave their payload holder untouched.
				JMSQueue queue = null;
				JMSMessage message = null;
				boolean enlisted = false;
				try {
					// The factory is chosen from the full QCF_NAME string; the stored password is
					// decrypted only here, just before the queue is opened with the INIT_GET
					// credentials.
					final JMSFactory factory = getFactory(queueCFIn);
					String decryptedPassword = PasswordDecryptor.decrypt(getOptions.password.getValue());
					queue = factory.getQueue(
							enableTransaction,
							queueCFIn,
							queueIn,
							false,
							getOptions.username.getValue(), decryptedPassword);
					Long timeToWait = getOptions.waitTime.getLongValue();
					if( timeToWait==-1 ) {
						timeToWait = 86400L;
					}
					// A non-empty consumer name is set as the subscription id before reading;
					// otherwise no subscription id is set.
					if( !getOptions.consumerName.isNull_booleanValue() && !getOptions.consumerName.isEmptyString() ) {
						queue.setSubscriptionID(getOptions.consumerName.getValue());
					}
					// The correlation, wait time and condition stored by INIT_GET are passed to
					// the queue together with the requested format.
					message = queue.getMessage(MQ_FMT, getOptions.corr.getValue(), getOptions.waitTime.getLongValue(), getOptions.cond.getValue());					
					// Correlation is copied only when the message carries one, so P_CORR stays
					// null otherwise.
					if(message!=null) {
						if ((P_PRIORITY!= null)) {
							P_PRIORITY.assign(message.getPriority().intValue());
						}
						if (P_CORR!= null && message.getCorrId() != null) {
							P_CORR.assign(message.getCorrId());
						}
						MESSAGE_ID.assign(message.getId());
					}
					// With transactions enabled and a transacted session, the queue is enlisted as
					// an XA resource in the current TransactionContext, and enlisted tells the
					// finally block to leave it open for that transaction to finish.
					if (enableTransaction && queue != null && queue.isSessionTransacted()) {
						if (log.isTraceEnabled()) {
							log.trace("Queue QUEUE_NAME : " + queueIn
									+ ", QCF_NAME = : " + queueCFIn 
									+ " is enableTransaction");
						}
						TransactionContext.get().addXAResource(queue);
						enlisted = true;
					}
				}catch(Throwable e) {
					// Any failure, including factory selection, the read and enlistment, becomes a
					// CoreRuntimeException tagged with SOURCE; the finally block still closes the
					// queue if it was opened and not enlisted.
					throw new CoreRuntimeException(SOURCE.getValue(),e);
				}
				finally {
					if(queue!=null) {
						if (log.isTraceEnabled()) {
							log.trace("close Queue QUEUE_NAME : " + queueIn
									+ ", QCF_NAME = : " + queueCFIn 
									+ "  enableTransaction : " + enableTransaction
									+ " queue.isSessionTransacted() : " + queue.isSessionTransacted()
									);
						}
						// a transacted session stays open until the enclosing transaction completes
						if (!enlisted) {				
							// Closing here depends on whether the enlistment above took place.
							// Otherwise an enlisted session would be closed before the
							// transaction ends, or a session left out of the transaction would
							// stay open.
							queue.closeSession();	
							queue.closeConnection();
						}
					}
				}
				return message;
			}else {
				throw new CoreRuntimeException(SOURCE.getValue(), -45551, "QCF_NAME не может быть пустым");
			}
		}else {
			throw new CoreRuntimeException(SOURCE.getValue(), -45551, "QUEUE_NAME не может быть пустым");
		}
	}
	
	/**
	 * The shorter INIT_PUT forms fill the missing parameters with FALSE, EMPTY, priority ONE and
	 * zero delay and expiry, the same defaults the full form applies to nulls.
	 */
	public final void INIT_PUT(Varchar2 MESSAGE_TYPE) {
		this.INIT_PUT(MESSAGE_TYPE,Boolean.FALSE,EMPTY,ONE,ZERO,ZERO,EMPTY,EMPTY,EMPTY,EMPTY);
	}
	public final void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT) {
		this.INIT_PUT(MESSAGE_TYPE,O_EMMEDIATE_PUT,EMPTY,ONE,ZERO,ZERO,EMPTY,EMPTY,EMPTY,EMPTY);
	}
	public final void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM) {
		this.INIT_PUT(MESSAGE_TYPE,O_EMMEDIATE_PUT,O_TRANSFORM,ONE,ZERO,ZERO,EMPTY,EMPTY,EMPTY,EMPTY);
	}
	public final void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY) {
		this.INIT_PUT(MESSAGE_TYPE,O_EMMEDIATE_PUT,O_TRANSFORM,P_PRIORITY,ZERO,ZERO,EMPTY,EMPTY,EMPTY,EMPTY);
	}
	public final void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME) {
		this.INIT_PUT(MESSAGE_TYPE,O_EMMEDIATE_PUT,O_TRANSFORM,P_PRIORITY,P_DELAY_TIME,ZERO,EMPTY,EMPTY,EMPTY,EMPTY);
	}
	public final void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME, Number P_EXPIRE_TIME) {
		this.INIT_PUT(MESSAGE_TYPE,O_EMMEDIATE_PUT,O_TRANSFORM,P_PRIORITY,P_DELAY_TIME,P_EXPIRE_TIME,EMPTY,EMPTY,EMPTY,EMPTY);
	}
	public final void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME, Number P_EXPIRE_TIME, Varchar2 P_CORRELATION) {
		this.INIT_PUT(MESSAGE_TYPE,O_EMMEDIATE_PUT,O_TRANSFORM,P_PRIORITY,P_DELAY_TIME,P_EXPIRE_TIME,P_CORRELATION,EMPTY,EMPTY,EMPTY);
	}
	public final void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME, Number P_EXPIRE_TIME, Varchar2 P_CORRELATION, Varchar2 P_RECEPIENT_LIST) {
		this.INIT_PUT(MESSAGE_TYPE,O_EMMEDIATE_PUT,O_TRANSFORM,P_PRIORITY,P_DELAY_TIME,P_EXPIRE_TIME,P_CORRELATION,P_RECEPIENT_LIST,EMPTY,EMPTY);
	}
	public final void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME, Number P_EXPIRE_TIME, Varchar2 P_CORRELATION, Varchar2 P_RECEPIENT_LIST, Varchar2 O_USERNAME) {
		this.INIT_PUT(MESSAGE_TYPE,O_EMMEDIATE_PUT,O_TRANSFORM,P_PRIORITY,P_DELAY_TIME,P_EXPIRE_TIME,P_CORRELATION,P_RECEPIENT_LIST,O_USERNAME,EMPTY);
	}
	// a '0' at a position of defaults selects the default value for that parameter
	public final void INIT_PUT$def$(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME, Number P_EXPIRE_TIME, Varchar2 P_CORRELATION, Varchar2 P_RECEPIENT_LIST, Varchar2 O_USERNAME, Varchar2 O_PASSWORD, String defaults) {
		// As in INIT_GET$def$, index 0 is unread and indexes 1 to 9 select defaults, so defaults
		// needs at least ten characters. Example: "1110111111" keeps everything except P_PRIORITY,
		// which becomes ONE and is stored as 8.
		this.INIT_PUT(MESSAGE_TYPE,
				defaults.charAt(1)=='0' ? Boolean.FALSE : O_EMMEDIATE_PUT,
				defaults.charAt(2)=='0' ? EMPTY : O_TRANSFORM,
				defaults.charAt(3)=='0' ? ONE : P_PRIORITY,
				defaults.charAt(4)=='0' ? ZERO : P_DELAY_TIME,
				defaults.charAt(5)=='0' ? ZERO : P_EXPIRE_TIME,
				defaults.charAt(6)=='0' ? EMPTY : P_CORRELATION,
				defaults.charAt(7)=='0' ? EMPTY : P_RECEPIENT_LIST,
				defaults.charAt(8)=='0' ? EMPTY : O_USERNAME,
				defaults.charAt(9)=='0' ? EMPTY : O_PASSWORD				
				);
	}
			
	/**
	 * Replaces putOptions as a whole; every field gets either its argument or its default, so
	 * nothing survives from an earlier INIT_PUT.
	 */
	public final void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME, Number P_EXPIRE_TIME, Varchar2 P_CORRELATION, Varchar2 P_RECEPIENT_LIST, Varchar2 O_USERNAME, Varchar2 O_PASSWORD) {
		if (log.isDebugEnabled()) {
			log.debug("INIT_PUT call");
		}
		this.putOptions = new QueuePutOptions();
		this.putOptions.messageType.assign(MESSAGE_TYPE);
		this.putOptions.emmediatePut.assign((O_EMMEDIATE_PUT == null) ? Boolean.FALSE : O_EMMEDIATE_PUT);
		this.putOptions.transform.assign((O_TRANSFORM == null) ? EMPTY : O_TRANSFORM);
		// the caller's priority is inverted: lower values give a higher message priority
		this.putOptions.priority.assign(LIMIT_PRIORITY.subtract(standard.least(new Number[]{(P_PRIORITY == null) ? ONE : P_PRIORITY, LIMIT_PRIORITY})));
		this.putOptions.delayTime.assign((P_DELAY_TIME == null) ? ZERO : P_DELAY_TIME);
		// Expire time defaults to zero and is later passed to setTimeToLive unchanged.
		this.putOptions.expireTime.assign((P_EXPIRE_TIME == null) ? ZERO : P_EXPIRE_TIME);
		this.putOptions.correlation.assign((P_CORRELATION == null) ? EMPTY : P_CORRELATION);
		this.putOptions.recepientList.assign((P_RECEPIENT_LIST == null) ? EMPTY : P_RECEPIENT_LIST);
		this.putOptions.username.assign((O_USERNAME == null) ? EMPTY : O_USERNAME);
		this.putOptions.password.assign((O_PASSWORD == null) ? EMPTY : O_PASSWORD);
	}
	/**
	 * Sends MESSAGE_STR as a text message through the four-argument form.
	 */
	public final Varchar2 PUT(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Varchar2 MESSAGE_STR) {
		return this.PUT(QUEUE_NAME,QCF_NAME,MESSAGE_STR,Boolean.FALSE);
	}
	/**
	 * MESSAGE_STR must be non-null, or -45551 is thrown; its text is wrapped in a new
	 * JMSMessageImpl marked "TEXT" and the id comes from putMessage.
	 */
	public final Varchar2 PUT(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Varchar2 MESSAGE_STR, Boolean BYTES_MODE) {
		if (log.isDebugEnabled()) {
			log.debug("PUT call");
		}
		if (MESSAGE_STR == null) {
			throw new CoreRuntimeException(SOURCE.getValue(), -45551, "MESSAGE_STR должен быть инициализирован");
		}
		JMSMessage message = new JMSMessageImpl();
		message.setText(MESSAGE_STR.getValue());
		message.setMessageType("TEXT");
		return this.putMessage(QUEUE_NAME,QCF_NAME,message);
	}
	public final Varchar2 PUT_CLOB(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, ru.fentetec.platform.core.runtime.type.Clob MESSAGE_CLOB) {
		return this.PUT_CLOB(QUEUE_NAME,QCF_NAME,MESSAGE_CLOB,Boolean.FALSE);
	}
	public final Varchar2 PUT_CLOB(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, ru.fentetec.platform.core.runtime.type.Clob MESSAGE_CLOB, Boolean BYTES_MODE) {
		if (log.isDebugEnabled()) {
			log.debug("PUT_CLOB call");
		}
		if (MESSAGE_CLOB == null) {
			throw new CoreRuntimeException(SOURCE.getValue(), -45551, "MESSAGE_CLOB должен быть инициализирован");
		}
		// The Clob content is turned into a Varchar2 so it can be sent as an ordinary text
		// message.
		Varchar2 MESSAGE_STR = new Varchar2(MESSAGE_CLOB);
		JMSMessage message = new JMSMessageImpl();
		message.setText(MESSAGE_STR.getValue());
		message.setMessageType("TEXT");
		return this.putMessage(QUEUE_NAME,QCF_NAME,message);
	}
	public final Varchar2 PUT_BLOB(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, ru.fentetec.platform.core.runtime.type.Blob MESSAGE_BLOB) {
		if (log.isDebugEnabled()) {
			log.debug("PUT_BLOB call");
		}
		if (MESSAGE_BLOB == null) {
			throw new CoreRuntimeException(SOURCE.getValue(), -45551, "MESSAGE_BLOB должен быть инициализирован");
		}
		JMSMessage message = new JMSMessageImpl();
		// A Blob holding a null value is sent as a zero-length byte array rather than leaving the
		// payload unset.
		if( ! MESSAGE_BLOB.isNull_booleanValue()) {
			message.setBytes(MESSAGE_BLOB.getValue());
		} else {
			message.setBytes(new byte[0]);
		}
		message.setMessageType("BYTES");
		return this.putMessage(QUEUE_NAME,QCF_NAME,message);
	}
	/**
	 * Shared send path for every PUT variant: validates putOptions, checks the queue and factory
	 * names as getMessage does, applies expiry, priority and correlation to the message, sends it
	 * and returns its id. The returned Varchar2 stays unset if the queue reports that the send
	 * failed.
	 */
	private final Varchar2 putMessage(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, JMSMessage MESSAGE) {
		this.validatePut(putOptions);
		if( (QUEUE_NAME!=null && !QUEUE_NAME.isNull_booleanValue() && !QUEUE_NAME.getValue().isEmpty()) ) {
			if( (QCF_NAME!=null && !QCF_NAME.isNull_booleanValue() && !QCF_NAME.getValue().isEmpty()) ) {
				String queueIn = null;
				String queueCFIn = null;
				Varchar2 messageId = new Varchar2();
				queueIn = QUEUE_NAME.getValue();
				queueCFIn = QCF_NAME.getValue();
				if (log.isTraceEnabled()) {
					// Bytes mode for the trace is inferred from whether the message carries a byte
					// payload.
					boolean bytesMode = MESSAGE.getBytes() != null;
					log.trace(
							  "\t\t\t\tQUEUE_NAME\t\t: " + queueIn 
							+ "\n\t\t\t\tQCF_NAME  \t\t: " + queueCFIn 
							+ "\n\t\t\t\tO_USERNAME  \t: " + this.putOptions.username.getValue() 
							+ "\n\t\t\t\tO_PASSWORD  \t: " + (this.putOptions.password.getValue().isEmpty()?"":"*****") 
							+ "\n\t\t\t\tO_EMMEDIATE_PUT\t: " + this.putOptions.emmediatePut.getValue() 
							+ "\n\t\t\t\tO_TRANSFORM\t\t: " + this.putOptions.transform.getValue() 
							+ "\n\t\t\t\tP_PRIORITY\t\t: " + this.putOptions.priority.getValue() 
							+ "\n\t\t\t\tP_DELAY_TIME\t: " + this.putOptions.delayTime.getValue() 
							+ "\n\t\t\t\tP_EXPIRE_TIME\t: " + this.putOptions.expireTime.getValue() 
							+ "\n\t\t\t\tP_CORRELATION\t: " + this.putOptions.correlation.getValue() 
							+ "\n\t\t\t\tP_RECEPIENT_LIST: " + this.putOptions.recepientList.getValue() 
							+ "\n\t\t\t\tBYTES_MODE\t\t: " + bytesMode + "\n"
							);
				}
				JMSQueue queue = null;
				boolean enlisted = false;
				try {
					// Each property is applied only when its stored value is non-null; with the
					// INIT_PUT defaults the message gets a time-to-live of 0 and priority 8.
					if (!putOptions.expireTime.isNull_booleanValue()) {
						MESSAGE.setTimeToLive(putOptions.expireTime.getLongValue());
					}
					if (!putOptions.priority.isNull_booleanValue()) {
						MESSAGE.setPriority(putOptions.priority.getIntValue());
					}
					if (!putOptions.correlation.isNull_booleanValue()) {
						MESSAGE.setCorrId(putOptions.correlation.getValue());
					}
					final JMSFactory factory = getFactory(queueCFIn);
					// As on the receive side, the password is decrypted only at the moment the
					// queue is opened with the INIT_PUT credentials.
					String decryptedPassword = PasswordDecryptor.decrypt(putOptions.password.getValue());
					queue = factory.getQueue(
							enableTransaction,
							queueCFIn,
							queueIn,
							false, 
							putOptions.username.getValue(),
							decryptedPassword);
					// The id is taken from the message object only after the queue reports a
					// successful send.
					if(queue.putMessage(MESSAGE)) {
						messageId.assign(MESSAGE.getId());
					}
					// Same enlistment rule as getMessage: an enlisted queue stays open for the
					// transaction, and any other queue is closed in the finally block.
					if (enableTransaction && queue != null && queue.isSessionTransacted()) {
						if (log.isTraceEnabled()) {
							log.trace("Queue QUEUE_NAME : " + queueIn
									+ ", QCF_NAME = : " + queueCFIn 
									+ " is enableTransaction");
						}
						TransactionContext.get().addXAResource(queue);
						enlisted = true;
					}
				}catch(Throwable e) {
					// Unlike getMessage, the wrapping exception takes the cause's message instead
					// of SOURCE.
					throw new CoreRuntimeException(e.getMessage(), e);				
				}
				finally {
					if(queue!=null) {
						if (log.isTraceEnabled()) {
							log.trace("close Queue QUEUE_NAME : " + queueIn
									+ ", QCF_NAME = : " + queueCFIn 
									+ "  enableTransaction : " + enableTransaction
									+ " queue.isSessionTransacted() : " + queue.isSessionTransacted()
									);
						}
						if (!enlisted) {				
							queue.closeSession();	
							queue.closeConnection();
						}
					}
				}
				return messageId;
			}else {
				throw new CoreRuntimeException(SOURCE.getValue(), -45551, "QCF_NAME не может быть пустым");
			}
		}else {
			throw new CoreRuntimeException(SOURCE.getValue(), -45551, "QUEUE_NAME не может быть пустым");
		}
	}	
	// a "protocol:" prefix in the factory string selects the factory; without one the default JMS factory is used
	private JMSFactory getFactory(String factoryString) throws Exception {
		String problem = "Could not create messaging factory";
		// A null string is logged and rejected; getMessage and putMessage never pass one, because
		// they reject an empty or null QCF_NAME first.
		if (factoryString == null) {
			log.error(problem + ", null factory string passed to GET/PUT");
			throw new CoreRuntimeException(problem);
		}
		// Whitespace is trimmed before looking for the colon; for example " ibmmq:QM " gives
		// protocol "ibmmq", while "jms/QCF" has no colon and gets a new JMSFactoryImpl.
		factoryString = factoryString.trim();
		int pos = factoryString.indexOf(':');
		if (pos == -1) {
			return new JMSFactoryImpl();
		}
		String protocol = factoryString.substring(0, pos);
		// The protocol match ignores case, so "IBMMQ:QM" selects this branch as well.
		if ("ibmmq".equalsIgnoreCase(protocol)) {

			String factoryClassName = "ru.fentetec.platform.jmqi.jmstools.JMQIFactory";
			try {
				@SuppressWarnings("unchecked")
				Class<JMSFactory> cls = (Class<JMSFactory>) Class.forName(factoryClassName);
				JMSFactory factory = (JMSFactory) cls.newInstance();
				return factory;
			}
			catch (Throwable t) {
				throw new CoreRuntimeException(problem, t);
			}

		}
		// Any other text before the colon is logged as an unknown protocol and rejected.
		log.error(problem + ", bad factory string passed to GET/PUT: '"
				+ factoryString + "(unknown protocol:" + protocol + ")");
		throw new CoreRuntimeException(problem);
	}
	/**
	 * Must run before GET or PUT for transactional enlistment to take effect, since
	 * enableTransaction otherwise stays false; each call re-reads the flag from GlobalSettings.
	 */
	public void initialize() {
		this.enableTransaction = GlobalSettings.get().getEnableJMSTransaction();
	}
}
