package ru.fentetec.platform.jms.dbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.jms.api.JMSMessage;
import ru.fentetec.platform.jms.api.JMSQueue;
import ru.fentetec.platform.jms.dbi.impl.JMSFactoryImpl;
import ru.fentetec.platform.jms.dbi.impl.JMSMessageImpl;
import ru.fentetec.platform.jms.test.MessageTester;
import ru.fentetec.platform.web.ServletMocks;

/**
 * A message put through JMSApi on the "aq:" factory of queue-settings.xml (the in-process ActiveMQ
 * broker) is got back by its correlation id; then the queue is empty. /MessageTester puts and gets
 * on the same broker.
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

	/**
	 * /MessageTester gets in one request the message it put in the request before, each request on a
	 * thread of its own with no context, as the servlet container runs them.
	 */
	@Test
	public void messageTesterGetsWhatItPutBefore() throws Exception {
		// a new factory closes the queues that this session keeps open (those of the test before)
		new JMSFactoryImpl(JMSApi.AQ_FACTORY);
		MessageTester tester = new MessageTester();
		HttpSession mock = ServletMocks.session("mt", null);
		boolean[] used = {false};
		// new for its first request only, as a servlet container keeps it
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpSession.class},
				(proxy, method, args) -> "isNew".equals(method.getName()) ? !used[0] : method.invoke(mock, args));
		String put = post(tester, session, "Put", "hello, tester");
		assertTrue(put, put.contains("Message put on queue."));
		used[0] = true;
		String got = post(tester, session, "Get", "");
		assertTrue(got, got.contains("Message found on queue.") && got.contains("hello, tester"));
	}

	/**
	 * The text typed in the form comes back as typed: a plus sign is not turned into a space.
	 */
	@Test
	public void messageTesterPutsTheTextAsTyped() throws Exception {
		new JMSFactoryImpl(JMSApi.AQ_FACTORY);
		MessageTester tester = new MessageTester();
		HttpSession mock = ServletMocks.session("mt2", null);
		boolean[] used = {false};
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpSession.class},
				(proxy, method, args) -> "isNew".equals(method.getName()) ? !used[0] : method.invoke(mock, args));
		String put = post(tester, session, "Put", "1+1=2");
		assertTrue(put, put.contains("Message put on queue."));
		used[0] = true;
		String got = post(tester, session, "Get", "");
		assertTrue(got, got.contains("Message found on queue.") && got.contains("1+1=2"));
	}

	/**
	 * With the queues kept open (cft-cache-mode), a queue asked for with a user and password of
	 * its own is not the one already open for the configured user.
	 */
	@Test
	public void queueWithOwnCredentialsIsNotTheCachedOne() throws Throwable {
		JMSFactoryImpl factory = new JMSFactoryImpl(JMSApi.AQ_FACTORY);
		JMSQueue cached = factory.getQueue(false, JMSApi.AQ_FACTORY, "P23.CREDENTIALS");
		JMSMessageImpl message = new JMSMessageImpl();
		message.setText("opens the connection");
		assertTrue(cached.putMessage(message));
		JMSQueue own = factory.getQueue(false, JMSApi.AQ_FACTORY, "P23.CREDENTIALS", false, "alice", "secret");
		assertNotSame(cached, own);
		own.closeSession();
		own.closeConnection();
		new JMSFactoryImpl(JMSApi.AQ_FACTORY);
	}

	/**
	 * A queue asked for a message by correlation id hands out only a message with that id.
	 */
	@Test
	public void queueGetsOnlyTheAskedCorrelation() throws Throwable {
		JMSQueue queue = new JMSFactoryImpl(JMSApi.AQ_FACTORY).getQueue(false, JMSApi.AQ_FACTORY, "P38.CORRELATION");
		JMSMessageImpl message = new JMSMessageImpl();
		message.setText("for O'Neil");
		message.setCorrId("O'Neil");
		assertTrue(queue.putMessage(message));
		assertNull(queue.getMessage("TEXT", "corr-other", 1L));
		assertEquals("for O'Neil", queue.getMessage("TEXT", "O'Neil", 1L).getText());
		new JMSFactoryImpl(JMSApi.AQ_FACTORY);
	}

	private static String post(MessageTester tester, HttpSession session, String action, String text) throws Exception {
		Map<String, String> form = new HashMap<>();
		form.put("hReqType", action);
		form.put("username", "");
		form.put("password", "");
		form.put("txtQCF", JMSApi.AQ_FACTORY);
		form.put("txtQueue", "P29.TESTER");
		form.put("txtSubID", "");
		form.put("txtMessage", text);
		ServletMocks.Response response = new ServletMocks.Response();
		Thread request = new Thread(() -> {
			try {
				tester.doPost(ServletMocks.request(session, "POST", "/MessageTester", form, null), response.servletResponse);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		request.start();
		request.join();
		return response.text();
	}
}
