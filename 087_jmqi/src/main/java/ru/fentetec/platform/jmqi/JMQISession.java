/*
 * Works on one queue opened on an existing connection handle: writeMessage splits a body into
 * segments of at most the configured buffer size and puts them in logical order, and readMessage
 * gets segments in logical order and joins them back into one message. open must succeed first,
 * because both read and write use the object handle it stores, and close releases that handle only
 * if open succeeded. The "bufsize" setting sizes both the write chunk and the read buffer. With
 * transaction management on, puts and gets run under syncpoint and the caller ends the unit with
 * commit or rollback; with it off, readMessage calls commit itself.
 */
package ru.fentetec.platform.jmqi;

import com.ibm.mq.constants.MQConstants;
import com.ibm.mq.jmqi.JmqiEnvironment;
import com.ibm.mq.jmqi.JmqiMQ;
import com.ibm.mq.jmqi.MQGMO;
import com.ibm.mq.jmqi.MQMD;
import com.ibm.mq.jmqi.MQOD;
import com.ibm.mq.jmqi.MQPMO;
import com.ibm.mq.jmqi.handles.Hconn;
import com.ibm.mq.jmqi.handles.Phobj;
import com.ibm.mq.jmqi.handles.Pint;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.jmqi.jmstools.JMQIMessage;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * JMQI session object
 */
public class JMQISession implements AutoCloseable {
    private JmqiMQ mq;
    private JmqiEnvironment env;
    private Hconn hconn;
    private Map<String, String> settings;
    /**
     * Object handle filled by open; writeMessage and readMessage dereference it, so open must run
     * before them.
     */
    private Phobj phobj;
    /**
     * When true, puts and gets are under syncpoint and readMessage leaves committing to the
     * caller.
     */
    private boolean enableTransaction = false;
    /**
     * Set only after a successful MQOPEN; close checks it before calling MQCLOSE.
     */
    private boolean sesOpened = false;

    private static final ILogger log = Logger.getLogger(JMQISession.class);

    /**
     * Constructor
     * 
     * @param env JmqiEnvironment
     * @param mq JmqiMQ
     * @param hconn connection handle
     * @param settings settings map
     * @param enableTransaction <code>true</code> if transaction management enabled
     */
    public JMQISession(JmqiEnvironment env, JmqiMQ mq, Hconn hconn, Map<String, String> settings,
            boolean enableTransaction) {
        this.env = env;
        this.mq = mq;
        this.hconn = hconn;
        // Looked up on every writeMessage and readMessage; if it is null, the lookup fails inside
        // the Throwable catch and is rethrown as JMQIException.
        this.settings = settings;
        this.enableTransaction = enableTransaction;
    }

    /**
     * Open session
     * 
     * @param queueName queue name
     */
    public void open(String queueName) {
        log.trace("<open> Opening queue " + queueName);
        MQOD mqod = env.newMQOD();
        mqod.setObjectName(queueName);

        // The queue is opened for both putting and getting, with input sharing taken from the
        // queue definition, and the call fails if the queue manager is quiescing.
        int openOptions = MQConstants.MQOO_OUTPUT + MQConstants.MQOO_INPUT_AS_Q_DEF + MQConstants.MQOO_FAIL_IF_QUIESCING;

        phobj = env.newPhobj();
        Pint cc = env.newPint(0);
        Pint rc = env.newPint(0);
        // On a nonzero reason code sesOpened stays false, so a later close only logs a warning.
        mq.MQOPEN(hconn, mqod, openOptions, phobj, cc, rc);
        if (rc.x != 0) {
            log.error("<open> MQOPEN failed:" + rc.x);
            throw new JMQIException("MQOPEN failed:" + rc.x);
        }
        sesOpened = true;
    }

