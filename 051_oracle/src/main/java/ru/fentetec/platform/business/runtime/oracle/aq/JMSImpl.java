/*
 * Maps a queue-library interface onto a JMS layer: messages are sent and received through JMSApi,
 * and queues are created, paused, resumed, purged, counted and removed through JMX calls on the
 * connection factory. initPut and initGet store named option sets in two per-instance maps, and
 * put, putRaw, get and getRaw look those sets up by code, so an option set must be registered
 * before any transfer that names it. Each operation parses the queue name into a factory key and a
 * bare queue name through DBIQueue. Record fields such as BODY_TEXT_SMALL or PROPERTIES are
 * converted to and from JMS message bodies and properties.
 */
package ru.fentetec.platform.business.runtime.oracle.aq;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ReflectionException;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.oracle.aq_lib_int;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.jms.api.JMSFactory;
import ru.fentetec.platform.jms.api.JMSMessage;
import ru.fentetec.platform.jms.dbi.JMSApi;
import ru.fentetec.platform.jms.dbi.QueueGetOptions;
import ru.fentetec.platform.jms.dbi.QueuePutOptions;
import ru.fentetec.platform.jms.dbi.impl.JMSFactoryImpl;
import ru.fentetec.platform.jms.dbi.impl.JMSMessageImpl;

/**
 * Имплементация системного пакета aq_lib_int средствами JMS
 */
public class JMSImpl extends Package implements Service {
    private static final long serialVersionUID = 1031507976913737594L;

    /**
     * Dequeue option sets keyed by the code given to initGet, or by ALL when no code is given; a
     * later initGet with the same code replaces the earlier entry.
     */
    private Map<String, QueueGetOptions> vGetOptionsCache = new HashMap<>();
    /**
     * Enqueue option sets keyed the same way by initPut; getOptions reads both maps to report
     * codes and stored values.
     */
    private Map<String, QueuePutOptions> vPutOptionsCache = new HashMap<>();
    /**
     * Key used when a caller registers or requests options without a code, so code-less
     * initPut/initGet calls and code-less put/get calls share one entry.
     */
    private static final String ALL = "$ALL$";
    /**
     * initPut compares the code with this value and passes 1 to QueuePutOptions for it and 2 for
     * every other code.
     */
    private static final String BUF = "$BUF$";
    private static final String PUT = "PUT";
    private static final String GET = "GET";

    /**
     * Resolves a queue name for a single call: the part before the first character with code 58
     * picks the connection factory and the rest is the queue name. A new instance is built on each
     * operation, so JMSApi.getFactory is consulted every time.
     */
    private class DBIQueue {
        private String connectionFabrica;
        private String realQueueName;
        private JMSFactoryImpl factory;

        public DBIQueue(String queueName) {
            // Without that separator the whole name is the queue and the factory key is the bare
            // "aq:" prefix; with it, the prefix is joined to the text before the separator and the
            // separator itself is dropped.
            int pos = queueName.indexOf(58);
            if (pos == -1) {
                this.connectionFabrica = "aq:";
                this.realQueueName = queueName;
            } else {
                this.connectionFabrica = "aq:" + queueName.substring(0, pos);
                this.realQueueName = queueName.substring(pos + 1);
            }
            JMSFactory ftr = JMSApi.getFactory(this.connectionFabrica, this.realQueueName);
            // JMX administration needs methods of JMSFactoryImpl, so any other factory type stops
            // construction with code -32099 before a queue operation starts.
            if (!(ftr instanceof JMSFactoryImpl)) throw new CoreRuntimeException(
                    getClass().getName(), -32099,
                    String.format("\u041d\u0435 \u0434\u043e\u043b\u0436\u043d\u043e \u0431\u044b\u0442\u044c \u0442\u0430\u043a\u043e\u0433\u043e! \u041e\u0447\u0435\u0440\u0435\u0434\u044c %s", queueName)
            );
            factory = (JMSFactoryImpl) ftr;
        }

        protected String getConnectionFabrica() {
            return connectionFabrica;
        }

        protected String getRealQueueName() {
            return realQueueName;
        }

        protected JMSFactoryImpl getFactory() {
            return factory;
        }
    }

    public void initialize() { }

    /**
     * Builds one QueuePutOptions and stores it under the code, or under ALL when the code is Java
     * null or SQL null. SQL-null priority becomes 1; SQL-null delay, expiry, transformation,
     * correlation, recipient list and exception queue become Java null. Correlation goes through
     * Utils.convertCorrelation before it is stored.
     */
    @Override
    public final void initPut(Varchar2 code, Boolean visibleImmediate, Varchar2 transformation, Number priority, Number delayTime,
                              Number expireTime, Varchar2 correlation, Varchar2 recipientList, Varchar2 exceptionQueue) {
        vPutOptionsCache.put(code != null && !code.isNull_booleanValue() ? code.getValue() : ALL,
                new QueuePutOptions(visibleImmediate.getValue(),
                        priority.isNull_booleanValue() ? 1 : priority.getIntValue(),
                        delayTime.isNull_booleanValue() ? null : delayTime.getLongValue(),
                        expireTime.isNull_booleanValue() ? null : expireTime.getLongValue(),
                        transformation.isNull_booleanValue() ? null : transformation.getValue(),
                        correlation.isNull_booleanValue() ? null : Utils.convertCorrelation(correlation.getValue()),
                        recipientList.isNull_booleanValue() ? null : recipientList.getValue(),
                        exceptionQueue.isNull_booleanValue() ? null : exceptionQueue.getValue(),
                        null,
                        null,
                        new Varchar2(BUF).eq(code).booleanValue() ? 1 : 2
                ));
    }

