/*
 * Logs the text of messages whose type is "TEXT" at trace level and prints it to standard output.
 * Other messages are only noted at debug level.
 */
package ru.fentetec.platform.jms.dbi.impl;

import ru.fentetec.platform.jms.api.JMSMessage;
import ru.fentetec.platform.jms.api.JMSMessageListener;
import ru.fentetec.platform.jms.api.JMSQueue;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class TextListener implements JMSMessageListener {
	/**
	 * Logs under the JMSQueue category rather than this class.
	 */
	private static final ILogger logger = Logger.getLogger(JMSQueue.class);

	@Override
	public void onMessage(JMSMessage message) {
		try {
			if("TEXT".equals(message.getMessageType()) ) {
				logger.trace("Reading message: " + message.getText());
				System.out.println("Reading message: " + message.getText());
			} else {
				logger.debug("Message is not a TextMessage");
			}
		} catch (Throwable t) {
			logger.error("JMSException in onMessage(): " + t.getMessage(), t);
		}
	}
}