    /**
     * Close session
     */
    @Override
    public void close() {
        if (sesOpened) {
            Pint cc = env.newPint(0);
            Pint rc = env.newPint(0);
            int options = 0;

            // No close options are passed.
            mq.MQCLOSE(hconn, phobj, options, cc, rc);
            if (rc.x != 0) {
                log.error("<close> MQCLOSE failed:" + rc.x);
                throw new JMQIException("MQCLOSE failed:" + rc.x);
            }
            log.trace("<close> Session closed");
        } else
            log.warn("<close> Session not opened - nothing to close");
    }

    /**
     * Commit transaction
     */
    public void commit() {
        Pint rc = env.newPint(0);
        Pint cc = env.newPint(0);
        rc = env.newPint(0);
        cc = env.newPint(0);
        // MQCMIT acts on the connection handle, so it commits all syncpoint work on that
        // connection, not only the work on this queue.
        mq.MQCMIT(hconn, cc, rc);
        if (rc.x != 0) {
            log.error("<commit> MQCMIT failed:" + rc.x);
            throw new JMQIException("MQCMIT failed:" + rc.x);
        }
        log.trace("<commit> Commit done");
    }

    /**
     * Rollback transaction
     */
    public void rollback() {
        Pint rc = env.newPint(0);
        Pint cc = env.newPint(0);
        rc = env.newPint(0);
        cc = env.newPint(0);
        // Backs out all uncommitted syncpoint work on the connection handle.
        mq.MQBACK(hconn, cc, rc);
        if (rc.x != 0) {
            log.error("<rollback> MQBACK failed: " + rc.x);
            throw new JMQIException("MQBACK failed:" + rc.x);
        }
        log.trace("<rollback> Rollback done");
    }

    /**
     * Segmented message write modes:
     * UNSEGMENTED - whole message fits into one segment
     * SEGMENT - message segment is not the last one
     * LAST_SEGMENT - message segment is the last one
     */
    private enum SegMode {
        UNSEGMENTED, SEGMENT, LAST_SEGMENT
    };

    /**
     * Write bytes to the queue
     * 
     * @param bytesToSend bytes to send
     * @param mode ::SegMode segmented message writing mode 
     * @param msgID message ID handler
     * @param corrID correlation id
     * @param priority priority
     * @param timeToLive time to live in queue
     * @param messageType message body type ("TEXT" or byte array)
     * @return 0 in case of success, otherwise error code
     */
    private int putBytes(ByteBuffer bytesToSend, SegMode mode, byte[] msgID, byte[] corrID, Integer priority,
            Long timeToLive, String messageType) {
        log.trace("<putBytes> Transmitting bytes from buffer");
        // The buffer position is the number of bytes filled since the last rewind, and it is also
        // the length passed to MQPUT.
        log.trace("<putBytes> size=" + bytesToSend.position() + ",priority=" + priority + ",TTL=" + timeToLive);
        Pint rc = env.newPint(0);
        Pint cc = env.newPint(0);

        MQMD mqmd = env.newMQMD();

        // Text is sent as string format with CCSID 1208, which is UTF-8 and matches the encoder
        // writeMessage uses.
        if ("TEXT".equals(messageType)) {
            mqmd.setFormat(MQConstants.MQFMT_STRING);
            mqmd.setCodedCharSetId(1208);
        } else
            mqmd.setFormat(MQConstants.MQFMT_NONE);

        if (corrID != null) {
            mqmd.setCorrelId(corrID);
        }
        mqmd.setVersion(MQConstants.MQMD_VERSION_2);
        if (priority != null) {
            mqmd.setPriority(priority);
        }
        if (timeToLive != null) {
            // MQ expiry is counted in tenths of a second, so a TTL of 30 seconds becomes 300;
            // readMessage divides by 10 to get back.
            mqmd.setExpiry(timeToLive.intValue() * 10);
        }
        mqmd.setGroupId(MQConstants.MQGI_NONE);

        // Logical order makes the queue manager track segment offsets across successive puts on
        // this handle, so segments must be put in sequence.
        int mqpmoOptions = MQConstants.MQPMO_LOGICAL_ORDER;
        // With transaction management on, every segment is put under syncpoint (in logical order all
        // segments of a message must share one unit of work); commit or rollback ends it.
        if (enableTransaction) {
            mqpmoOptions |= MQConstants.MQPMO_SYNCPOINT;
        }

        MQPMO mqpmo = env.newMQPMO();
        mqpmo.setOptions(mqpmoOptions);
        mqpmo.setVersion(MQConstants.MQPMO_VERSION_2);

        // UNSEGMENTED sends no flags, SEGMENT marks a segment that may be segmented further, and
        // LAST_SEGMENT adds the last-segment flag on top of those.
        int flags = MQConstants.MQMF_NONE;
        if (mode == SegMode.LAST_SEGMENT) {
            flags = MQConstants.MQMF_LAST_SEGMENT |
            MQConstants.MQMF_SEGMENT | MQConstants.MQMF_SEGMENTATION_ALLOWED;
        } else if (mode == SegMode.SEGMENT)
            flags = MQConstants.MQMF_SEGMENT | MQConstants.MQMF_SEGMENTATION_ALLOWED;

        mqmd.setMsgFlags(flags);

        mq.MQPUT(hconn, phobj.getHobj(), mqmd, mqpmo, bytesToSend.position(), bytesToSend, cc, rc);
        if (rc.x == 0) {
            // The queue manager fills in the message id on a successful put; each put overwrites
            // msgID, so the caller ends up with the id of the last put.
            System.arraycopy(mqmd.getMsgId(), 0, msgID, 0, msgID.length);
            log.trace("<putBytes> Done, msgid bytes saved");
        }
        return rc.x;
    }