    /**
     * Turns a null option code into ALL and fails with IllegalArgumentException when the map for
     * the action has no entry for that key; an action other than PUT or GET passes through without
     * any check.
     */
    private String getOptionsCodeWithCheck(String pCode, String pAction) {
        String vCode = pCode != null ? pCode : ALL;
        if (PUT.equals(pAction)) {
            if (!vPutOptionsCache.containsKey(vCode)) {
                throw new IllegalArgumentException(String.format(
                        "\u041d\u0435 \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0451\u043d \u043d\u0430\u0431\u043e\u0440 \u043f\u0430\u0440\u0430\u043c\u0435\u0442\u0440\u043e\u0432 \u043f\u043e\u043c\u0435\u0449\u0435\u043d\u0438\u044f \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439 \u0432 \u043e\u0447\u0435\u0440\u0435\u0434\u044c \u0441 \u043a\u043e\u0434\u043e\u043c \"%s\"", vCode));
            }
        } else if (GET.equals(pAction)) {
            if (!vGetOptionsCache.containsKey(vCode)) {
                throw new IllegalArgumentException(String.format(
                        "\u041d\u0435 \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0451\u043d \u043d\u0430\u0431\u043e\u0440 \u043f\u0430\u0440\u0430\u043c\u0435\u0442\u0440\u043e\u0432 \u043f\u043e\u043b\u0443\u0447\u0435\u043d\u0438\u044f \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439 \u0438\u0437 \u043e\u0447\u0435\u0440\u0435\u0434\u0438 \u0441 \u043a\u043e\u0434\u043e\u043c \"%s\"", vCode));
            }
        }
        return vCode;
    }

    /**
     * Sends a t_msg record and returns the message id as bytes, or an empty Raw when the id is
     * null. The options registered for optionCode must exist, and the record body is picked by the
     * queue payload type.
     */
    @Override
    public final Raw put(Varchar2 queueName, Varchar2 optionCode, aq_lib_int.t_msg msg, Varchar2 queuePayloadType) {
        Raw result = new Raw();
        DBIQueue q = new DBIQueue(queueName.getValue());
        String vCode = getOptionsCodeWithCheck(optionCode.getValue(), PUT);
        JMSMessageImpl message = new JMSMessageImpl();
        // Text payload types take BODY_TEXT_SMALL first and fall back to BODY_TEXT_LARGE; the
        // message type is TEXT even when both are null, leaving the text unset.
        if (queuePayloadType.eq(Utils.cn_payload_aq).booleanValue() ||
                queuePayloadType.eq(Utils.cn_payload_jms_text).booleanValue()) {
            if ((msg.BODY_TEXT_SMALL != null) && (!msg.BODY_TEXT_SMALL.isNull_booleanValue())) {
                message.setText(msg.BODY_TEXT_SMALL.getValue());
            } else if ((msg.BODY_TEXT_LARGE != null) && (!msg.BODY_TEXT_LARGE.isNull_booleanValue())) {
                message.setText(msg.BODY_TEXT_LARGE.getValue());
            }
            message.setMessageType("TEXT");
        } else if ((queuePayloadType.eq(Utils.cn_payload_jms_map)).booleanValue()) {
            message.setMap(Utils.prop2map(msg.BODY_MAP));
            message.setMessageType("MAP");
        } else if (queuePayloadType.eq(Utils.cn_payload_mgw_mq).booleanValue()) {
            if ((msg.BODY_TEXT_SMALL != null) && (!msg.BODY_TEXT_SMALL.isNull_booleanValue())) {
                message.setText(msg.BODY_TEXT_SMALL.getValue());
                message.setMessageType("TEXT");
            } else if ((msg.BODY_TEXT_LARGE != null) && (!msg.BODY_TEXT_LARGE.isNull_booleanValue())) {
                message.setText(msg.BODY_TEXT_LARGE.getValue());
                message.setMessageType("TEXT");
            } else if ((msg.BODY_BYTES_SMALL != null) && (!msg.BODY_BYTES_SMALL.isNull_booleanValue())) {
                message.setBytes(msg.BODY_BYTES_SMALL.getValue());
                message.setMessageType("BYTES");
            } else if ((msg.BODY_BYTES_LARGE != null) && (!msg.BODY_BYTES_LARGE.isNull_booleanValue())) {
                message.setBytes(msg.BODY_BYTES_LARGE.getValue());
                message.setMessageType("BYTES");
            }
        } else {
            if ((msg.BODY_BYTES_SMALL != null) && (!msg.BODY_BYTES_SMALL.isNull_booleanValue())) {
                message.setBytes(msg.BODY_BYTES_SMALL.getValue());
            } else if ((msg.BODY_BYTES_LARGE != null) && (!msg.BODY_BYTES_LARGE.isNull_booleanValue())) {
                message.setBytes(msg.BODY_BYTES_LARGE.getValue());
            } else if ((msg.BODY_TEXT_SMALL != null) && (!msg.BODY_TEXT_SMALL.isNull_booleanValue())) {
                message.setBytes(msg.BODY_TEXT_SMALL.getValue().getBytes());
            } else if ((msg.BODY_TEXT_LARGE != null) && (!msg.BODY_TEXT_LARGE.isNull_booleanValue())) {
                message.setBytes(msg.BODY_TEXT_LARGE.getValue().getBytes());
            }
            message.setMessageType("BYTES");
        }

        // Record properties go with the message for every payload type.
        message.setProperties(Utils.prop2map(msg.PROPERTIES));
        String msgId = JMSApi.putMessage(q.getRealQueueName(), q.getConnectionFabrica(), message, vPutOptionsCache.get(vCode));
        if (msgId != null) result.assign(msgId.getBytes());
        return result;
    }

