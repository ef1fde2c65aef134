package ru.fentetec.platform.business.runtime.method;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.core.container.ContextBackend;
import ru.fentetec.platform.core.container.ContextItem;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

/**
 * Аналог пакета Транзакции (Transactions).
 * Реализует логику, обслуживающую транзакции и сохраненные точки.
 */
public class TransactionManager implements ContextItem {

	/**
	 * Имя аттрибута, хранящий номер текущей сохраненной точки.
	 */
	private static final String SAVEPOINT_KEY = "savepoint";
	/**
	 * Префикс имени сохраненной точки
	 */
	private static final String SAVEPOINT_PREFIX = "SYS";
	/**
	 * Начальное значение номера сохраненной точки.
	 */
	private static final Integer FIRST_SAVEPOINT_ID = (1);

	// Сообщения

	private static final String INVALID_SAVEPOINT_MSG = "Указанный savepoint не существует";
	private static final String MUSTBESET_SAVEPOINT_MSG = "Savepoint должен быть указан";

	private static final String MSG_NOOPENEDTRANS = "Нет открытой транзакции.";
	/**
	 * Контейнер аттрибутов сеанса. 
	 */
	private ContextBackend backend;
	/**
	 * Текущая сохраненная точка.
	 */
	private Integer currentSavePoint;
	/**
	 * Признак необходимости сохранения укзателей SavePoint в контейнере.
	 */
	private boolean mustStore;



	//============================
	// Исключения
	//============================

	/**
	 * Исключение: при работе с savepoint указан несуществующий savepoint.
	 */
	public static final class InvalidSavepoint extends CoreRuntimeException {

		private static final long serialVersionUID = 1L;

		public InvalidSavepoint() {
			super("TransactionManager.invalid_savepoint", -20701, INVALID_SAVEPOINT_MSG);
		}
	}

	/**
	 * Исключение: при работе с savepoint не указан параметр
	 */
	public static final class SavepointMustBeSet extends CoreRuntimeException {

		private static final long serialVersionUID = 1L;

		public SavepointMustBeSet() {
			super("TransactionManager.savepoint_must_be_set", -20702, MUSTBESET_SAVEPOINT_MSG);
		}
	}

	//==============================
	// Операции получения элемента
	//===============================

	public static TransactionManager get() {
		return SessionContext.get().getItem(TransactionManager.class);
	}


	//==========================================
	// Методы, имитирующие процедуры пакета
	//==========================================
	/**
	 * Проверить наличие долгой транзакции.
	 * @throws CoreRuntimeException если транзакция не открыта
	 */
	public static void checkLongTransaction() throws CoreRuntimeException {
		if (!SessionContext.get().hasLongTransaction()) {
			throw new CoreRuntimeException(MSG_NOOPENEDTRANS);
		}
	}

	/**
	 * Открыть длинную транзакцию.
	 * @throws IllegalStateException неверное состояние
	 */
	public static void startLongTransaction() throws IllegalStateException {
		SessionContext session = SessionContext.get();
		// Repeated calls do nothing. The first savepoint of the long transaction is kept in the
		// session so stop can release it.
		if (session.hasLongTransaction()) {
			return;
		}
		session.beginLongTransaction();
		session.setSavePoint(get().savePointSet());
	}

	/**
	 * Закрыть длинную транзакцию.
	 * @param commit - true, если нужно зафиксировать изменения, и false, если нужно их откатить
	 */
	public static void stopLongTransaction(boolean commit) {
		SessionContext session = SessionContext.get();
		// Does nothing when no long transaction is open.
		if (!session.hasLongTransaction()) {
			return;
		}
		try {
			session.endLongTransaction();
			if (commit) {
				// On commit, the long transaction's savepoint is deleted first, which moves the
				// current number below it, and then the cache is committed.
				if (session.getSavePoint() != null) {
					get().savePointDelete(session.getSavePoint());
				}
				transactionCommit();
			} else {
				get().changesRollback();
			}
		} catch (CoreRuntimeException e) {
			// A CoreRuntimeException is printed and rethrown. All exceptions propagate after
			// finally has run.
			e.printStackTrace();
			throw e;
		} finally {
			// The session savepoint and the current number are always reset, whatever the outcome.
			session.setSavePoint(null);
			cleanUp();
		}
	}


	/**
	 * Получить номер текущей сохраненной точки транзакции.
	 * @return Номер текущей сохраненной точки.
	 */
	public Integer getCurrentSavePoint() {
		return currentSavePoint;
	}

	//===========================================================================
	// Методы, используемые внутри пакета и в которых не производится обновление
	// информации
	//===========================================================================
	/**
	 * Получить номер очередной сохраненной точки транзакции.
	 * @return идентификатор очередной сохраненной точки.
	 */
	private Integer getNextSavePoint() {
		Integer result = currentSavePoint;
		// Numbers start at 1 and grow by one, e.g. current 3 gives 4.
		if (result == null) {
			result = FIRST_SAVEPOINT_ID;
		} else {
			result = result + 1;
		}
		return result;
	}