    /**
     * Convert ID bytes into string
     * 
     * @param id bytes to convert
     * @return converted string
     */
    private String id2hexstr(byte[] id) {
        // Two uppercase hex digits per byte, so {0x0A, 0xFF} becomes "0AFF".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < id.length; i++)
            sb.append(String.format("%02X", id[i]));
        return sb.toString();
    }

    /**
     * Write message
     * 
     * @param msg ::JMQIMessage message body
     * @return written message ID
     */
    public String writeMessage(JMQIMessage msg) {
        // Falls back to 4096 when the setting is absent; a non-numeric value fails parseInt and is
        // rethrown as JMQIException.
        int bufsize = JMQICommons.DEFAULT_BUFFER_SIZE;

        try {
            String sbufsize = settings.get(JMQICommons.SETTING_BUF_SIZE);
            log.trace("<writeMessage> Bufsize setting: " + sbufsize);

            if (sbufsize != null)
                bufsize = Integer.parseInt(sbufsize);
        } catch (Throwable t) {
            log.error("<writeMassage> Cannot get 'bufsize' setting", t);
            throw new JMQIException("WriteMassage cannot get mandatory 'bufsize' setting", t);
        }

        // One buffer is reused for every segment; writeSegment rewinds it after each put.
        ByteBuffer bytesToSend = ByteBuffer.allocate(bufsize);
        int segnum = 0;
        // Stays SEGMENT for every full buffer in the text path; only the final chunk switches
        // mode.
        SegMode smode = SegMode.SEGMENT;
        byte[] msgID = new byte[MQConstants.MQ_MSG_ID_LENGTH];
        byte[] corrID = new byte[MQConstants.MQ_CORREL_ID_LENGTH];

        if (msg.getCorrId() != null) {
            log.trace("<writeMessage> Encoding corrID:" + msg.getCorrId());
            // Encoded as UTF-8, truncated to MQ_CORREL_ID_LENGTH bytes
            // and zero-padded. readMessage cuts it at the first zero byte and decodes it as UTF-8.
            byte[] inCorrID = msg.getCorrId().getBytes(Charset.forName("UTF-8"));
            if (inCorrID != null)
                for (int i = 0; i < corrID.length; i++)
                    if (i < inCorrID.length)
                        corrID[i] = inCorrID[i];
        }

        if ("TEXT".equals(msg.getMessageType())) {
            log.trace("<writeMessage> Writing text message, total size:" + msg.getText().length());
            Charset cs = Charset.forName("UTF-8");
            CharsetEncoder encoder = cs.newEncoder().onMalformedInput(CodingErrorAction.REPLACE);
            CharBuffer charsToSend = CharBuffer.wrap(msg.getText());

            while (charsToSend.hasRemaining()) {
                // With endOfInput true, encode fills bytesToSend until it is full (overflow) or
                // all chars are consumed (underflow), and it never splits a character between
                // buffers. With bufsize 4096 and 10000 ASCII chars, this sends segment #0 with
                // 4096 bytes, segment #1 with 4096 bytes and a last segment #2 with 1808 bytes.
                // Text that fits whole is sent UNSEGMENTED, and an empty text skips the loop and
                // puts nothing.
                CoderResult res = encoder.encode(charsToSend, bytesToSend, true);

                if (res.isOverflow() || res.isUnderflow()) {
                    if (res.isUnderflow())
                        if (segnum == 0)
                            smode = SegMode.UNSEGMENTED;
                        else
                            smode = SegMode.LAST_SEGMENT;
                    segnum = writeSegment(msg, bytesToSend, segnum, smode, msgID, corrID);
                }
            }
        } else {
            log.trace("<writeMessage> Writing bytes message, total size:" + msg.getBytes().length);
            byte[] bytes = msg.getBytes();
            // Chunks of bufsize bytes: with 10000 bytes and bufsize 4096, i=0 and i=4096 send
            // SEGMENT (since 8192 < 10000), and i=8192 sends the remaining 1808 bytes as
            // LAST_SEGMENT. This path never uses UNSEGMENTED, so exactly 4096 bytes go out as a
            // single last segment #0, and an empty array puts nothing.
            for (int i = 0; i < bytes.length; i += bufsize) {
                if (i + bufsize < bytes.length) {
                    bytesToSend.put(bytes, i, bufsize);
                    smode = SegMode.SEGMENT;
                } else {
                    bytesToSend.put(bytes, i, bytes.length - i);
                    smode = SegMode.LAST_SEGMENT;
                }
                segnum = writeSegment(msg, bytesToSend, segnum, smode, msgID, corrID);
            }
        }

        // Returns the hex form of the id from the last successful put.
        return id2hexstr(msgID);
    }