    /**
     * Sends a raw byte array as a BYTES message under the put options for optionCode and returns
     * the message id as bytes, or an empty Raw when no id comes back.
     */
    @Override
    public final Raw putRaw(Varchar2 queueName, Varchar2 optionCode, Raw raw) {
        Raw result = new Raw();
        DBIQueue q = new DBIQueue(queueName.getValue());
        String vCode = getOptionsCodeWithCheck(optionCode.getValue(), PUT);
        JMSMessageImpl message = new JMSMessageImpl();
        // A SQL-null argument becomes a zero-length body instead of a missing one.
        if (!raw.isNull_booleanValue()) message.setBytes(raw.getValue());
        else message.setBytes(new byte[0]);

        message.setMessageType("BYTES");

        String msgId = JMSApi.putMessage(q.getRealQueueName(), q.getConnectionFabrica(), message, vPutOptionsCache.get(vCode));
        if (msgId != null) result.assign(msgId.getBytes());
        return result;
    }

    /**
     * Rewrites a queue-table condition into a JMS selector by renaming the column tokens CORRID,
     * MSGID, PRIORITY and ENQ_TIME, with or without their tab. or qtview. forms,
     * case-insensitively, to the JMS header names. Null and empty input come back unchanged. One
     * exact condition is replaced as a whole, so that a null correlation id still matches.
     */
    public static String convertCondition(String cond) {
        if ((cond == null) || (cond.isEmpty())) return cond;
        if ("nvl(tab.CORRID,'0') not like '$%'".equals(cond)) return "JMSCorrelationID is null or JMSCorrelationID not like '$%'";
        StringBuilder re = new StringBuilder();
        // The lookahead and lookbehind split at each edge of whitespace, parentheses, comparison
        // signs and commas while keeping those characters as tokens, so concatenating the tokens
        // rebuilds the input. Example: "tab.CORRID = 'x'" gives "tab.CORRID", " ", "=", " ", "'x'"
        // and becomes "JMSCorrelationID = 'x'".
        String[] res = cond.split("(?=[\\s\\(\\)<>=,]{1,})|(?<=[\\s\\(\\)<>=,]{1,})");
        for (String r : res) {
            if ((r.equalsIgnoreCase("CORRID")) || (r.equalsIgnoreCase("tab.CORRID")) || (r.equalsIgnoreCase("qtview.CORR_ID"))) {
                re.append("JMSCorrelationID");
            } else if ((r.equalsIgnoreCase("MSGID")) || (r.equalsIgnoreCase("tab.MSGID")) || (r.equalsIgnoreCase("qtview.MSG_ID"))) {
                re.append("JMSMessageID");
            } else if ((r.equalsIgnoreCase("PRIORITY")) || (r.equalsIgnoreCase("tab.PRIORITY")) || (r.equalsIgnoreCase("qtview.MSG_PRIORITY"))) {
                re.append("JMSPriority");
            } else if ((r.equalsIgnoreCase("ENQ_TIME")) || (r.equalsIgnoreCase("tab.ENQ_TIME")) || (r.equalsIgnoreCase("qtview.ENQ_TIME"))
                    || (r.equalsIgnoreCase("qtview.ENQ_TIMESTAMP"))) {
                re.append("JMSTimestamp");
            } else {
                re.append(r);
            }
        }
        return re.toString();
    }

    /**
     * Builds one QueueGetOptions and stores it under the code, or under ALL when the code is Java
     * null or SQL null. Only msgId is checked for null; its bytes become a String with the default
     * charset. Correlation goes through Utils.convertCorrelation and deqCondition through
     * convertCondition.
     */
    @Override
    public final void initGet(Varchar2 code, Varchar2 consumerName, Varchar2 dequeueMode, Varchar2 navigation,
                              Boolean visibleImmediate, Number waitTime, Varchar2 transformation, Varchar2 correlation,
                              Raw msgId, Varchar2 deqCondition) {
        vGetOptionsCache.put(code != null && !code.isNull_booleanValue() ? code.getValue() : ALL,
                new QueueGetOptions(consumerName.getValue(), dequeueMode.getValue(), navigation.getValue(),
                        visibleImmediate.getValue(), waitTime.getLongValue(), transformation.getValue(),
                        Utils.convertCorrelation(correlation.getValue()),
                        msgId != null && !msgId.isNull_booleanValue() ? new String(msgId.getValue()) : null,
                        JMSImpl.convertCondition(deqCondition.getValue()), null, null));
    }

