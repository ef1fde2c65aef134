package ru.fentetec.platform.jms.dbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.jms.api.JMSMessage;
import ru.fentetec.platform.jms.dbi.impl.JMSMessageImpl;

/**
 * A message put through JMSApi on the "aq:" factory of queue-settings.xml (the in-process ActiveMQ
 * broker) is got back by its correlation id; then the queue is empty.
 */
public class JMSApiTest {

	private static final String QUEUE = "P8.JMSAPI.TEST";

	@BeforeClass
	public static void open() {
		LocalSession.open();
	}

	@AfterClass
	public static void close() {
		LocalSession.close();
	}

	private static QueueGetOptions get(String correlation) {
		return new QueueGetOptions(null, null, null, Boolean.TRUE, 2L, null, correlation, null, null, null, null);
	}

	@Test
	public void messageIsPutAndGot() {
		JMSMessageImpl message = new JMSMessageImpl();
		message.setText("hello, queue");
		String id = JMSApi.putMessage(QUEUE, JMSApi.AQ_FACTORY, message,
				new QueuePutOptions(Boolean.TRUE, 4, null, null, null, "corr-1", null, null, null, null, 2));
		assertNotNull(id);

		assertNull(JMSApi.getMessage(QUEUE, JMSApi.AQ_FACTORY, "TEXT", get("corr-other")));
		JMSMessage got = JMSApi.getMessage(QUEUE, JMSApi.AQ_FACTORY, "TEXT", get("corr-1"));
		assertNotNull(got);
		assertEquals("hello, queue", got.getText());
		assertEquals(id, got.getId());
		assertNull(JMSApi.getMessage(QUEUE, JMSApi.AQ_FACTORY, "TEXT", get("corr-1")));
	}
}