    /**
     * Write message segment
     * 
     * @param msg ::JMQIMessage message body
     * @param bytesToSend bytes to send
     * @param segnum segment number
     * @param smode segmented message writing mode
     * @param msgID message ID handler
     * @param corrID correlation ID
     * @return next segment number
     */
    private int writeSegment(JMQIMessage msg, ByteBuffer bytesToSend, int segnum, SegMode smode, byte[] msgID,
            byte[] corrID) {
        // On failure the exception stops the loop after earlier segments were already put; under
        // syncpoint, rollback can back them out.
        int ret = putBytes(bytesToSend, smode, msgID, corrID, msg.getPriority(), msg.getTimeToLive(),
                msg.getMessageType());
        if (ret != 0) {
            log.error("<writeMessage> MQPUT failed:" + ret);
            throw new JMQIException("MQPUT failed:" + ret);
        }

        // The name is used only for the trace message.
        String segmentName = "unsegmented message";
        if (smode == SegMode.SEGMENT)
            segmentName = "segment #" + segnum;
        else if (smode == SegMode.LAST_SEGMENT)
            segmentName = "last segment #" + segnum;

        log.trace("<writeMessage> Sent " + segmentName + ", size:" + bytesToSend.position());
        segnum++;
        // Rewind sets the position back to 0 so the next chunk overwrites from the start; the
        // limit stays at capacity because the buffer is never flipped.
        bytesToSend.rewind();
        return segnum;
    }