    /**
     * Receives one message requested as BYTES and writes its body into the raw argument,
     * preferring bytes over text; the return value holds only the message id. When nothing
     * arrives, raw is left as it was and an empty Raw is returned.
     */
    @Override
    public final Raw getRaw(Varchar2 queueName, Varchar2 optionCode, Raw raw) {
        Raw result = new Raw();
        DBIQueue q = new DBIQueue(queueName.getValue());
        String vCode = getOptionsCodeWithCheck(optionCode.getValue(), GET);
        JMSMessage msg = JMSApi.getMessage(q.getRealQueueName(), q.getConnectionFabrica(), "BYTES", vGetOptionsCache.get(vCode));
        if (msg != null) {
            if (msg.getBytes() != null) {
                raw.assign(msg.getBytes());
            } else if (msg.getText() != null) {
                raw.assign(msg.getText().getBytes());
            }
            if (msg.getId() != null) {
                result.assign(msg.getId().getBytes());
            }
        }
        return result;
    }

    /**
     * Receives one message into the t_msg record and returns its id. TEXT is requested for the
     * three text-style payload types, MAP for map payloads and BYTES for the rest. The retrieved
     * body goes into exactly one record field.
     */
    @Override
    public final Raw get(Varchar2 queueName, Varchar2 optionCode, aq_lib_int.t_msg msg, Varchar2 payloadType, Boolean notUnpackBodyMap) {
        Raw result = new Raw();
        DBIQueue q = new DBIQueue(queueName.getValue());
        String vCode = getOptionsCodeWithCheck(optionCode.getValue(), GET);
        JMSMessage res;
        if (payloadType.eq(Utils.cn_payload_aq).booleanValue() || payloadType.eq(Utils.cn_payload_mgw_mq).booleanValue()
                || payloadType.eq(Utils.cn_payload_jms_text).booleanValue()) {
            res = JMSApi.getMessage(q.getRealQueueName(), q.getConnectionFabrica(), "TEXT", vGetOptionsCache.get(vCode));
        } else if (payloadType.eq(Utils.cn_payload_jms_map).booleanValue()) {
            res = JMSApi.getMessage(q.getRealQueueName(), q.getConnectionFabrica(), "MAP", vGetOptionsCache.get(vCode));
        } else {
            res = JMSApi.getMessage(q.getRealQueueName(), q.getConnectionFabrica(), "BYTES", vGetOptionsCache.get(vCode));
        }
        if (res != null) {
            // Bytes fill the first branch whenever present with a length up to 32767, zero
            // included; a 40000-byte body goes to BODY_BYTES_LARGE instead. Map and text are
            // looked at only when there are no bytes.
            if ((res.getBytes() != null) && (res.getBytes().length <= 32767)) {
                msg.BODY_BYTES_SMALL.assign(res.getBytes());
            } else if ((res.getBytes() != null) && (res.getBytes().length > 0)) {
                msg.BODY_BYTES_LARGE.assign(res.getBytes());
            } else if ((res instanceof JMSMessageImpl) && (((JMSMessageImpl) res).getMap() != null)) {
                Utils.map2prop(((JMSMessageImpl) res).getMap(), msg.BODY_MAP);
            } else {
                // Text follows the same limit: a 100-character text goes to BODY_TEXT_SMALL, a
                // 40000-character text to BODY_TEXT_LARGE, and a null text fills no field.
                String text = res.getText();
                if ((text != null) && (text.length() <= 32767)) {
                    msg.BODY_TEXT_SMALL.assign(text);
                } else if ((text != null) && (text.length() > 0)) {
                    msg.BODY_TEXT_LARGE.assign(new Varchar2(text));
                }
            }
            // Properties are copied only for JMSMessageImpl results, as JMSMessage does not expose
            // them here.
            if ((res instanceof JMSMessageImpl) && (((JMSMessageImpl) res).getProperties() != null)) {
                Utils.map2prop(((JMSMessageImpl) res).getProperties(), msg.PROPERTIES);
            }
            if (res.getId() != null) result = new Raw(res.getId().getBytes());
        }
        return result;
    }

    /**
     * Turns a failure text into either a return value or a CoreRuntimeException with code -32002,
     * depending on raiseError.
     */
    private Varchar2 getResultOrRaiseError(Varchar2 result, Boolean raiseError) {
        if (raiseError.booleanValue()) throw new CoreRuntimeException(this.getClass().getName(),
                -32002, result.getValue());
        return result;
    }

