/*
 * Provides a procedural message-queue API on top of JMSApi: a caller first stores read or write
 * options with INIT_GET or INIT_PUT, then calls a GET_* or PUT_* method that moves a text or byte
 * payload between runtime value objects and a JMS message. The options live in two instance
 * fields, getOptions and putOptions, which persist across calls and are converted to the JMS
 * layer's option objects on every read or write. The many overloads and the $def$ variants only
 * fill in default arguments before delegating to the single full-argument INIT method. Reads copy
 * the payload, correlation id, priority and message id back into caller-supplied holders, while
 * writes return the id that JMSApi.putMessage reports. Failures surface as CoreRuntimeException
 * with code -45550 when INIT was not called, -45551 for a missing argument, and -45552 for a
 * wrapped failure in the CLOB, BLOB and RAW readers.
 */
package ru.fentetec.platform.business.app.runtime;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.jms.api.JMSMessage;
import ru.fentetec.platform.jms.dbi.JMSApi;
import ru.fentetec.platform.jms.dbi.impl.JMSMessageImpl;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Each instance keeps its own get and put options, so INIT calls on one instance have no effect on
 * reads or writes made through another.
 */
public class MQ_LIB extends Package {
    private static final long serialVersionUID = 1L;
    private static final ILogger log = Logger.getLogger(MQ_LIB.class);

    /**
     * Upper bound and pivot for the priority inversion in INIT_PUT: a requested priority above 9
     * is clamped to 9 before being subtracted from 9.
     */
    static final Number LIMIT_PRIORITY = new Number(9);
    /**
     * Default wait time for reads; it reaches the JMS layer as the long -1 through
     * QueueGetOptions.toAPI.
     */
    static final Number MINUS_ONE = new Number(-1L);
    /**
     * Default delay and expiry for writes, passed on as the long 0.
     */
    static final Number ZERO = new Number(0L);
    /**
     * Default requested priority for writes; after the inversion in INIT_PUT it is sent as 9 - 1 =
     * 8.
     */
    static final Number ONE = new Number(1L);    
    /**
     * Default navigation for reads, used by every INIT_GET overload that does not take
     * O_NAVIGATION.
     */
    static final Varchar2 NEXT_MESSAGE = new Varchar2("NEXT_MESSAGE");
    /**
     * Default get mode for reads, used by the INIT_GET overloads that do not take O_GET_MODE.
     */
    static final Varchar2 REMOVE = new Varchar2("REMOVE");
    /**
     * Passed as the source of every CoreRuntimeException thrown in this class.
     */
    static final Varchar2 MODULE_NAME = new Varchar2("RUNTIME.MQ_LIB");
    static final Varchar2 DESCRIPTION = new Varchar2("Библиотека предназначена для работы на сервере приложений");
    /**
     * Shared default for every text option left unset, such as consumer name, correlation,
     * username and password.
     */
    static final Varchar2 EMPTY = new Varchar2();
        
    /**
     * Holds the read options set by INIT_GET as runtime value objects and turns them into the JMS
     * layer's QueueGetOptions each time a message is read.
     */
    private static final class QueueGetOptions implements Clonable<QueueGetOptions> {

        private Varchar2 messageType;
        private Varchar2 consumerName;
        private Varchar2 getMode;
        private Varchar2 navigation;
        private Boolean emmediateGet;
        private Number waitTime;
        private Varchar2 transform;
        private Varchar2 corr;
        private Varchar2 msgId;
        private Varchar2 cond;
        private Varchar2 username;
        private Varchar2 password;

        /**
         * Copies field references rather than values, so after assign this object and other share
         * the same Varchar2, Boolean and Number instances. A null other is replaced by a freshly
         * built default instance, which leaves every field non-null either way.
         */
        public void assign(QueueGetOptions other) {
            QueueGetOptions dummy = (other == null) ? new QueueGetOptions() : other;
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
         * Starts every field as a new, unset holder so that INIT_GET can assign values straight
         * into them without null checks.
         */
        public QueueGetOptions() {
            messageType = new Varchar2();     
            consumerName = new Varchar2();
            getMode = new Varchar2();
            navigation = new Varchar2();
            emmediateGet = new Boolean();
            waitTime = new Number();
            transform = new Varchar2();
            corr = new Varchar2();
            msgId = new Varchar2();
            cond = new Varchar2();
            username = new Varchar2();
            password = new Varchar2();
        }

        /**
         * super() runs the Object constructor, not the no-argument constructor above, so the
         * fields are filled only by assign; with a null other they come from a new default
         * instance.
         */
        public QueueGetOptions(QueueGetOptions other) {
            super();
            assign(other);
        }

        @Override
        public QueueGetOptions copy() {
            // Shallow: the copy shares its value holders with this object through assign, so
            // assigning into a field of one is visible in the other.
            return new QueueGetOptions(this);
        }
        
        /**
         * Unwraps each holder into its plain Java value in the positional order the JMS
         * constructor expects; the wait time goes as a long, so the default MINUS_ONE arrives as
         * -1.
         */
        public ru.fentetec.platform.jms.dbi.QueueGetOptions toAPI() {
            return new ru.fentetec.platform.jms.dbi.QueueGetOptions(
                    consumerName.getValue(), 
                    getMode.getValue(), 
                    navigation.getValue(), 
                    emmediateGet.getValue(), 
                    waitTime.getLongValue(), 
                    transform.getValue(),
                    corr.getValue(), 
                    msgId.getValue(), 
                    cond.getValue(), 
                    username.getValue(), 
                    password.getValue());
        }

    }
    
