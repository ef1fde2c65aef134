package ru.fentetec.platform.core.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.core.dao.jfr.TransactionContextWrapper;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * The unit of work of a thread: one transaction at a time, the Hibernate sessions and connections
 * opened in it (through SessionManager) and its savepoints. A context is established and revoked on
 * a thread, and may be suspended and resumed later, also on another thread. Commit and rollback end
 * the current transaction and begin the next one, so a context always has a transaction until it
 * is revoked.
 */
public class TransactionContext {

	private static final ILogger LOGGER = Logger.getLogger(TransactionContext.class);

	/**
	 * The transaction manager named by transaction-manager-lookup-class in cda-settings.xml.
	 */
	private static TransactionManager transactionManager;

	private static final ThreadLocal<TransactionContext> contextHolder = new ThreadLocal<>();

	private final Transaction transaction;

	private SessionManager sessionManager;

	/**
	 * Names of the savepoints of the current transaction, the latest last.
	 */
	private final List<String> savepoints = new ArrayList<>();

	/**
	 * Connections opened for writing in this context, each with the savepoints set on it by name.
	 */
	private final Map<Connection, Map<String, Savepoint>> connectionSavepoints = new IdentityHashMap<>();

	protected TransactionContext(Function<TransactionManager, Transaction> transactionFactory) {
		transaction = transactionFactory.apply(transactionManager);
	}

	/**
	 * Creates the transaction manager of every later context: an instance of the named class,
	 * which must implement javax.transaction.TransactionManager and have a public no-argument
	 * constructor.
	 */
	static void initialize(String transactionManagerClassName) {
		try {
			transactionManager = (TransactionManager) Class.forName(transactionManagerClassName)
					.getDeclaredConstructor()
					.newInstance();
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Unable to create transaction manager " + transactionManagerClassName, e);
		}
	}

	/**
	 * The context of the calling thread, or null if none is established.
	 */
	public static TransactionContext get() {
		return contextHolder.get();
	}

	/**
	 * Begins a new context, with a new transaction and a new SessionManager, on the calling thread.
	 * The thread must not have a transaction already. The context records its work as JFR events
	 * when Configurator.JFR_ENABLED is set.
	 */
	public static void establish() {
		TransactionContext context = Configurator.JFR_ENABLED ? new TransactionContextWrapper()
				: new TransactionContext(Transaction::new);
		context.transaction.begin();
		SessionManager.set(null);
		context.sessionManager = SessionManager.get();
		contextHolder.set(context);
	}

	/**
	 * Ends the context of the calling thread, if any: its sessions are closed and its transaction is
	 * rolled back. A rollback failure is only logged, and the thread is left without a context in
	 * any case.
	 */
	public static void revoke() {
		TransactionContext context = contextHolder.get();
		if (context == null) {
			return;
		}
		try {
			context.sessionManager.closeSessions();
			context.transaction.rollback();
		}
		catch (SystemException e) {
			LOGGER.error("Transaction rollback error on revoke: " + e.getMessage(), e);
		}
		finally {
			contextHolder.set(null);
			SessionManager.set(null);
		}
	}

	/**
	 * Detaches the context of the calling thread with its transaction and returns it, or returns
	 * null if the thread has none. Pass it to resume to go on with it.
	 */
	public static TransactionContext suspend() {
		TransactionContext context = contextHolder.get();
		if (context != null) {
			context.transaction.suspend();
			contextHolder.set(null);
			SessionManager.set(null);
		}
		return context;
	}

	/**
	 * Attaches a context returned by suspend to the calling thread, which must have none. Null
	 * leaves the thread as it is.
	 */
	public static void resume(TransactionContext context) {
		if (context != null) {
			context.transaction.resume();
			SessionManager.set(context.sessionManager);
			contextHolder.set(context);
		}
	}

	/**
	 * Runs block in a context of its own, apart from the context of the calling thread, which is
	 * suspended meanwhile. What block does not commit is rolled back.
	 */
	public static void executeAutonomously(Runnable block) {
		TransactionContext external = suspend();
		try {
			establish();
			try {
				block.run();
			}
			finally {
				revoke();
			}
		}
		finally {
			resume(external);
		}
	}

	public String getTransactionId() {
		return transaction.id.toString();
	}

	public boolean hasActiveTransaction() {
		return transaction.isActive();
	}