    /**
     * Returns an empty Varchar2 when a queue may be created and a failure text otherwise, or
     * throws when raiseError is set. A successful getName call through JMX means the queue already
     * exists; InstanceNotFoundException means it does not.
     */
    @Override
    public final Varchar2 checkCreateQueue(Varchar2 queueName, Varchar2 payloadType, Boolean raiseError) {
        if (queueName.isNull_booleanValue()) return getResultOrRaiseError(new Varchar2("\u041d\u0435 \u0437\u0430\u0434\u0430\u043d\u043e \u0438\u043c\u044f \u043e\u0447\u0435\u0440\u0435\u0434\u0438"), raiseError);
        DBIQueue q = new DBIQueue(queueName.getValue());
        try {
            q.getFactory().invokeQueueJMX(q.getRealQueueName(), "getName");
            // This call sits inside the try block, so with raiseError set its CoreRuntimeException
            // is caught by the Throwable handler below and rethrown wrapped with code -32001.
            return getResultOrRaiseError(new Varchar2(String.format("\u041e\u0447\u0435\u0440\u0435\u0434\u044c %s \u0443\u0436\u0435 \u0441\u0443\u0449\u0435\u0441\u0442\u0432\u0443\u0435\u0442.",
                    q.getRealQueueName())), raiseError);
        } catch (InstanceNotFoundException e) {
            // A missing queue may be created only for a null payload type or one of the seven
            // payload constants listed; any other type gives the failure text.
            if ((payloadType.isNull_booleanValue()) || (Utils.cn_payload_aq.eq(payloadType).booleanValue())
                    || (Utils.cn_payload_mgw_mq.eq(payloadType).booleanValue()) || (Utils.cn_payload_jms_bytes.eq(payloadType).booleanValue())
                    || (Utils.cn_payload_jms_text.eq(payloadType).booleanValue()) || (Utils.cn_payload_jms_map.eq(payloadType).booleanValue())
                    || (Utils.cn_payload_raw.eq(payloadType).booleanValue())) {
                return new Varchar2();
            }
            return getResultOrRaiseError(new Varchar2("\u041f\u043e \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0435\u043c\u044b\u0439 \u0442\u0438\u043f \u043e\u0447\u0435\u0440\u0435\u0434\u0438"), raiseError);
        } catch (Throwable e) {
            throw new CoreRuntimeException(getClass().getName(), -32001,
                    "\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0438 \u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e\u0441\u0442\u0438 \u0441\u043e\u0437\u0434\u0430\u043d\u0438\u044f \u043e\u0447\u0435\u0440\u0435\u0434\u0438: " + e.getMessage(), e);
        }
    }

    /**
     * Creates a queue and then checks its priority setup against sortList. checkCreateQueue runs
     * with raiseError set, so an existing queue or an unsupported payload type throws before
     * addQueue is called. Sort-order mismatches are only written through stdio.put_line_buf and
     * never stop creation.
     */
    @Override
    public final void createQueue(Varchar2 queueName, Varchar2 payloadType, Varchar2 comment, Boolean start,
                                  Boolean multipleConsumers, Varchar2 sortList, Boolean exceptionQueue, aq_lib_int.t_properties_arr addParams) {
        checkCreateQueue(queueName, payloadType, Boolean.TRUE);
        DBIQueue q = new DBIQueue(queueName.getValue());
        Object[] params = new Object[]{q.getRealQueueName()};
        String[] sig = new String[]{"java.lang.String"};
        try {
            // addQueue is a broker-level JMX operation taking the bare queue name, described by
            // the one-element String signature.
            q.getFactory().invokeBrokerJMX("addQueue", params, sig);

            //проверка, включены ли приоритеты сообщений у очереди
            Object isPriority = q.getFactory().invokeQueueJMX(q.getRealQueueName(), "isPrioritizedMessages");

            // Both priority-first sort orders need prioritized messages on the queue; only the
            // ascending form also checks the factory's getRevertPriority setting.
            if ("PRIORITY, ENQ_TIME".equalsIgnoreCase(sortList.getValue()) || "PRIORITY desc, ENQ_TIME".equalsIgnoreCase(sortList.getValue())) {
                if (java.lang.Boolean.FALSE.equals(isPriority)) {
                    Context.getPackage(stdio.class).put_line_buf(new Varchar2(
                            "\u041d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0432 \u043a\u043e\u043d\u0444\u0438\u0433\u0430\u0445 ActiveMQ \u0432\u043a\u043b\u044e\u0447\u0438\u0442\u044c prioritizedMessages \u0434\u043b\u044f \u043e\u0447\u0435\u0440\u0435\u0434\u0438 " + q.getRealQueueName()));
                }
                if ("PRIORITY, ENQ_TIME".equalsIgnoreCase(sortList.getValue()) && java.lang.Boolean.FALSE.equals(
                        q.getFactory().getRevertPriority())) {
                    Context.getPackage(stdio.class).put_line_buf(new Varchar2(
                            "\u041d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0432 \u043a\u043e\u043d\u0444\u0438\u0433\u0435 queue-settings.xml \u0443\u0434\u0430\u043b\u0438\u0442\u044c \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0443 \u0441 \u043e\u0442\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435\u043c \u0432\u0435\u0440\u0441\u0430 \u043f\u0440\u0438\u043e\u0440\u0438\u0442\u0435\u0442\u043e\u0432" +
                                    " \u0434\u043b\u044f \u043e\u0447\u0435\u0440\u0435\u0434\u0438 " + q.getRealQueueName()));
                }
            } else if ("ENQ_TIME".equalsIgnoreCase(sortList.getValue())) {
                // Time-only ordering calls for prioritized messages to be off.
                if (java.lang.Boolean.TRUE.equals(isPriority)) {
                    Context.getPackage(stdio.class).put_line_buf(new Varchar2(
                            "\u041d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0432 \u043a\u043e\u043d\u0444\u0438\u0433\u0430\u0445 ActiveMQ \u043e\u0442\u043a\u043b\u044e\u0447\u0438\u0442\u044c prioritizedMessages \u0434\u043b\u044f \u043e\u0447\u0435\u0440\u0435\u0434\u0438 " + q.getRealQueueName()));
                }
            } else if (sortList.getValue() != null && !sortList.getValue().isEmpty()) {
                Context.getPackage(stdio.class).put_line_buf(new Varchar2("\u041d\u0435 \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0435\u043c\u043e\u0435 \u0443\u0441\u043b\u043e\u0432\u0438\u0435 \u0441\u043e\u0440\u0442\u0438\u0440\u043e\u0432\u043a\u0438"));
            }


        } catch (MalformedObjectNameException | InstanceNotFoundException | CoreRuntimeException | MBeanException | ReflectionException |
                 IOException | AttributeNotFoundException | InvalidAttributeValueException e) {
            throw new CoreRuntimeException(getClass().getName(), -32001,
                    "\u041e\u0448\u0438\u0431\u043a\u0430 \u0441\u043e\u0437\u0434\u0430\u043d\u0438\u044f \u043e\u0447\u0435\u0440\u0435\u0434\u0438" + e.getMessage(), e);
        }
        // A queue created with start false is paused right away; a pause failure throws, but the
        // queue made by addQueue stays in place.
        if (!start.booleanValue()) {
            Varchar2 errMsg = this.stopQueue(queueName);
            if (!errMsg.isNull_booleanValue()) {
                throw new CoreRuntimeException(getClass().getName(), -32001,
                        "\u041e\u0448\u0438\u0431\u043a\u0430 \u0441\u043e\u0437\u0434\u0430\u043d\u0438\u044f \u043e\u0447\u0435\u0440\u0435\u0434\u0438: " + errMsg.getValue());
            }
        }
    }

