package ru.fentetec.platform.core.container;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.commons.lang.RandomStringUtils;

/**
 * Lookup table for keeping and retrieving {@link LongTransaction}-s.
 * 
 */
@WebListener
public class LongTransactionTable implements ServletContextListener,
		HttpSessionListener {
	/**
	 * Keys are 10 characters drawn from letters and digits using a SecureRandom source.
	 */
	private static final int KEY_LENGTH = 10;
	private static final SecureRandom KEY_RANDOM = new SecureRandom();
	private static LongTransactionTable instance = new LongTransactionTable();

	public static LongTransactionTable getInstance() {
		return instance;
	}

	private static final Map<String, LongTransaction> transactions = new ConcurrentHashMap<String, LongTransaction>();

	/**
	 * Create instance of {@link LongTransaction}, using given factory and store
	 * in the lookup table.
	 * 
	 * @param <T>
	 *            actual type of {@link LongTransaction}
	 * @param factory
	 *            {@link LongTransaction.Factory} instance for producing
	 *            {@link LongTransaction} instances of the given type
	 * @return created {@link LongTransaction} instance
	 */
	public <T extends LongTransaction> T createLongTransaction(
			LongTransaction.Factory<T> factory) {
		String key = newKey();
		T longTransaction = factory.createLongTransaction(key);
		transactions.put(key, longTransaction);
		return longTransaction;
	}

	private String newKey() {
		String key;
		do {
			// Start and end of 0 select the whole letter and digit range. The loop draws again
			// while the key is already in the table.
			key = RandomStringUtils.random(KEY_LENGTH, 0, 0, true, true, null, KEY_RANDOM);
		} while (transactions.containsKey(key));
		return key;
	}

	/**
	 * Retrieve {@link LongTransaction} instance from the lookup table by its key.
	 * 
	 * @param key
	 * @return {@link LongTransaction} instance or {@code null} if instance with given
	 * key not found.
	 */
	public LongTransaction getTransaction(String key) {
		return transactions.get(key);
	}

	/**
	 * Removes the transaction with the given key from the table and terminates it.
	 */
	public void terminate(String key) {
		LongTransaction transaction = transactions.remove(key);
		if (transaction != null) {
			transaction.terminate();
		}
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		// Transactions are terminated on shutdown but left in the map.
		for (LongTransaction transaction : transactions.values()) {
			transaction.terminate();
		}
	}

	@Override
	public void sessionCreated(HttpSessionEvent se) {
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		// Only sessions holding a key under this attribute own a transaction. Other sessions are
		// ignored.
		String key = (String) se.getSession().getAttribute(
				"LongTransactionTable.key");
		if (key == null) return;
		// The entry is removed before terminate, so lookups by this key fail from now on. A key
		// already gone from the table ends here.
		LongTransaction transaction = transactions.remove(key);
		if (transaction == null) return;
		transaction.terminate();
	}

}