    /**
     * Read message from the queue
     * 
     * @param messageType message body type ("TEXT" or byte array)
     * @param timeout wait interval in seconds
     * @return ::JMQIMessage
     */
    public JMQIMessage readMessage(String messageType, Long timeout) {
        log.trace("<readMessage> Reading message, timeout=" + timeout);
        JMQIMessage msg = new JMQIMessage();

        byte[] msgID = new byte[MQConstants.MQ_MSG_ID_LENGTH];
        Pint rc = env.newPint(0);
        Pint cc = env.newPint(0);
        int bufsize = JMQICommons.DEFAULT_BUFFER_SIZE;

        try {
            String sbufsize = settings.get(JMQICommons.SETTING_BUF_SIZE);
            log.trace("<readMessage> Bufsize setting: " + sbufsize);
            if (sbufsize != null)
                bufsize = Integer.parseInt(sbufsize);
        } catch (Throwable t) {
            log.error("<readMessage> cannot get 'bufsize' setting", t);
            throw new JMQIException("WriteMassage cannot get 'bufsize' setting", t);
        }

        // Each MQGET returns at most bufsize bytes. A longer segment does not come back with
        // MQRC_NONE, so the default branch throws.
        byte[] buffer = new byte[bufsize];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        int bufferLength = buffer.length;
        Pint dataLength = env.newPint(0);

        MQMD mqmd = env.newMQMD();

        // String format with CCSID 1208, together with MQGMO_CONVERT, asks for text to be
        // converted to UTF-8 before it is decoded below.
        if ("TEXT".equals(messageType)) {
            mqmd.setFormat(MQConstants.MQFMT_STRING);
            mqmd.setCodedCharSetId(1208);
        } else
            mqmd.setFormat(MQConstants.MQFMT_NONE);

        mqmd.setVersion(MQConstants.MQMD_VERSION_2);

        MQGMO mqgmo = env.newMQGMO();
        mqgmo.setVersion(MQConstants.MQGMO_VERSION_2);
        // No matching: the next message in logical order is taken whatever its message or
        // correlation id.
        mqgmo.setMatchOptions(MQConstants.MQMO_NONE);
        int mqgmoOptions = MQConstants.MQGMO_WAIT;
        // Segments come back in logical order, and a segmented message is returned only once all
        // its segments are on the queue.
        mqgmoOptions = mqgmoOptions + MQConstants.MQGMO_CONVERT + MQConstants.MQGMO_LOGICAL_ORDER
                + MQConstants.MQGMO_ALL_SEGMENTS_AVAILABLE;
        if (enableTransaction)
            mqgmoOptions |= MQConstants.MQGMO_SYNCPOINT;
        mqgmo.setOptions(mqgmoOptions);
        // The wait interval is in milliseconds, so a timeout of 5 becomes 5000; a null or
        // non-positive timeout leaves the interval the MQGMO starts with.
        if (timeout != null && timeout > 0)
            mqgmo.setWaitInterval(timeout.intValue() * 1000);

        boolean more = true;
        StringBuilder sb = new StringBuilder();
        List<byte[]> resultBytesList = new ArrayList<>();
        int resultBytesLength = 0;
        int n = 0;
        // Each MQGET reads one segment; the loop ends after a last segment, an unsegmented
        // message, or when no message arrives within the wait.
        while (more) {
            mq.MQGET(hconn, phobj.getHobj(), mqmd, mqgmo, bufferLength, byteBuffer, dataLength, cc, rc);
            switch (rc.x) {
                case MQConstants.MQRC_NONE:
                    // The last-segment flag is tested first because writeMessage sets the segment
                    // flag on the last segment as well.
                    if ((mqmd.getMsgFlags() & MQConstants.MQMF_LAST_SEGMENT) != 0) {
                        log.trace(String.format("<readMessage> Got last segment #%d, segment size:%d", n,
                                dataLength.x));
                        more = false;
                    } else if ((mqmd.getMsgFlags() & MQConstants.MQMF_SEGMENT) != 0) {
                        log.trace(String.format("<readMessage> Got segment #%d, segment size:%d", n, dataLength.x));
                    } else {
                        log.trace(String.format("<readMessage> Got unsegmented message, size:%d", dataLength.x));
                        more = false;
                    }
                    if ("TEXT".equals(messageType)) {
                        try {
                            // Each segment is decoded on its own; this works for text written by
                            // writeMessage because its encoder never splits a character across
                            // segments.
                            String messageText = new String(byteBuffer.array(), 0, dataLength.x, "UTF-8");
                            sb.append(messageText);
                        } catch (UnsupportedEncodingException e) {
                            throw new JMQIException("Bytes to string conversion error", e);
                        }
                    } else {
                        if (dataLength.x > 0) {
                            byte[] bytes = new byte[dataLength.x];
                            bytes = Arrays.copyOf(byteBuffer.array(), dataLength.x);
                            resultBytesList.add(bytes);
                            resultBytesLength += dataLength.x;
                        }
                    }
                    // Overwritten on each segment, so msgID ends up holding the id from the last
                    // segment read.
                    System.arraycopy(mqmd.getMsgId(), 0, msgID, 0, msgID.length);
                    n++;
                    break;
                // If this happens on the first MQGET, the returned message has an empty body.
                case MQConstants.MQRC_NO_MSG_AVAILABLE:
                    more = false;
                    log.trace("<readMessage> No more messages");
                    break;
                default:
                    log.error("<readMessage> MQGET failed: " + rc.x);
                    throw new JMQIException("JMQI: MQGET failed: " + rc.x);
            }
            // Resets the position for the next MQGET; the data is read through array() and
            // dataLength, not through the buffer position.
            byteBuffer.clear();
        }
        // With transaction management on, committing or backing out these gets is left to the
        // caller.
        if (!enableTransaction) {
            commit();
        }

        msg.setMessageType(messageType);
        if ("TEXT".equals(messageType))
            msg.setText(sb.toString());
        else {
            // Joins the segments in order, so segments of 4096, 4096 and 1808 bytes give a
            // 10000-byte body.
            ByteBuffer resultBuffer = ByteBuffer.allocate(resultBytesLength);
            for (byte[] arr : resultBytesList) {
                resultBuffer.put(arr, 0, arr.length);
            }
            msg.setBytes(resultBuffer.array());
        }
        msg.setId(id2hexstr(msgID));
        // Tenths of a second are turned back into seconds (300 becomes 30), and MQEI_UNLIMITED
        // becomes a null TTL; the expiry MQGET reports is the time left, so it can be lower than
        // the TTL the writer set.
        msg.setTimeToLive(mqmd.getExpiry() == MQConstants.MQEI_UNLIMITED ? null : new Long(mqmd.getExpiry() / 10));
        msg.setPriority(mqmd.getPriority());
        byte[] corrBytes = mqmd.getCorrelId();
        if (corrBytes != null) {
            // The builder is reused here because the text body has already been taken from it.
            sb.setLength(0);
            int i = 0;
            // Scans for the first zero byte, at most 24 bytes, so the zero padding added by
            // writeMessage is dropped before UTF-8 decoding.
            while (i < MQConstants.MQ_CORREL_ID_LENGTH && corrBytes[i] != 0) {
                i++;
            }
            log.trace("<readMessage> Msg has corrid, bytes:" + i);
            String ci = new String(corrBytes, 0, i, Charset.forName("UTF-8"));
            log.trace("<readMessage> CORRID:" + ci);
            msg.setCorrId(ci);
        }
        return msg;
    }
}