    /**
     * Resumes a queue through JMX. Failures are returned as text and not thrown, and an empty
     * Varchar2 means success.
     */
    @Override
    public final Varchar2 startQueue(Varchar2 queueName) {
        if (queueName.isNull_booleanValue()) return new Varchar2("\u041d\u0435 \u0437\u0430\u0434\u0430\u043d\u043e \u0438\u043c\u044f \u043e\u0447\u0435\u0440\u0435\u0434\u0438");
        DBIQueue q = new DBIQueue(queueName.getValue());
        try {
            q.getFactory().invokeQueueJMX(q.getRealQueueName(), "resume");
            return new Varchar2();
        } catch (MalformedObjectNameException | InstanceNotFoundException | CoreRuntimeException | MBeanException | ReflectionException |
                 IOException | AttributeNotFoundException | InvalidAttributeValueException e) {
            return new Varchar2("\u041e\u0448\u0438\u0431\u043a\u0430 \u0437\u0430\u043f\u0443\u0441\u043a\u0430 \u043e\u0447\u0435\u0440\u0435\u0434\u0438: " + e.getMessage());
        }
    }

    /**
     * Pauses a queue through JMX with the same contract as startQueue; createQueue relies on the
     * empty result to tell that the pause succeeded.
     */
    @Override
    public final Varchar2 stopQueue(Varchar2 queueName) {
        if (queueName.isNull_booleanValue()) return new Varchar2("\u041d\u0435 \u0437\u0430\u0434\u0430\u043d\u043e \u0438\u043c\u044f \u043e\u0447\u0435\u0440\u0435\u0434\u0438");
        DBIQueue q = new DBIQueue(queueName.getValue());
        try {
            q.getFactory().invokeQueueJMX(q.getRealQueueName(), "pause");
            return new Varchar2();
        } catch (MalformedObjectNameException | CoreRuntimeException | MBeanException | InstanceNotFoundException | ReflectionException |
                 IOException | AttributeNotFoundException | InvalidAttributeValueException e) {
            return new Varchar2("\u041e\u0448\u0438\u0431\u043a\u0430 \u043e\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u0438 \u043e\u0447\u0435\u0440\u0435\u0434\u0438: " + e.getMessage());
        }
    }

