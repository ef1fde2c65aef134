package ru.fentetec.platform.jmqi;

import com.ibm.mq.constants.MQConstants;
import com.ibm.mq.exits.MQCD;
import com.ibm.mq.exits.MQCSP;
import com.ibm.mq.jmqi.JmqiEnvironment;
import com.ibm.mq.jmqi.JmqiMQ;
import com.ibm.mq.jmqi.MQCNO;
import com.ibm.mq.jmqi.handles.Hconn;
import com.ibm.mq.jmqi.handles.Phconn;
import com.ibm.mq.jmqi.handles.Pint;

import java.util.Collections;
import java.util.Map;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * JMQI connection implementation
 */
public class JMQIConnection implements AutoCloseable {
    private JmqiMQ mq;
    private JmqiEnvironment env;
    private Hconn hconn = null;
    private Phconn phconn;

    private static final ILogger log = Logger.getLogger(JMQIConnection.class);

    /**
     * Constructor
     * @param env ::JmqiEnvironment
     * @param mq JmqiMQ
     */
    public JMQIConnection(JmqiEnvironment env, JmqiMQ mq) {
        this.env = env;
        this.mq = mq;
    }

    /**
     * Open connection
     * 
     * @param connectionName connection name
     * @param channelName channel name
     * @param queueManagerName queue manager name
     * @param username username
     * @param password password
     * @return false in case of error
     */
    public boolean open(String connectionName, String channelName, String queueManagerName, String username,
            String password) {
        log.trace("<open> Opening connection, connectionName=" + connectionName + ",channel=" + channelName
                + ",qmanager=" + queueManagerName);
        // A client MQCD makes this a client connection through the given channel and connection
        // name.
        MQCNO connectOptions = env.newMQCNO();
        MQCD clientConn = env.newMQCD();
        connectOptions.setClientConn(clientConn);
        clientConn.setConnectionName(connectionName);
        clientConn.setChannelName(channelName);

        // Credentials are sent only when both user name and password are non-empty; otherwise
        // MQCONNX runs without an MQCSP.
        if ((username != null) && !username.isEmpty() && (password != null) && !password.isEmpty()) {
            MQCSP mqcsp = env.newMQCSP();
            mqcsp.setAuthenticationType(MQConstants.MQCSP_AUTH_USER_ID_AND_PWD);
            mqcsp.setCspUserId(username);
            mqcsp.setCspPassword(password);
            connectOptions.setSecurityParms(mqcsp);
        }
        Pint cc = env.newPint(0);
        Pint rc = env.newPint(0);

        phconn = env.newPhconn();
        mq.MQCONNX(queueManagerName, connectOptions, phconn, cc, rc);
        // Only the reason code is checked. On failure hconn stays null, so sessions must be
        // created only after open returns true.
        if (rc.x != 0) {
            log.error("<open> MQCONNX failed:" + rc.x);
            return false;
        }

        hconn = phconn.getHconn();
        return true;
    }

    /**
     * Close connection
     */
    @Override
    public void close() {
        log.trace("<close> Close connection");
        // This returns without MQDISC when open was never called.
        if (phconn == null)
            return;

        Pint cc = env.newPint(0);
        Pint rc = env.newPint(0);

        // A failed disconnect is only logged, so close does not throw for it.
        mq.MQDISC(phconn, cc, rc);
        if (rc.x != 0) {
            log.error("<close> MQDISC failed:" + rc.x);
        }
    }

    /**
     * Create session
     * 
     * @param settings settings map
     * @param enableTransaction <code>true</code> if transaction management enabled
     * @return ::JMQISession object
     */
    public JMQISession createSession(Map<String, String> settings, boolean enableTransaction) {
        return new JMQISession(env, mq, hconn, settings, enableTransaction);
    }

    /**
     * Create session (empty settings)
     * 
     * @param enableTransaction <code>true</code> if transaction management enabled
     * @return ::JMQISession object
     */
    public JMQISession createSession(boolean enableTransaction) {
        // With empty settings the session falls back to DEFAULT_BUFFER_SIZE.
        return new JMQISession(env, mq, hconn, Collections.EMPTY_MAP, enableTransaction);
    }
}