    /**
     * Holds the write options set by INIT_PUT and turns them into the JMS layer's QueuePutOptions
     * each time a message is sent.
     */
    private static final class QueuePutOptions implements Clonable<QueuePutOptions> {

        private Varchar2 messageType;
        private Boolean emmediatePut;
        private Number priority;
        private Number delayTime;
        private Number expireTime;
        private Varchar2 transform;
        private Varchar2 correlation;
        private Varchar2 recepientList;
        private Varchar2 username;
        private Varchar2 password;

        /**
         * Same reference-sharing copy as QueueGetOptions.assign: a null other yields defaults,
         * otherwise both objects end up pointing at the same holders.
         */
        public void assign(QueuePutOptions other) {
            QueuePutOptions dummy = (other == null) ? new QueuePutOptions() : other;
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

        /**
         * Every field starts as a new, unset holder; INIT_PUT then assigns the chosen or default
         * values into them.
         */
        public QueuePutOptions() {
            messageType = new Varchar2();            
            emmediatePut = new Boolean();
            priority = new Number();
            delayTime = new Number();
            expireTime = new Number();
            transform = new Varchar2();
            correlation = new Varchar2();
            recepientList = new Varchar2();
            username = new Varchar2();
            password = new Varchar2();
        }

        /**
         * As with QueueGetOptions, the fields are set only by assign, taking defaults from a new
         * instance when other is null.
         */
        public QueuePutOptions(QueuePutOptions other) {
            super();
            assign(other);
        }

        @Override
        public QueuePutOptions copy() {
            // Shallow copy that shares its value holders with this object.
            return new QueuePutOptions(this);
        }

        /**
         * The priority holder already carries the inverted value from INIT_PUT and is sent as an
         * int, while delay and expiry go as longs.
         */
        public ru.fentetec.platform.jms.dbi.QueuePutOptions toAPI() {
            // "$BUF$" message type is sent as kind 1, all others as kind 2
            return new ru.fentetec.platform.jms.dbi.QueuePutOptions(
                    emmediatePut.getValue(), 
                    priority.getIntValue(), 
                    delayTime.getLongValue(), 
                    expireTime.getLongValue(),
                    transform.getValue(), 
                    correlation.getValue(), 
                    recepientList.getValue(), 
                    null, 
                    username.getValue(), 
                    password.getValue(), 
                    ("$BUF$".equals(messageType.getValue()) ? 1 : 2));
        }

    }
    //==========================================================================

    private QueueGetOptions getOptions = null;
    /**
     * Set by INIT_PUT and read by putMessage; while it is null every PUT_* call fails with -45550.
     * The getOptions field declared just above plays the same role for INIT_GET, getMessage and
     * the GET_* methods.
     */
    private QueuePutOptions putOptions = null;

    //==========================================================================
    //  I N I T   M E S S A G E   G E T T I N G   P A R A M E T E R S
    //==========================================================================

    public final void INIT_GET(Varchar2 MESSAGE_TYPE) {
        // Each shorter INIT_GET overload forwards its own arguments and fills the rest with the
        // defaults: EMPTY consumer, REMOVE, NEXT_MESSAGE, false, MINUS_ONE, then EMPTY for
        // transform, correlation, message id, condition, username and password.
        INIT_GET(MESSAGE_TYPE, EMPTY, REMOVE, NEXT_MESSAGE, Boolean.FALSE, MINUS_ONE, EMPTY, EMPTY, EMPTY, EMPTY,
                EMPTY, EMPTY);
    }

    public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME) {
        INIT_GET(MESSAGE_TYPE, O_CONSUMER_NAME, REMOVE, NEXT_MESSAGE, Boolean.FALSE, MINUS_ONE, EMPTY, EMPTY, EMPTY,
               EMPTY, EMPTY , EMPTY);
    }