    /**
     * Reports 0 for a SQL-null name or a queue the broker does not know, 1 when isPaused is TRUE
     * and 2 in every other case. The inner catch has to come first so that a missing queue gives 0
     * and not the wrapped -32001 error.
     */
    @Override
    public final Number getQueueStatus(Varchar2 queueName) {
        if (queueName.isNull_booleanValue()) return new Number(0);
        DBIQueue q = new DBIQueue(queueName.getValue());
        try {
            try {
                if (java.lang.Boolean.TRUE.equals(q.getFactory().invokeQueueJMX(q.getRealQueueName(), "isPaused"))) {
                    return new Number(1);
                } else return new Number(2);
            } catch (InstanceNotFoundException e) {
                return new Number(0);
            }
        } catch (Throwable e) {
            throw new CoreRuntimeException(getClass().getName(), -32001,
                    "\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0438 \u0441\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u044f \u043e\u0447\u0435\u0440\u0435\u0434\u0438: " + e.getMessage(), e);
        }
    }

    /**
     * Removes a queue through the broker removeQueue operation. A SQL-null name throws with
     * -32002; any failure during removal is returned as text, and an empty Varchar2 means success.
     * deleteTable plays no part.
     */
    @Override
    public final Varchar2 dropQueue(Varchar2 queueName, Boolean deleteTable) {
        if (queueName.isNull_booleanValue()) throw new CoreRuntimeException(getClass().getName(),
                -32002, "\u041d\u0435 \u0437\u0430\u0434\u0430\u043d\u043e \u0438\u043c\u044f \u043e\u0447\u0435\u0440\u0435\u0434\u0438");
        DBIQueue q = new DBIQueue(queueName.getValue());
        try {
            Object[] params = new Object[]{q.getRealQueueName()};
            String[] sig = new String[]{"java.lang.String"};

            q.getFactory().invokeBrokerJMX("removeQueue", params, sig);
        } catch (Throwable e) {
            return new Varchar2(String.format("\u041e\u0448\u0438\u0431\u043a\u0430 \u0443\u0434\u0430\u043b\u0435\u043d\u0438\u044f \u043e\u0447\u0435\u0440\u0435\u0434\u0438 %s: %s", queueName, e.getMessage()));
        }
        return new Varchar2();
    }

    /**
     * With a condition, only messages matching the selector produced by convertCondition are
     * removed; without one the whole queue is purged. A SQL-null name throws with -32002 and JMX
     * failures are rethrown as -32001.
     */
    @Override
    public final void purgeQueueTable(Varchar2 queueName, Varchar2 condition, Boolean lock) {
        if (queueName.isNull_booleanValue()) throw new CoreRuntimeException(getClass().getName(),
                -32002, "\u041d\u0435 \u0437\u0430\u0434\u0430\u043d\u043e \u0438\u043c\u044f \u043e\u0447\u0435\u0440\u0435\u0434\u0438");
        DBIQueue q = new DBIQueue(queueName.getValue());
        try {
            if ((condition != null) && (!condition.isNull_booleanValue())) {
                Object[] params = new Object[]{JMSImpl.convertCondition(condition.getValue())};
                String[] sig = new String[]{"java.lang.String"};
                q.getFactory().invokeQueueJMX(q.getRealQueueName(), "removeMatchingMessages", params, sig);
            } else {
                q.getFactory().invokeQueueJMX(q.getRealQueueName(), "purge");
            }
        } catch (MalformedObjectNameException | InstanceNotFoundException | AttributeNotFoundException | InvalidAttributeValueException |
                 CoreRuntimeException | MBeanException | ReflectionException | IOException e) {
            throw new CoreRuntimeException(this.getClass().getName(), -32001,
                    "\u041e\u0448\u0438\u0431\u043a\u0430 \u043e\u0447\u0438\u0441\u0442\u043a\u0438 \u043e\u0447\u0435\u0440\u0435\u0434\u0438: " + e.getMessage(), e);
        }
    }

    /**
     * Reads the queue size attribute through JMX, which is expected to come back as a Long; a
     * SQL-null name throws -32002 and JMX failures are rethrown as -32001.
     */
    @Override
    public Number getQueueMsgCount(Varchar2 queueName) {
        if (queueName.isNull_booleanValue()) throw new CoreRuntimeException(getClass().getName(),
                -32002, "\u041d\u0435 \u0437\u0430\u0434\u0430\u043d\u043e \u0438\u043c\u044f \u043e\u0447\u0435\u0440\u0435\u0434\u0438");
        DBIQueue q = new DBIQueue(queueName.getValue());
        try {
            return new Number((Long) q.getFactory().invokeQueueJMX(q.getRealQueueName(), "getQueueSize"));
        } catch (MalformedObjectNameException | AttributeNotFoundException | InvalidAttributeValueException | CoreRuntimeException |
                 MBeanException | ReflectionException | IOException | InstanceNotFoundException e) {
            throw new CoreRuntimeException(this.getClass().getName(), -32001,
                    "\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u043e\u043b\u0443\u0447\u0435\u043d\u0438\u044f \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u0430 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439 \u0432 \u043e\u0447\u0435\u0440\u0435\u0434\u0438: " + e.getMessage(), e);
        }
    }

    @Override
    public final void addSubscriber(Varchar2 queueName, Varchar2 agentName, Varchar2 agentAddress) {
        throw new NotImplemented("aq_lib_int.add_subscriber");
    }

    @Override
    public final Boolean subscriberExist(Varchar2 queueName, Varchar2 agentName, Varchar2 agentAddress) {
        return Boolean.FALSE;
    }

