package ru.fentetec.platform.jmqi;

/**
 * JMQI settings & constants
 */
public class JMQICommons {
    /**
     * Buf size setting string
     */
    public static final String SETTING_BUF_SIZE = "bufsize";

    /**
     * Protocol string
     */
    public static final String IBMMQ_PROT = "ibmmq:";

    /**
     * Default buffer size
     */
    public static final int DEFAULT_BUFFER_SIZE = 4096;
}