    public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE) {
        INIT_GET(MESSAGE_TYPE, O_CONSUMER_NAME, O_GET_MODE, NEXT_MESSAGE, Boolean.FALSE, MINUS_ONE, EMPTY, EMPTY,
                EMPTY, EMPTY, EMPTY, EMPTY);
    }

    public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION) {
        INIT_GET(MESSAGE_TYPE, O_CONSUMER_NAME, O_GET_MODE, O_NAVIGATION, Boolean.FALSE, MINUS_ONE, EMPTY, EMPTY, EMPTY,EMPTY, EMPTY , EMPTY);
    }

    public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET) {
        INIT_GET(MESSAGE_TYPE, O_CONSUMER_NAME, O_GET_MODE, O_NAVIGATION, O_EMMEDIATE_GET, MINUS_ONE, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY);
    }

    public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET, Number O_WAIT_TIME) {
        INIT_GET(MESSAGE_TYPE, O_CONSUMER_NAME, O_GET_MODE, O_NAVIGATION, O_EMMEDIATE_GET, O_WAIT_TIME, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY);
    }

    public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET, Number O_WAIT_TIME, Varchar2 O_TRANSFORM) {
        INIT_GET(MESSAGE_TYPE, O_CONSUMER_NAME, O_GET_MODE, O_NAVIGATION, O_EMMEDIATE_GET, O_WAIT_TIME, O_TRANSFORM, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY);
    }

    public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET, Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR) {
        INIT_GET(MESSAGE_TYPE, O_CONSUMER_NAME, O_GET_MODE, O_NAVIGATION, O_EMMEDIATE_GET, O_WAIT_TIME, O_TRANSFORM, O_CORR, EMPTY, EMPTY, EMPTY, EMPTY);
    }

    public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET, Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR, Varchar2 P_MSG_ID) {
        INIT_GET(MESSAGE_TYPE, O_CONSUMER_NAME, O_GET_MODE, O_NAVIGATION, O_EMMEDIATE_GET, O_WAIT_TIME, O_TRANSFORM, O_CORR, P_MSG_ID, EMPTY, EMPTY, EMPTY);
    }

    public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET, Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR, Varchar2 P_MSG_ID, Varchar2 O_COND) {
        INIT_GET(MESSAGE_TYPE, O_CONSUMER_NAME, O_GET_MODE, O_NAVIGATION, O_EMMEDIATE_GET, O_WAIT_TIME, O_TRANSFORM, O_CORR, P_MSG_ID, O_COND, EMPTY, EMPTY);
    }

    public void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET, Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR, Varchar2 P_MSG_ID, Varchar2 O_COND, Varchar2 O_USERNAME) {
        INIT_GET(MESSAGE_TYPE, O_CONSUMER_NAME, O_GET_MODE, O_NAVIGATION, O_EMMEDIATE_GET, O_WAIT_TIME, O_TRANSFORM, O_CORR, P_MSG_ID, O_COND, O_USERNAME, EMPTY);
    }
    
    // argPresence holds one flag per argument; '0' means the default value is used
    public final void INIT_GET$def$(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET, Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR, Varchar2 P_MSG_ID, Varchar2 O_COND, Varchar2 O_USERNAME, Varchar2 O_PASSWORD, String argPresence) {
        // Position 0 of argPresence belongs to MESSAGE_TYPE and is never read, while positions 1
        // to 11 are, so the string needs at least 12 characters or charAt throws
        // StringIndexOutOfBoundsException. For example "110001000000" keeps O_CONSUMER_NAME and
        // O_WAIT_TIME and defaults the other ten. Any flag other than '0' keeps the argument even
        // when it is null, in which case the full INIT_GET substitutes the same default anyway.
        INIT_GET(MESSAGE_TYPE,
                (argPresence.charAt(1) == '0') ? EMPTY : O_CONSUMER_NAME,
                (argPresence.charAt(2) == '0') ? REMOVE : O_GET_MODE,
                (argPresence.charAt(3) == '0') ? NEXT_MESSAGE : O_NAVIGATION,
                (argPresence.charAt(4) == '0') ? Boolean.FALSE : O_EMMEDIATE_GET,
                (argPresence.charAt(5) == '0') ? MINUS_ONE : O_WAIT_TIME,
                (argPresence.charAt(6) == '0') ? EMPTY : O_TRANSFORM,
                (argPresence.charAt(7) == '0') ? EMPTY : O_CORR,
                (argPresence.charAt(8) == '0') ? EMPTY : P_MSG_ID,
                (argPresence.charAt(9) == '0') ? EMPTY : O_COND,
                (argPresence.charAt(10) == '0') ? EMPTY : O_USERNAME,
                (argPresence.charAt(11) == '0') ? EMPTY : O_PASSWORD);
    }

    public final void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET, Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR, Varchar2 P_MSG_ID, Varchar2 O_COND, Varchar2 O_USERNAME, Varchar2 O_PASSWORD) 
    {
      if( log.isDebugEnabled() ) log.debug("INIT_GET call");
      // A new options object replaces any earlier one, so nothing set by a previous INIT_GET
      // carries over into this one.
      getOptions = new QueueGetOptions();
      getOptions.messageType.assign(MESSAGE_TYPE);
      // Each null argument falls back to the same default the shorter overloads pass, so calling
      // with nulls equals omitting them; MESSAGE_TYPE has no such fallback.
      getOptions.consumerName.assign(O_CONSUMER_NAME == null ? EMPTY : O_CONSUMER_NAME);
      getOptions.getMode.assign(O_GET_MODE == null ? REMOVE : O_GET_MODE);
      getOptions.navigation.assign(O_NAVIGATION == null ? NEXT_MESSAGE : O_NAVIGATION);
      getOptions.emmediateGet.assign(O_EMMEDIATE_GET == null ? Boolean.FALSE : O_EMMEDIATE_GET);
      getOptions.waitTime.assign(O_WAIT_TIME == null ? MINUS_ONE : O_WAIT_TIME);
      getOptions.transform.assign(O_TRANSFORM == null ? EMPTY : O_TRANSFORM);
      getOptions.corr.assign(O_CORR == null ? EMPTY : O_CORR);
      getOptions.msgId.assign(P_MSG_ID == null ? EMPTY : P_MSG_ID);
      getOptions.cond.assign(O_COND == null ? EMPTY : O_COND);
      getOptions.username.assign(O_USERNAME == null ? EMPTY : O_USERNAME);
      getOptions.password.assign(O_PASSWORD == null ? EMPTY : O_PASSWORD);
    }
      
    //==========================================================================
    //          M E S S A G E   G E T T I N G   M E T H O D S
    //==========================================================================
    
    public final Varchar2 GET(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME,  Varchar2 MESSAGE_STR) {
    	// Passes fresh correlation and priority holders that getMessage fills but this overload
    	// discards, so the caller gets only the text and the returned message id.
    	return GET(QUEUE_NAME, QCF_NAME, MESSAGE_STR, new Varchar2(), new Number());
    }
    
    public final Varchar2 GET(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Varchar2 MESSAGE_STR, Varchar2 P_CORR) {
    	return GET(QUEUE_NAME, QCF_NAME, MESSAGE_STR, P_CORR, new Number());
    }

    public final Varchar2 GET(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Varchar2 MESSAGE_STR, Varchar2 P_CORR, Number P_PRIORITY) {
      if( log.isDebugEnabled() ) log.debug("GET call");
      // Checked before getMessage so nothing is taken from the queue when there is no holder for
      // the text. GET has no try block, so failures from getMessage reach the caller as thrown,
      // without the -45552 wrapping used by GET_CLOB.
      if( MESSAGE_STR == null )
      {
        throw new CoreRuntimeException(MODULE_NAME.getValue(), -45551,
            "MESSAGE_CLOB должен быть инициализирован");
      }
      // Stays unset when no message comes back, and the unset holder is what the caller receives
      // in that case.
      Varchar2 MESSAGE_ID = new Varchar2();
      JMSMessage jmsMessage = getMessage(QUEUE_NAME, QCF_NAME, "TEXT", P_CORR, P_PRIORITY, MESSAGE_ID);
      // When getMessage returns null, MESSAGE_STR keeps whatever it held before the call.
      if ( jmsMessage != null )
      {
    	  MESSAGE_STR.assign(jmsMessage.getText());
      }
      return MESSAGE_ID;
    }

    public final Varchar2 GET_CLOB(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Clob MESSAGE_CLOB) {
    	return GET_CLOB(QUEUE_NAME, QCF_NAME, MESSAGE_CLOB, new Varchar2(), new Number());
    }
    
    public final Varchar2 GET_CLOB(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Clob MESSAGE_CLOB, Varchar2 P_CORR) {
    	return GET_CLOB(QUEUE_NAME, QCF_NAME, MESSAGE_CLOB, P_CORR, new Number());
    }

    public final Varchar2 GET_CLOB(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Clob MESSAGE_CLOB, Varchar2 P_CORR, Number P_PRIORITY) {
      if( log.isDebugEnabled() ) log.debug("GET_CLOB call");
      // This check sits outside the try block, so its -45551 is thrown without being logged by the
      // catch below.
      if( MESSAGE_CLOB == null )
      {
        throw new CoreRuntimeException(MODULE_NAME.getValue(), -45551,
            "MESSAGE_CLOB должен быть инициализирован");
      }
      try {
          Varchar2 MESSAGE_ID = new Varchar2();
          JMSMessage jmsMessage = getMessage(QUEUE_NAME, QCF_NAME, "TEXT", P_CORR, P_PRIORITY,MESSAGE_ID);
          if ( jmsMessage != null )
          {
    	      // The text is wrapped in a Varchar2 first because the Clob is filled through assign
    	      // from a Varchar2.
    	      MESSAGE_CLOB.assign(new Varchar2(jmsMessage.getText()));        	  
          }
          return MESSAGE_ID;
      } catch (Throwable e) {
          log.error(e);
          if (e instanceof CoreRuntimeException) {
              throw e;
          } else {
              throw new CoreRuntimeException(MODULE_NAME.getValue(), -45552,
                      e.getMessage());
          }
      }
    }

    public final Varchar2 GET_BLOB(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Blob MESSAGE_BLOB) {
    	return GET_BLOB(QUEUE_NAME, QCF_NAME, MESSAGE_BLOB, new Varchar2(), new Number());
    }
    
    public final Varchar2 GET_BLOB(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Blob MESSAGE_BLOB, Varchar2 P_CORR) {
    	return GET_BLOB(QUEUE_NAME, QCF_NAME, MESSAGE_BLOB, P_CORR, new Number());
    }
    
    public final Varchar2 GET_BLOB(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Blob MESSAGE_BLOB, Varchar2 P_CORR, Number P_PRIORITY) {
    	if( log.isDebugEnabled() ) log.debug("GET_BLOB call");
      if( MESSAGE_BLOB == null )
      {
        throw new CoreRuntimeException(MODULE_NAME.getValue(), -45551,
            "MESSAGE_BLOB должен быть инициализирован");
      }
      try {
          Varchar2 MESSAGE_ID = new Varchar2();
          // Requests the BYTES format, so the payload is read with getBytes rather than getText.
          JMSMessage jmsMessage = getMessage(QUEUE_NAME, QCF_NAME, "BYTES", P_CORR, P_PRIORITY, MESSAGE_ID);
          if ( jmsMessage != null )
          {
        	  MESSAGE_BLOB.assign(jmsMessage.getBytes());        	  
          }
          return MESSAGE_ID;
      } catch (Throwable e) {
          log.error(e);
          if (e instanceof CoreRuntimeException) {
              throw e;
          } else {
              throw new CoreRuntimeException(MODULE_NAME.getValue(), -45552,
                      e.getMessage());
          }
      }
    }

    public final Varchar2 GET_RAW(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Raw MESSAGE_RAW) {
    	return GET_RAW(QUEUE_NAME, QCF_NAME, MESSAGE_RAW, new Varchar2(), new Number());
    }
    
    public final Varchar2 GET_RAW(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Raw MESSAGE_RAW, Varchar2 P_CORR) {
    	return GET_RAW(QUEUE_NAME, QCF_NAME, MESSAGE_RAW, P_CORR, new Number());
    }
    
    public final Varchar2 GET_RAW(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Raw MESSAGE_RAW, Varchar2 P_CORR, Number P_PRIORITY) {
    	if( log.isDebugEnabled() ) log.debug("GET_BLOB call");
      if( MESSAGE_RAW == null )
      {
        throw new CoreRuntimeException(MODULE_NAME.getValue(), -45551,
            "MESSAGE_RAW должен быть инициализирован");
      }
      try {
          Varchar2 MESSAGE_ID = new Varchar2();
          // Same BYTES read as GET_BLOB; the two differ only in the type of holder that receives
          // the bytes.
          JMSMessage jmsMessage = getMessage(QUEUE_NAME, QCF_NAME, "BYTES", P_CORR, P_PRIORITY, MESSAGE_ID);
          if ( jmsMessage != null )
          {
        	  MESSAGE_RAW.assign(jmsMessage.getBytes());        	  
          }
          return MESSAGE_ID;
      } catch (Throwable e) {
          log.error(e);
          if (e instanceof CoreRuntimeException) {
              throw e;
          } else {
              throw new CoreRuntimeException(MODULE_NAME.getValue(), -45552,
                      e.getMessage());
          }
      }
    }

    // Reads a message with the options set by INIT_GET; fills P_CORR, P_PRIORITY and MESSAGE_ID when one arrives
    private final JMSMessage getMessage(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, String MQ_FMT, Varchar2 P_CORR, Number P_PRIORITY,
        Varchar2 MESSAGE_ID) {
        // Tested before the queue name, so a missing INIT_GET is reported as -45550 even when the
        // queue name is also absent.
        if (getOptions == null) {
            throw new CoreRuntimeException(MODULE_NAME.getValue(), -45550,
                    "перед чтением необходимо вызвать функцию INIT_GET().");
        }
        // Rejects a null holder, a holder whose value is null and an empty name; the tests run in
        // this order so isEmpty is reached only for a holder that has a value.
        if (QUEUE_NAME == null || QUEUE_NAME.isNull_booleanValue() || QUEUE_NAME.getValue().isEmpty()) {
            throw new CoreRuntimeException(MODULE_NAME.getValue(), -45551,
                    "QUEUE_NAME не может быть пустым");
        }

        // Outputs are reset before the read, so when no message comes back the caller sees null
        // priority and correlation instead of values left from an earlier call.
        if (P_PRIORITY != null) {
            P_PRIORITY.assign(Null.toNumber());
        }

        if (P_CORR != null) {
            P_CORR.assign(Null.toVarchar2());
        }

        // getOptions is converted anew on every read, so one INIT_GET serves any number of reads
        // until the next INIT_GET replaces it.
        JMSMessage message = JMSApi.getMessage(QUEUE_NAME.getValue(), QCF_NAME.getValue(), MQ_FMT, getOptions.toAPI());
        if (message != null) {
            if (P_PRIORITY != null) {
                // The priority is copied as the message reports it, with no reversal of the 9
                // minus priority inversion that INIT_PUT applies on the sending side.
                P_PRIORITY.assign(message.getPriority().intValue());
            }
            // A message without a correlation id leaves P_CORR at the null set before the read.
            if (P_CORR != null && message.getCorrId() != null) {
                P_CORR.assign(message.getCorrId());
            }
            // MESSAGE_ID is written only for a received message; each caller in this class passes
            // a new, non-null holder.
            MESSAGE_ID.assign(message.getId());
        }
        return message;

    }
        
    //==========================================================================
    //  I N I T   M E S S A G E   P U T T I N G   P A R A M E T E R S
    //==========================================================================
    
    public final void INIT_PUT(Varchar2 MESSAGE_TYPE) {
    	// Each shorter INIT_PUT overload forwards its own arguments and fills the rest with
    	// defaults: false immediate put, EMPTY transform, priority ONE, ZERO delay and expiry,
    	// EMPTY correlation, recipient list, username and password.
    	INIT_PUT(MESSAGE_TYPE, Boolean.FALSE, EMPTY, ONE, ZERO, ZERO, EMPTY, EMPTY, EMPTY, EMPTY);
    }
    
    public final void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT) {
        INIT_PUT(MESSAGE_TYPE, O_EMMEDIATE_PUT, EMPTY, ONE, ZERO, ZERO, EMPTY, EMPTY, EMPTY, EMPTY);
    }

    public final void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM) {
        INIT_PUT(MESSAGE_TYPE, O_EMMEDIATE_PUT, O_TRANSFORM, ONE, ZERO, ZERO, EMPTY, EMPTY, EMPTY, EMPTY);
    }

    public final void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY) {
        INIT_PUT(MESSAGE_TYPE, O_EMMEDIATE_PUT, O_TRANSFORM, P_PRIORITY, ZERO, ZERO, EMPTY, EMPTY, EMPTY, EMPTY);
    }

    public final void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME) {
        INIT_PUT(MESSAGE_TYPE, O_EMMEDIATE_PUT, O_TRANSFORM, P_PRIORITY, P_DELAY_TIME, ZERO, EMPTY, EMPTY, EMPTY, EMPTY);
    }

    public final void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME, Number P_EXPIRE_TIME) {
        INIT_PUT(MESSAGE_TYPE, O_EMMEDIATE_PUT, O_TRANSFORM, P_PRIORITY, P_DELAY_TIME, P_EXPIRE_TIME, EMPTY, EMPTY, EMPTY, EMPTY);
    }

    public final void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME, Number P_EXPIRE_TIME, Varchar2 P_CORRELATION) {
        INIT_PUT(MESSAGE_TYPE, O_EMMEDIATE_PUT, O_TRANSFORM, P_PRIORITY, P_DELAY_TIME, P_EXPIRE_TIME, P_CORRELATION, EMPTY, EMPTY, EMPTY);
    }

    public final void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME, Number P_EXPIRE_TIME, Varchar2 P_CORRELATION, Varchar2 P_RECEPIENT_LIST) {
        INIT_PUT(MESSAGE_TYPE, O_EMMEDIATE_PUT, O_TRANSFORM, P_PRIORITY, P_DELAY_TIME, P_EXPIRE_TIME, P_CORRELATION, P_RECEPIENT_LIST, EMPTY, EMPTY);
    }

    public final void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME, Number P_EXPIRE_TIME, Varchar2 P_CORRELATION, Varchar2 P_RECEPIENT_LIST, Varchar2 O_USERNAME) {
        INIT_PUT(MESSAGE_TYPE, O_EMMEDIATE_PUT, O_TRANSFORM, P_PRIORITY, P_DELAY_TIME, P_EXPIRE_TIME, P_CORRELATION, P_RECEPIENT_LIST, O_USERNAME, EMPTY);
    }

    // argPresence holds one flag per argument; '0' means the default value is used
    public final void INIT_PUT$def$(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME, Number P_EXPIRE_TIME, Varchar2 P_CORRELATION, Varchar2 P_RECEPIENT_LIST, Varchar2 O_USERNAME, Varchar2 O_PASSWORD, String argPresence) {
        // Position 0 belongs to MESSAGE_TYPE and is never read; positions 1 to 9 are, so
        // argPresence needs at least 10 characters. For example "1001000000" keeps O_EMMEDIATE_PUT
        // and P_PRIORITY and defaults the rest, so a P_PRIORITY of 3 is sent as 6.
        INIT_PUT(MESSAGE_TYPE,
                (argPresence.charAt(1) == '0') ? Boolean.FALSE : O_EMMEDIATE_PUT,
                (argPresence.charAt(2) == '0') ? EMPTY : O_TRANSFORM,
                (argPresence.charAt(3) == '0') ? ONE : P_PRIORITY,
                (argPresence.charAt(4) == '0') ? ZERO : P_DELAY_TIME,
                (argPresence.charAt(5) == '0') ? ZERO : P_EXPIRE_TIME,
                (argPresence.charAt(6) == '0') ? EMPTY : P_CORRELATION,
                (argPresence.charAt(7) == '0') ? EMPTY : P_RECEPIENT_LIST,
                (argPresence.charAt(8) == '0') ? EMPTY : O_USERNAME,
                (argPresence.charAt(9) == '0') ? EMPTY : O_PASSWORD);
    }

    public final void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME, Number P_EXPIRE_TIME, Varchar2 P_CORRELATION, Varchar2 P_RECEPIENT_LIST, Varchar2 O_USERNAME, Varchar2 O_PASSWORD) {
      if( log.isDebugEnabled() ) log.debug("INIT_PUT call");
      // A new options object replaces any earlier one. The clamp on the priority below works only
      // from above, so 0 becomes 9 - 0 = 9 and -2 becomes 9 - (-2) = 11.
      putOptions = new QueuePutOptions();
      // Stored as given; QueuePutOptions.toAPI compares it with "$BUF$" to choose the kind sent to
      // the JMS layer.
      putOptions.messageType.assign(MESSAGE_TYPE);
      putOptions.emmediatePut.assign(O_EMMEDIATE_PUT == null ? Boolean.FALSE : O_EMMEDIATE_PUT);
      putOptions.transform.assign(O_TRANSFORM == null ? EMPTY : O_TRANSFORM);
      // priority is inverted against LIMIT_PRIORITY
      putOptions.priority.assign(LIMIT_PRIORITY.subtract(standard.least(new Number[]{P_PRIORITY == null ? ONE : P_PRIORITY, LIMIT_PRIORITY})));      
      // P_PRIORITY is clamped from above at LIMIT_PRIORITY and then inverted. For example, 3 gives
      // 9 - 3 = 6, and 12 gives 9 - 9 = 0. The overloads pass ONE, which becomes 9 - 1 = 8, as does a
      // null P_PRIORITY.
      putOptions.delayTime.assign(P_DELAY_TIME == null ? ZERO : P_DELAY_TIME);      
      // Delay and expiry fall back to ZERO when null and reach the JMS layer as longs through
      // toAPI.
      putOptions.expireTime.assign(P_EXPIRE_TIME == null ? ZERO : P_EXPIRE_TIME);      
      putOptions.correlation.assign(P_CORRELATION == null ? EMPTY : P_CORRELATION);      
      // The recipient list is kept as a single text value and handed on unchanged through toAPI.
      putOptions.recepientList.assign(P_RECEPIENT_LIST == null ? EMPTY : P_RECEPIENT_LIST);      
      putOptions.username.assign(O_USERNAME == null ? EMPTY : O_USERNAME);      
      putOptions.password.assign(O_PASSWORD == null ? EMPTY : O_PASSWORD);      
    }
      
    //==========================================================================
    //          M E S S A G E   P U T T I N G   M E T H O D S
    //==========================================================================
    
    public final Varchar2 PUT(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Varchar2 MESSAGE_STR) {
    	// BYTES_MODE defaults to FALSE for the shorter overload.
    	return PUT(QUEUE_NAME, QCF_NAME, MESSAGE_STR, Boolean.FALSE);
    }
    
    public final Varchar2 PUT(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Varchar2 MESSAGE_STR, Boolean BYTES_MODE) {
      if( log.isDebugEnabled() ) log.debug("PUT call");
      // Checked before the message is built, so nothing is sent when the text holder is missing.
      if( MESSAGE_STR == null )
      {
        throw new CoreRuntimeException(MODULE_NAME.getValue(), -45551,
            "MESSAGE_STR должен быть инициализирован");
      }
      JMSMessage message = new JMSMessageImpl();
      message.setText(MESSAGE_STR.getValue());
      // The JMS message type is fixed to TEXT here, independent of the MESSAGE_TYPE stored by
      // INIT_PUT, which only selects the kind passed in the put options.
      message.setMessageType("TEXT");
      return putMessage(QUEUE_NAME, QCF_NAME, message);
    }

    public final Varchar2 PUT_CLOB(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Clob MESSAGE_CLOB) {
    	return PUT_CLOB(QUEUE_NAME, QCF_NAME, MESSAGE_CLOB, Boolean.FALSE);
    }
    
    public final Varchar2 PUT_CLOB(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Clob MESSAGE_CLOB, Boolean BYTES_MODE) {
    	if( log.isDebugEnabled() ) log.debug("PUT_CLOB call");
      if( MESSAGE_CLOB == null )
      {
        throw new CoreRuntimeException(MODULE_NAME.getValue(), -45551,
            "MESSAGE_CLOB должен быть инициализирован");
      }
      // The whole Clob is converted into one Varchar2 before being set as the message text.
      Varchar2 MESSAGE_STR = new Varchar2(MESSAGE_CLOB);  // CONVERT TO TEXT
      JMSMessage message = new JMSMessageImpl();
      message.setText(MESSAGE_STR.getValue());
      message.setMessageType("TEXT");
      return putMessage(QUEUE_NAME, QCF_NAME, message);
    }

    public final Varchar2 PUT_BLOB(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Blob MESSAGE_BLOB) {
      if( log.isDebugEnabled() ) log.debug("PUT_BLOB call");
      if( MESSAGE_BLOB == null )
      {
        throw new CoreRuntimeException(MODULE_NAME.getValue(), -45551,
            "MESSAGE_BLOB должен быть инициализирован");
      }
      JMSMessage message = new JMSMessageImpl();
      // A BLOB whose value is null is sent as a zero-length byte array, so the message always
      // carries a bytes body.
      if ( ! MESSAGE_BLOB.isNull_booleanValue() )
      {
    	message.setBytes(MESSAGE_BLOB.getValue());
      }
      else
      {
    	  message.setBytes(new byte[0]);
      }
      // BYTES marks the message for the byte readers GET_BLOB and GET_RAW rather than the text
      // readers.
      message.setMessageType("BYTES");
      return putMessage(QUEUE_NAME, QCF_NAME, message);
    }

    public final Varchar2 PUT_RAW(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, Raw MESSAGE_RAW) {
      if( log.isDebugEnabled() ) log.debug("PUT_RAW call");
      JMSMessage message = new JMSMessageImpl();
      // Same rule as PUT_BLOB: a Raw with a null value becomes a zero-length byte array.
      if ( ! MESSAGE_RAW.isNull_booleanValue() )
      {
    	message.setBytes(MESSAGE_RAW.getValue());
      }
      else
      {
    	  message.setBytes(new byte[0]);
      }
      message.setMessageType("BYTES");
      return putMessage(QUEUE_NAME, QCF_NAME, message);
    }

    // Sends the message with the options set by INIT_PUT and returns its id
    private final Varchar2 putMessage(Varchar2 QUEUE_NAME, Varchar2 QCF_NAME, JMSMessage MESSAGE) {
        // Tested before the queue name, so a missing INIT_PUT is reported as -45550 even when the
        // queue name is also absent.
        if (putOptions == null) {
            throw new CoreRuntimeException(MODULE_NAME.getValue(), -45550,
                    "перед работой с очередью необходимо вызвать функцию INIT_PUT().");
        }

        // Same three-step queue name test as getMessage, reported as -45551.
        if (QUEUE_NAME == null || QUEUE_NAME.isNull_booleanValue() || QUEUE_NAME.getValue().isEmpty()) {
            throw new CoreRuntimeException(MODULE_NAME.getValue(), -45551,
                    "QUEUE_NAME не может быть пустым");
        }

        // putOptions is converted on every send, so the options from one INIT_PUT apply to each
        // following PUT until INIT_PUT is called again; the id string returned by JMSApi is
        // wrapped in a new Varchar2.
        return new Varchar2(JMSApi.putMessage(QUEUE_NAME.getValue(), QCF_NAME.getValue(), MESSAGE, putOptions.toAPI()));
    }
    
    //==========================================================================
    //  I N I T I A L I Z A T I O N   S E C T I O N
    //==========================================================================

    public void initialize() {
    }
    
}