	/**
	 * Получить номер предыдущей сохраненной точки транзакции.
	 * @return Идентификатор предыдущей сохраненной точки или null, если
	 * предыдущая сохраненная точка отсутствует.
	 */
	private Integer getPreviousSavePoint() {
		Integer result = currentSavePoint;
		// E.g. 3 gives 2, while 1 or null gives null, meaning no savepoint is left.
		if (result != null && result > FIRST_SAVEPOINT_ID) {
			--result;
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Установить сохраненную точку с уникальным именем.
	 * @return Идентификатор установленной точки.
	 */
	public Integer savePointSet() {
		Integer result = getNextSavePoint();
		// Идентификатор сохранной точки строится по виду SYSsavepint_num.
		String pointName = getSavePointName(result);
		OperationContext.get().setSavePoint(pointName);
		currentSavePoint = result;
		mustStore = true;
		return result;
	}


	/**
	 * Выполнить откат транзакции до сохраненной точки.
	 * Если точка не указана, откатываются все изменения.
	 * @param pointID Сохраненная точка
	 */
	public void savePointRollback(Integer pointID) {
		// Rolling back to a savepoint leaves currentSavePoint unchanged, so later savepoints keep
		// their numbers.
		if (pointID != null && currentSavePoint != null && currentSavePoint >= pointID) {
			String pointName = getSavePointName(pointID);
			//Выполнить откат транзакции встроенными
			//средствами БД.
			OperationContext.get().rollbackSavePoint(pointName);
			mustStore = true;
		} else if (pointID != null
				&& (currentSavePoint == null || currentSavePoint < pointID || pointID < FIRST_SAVEPOINT_ID)) {
			throw new InvalidSavepoint();
		} else if (pointID == null) {
			// A null point rolls back all changes and resets the savepoint through
			// changesRollback.
			changesRollback();
		}
	}

	/**
	 * Удалить сохраненную точку транзакции
	 * @param pointID Сохраненная точка
	 */
	public void savePointDelete(Integer pointID) {
		
		// The point must lie in 1..current. A null point throws SavepointMustBeSet.
		if (pointID != null && (currentSavePoint == null || currentSavePoint < pointID || pointID < FIRST_SAVEPOINT_ID)) {
			throw new InvalidSavepoint();
		} else if (pointID == null) {
			throw new SavepointMustBeSet();
		}
		
		currentSavePoint = pointID;
		// The current number becomes the point minus one, dropping that point and all above it.
		// E.g. current 5, deleting 3 leaves 2.
		currentSavePoint = getPreviousSavePoint();
		mustStore = true;
	}


	/**
	 * Откатить изменения в кэше и сбросить сохраненную точку.
	 */
	public void changesRollback() {
		Context.getPackage(cache_mgr.class).cache_rollback((String) null, true, true);
		// After the cache rollback, the savepoint number is reset and written at once.
		cleanUp();
	}

	//=========================================
	// Методы, имитирующие функции пакета
	//=========================================

	/**
	 * Выполнить откат транзакции через кэш.
	 */
	public static void transactionRollback() {
		Context.getPackage(cache_mgr.class).cache_rollback((String) null, false, true);
	}

	/**
	 * Зафиксировать транзакцию через кэш.
	 */
	public static void transactionCommit() {
		Context.getPackage(cache_mgr.class).cache_commit(false, true);
	}

	//==============================================================
	//  Методы интерфейсов ContextItem
	//==============================================================	
	/**
	 * Восстановить номер текущей сохраненной точки.
	 * @param backend Контейнер аттрибутов сеанса
	 */
	@Override
	public void restore(ContextBackend backend) {
		this.backend = backend;
		currentSavePoint = (Integer) backend.getAttribute(SAVEPOINT_KEY);
	}

	/**
	 * Сохранить номер текущей сохраненной точки.
	 */
	@Override
	public void store() {
		if (!mustStore) {
			return;
		}
		// Null is written too, which clears the stored number after cleanUp.
		backend.putAttribute(SAVEPOINT_KEY, currentSavePoint);
	}

	/**
	 * Сбросить текущую сохраненную точку и сохранить состояние.
	 */
	private static void cleanUp() {
		TransactionManager tran = get();
		if (null == tran) {
			return;
		}
		//Сбросить сохраненную точку.
		tran.currentSavePoint = null;
		tran.mustStore = true;
		// Stored immediately, so the reset is in the container without waiting for the next store
		// cycle.
		tran.store();
	}

	//===========================================================================
	//  Различные вспомогательные функции
	//===========================================================================	

	/**
	 * Получить имя сохраненной точки.
	 * @param id идентификатор сохраненной точки.
	 * @return имя сохраненной точки.
	 */
	private String getSavePointName(Integer id) {
		return SAVEPOINT_PREFIX + id.toString();
	}

}