    @Override
    public final void removeSubscriber(Varchar2 queueName, Varchar2 agentName, Varchar2 agentAddress) {
        throw new NotImplemented("aq_lib_int.remove_subscriber");
    }

    @Override
    public final void startPropagation(Varchar2 queueName, Varchar2 destination) {
        throw new NotImplemented("aq_lib_int.start_propagation");
    }

    @Override
    public final Varchar2 stopPropagation(Varchar2 queueName) {
        throw new NotImplemented("aq_lib_int.stop_propagation");
    }

    @Override
    public final Number getPropagationStatus(Varchar2 queueName) {
        return new Number(0);
    }

    @Override
    public final void grantOperPrivs(Varchar2 userName, Boolean admin) { }

    @Override
    public final void grantQueuePrivs(Varchar2 queueName, Varchar2 userName, Varchar2 queuePrivilege) { }

    @Override
    public final Varchar2 grantAdminPrivs(Varchar2 userName, Boolean raiseError) {
        return Varchar2.NULL;
    }

    @Override
    public final Varchar2 revokeAdminPrivs(Varchar2 userName, Boolean raiseError) {
        return Varchar2.NULL;
    }

    /**
     * Reports cached option data as a property array. "PUT_CODES" and "GET_CODES" list the
     * registered codes, each stored as both key and value. "PUT" or "GET" with a registered code
     * list the stored fields by name. Any other combination, or a missing code, gives an empty
     * array.
     */
    @Override
    public aq_lib_int.t_properties_arr getOptions(Varchar2 type, Varchar2 code) {
        aq_lib_int.t_properties_arr properties = new aq_lib_int.t_properties_arr();
        if ("PUT_CODES".equals(type.getValue())) {
            for (String key : vPutOptionsCache.keySet()) {
                properties.get(new Varchar2(key), true).STR_VAL.assign(key);
            }
        } else if ("GET_CODES".equals(type.getValue())) {
            for (String key : vGetOptionsCache.keySet()) {
                properties.get(new Varchar2(key), true).STR_VAL.assign(key);
            }
        } else if (code != null && !code.isNull_booleanValue()) {
            String key = code.getValue();
            if (PUT.equals(type.getValue()) && vPutOptionsCache.containsKey(key)) {
                QueuePutOptions options = vPutOptionsCache.get(key);
                properties.get(new Varchar2("CODE"), true).STR_VAL.assign(new Varchar2(key));
                // Put options report VISIBLE_IMMEDIATE as "1" or "2", while get options below use
                // "1" or "0".
                properties.get(new Varchar2("VISIBLE_IMMEDIATE"), true).STR_VAL.assign(options.getImmediatePut().booleanValue() ? "1" : "2");
                properties.get(new Varchar2("TRANSFORMATION"), true).STR_VAL.assign(options.getTransform());
                properties.get(new Varchar2("PRIORITY"), true).STR_VAL.assign(options.getPriority());
                properties.get(new Varchar2("DELAY_TIME"), true).STR_VAL.assign(options.getDelayTime());
                properties.get(new Varchar2("EXPIRE_TIME"), true).STR_VAL.assign(options.getExpireTime());
                properties.get(new Varchar2("CORRELATION"), true).STR_VAL.assign(options.getCorrelation());
                properties.get(new Varchar2("EXCEPTION_QUEUE"), true).STR_VAL.assign(options.getExceptionQueue());
                properties.get(new Varchar2("RECIPIENT_LIST"), true).STR_VAL.assign(options.getRecepientList());
            } else if (GET.equals(type.getValue()) && vGetOptionsCache.containsKey(key)) {
                QueueGetOptions options = vGetOptionsCache.get(key);
                properties.get(new Varchar2("CODE"), true).STR_VAL.assign(new Varchar2(key));
                properties.get(new Varchar2("CONSUMER_NAME"), true).STR_VAL.assign(options.getConsumerName());
                properties.get(new Varchar2("DEQUEUE_MODE"), true).STR_VAL.assign(options.getMode());
                properties.get(new Varchar2("NAVIGATION"), true).STR_VAL.assign(options.getNavigation());
                properties.get(new Varchar2("VISIBLE_IMMEDIATE"), true).STR_VAL.assign(options.getImmediateGet().booleanValue() ? "1" : "0");
                properties.get(new Varchar2("WAIT_TIME"), true).STR_VAL.assign(options.getWaitTime());
                properties.get(new Varchar2("TRANSFORMATION"), true).STR_VAL.assign(options.getTransform());
                properties.get(new Varchar2("CORRELATION"), true).STR_VAL.assign(options.getCorr());
                // The stored message id string is turned back into bytes with the default charset,
                // and a missing id becomes an empty Raw.
                properties.get(new Varchar2("MSG_ID"), true).STR_VAL.assign(
                        options.getMsgId() != null ? new Raw(options.getMsgId().getBytes()) : new Raw());
                properties.get(new Varchar2("DEQ_CONDITION"), true).STR_VAL.assign(options.getCond());
            }
        }
        return properties;
    }
}
