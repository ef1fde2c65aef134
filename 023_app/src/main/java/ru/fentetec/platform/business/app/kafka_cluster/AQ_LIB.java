/*
 * Wraps an Oracle AQ queue, reached through JMS on the current database connection, behind
 * procedure-style entry points for reading and writing text messages with string properties.
 * INIT_GET or INIT_PUT opens one shared connection and transacted session. GET_JMS_CLOB and
 * PUT_JMS_CLOB then look up queues, consumers and producers by queue name, create them on first
 * use and cache them. COMMIT_GET and ROLLBACK_GET end the receive transaction. FINIT_GET or
 * FINIT_PUT closes the connection and clears the cached state, so the next INIT call starts a
 * fresh session.
 */
package ru.fentetec.platform.business.app.kafka_cluster;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.Session;
import javax.jms.TextMessage;

import oracle.jdbc.OracleConnection;
import oracle.jms.AQjmsQueueConnectionFactory;
import oracle.jms.AQjmsSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import ru.fentetec.platform.hibernate.ScrollableResults;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.QueryHelper;
import ru.fentetec.platform.core.packages.constant.string_table_s;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class AQ_LIB extends BusinessPackage {

    /**
     * Assigned a value in initialize; the constructor only gives it a precision of 38 digits and
     * scale 0.
     */
    public final Number GET_TIMEOUT = new Number(38, 0);
    public final Number NO_MSG = new Number(38, 0);

    private static final String KAFKA_CLUSTER_AQ_LIB = "KAFKA_CLUSTER.AQ_LIB";
    private static final String VALUE_EMPTY_EXCEPTION = "VALUE не может быть пустым";
    private static final String INIT_PUT_EXCEPTION = "Error while put msg: Session is not initialized. Please call INIT_PUT before PUT";
    private static final String INIT_GET_EXCEPTION = "Error while get msg: Session is not initialized. Please call INIT_GET before GET";
    private static final String QUEUE_EMPTY_EXCEPTION = "Error: Queue name is empty";
    private static final String OWNER_NAME = "IBS";

    Logger logger = LogManager.getLogger(AQ_LIB.class);

    /**
     * The connection and session are shared by the get and put sides: either INIT call creates
     * them, and either FINIT call closes them.
     */
    QueueConnection connection;
    Session session;
    /**
     * Caches keyed by queue name; entries live until clearJMSState, so each queue gets at most one
     * queue object, consumer and producer per session.
     */
    Map<String,Queue> queues=new HashMap<>();
    Map<String,MessageConsumer> consumers=new HashMap<>();
    Map<String,MessageProducer> producers=new HashMap<>();
    /**
     * The consumer or producer picked by the last checkCreate call; GET and PUT read these right
     * after choosing the queue.
     */
    MessageConsumer currentConsumer;
    MessageProducer currentProducer;

    Queue currentQueue;
    /**
     * Receive wait in seconds, set by INIT_GET; null until then, and GET_JMS_CLOB treats null as
     * 0.
     */
    Integer consumerTimeout;

    /**
     * Idempotent: once both connection and session exist it returns at once, so repeated INIT
     * calls reuse the session. The session is created transacted, which makes the
     * CLIENT_ACKNOWLEDGE argument irrelevant under JMS rules; work is finished by commit or
     * rollback.
     */
    private void initJMSSession()
    {
        if (connection!=null && session!=null) return;
        try {

            // Unwraps the platform's current JDBC connection, so the queue work runs on the same
            // database connection as the caller's operation context.
            OracleConnection ocn = OperationContext.get().getCurrentConnection().unwrap(OracleConnection.class);
            connection=AQjmsQueueConnectionFactory.createQueueConnection(ocn);
            connection.start();
            session=connection.createQueueSession(true, Session.CLIENT_ACKNOWLEDGE);
        } catch (Exception e) {
            ((message) (Object) Context.getPackage(message.class)).app_error(new Varchar2(KAFKA_CLUSTER_AQ_LIB), new Varchar2("Error while connect:"+e.getMessage()));
            // Failures are reported through the message package's app_error, and then whatever
            // exception the Context holds is thrown.
            throw Context.getException();
        }
    }

    /**
     * After the call, currentQueue is the queue for queueName. The queue is looked up once under
     * the fixed owner and then served from the cache. It must run before checkCreateConsumer or
     * checkCreateProducer, because they build on currentQueue.
     */
    private void checkCreateQueue(String queueName) throws JMSException {
        if  (!queues.containsKey(queueName))
        {
            currentQueue = ((AQjmsSession) session).getQueue(OWNER_NAME, queueName);
            queues.put(queueName, currentQueue);
        }
        else
        {
            if  (currentQueue!=queues.get(queueName))
            {
                currentQueue=queues.get(queueName);
            }
        }
    }

    /**
     * Makes currentConsumer the consumer for queueName, creating one on currentQueue the first
     * time; checkCreateQueue must already have selected the same queue.
     */
    private void checkCreateConsumer(String queueName) throws JMSException {
        if  (!consumers.containsKey(queueName))
        {
            currentConsumer = session.createConsumer(currentQueue);
            consumers.put(queueName, currentConsumer);
        }
        else
        {
            if  (currentConsumer!=consumers.get(queueName))
            {
                currentConsumer=consumers.get(queueName);
            }

        }
    }

    /**
     * Same caching as checkCreateConsumer, but for producers; a new producer is bound to whatever
     * currentQueue holds at that moment.
     */
    private void checkCreateProducer(String queueName) throws JMSException {
        if  (!producers.containsKey(queueName))
        {
            currentProducer = session.createProducer(currentQueue);
            producers.put(queueName, currentProducer);
        }
        else
        {
            if  (currentProducer!=producers.get(queueName))
            {
                currentProducer=producers.get(queueName);
            }
        }
    }

    // Процедуры работы с Oracle AQ
    // Потребитель сообщений (получение)
    public void INIT_GET(Varchar2 MESSAGE_TYPE) {
        // These shorter overloads fill the trailing parameters with the class defaults and
        // delegate to the full ten-argument INIT_GET.
        this.INIT_GET(MESSAGE_TYPE, EMPTY_VARCHAR, GET_MODE_DEFAULT, NAVIGATION_DEFAULT, Boolean.FALSE, MINUS_ONE, EMPTY_VARCHAR, EMPTY_VARCHAR, EMPTY_RAW, EMPTY_VARCHAR);
    }
    public void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME) {
        this.INIT_GET(MESSAGE_TYPE, O_CONSUMER_NAME, GET_MODE_DEFAULT, NAVIGATION_DEFAULT, Boolean.FALSE, MINUS_ONE, EMPTY_VARCHAR, EMPTY_VARCHAR, EMPTY_RAW, EMPTY_VARCHAR);
    }
    public void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE) {
        this.INIT_GET(MESSAGE_TYPE, O_CONSUMER_NAME, O_GET_MODE, NAVIGATION_DEFAULT, Boolean.FALSE, MINUS_ONE, EMPTY_VARCHAR, EMPTY_VARCHAR, EMPTY_RAW, EMPTY_VARCHAR);
    }
    public void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION) {
        this.INIT_GET(MESSAGE_TYPE, O_CONSUMER_NAME, O_GET_MODE, O_NAVIGATION, Boolean.FALSE, MINUS_ONE, EMPTY_VARCHAR, EMPTY_VARCHAR, EMPTY_RAW, EMPTY_VARCHAR);
    }
    public void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET) {
        this.INIT_GET(MESSAGE_TYPE, O_CONSUMER_NAME, O_GET_MODE, O_NAVIGATION, O_EMMEDIATE_GET, MINUS_ONE, EMPTY_VARCHAR, EMPTY_VARCHAR, EMPTY_RAW, EMPTY_VARCHAR);
    }
    public void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET, Number O_WAIT_TIME) {
        this.INIT_GET(MESSAGE_TYPE, O_CONSUMER_NAME, O_GET_MODE, O_NAVIGATION, O_EMMEDIATE_GET, O_WAIT_TIME, EMPTY_VARCHAR, EMPTY_VARCHAR, EMPTY_RAW, EMPTY_VARCHAR);
    }
    public void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET, Number O_WAIT_TIME, Varchar2 O_TRANSFORM) {
        this.INIT_GET(MESSAGE_TYPE, O_CONSUMER_NAME, O_GET_MODE, O_NAVIGATION, O_EMMEDIATE_GET, O_WAIT_TIME, O_TRANSFORM, EMPTY_VARCHAR, EMPTY_RAW, EMPTY_VARCHAR);
    }
    public void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET, Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR) {
        this.INIT_GET(MESSAGE_TYPE, O_CONSUMER_NAME, O_GET_MODE, O_NAVIGATION, O_EMMEDIATE_GET, O_WAIT_TIME, O_TRANSFORM, O_CORR, EMPTY_RAW, EMPTY_VARCHAR);
    }
    public void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET, Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR, Raw P_MSG_ID) {
        this.INIT_GET(MESSAGE_TYPE, O_CONSUMER_NAME, O_GET_MODE, O_NAVIGATION, O_EMMEDIATE_GET, O_WAIT_TIME, O_TRANSFORM, O_CORR, P_MSG_ID, EMPTY_VARCHAR);
    }
    // флаги в plp$default$values$: '0' в позиции параметра означает значение по умолчанию
    public void INIT_GET$def$(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET, Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR, Raw P_MSG_ID, Varchar2 O_COND, String plp$default$values$) {
        // Position 0 (MESSAGE_TYPE) is never checked, so the string needs at least 10 characters.
        // For example, "1100000000" keeps O_CONSUMER_NAME and defaults everything from O_GET_MODE
        // on, giving wait time -1.
        this.INIT_GET(MESSAGE_TYPE,
                plp$default$values$.charAt(1) == '0' ? EMPTY_VARCHAR : O_CONSUMER_NAME,
                plp$default$values$.charAt(2) == '0' ? GET_MODE_DEFAULT : O_GET_MODE,
                plp$default$values$.charAt(3) == '0' ? NAVIGATION_DEFAULT : O_NAVIGATION,
                plp$default$values$.charAt(4) == '0' ? Boolean.FALSE : O_EMMEDIATE_GET,
                plp$default$values$.charAt(5) == '0' ? MINUS_ONE : O_WAIT_TIME,
                plp$default$values$.charAt(6) == '0' ? EMPTY_VARCHAR : O_TRANSFORM,
                plp$default$values$.charAt(7) == '0' ? EMPTY_VARCHAR : O_CORR,
                plp$default$values$.charAt(8) == '0' ? EMPTY_RAW : P_MSG_ID,
                plp$default$values$.charAt(9) == '0' ? EMPTY_VARCHAR : O_COND);
    }
    @Redirect(proc = "INIT_GET")
    public void INIT_GET(Varchar2 MESSAGE_TYPE, Varchar2 O_CONSUMER_NAME, Varchar2 O_GET_MODE, Varchar2 O_NAVIGATION, Boolean O_EMMEDIATE_GET, Number O_WAIT_TIME, Varchar2 O_TRANSFORM, Varchar2 O_CORR, Raw P_MSG_ID, Varchar2 O_COND) {

        // Besides opening the session, only O_WAIT_TIME affects later behaviour. Negative values
        // become 0: the default -1 gives 0, and 30 gives 30 seconds.
        initJMSSession();
        consumerTimeout=O_WAIT_TIME.getIntValue() < 0 ? 0 : O_WAIT_TIME.getIntValue();
    }

    @Redirect(proc = "GET_JMS_CLOB")
    public Varchar2 GET_JMS_CLOB(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Clob CL, string_table_s PROPERTIES) {

        // Output values start empty and stay that way when no message arrives within the wait, so
        // the caller gets an empty id and CLOB.
        Clob text =new Clob();
        string_table_s props = new string_table_s();
        Varchar2 msgID= new Varchar2();


        if (QUEUE_NAME == null || QUEUE_NAME.isNull_booleanValue() || QUEUE_NAME.getValue().isEmpty())
            throw new CoreRuntimeException(KAFKA_CLUSTER_AQ_LIB, -45551,
                    QUEUE_EMPTY_EXCEPTION);

        // Requires a prior INIT call; checking session alone is enough because initJMSSession sets
        // it last.
        if  (session==null)
            throw new CoreRuntimeException(KAFKA_CLUSTER_AQ_LIB, -45550,
                    INIT_GET_EXCEPTION);

        try {
            this.checkCreateQueue(QUEUE_NAME.toString());
            this.checkCreateConsumer(QUEUE_NAME.toString());

            // Seconds are converted to milliseconds: a timeout of 5 gives receive(5000). A timeout
            // of 0 gives receive(0), which under JMS blocks until a message arrives. The cast
            // assumes the queue holds text messages.
            TextMessage msg = (TextMessage) currentConsumer.receive((consumerTimeout==null?0:consumerTimeout)*1000);
            if (msg != null) {
                logger.trace("got message ".concat(msg.getJMSMessageID()));
                Enumeration<String> names = msg.getPropertyNames();

                while(names.hasMoreElements()) {
                    String elementName=names.nextElement();
                    logger.trace("header["+elementName+"]=" + msg.getStringProperty(elementName));
                    // Properties whose names start with "JMS" (provider and JMSX headers) are
                    // logged but not copied to the caller's table.
                    if (elementName.startsWith("JMS"))
                        continue;
                    props.set(new Varchar2(elementName),new Varchar2(msg.getStringProperty(elementName)));
                }
                text.assign(new Clob(msg.getText()));

                // Strips the standard "ID:" prefix from JMS message ids, so "ID:ABC12" is returned
                // as "ABC12"; ids without the prefix pass through unchanged.
                msgID.assign( msg.getJMSMessageID().startsWith("ID:") ? msg.getJMSMessageID().substring(3) : msg.getJMSMessageID() );

            }
        } catch (JMSException e) {
            logger.error(e.getStackTrace());
            ((message) (Object) Context.getPackage(message.class)).app_error(new Varchar2(KAFKA_CLUSTER_AQ_LIB), new Varchar2("Error while get msg: "+e.getMessage()));
            // JMS failures go through app_error and the Context exception, as in initJMSSession;
            // the session is not rolled back here.
            throw Context.getException();
        }

        // Outputs are written only after a successful receive. The received message stays in the
        // open transaction until COMMIT_GET or ROLLBACK_GET.
        PROPERTIES.assign((IndexByTable) props);
        CL.assign(text);

        return msgID;
    }

    // Отправитель сообщений (размещение)
    public void INIT_PUT(Varchar2 MESSAGE_TYPE) {
        // The default priority is ONE, while delay and expiry default to ZERO; every overload ends
        // in the eight-argument INIT_PUT.
        this.INIT_PUT(MESSAGE_TYPE, Boolean.FALSE, EMPTY_VARCHAR, ONE, ZERO, ZERO, EMPTY_VARCHAR, EMPTY_VARCHAR);
    }
    public void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT) {
        this.INIT_PUT(MESSAGE_TYPE, O_EMMEDIATE_PUT, EMPTY_VARCHAR, ONE, ZERO, ZERO, EMPTY_VARCHAR, EMPTY_VARCHAR);
    }
    public void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM) {
        this.INIT_PUT(MESSAGE_TYPE, O_EMMEDIATE_PUT, O_TRANSFORM, ONE, ZERO, ZERO, EMPTY_VARCHAR, EMPTY_VARCHAR);
    }
    public void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY) {
        this.INIT_PUT(MESSAGE_TYPE, O_EMMEDIATE_PUT, O_TRANSFORM, P_PRIORITY, ZERO, ZERO, EMPTY_VARCHAR, EMPTY_VARCHAR);
    }
    public void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME) {
        this.INIT_PUT(MESSAGE_TYPE, O_EMMEDIATE_PUT, O_TRANSFORM, P_PRIORITY, P_DELAY_TIME, ZERO, EMPTY_VARCHAR, EMPTY_VARCHAR);
    }
    public void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME, Number P_EXPIRE_TIME) {
        this.INIT_PUT(MESSAGE_TYPE, O_EMMEDIATE_PUT, O_TRANSFORM, P_PRIORITY, P_DELAY_TIME, P_EXPIRE_TIME, EMPTY_VARCHAR, EMPTY_VARCHAR);
    }
    public void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME, Number P_EXPIRE_TIME, Varchar2 P_CORRELATION) {
        this.INIT_PUT(MESSAGE_TYPE, O_EMMEDIATE_PUT, O_TRANSFORM, P_PRIORITY, P_DELAY_TIME, P_EXPIRE_TIME, P_CORRELATION, EMPTY_VARCHAR);
    }
    public void INIT_PUT$def$(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME, Number P_EXPIRE_TIME, Varchar2 P_CORRELATION, Varchar2 P_RECEPIENT_LIST, String plp$default$values$) {
        // Same flag scheme as INIT_GET$def$: position 0 is MESSAGE_TYPE and is never checked, so
        // at least 8 characters are needed.
        this.INIT_PUT(MESSAGE_TYPE,
                plp$default$values$.charAt(1) == '0' ? Boolean.FALSE : O_EMMEDIATE_PUT,
                plp$default$values$.charAt(2) == '0' ? EMPTY_VARCHAR : O_TRANSFORM,
                plp$default$values$.charAt(3) == '0' ? ONE : P_PRIORITY,
                plp$default$values$.charAt(4) == '0' ? ZERO : P_DELAY_TIME,
                plp$default$values$.charAt(5) == '0' ? ZERO : P_EXPIRE_TIME,
                plp$default$values$.charAt(6) == '0' ? EMPTY_VARCHAR : P_CORRELATION,
                plp$default$values$.charAt(7) == '0' ? EMPTY_VARCHAR : P_RECEPIENT_LIST);
    }
    @Redirect(proc = "INIT_PUT")
    public void INIT_PUT(Varchar2 MESSAGE_TYPE, Boolean O_EMMEDIATE_PUT, Varchar2 O_TRANSFORM, Number P_PRIORITY, Number P_DELAY_TIME, Number P_EXPIRE_TIME, Varchar2 P_CORRELATION, Varchar2 P_RECEPIENT_LIST) {

        // Only opens or reuses the shared session; the other arguments are not read here.
        initJMSSession();

    }
    // перегрузки для PUT_JMS_CLOB
    public Varchar2 PUT_JMS_CLOB(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Clob MESSAGE_CLOB){
        // A fresh empty table means the message is sent without custom properties.
        return this.PUT_JMS_CLOB(QUEUE_NAME, MESSAGE_TYPE, MESSAGE_CLOB, new string_table_s());
    }
    public Varchar2 PUT_JMS_CLOB$def$(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Clob MESSAGE_CLOB, string_table_s PROPERTIES, String plp$default$values$){
        return this.PUT_JMS_CLOB(QUEUE_NAME, MESSAGE_TYPE, MESSAGE_CLOB,
                plp$default$values$.charAt(3) == '0' ? new string_table_s() : PROPERTIES);
    }
    //обработчик
    @Redirect(proc = "PUT_JMS_CLOB")
    public Varchar2 PUT_JMS_CLOB(Varchar2 QUEUE_NAME, Varchar2 MESSAGE_TYPE, Clob MESSAGE_CLOB, string_table_s PROPERTIES) {
        Varchar2 msgID=new Varchar2();

        // Validation order decides which error the caller sees: a null CLOB is reported before an
        // empty queue name, and both before a missing session.
        if (MESSAGE_CLOB == null || MESSAGE_CLOB.isNull_booleanValue())
            throw new CoreRuntimeException(KAFKA_CLUSTER_AQ_LIB, -45551,
                    VALUE_EMPTY_EXCEPTION);

        if (QUEUE_NAME == null || QUEUE_NAME.isNull_booleanValue() || QUEUE_NAME.getValue().isEmpty())
            throw new CoreRuntimeException(KAFKA_CLUSTER_AQ_LIB, -45551,
                    QUEUE_EMPTY_EXCEPTION);

        if  (session==null)
            throw new CoreRuntimeException(KAFKA_CLUSTER_AQ_LIB, -45550,
                    INIT_PUT_EXCEPTION);

        try {

            this.checkCreateQueue(QUEUE_NAME.toString());
            this.checkCreateProducer(QUEUE_NAME.toString());

            // The whole CLOB value is loaded into one Java string for the text message.
            TextMessage msg =  session.createTextMessage(MESSAGE_CLOB.getValue());

            // Walks the index-by table in key order from first() to next(). A null property value
            // is sent as an empty string, since setStringProperty needs a concrete value here.
            Varchar2 index=PROPERTIES.first();
            while (!index.isNull_booleanValue()) {
                String key=index.getValue();
                String value=PROPERTIES.get(index).getValue();
                msg.setStringProperty(key,value==null?"":value);
                index.assign(PROPERTIES.next(index));
            }

            currentProducer.send(msg);

            // The id is read after send, because JMS assigns it during send; the "ID:" prefix is
            // stripped the same way as in GET_JMS_CLOB.
            msgID.assign(msg.getJMSMessageID().startsWith("ID:") ? msg.getJMSMessageID().substring(3) : msg.getJMSMessageID());

            // Commits each send at once. Because the session is shared with the consumer side, the
            // commit also covers any received messages not yet committed.
            session.commit();

        } catch (JMSException e) {
            logger.error(e.getStackTrace());
            ((message) (Object) Context.getPackage(message.class)).app_error(new Varchar2(KAFKA_CLUSTER_AQ_LIB), new Varchar2("Error while put msg: "+e.getMessage()));
            throw Context.getException();
        }

        return msgID;
    }

    /**
     * Drops every reference, so the early return in initJMSSession does not reuse a closed
     * connection and the caches do not hand out consumers or producers of a dead session.
     */
    private void clearJMSState() {
        connection=null;
        session=null;
        queues.clear();
        consumers.clear();
        producers.clear();
        currentQueue=null;
        currentConsumer=null;
        currentProducer=null;
    }

    @Redirect(proc = "FINIT_PUT")
    public void FINIT_PUT() {
        try {
            // A close failure is only logged. The finally block still resets state, so FINIT can
            // always be followed by a new INIT.
            if (connection!=null) connection.close();
        } catch (JMSException e) {
            logger.error(e.getMessage());
        } finally {
            clearJMSState();
        }
    }
    @Redirect(proc = "FINIT_GET")
    public void FINIT_GET() {
        try {
            // Identical to FINIT_PUT, so ending either side closes the connection for both.
            if (connection!=null) connection.close();
        } catch (JMSException e) {
            logger.error(e.getMessage());
        } finally {
            clearJMSState();
        }
    }
    @Redirect(proc = "COMMIT_GET")
    public void COMMIT_GET() {
        try {
            // Commits the session transaction, which makes removal of messages received since the
            // last commit or rollback permanent.
            session.commit();
        } catch (JMSException e) {
            logger.error(e.getStackTrace());
            throw new CoreRuntimeException(KAFKA_CLUSTER_AQ_LIB, -45550,
                    "Error while commit:"+e.getMessage());
        }
    }
    @Redirect(proc = "ROLLBACK_GET")
    public void ROLLBACK_GET() {
        try {
            // Rolling back returns messages received in the current transaction to the queue, so a
            // later GET_JMS_CLOB can receive them again.
            session.rollback();
        } catch (JMSException e) {
            logger.error(e.getStackTrace());
            throw new CoreRuntimeException(KAFKA_CLUSTER_AQ_LIB, -45550,
                    "Error while rollback:"+e.getMessage());
        }
    }

    @Redirect(proc = "GETQUEUETYPE")
    // возвращает тип содержимого очереди из ALL_QUEUE_TABLES; при ошибке - пустое значение
    public Varchar2 GETQUEUETYPE(Varchar2 QUEUENAME) {

        Varchar2 QUEUETYPE = new Varchar2(100);
        try {
         ScrollableResults scroll = null;
         try {
            // Looks the queue up under owner IBS and returns its queue table's object type, or its
            // TYPE when that is null. A fetch size of 2 is enough to detect a second row.
            scroll = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  NVL(b1.OBJECT_TYPE,b1.TYPE) v$1\nfrom ALL_QUEUE_TABLES b1, ALL_QUEUES a1\nwhere a1.QUEUE_TABLE = b1.QUEUE_TABLE and a1.NAME = :plp$1$1 and a1.OWNER = 'IBS' and b1.OWNER = 'IBS'")
                    .setString("plp$1$1", QUEUENAME.getValue()).setFetchSize(2));
            // Exactly one row is required: none raises no_data_found, and a second row raises
            // too_many_rows after the first value has been read.
            if (!scroll.next()) {
                throw new rtl.no_data_found();
            }
            QUEUETYPE.assign((String)scroll.get()[0]);
            if (scroll.next()) {
                throw new rtl.too_many_rows();
            }

         } finally {
            if (scroll!=null) {scroll.close(); scroll = null;}
         }
        } catch (CoreRuntimeException ignore) {
            // A CoreRuntimeException is pushed onto the Context only while the fallback return
            // runs, then popped, and DEFAULT_QUEUE_TYPE is returned instead of the exception.
            Context.pushException(ignore);
            try {
            return DEFAULT_QUEUE_TYPE;
            } finally {
            Context.popException(ignore);
            }
        }
        return QUEUETYPE;
    }

    @Override
    public void initialize() {
        // Values are assigned here, in the package's initialize hook, rather than in the field
        // initializers.
        this.GET_TIMEOUT.assign(new Number(-25228L));
        this.NO_MSG.assign(new Number(-25263L));
    }

    public String getClassId() {
        return "KAFKA_CLUSTER";
    }

    public String getShortName() {
        return "AQ_LIB";
    }

    /**
     * Shared default argument values for the overloads and $def$ methods; GET_MODE_DEFAULT and
     * NAVIGATION_DEFAULT are the values the shorter INIT_GET overloads pass.
     */
    static final Number MINUS_ONE = new Number(-1L), ZERO = new Number(0L), ONE = new Number(1L);
    static final Varchar2 NAVIGATION_DEFAULT = new Varchar2("NEXT_MESSAGE"), GET_MODE_DEFAULT = new Varchar2("REMOVE");
    static final Varchar2 EMPTY_VARCHAR = new Varchar2();
    static final Raw EMPTY_RAW = new Raw();
    /**
     * Returned by GETQUEUETYPE whenever its lookup fails with a CoreRuntimeException.
     */
    static final Varchar2 DEFAULT_QUEUE_TYPE = new Varchar2();
}
