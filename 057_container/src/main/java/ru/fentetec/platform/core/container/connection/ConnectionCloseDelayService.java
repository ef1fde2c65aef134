/*
 * Keeps connections parked for a while after their session releases them, so the same session id
 * can pick them up again. Each key maps to one daemon ConnectionHolders thread, created on first
 * use and shared by all services with that key, holding at most one parked connection per session
 * id. The thread waits while nothing is parked, then about once a second closes holders whose
 * timeout has elapsed. Each close runs on its own thread under the shared mutex, which also guards
 * putConnection and getConnection, so a connection cannot be taken back and closed at once.
 * shutdown interrupts each holder thread, which then closes every remaining connection and waits
 * for those closes.
 */
package ru.fentetec.platform.core.container.connection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.RollbackException;
import javax.transaction.SystemException;

import ru.fentetec.platform.core.container.connection.session.initialization.InitializationLevelMismatchException;
import ru.fentetec.platform.core.dao.datasource.FlyingConnection;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class ConnectionCloseDelayService {
	
	private static final ILogger LOGGER = Logger.getLogger(ConnectionCloseDelayService.class);
	
	private static class ConnectionHolders extends Thread {
		HashMap<Long, ConnectionHolder> holders = new HashMap<>();
		final Object closeDelayMutex = new Object();

		public ConnectionHolder put(Long key, ConnectionHolder value) {
			ConnectionHolder holder;
			synchronized (holders) {
				try {
					// A second put for an id that is already parked throws. notify runs in finally
					// either way, to wake a watcher blocked on an empty map.
					if (holders.get(key) != null) {
						throw new RuntimeException("Too many connections to close");
					}
					holder = holders.put(key, value);
				} finally {
					holders.notify(); //trigger watch cycle
				}
			}
			return holder;
		}
		
		public ConnectionHolder remove(Long key) {
			ConnectionHolder holder;
			synchronized (holders) {
				holder = holders.remove(key);
			}
			return holder;
		}

		/**
		 * The caller must hold the holders lock, as run does, because wait requires it.
		 */
		public void waitNotEmpty() throws InterruptedException {
			while (holders.isEmpty()) {
				holders.wait();
			}
		}

		public void check() {
			for (ConnectionHolder ch : holders.values()) {
				// A negative timeout never expires here, so such a connection is closed only by
				// closeAll. Example: time 10000, timeout 5000 and now 15200 give an elapsed 5200 ≥
				// 5000, so the connection is closed.
				if (ch.timeout >= 0 &&  System.currentTimeMillis() - ch.time >= ch.timeout) {
					ch.closeConnection();
				}
			}
		}

		public void closeAll() {
			List<Thread> threads = new ArrayList<>();
			synchronized (holders) {
				for (ConnectionHolder ch : holders.values()) {
					// Close threads are started while the lock is held, so they block on it in
					// remove until the loop ends; they are joined only after it is released.
					threads.add(ch.closeConnection());
				}
			}
			for (Thread t : threads) {
				try {
					t.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void run() {
			while (!Thread.interrupted()) {
				synchronized (holders) {
					try {
						waitNotEmpty();
					} catch (InterruptedException e) {
						break; // завершение работы
					}
					check();
				}
				try {
					// Sleeping outside the lock lets put and remove proceed meanwhile, so expiry
					// is checked with about one second of granularity.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					break; // завершение работы
				}
			}
			// Reached on interrupt, so shutdown closes every parked connection.
			closeAll();
		}
	}

	private static class ConnectionHolder {
		private final ConnectionHolders сonnectionHolders;
		private final Object mutex;
		private Long id;
		private ConnectionWrapper cw;
		long timeout;
		long time = System.currentTimeMillis();
		
		ConnectionHolder(ConnectionHolders сonnectionHolders, Object mutex, Long id, ConnectionWrapper connection, long timeout) {
			this.сonnectionHolders = сonnectionHolders;
			this.mutex = mutex;
			this.id = id;
			this.cw = connection;
			this.timeout = timeout;
		}
		
		Thread closeConnection() {
			Thread thread = new Thread(new ConnectionCloser());
			thread.setName(ConnectionCloser.class.getSimpleName()+id);
			thread.start();
			return thread;
		}
		
		private class ConnectionCloser implements Runnable {
			@Override
			public void run() {
				synchronized (mutex) {
					// getConnection sets cw to null when it takes the connection back, so a closer
					// that runs afterwards does nothing.
					if (cw != null) {
						сonnectionHolders.remove(id);
						
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("Closing connection (id=" + id + ")");
						}
						try {
							cw.closeWrappedConnection();
						} catch (InitializationLevelMismatchException e) {
							// On an init-level mismatch the connection stays parked if its own
							// close delay is negative or longer than the timeout just spent, with
							// the remainder as its new timeout. For example, timeout 5000 and
							// delay 30000 park it for 25000 more, while a delay of 3000 is not
							// parked again.
							long t = cw.getCloseDelayTime();					
							if ((t < 0) || (t > timeout)) { 
								ConnectionHolder ch = new ConnectionHolder(сonnectionHolders, mutex, id, cw, (t < 0 ? t : (t - timeout)));
								сonnectionHolders.put(id, ch);
								if (LOGGER.isDebugEnabled()) {
									LOGGER.debug("Connection is kept in service (id="+id+")");
								}
							}
						} catch(Throwable e) {
							LOGGER.error("Close connection error: " + e.getMessage(), e);
							// Any other failure kills the connection instead.
							ConnectionService.killConnection(cw);
						}
					}
				} 
			}
		}
	}
	
	/**
	 * One holder thread per key, shared across all service instances.
	 */
	private static final Map<String, ConnectionHolders> ALL_CONNECTION_HOLDERS = Collections.synchronizedMap(new HashMap<>());
	
	private final ConnectionHolders сonnectionHolders;
	
	private final Object closeDelayMutex;
	
	public ConnectionCloseDelayService(String key) {
		this.сonnectionHolders = ALL_CONNECTION_HOLDERS.computeIfAbsent(key, k -> {
			ConnectionHolders connectionHolders = new ConnectionHolders();
			// The thread name suffix is the map size at the time of creation.
			connectionHolders.setName(ConnectionCloseDelayService.class.getSimpleName() + "-" + ALL_CONNECTION_HOLDERS.size());
			connectionHolders.setDaemon(true);
			connectionHolders.start();
			return connectionHolders;
		});
		this.closeDelayMutex = сonnectionHolders.closeDelayMutex;
	}
	
	public void putConnection(Long id, ConnectionWrapper connection, long timeout) throws IllegalStateException, SystemException, SQLException {
		// A null id or a zero timeout means nothing is parked, and the call returns at once.
		if (id == null || timeout == 0) {
			return;
		}
		synchronized (closeDelayMutex) {
			// The connection is detached from its transaction before parking and reattached in
			// getConnection.
			connection.unwrap(FlyingConnection.class).detachFromTransaction();
			ConnectionHolder ch = new ConnectionHolder(сonnectionHolders, closeDelayMutex, id, connection, timeout);
			сonnectionHolders.put(id, ch);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Connection is added to service (id=" + id + ")");
			}
		}
	}

	public ConnectionWrapper getConnection(Long id) throws IllegalStateException, RollbackException, SystemException, SQLException {
		ConnectionWrapper conn = null;
		if (id != null) {
			synchronized (closeDelayMutex) {
				// Once the holder is removed, the watcher can no longer close it.
				ConnectionHolder ch = сonnectionHolders.remove(id); 
				if (ch != null) {
					conn = ch.cw;
					ch.cw = null;
					if (conn != null) {
						try {
							if (LOGGER.isDebugEnabled()) LOGGER.debug("Check connection by getAutoCommit()");
							// getAutoCommit probes the connection. An SQLException kills it and
							// yields null so the caller opens a new one, while transaction errors
							// kill it and propagate.
							conn.getAutoCommit();
							if (LOGGER.isDebugEnabled()) LOGGER.debug("Checked connection by getAutoCommit() successfully");
							conn.unwrap(FlyingConnection.class).attachToTransaction();
						} catch(SQLException e) {
							LOGGER.error("Check connection by getAutoCommit() error: "+e.getMessage());
							ConnectionService.killConnection(conn);
							conn = null;
						} catch(RollbackException | SystemException e) {
							ConnectionService.killConnection(conn);
							throw e;
						}
					}
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Connection is removed from service (id=" + id + ")");
					}
				}
			}
		}
		return conn;
	}

	public static void shutdown() {
		for (ConnectionHolders ch : ALL_CONNECTION_HOLDERS.values()) {
			ch.interrupt();
			try {
				ch.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