	/**
	 * The connections of the context's sessions.
	 */
	public Collection<Connection> getConnections() {
		return sessionManager.getConnections();
	}

	/**
	 * Enlists a resource, such as a transacted queue, in the current transaction, so that it is
	 * committed and rolled back with it.
	 */
	public void addXAResource(XAResource resource) throws RollbackException, SystemException {
		if (!transactionManager.getTransaction().enlistResource(resource)) {
			throw new SystemException("The resource could not be enlisted");
		}
	}

	/**
	 * Flushes the sessions, then commits the transaction and begins the next one. The sessions are
	 * told the outcome; after a failed commit they are also cleared.
	 *
	 * @throws TransactionWarningException if the transaction manager did not commit
	 */
	public void commitTransaction() throws TransactionWarningException {
		sessionManager.flushSessions();
		boolean committed = false;
		try {
			transaction.commit();
			committed = true;
		}
		catch (RollbackException | HeuristicMixedException | HeuristicRollbackException e) {
			throw new TransactionWarningException(e.getMessage(), 0, e);
		}
		catch (SystemException e) {
			throw new TransactionWarningException(e.getMessage(), e.errorCode, e);
		}
		finally {
			restart(committed);
		}
	}

	/**
	 * Rolls the transaction back, discarding the unflushed changes of the sessions, and begins the
	 * next one.
	 */
	public void rollbackTransaction() {
		try {
			transaction.rollback();
		}
		catch (SystemException e) {
			throw new IllegalStateException("Transaction rollback error: " + e.getMessage(), e);
		}
		finally {
			restart(false);
		}
	}

	/**
	 * Flushes the sessions and sets a savepoint of this name on every connection of the context. A
	 * savepoint of the same name set earlier is replaced.
	 */
	public void setSavepoint(String name) throws SQLException {
		sessionManager.flushSessions();
		for (Map.Entry<Connection, Map<String, Savepoint>> entry : openConnections()) {
			entry.getValue().put(name, entry.getKey().setSavepoint(name));
		}
		savepoints.remove(name);
		savepoints.add(name);
	}

	/**
	 * Rolls every connection of the context back to the savepoint and clears the sessions, whose
	 * state no longer matches the database. The savepoints set after it are gone; the savepoint
	 * itself stays.
	 *
	 * @throws InvalidSavepointException if no savepoint of this name is set in the transaction
	 */
	public void rollbackToSavepoint(String name) throws SQLException, InvalidSavepointException {
		int index = savepoints.lastIndexOf(name);
		if (index < 0) {
			throw new InvalidSavepointException(name);
		}
		List<String> later = savepoints.subList(index + 1, savepoints.size());
		for (Map.Entry<Connection, Map<String, Savepoint>> entry : openConnections()) {
			Savepoint savepoint = entry.getValue().get(name);
			if (savepoint != null) {
				entry.getKey().rollback(savepoint);
			}
			entry.getValue().keySet().removeAll(later);
		}
		later.clear();
		sessionManager.clearSessions();
	}

	/**
	 * Tracks the savepoints of a connection opened for writing in this context. The savepoints
	 * already set in the transaction are set on it at once, so rolling back to one of them also
	 * undoes all the work of this connection.
	 */
	Connection setupSavepoints(Connection connection) throws SQLException {
		Map<String, Savepoint> connectionSet = new HashMap<>();
		for (String name : savepoints) {
			connectionSet.put(name, connection.setSavepoint(name));
		}
		connectionSavepoints.put(connection, connectionSet);
		return connection;
	}

	/**
	 * The tracked connections that are still open; closed ones are dropped.
	 */
	private Collection<Map.Entry<Connection, Map<String, Savepoint>>> openConnections() throws SQLException {
		Iterator<Connection> connections = connectionSavepoints.keySet().iterator();
		while (connections.hasNext()) {
			if (connections.next().isClosed()) {
				connections.remove();
			}
		}
		return connectionSavepoints.entrySet();
	}

	/**
	 * After the end of a transaction: tells the sessions the outcome, forgets the savepoints and
	 * begins the next transaction.
	 */
	private void restart(boolean committed) {
		if (committed) {
			sessionManager.onCommit();
		}
		else {
			sessionManager.onRollback();
			sessionManager.clearSessions();
		}
		savepoints.clear();
		connectionSavepoints.values().forEach(Map::clear);
		transaction.begin();
	}

}
