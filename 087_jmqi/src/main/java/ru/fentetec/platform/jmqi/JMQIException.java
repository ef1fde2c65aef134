package ru.fentetec.platform.jmqi;

/**
 * JMQI exception
 */
public class JMQIException extends RuntimeException {
    /**
     * This is unchecked, so session methods throw it without a throws clause; createConnection
     * lists it only for readers.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * 
     * @param message error message
     * @param cause Throwable causing an error or null
     */
    public JMQIException(String message, Throwable cause) {
        super(message, cause);
    }
    
    /**
     * Constructor
     * 
     * @param message error message
     */
    public JMQIException(String message) {
        super(message);
    }

    /**
     * Constructor
     * 
     * @param cause Throwable causing an error
     */
    public JMQIException(Throwable cause) {
        super(cause);
    }

}
