package ru.fentetec.platform.business.runtime.method;

import java.sql.Connection;
import java.util.NoSuchElementException;
import java.util.Stack;

import org.apache.log4j.Logger;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.exception.ExistingStateOfPackagesHasBeenDiscardedException;
import ru.fentetec.platform.core.container.ContextBackend;
import ru.fentetec.platform.core.container.ContextItem;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.osgi.ServicesFactory;
import ru.fentetec.platform.core.dao.DatabaseType;

/**
 * Стек операций текущего сеанса.
 */
public class MethodStack extends Stack<MethodInterface> implements ContextItem {

	/**
	 * Instances are written into the session container as attributes, so adapters pushed here have
	 * to be serializable by the container.
	 */
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(MethodStack.class);

	private static final String ATTRIBUTE_SIZE = "size";
	private static final String ATTRIBUTE_DB_TYPE = "db-type";

	/**
	 * Контейнер аттрибутов сеанса. 
	 */
	private ContextBackend backend;

	/**
	 * Признак необходимости сохранения стека в контейнере. 
	 */
	private boolean mustStore;

	/**
	 * Текущий тип базы данных.
	 */
	private DatabaseType dbType;

	/**
	 * Held per stack, so invalidation affects only this session's stack. After markAsInvalid,
	 * check() fails on this stack until it is emptied in endMethod or begun empty.
	 */
	private boolean valid = true;

	/**
	 * Получить экземпляр безнес-стека из текущего пользовательского контекста.
	 * @return Экземпляр стека
	 */
	public static MethodStack get() {
		return get(false);
	}

	private static MethodStack get(boolean forceNew) {
		// The DAO and the database type are set up again on every fetch, because the stack may
		// come back from the container filled with lazy slots.
		MethodStack stack = SessionContext.get().getItem(MethodStack.class, true, forceNew);
		int size = stack.size();
		if (size > 0) {
			// getCurrentAdapter runs check(), so fetching a non-empty stack throws while the
			// packages state is marked invalid.
			OperationContext.get().setDAO(DataSourceService.getClassDAO(stack.getCurrentAdapter().getCurrentClassId()));
		}
		DatabaseType type = stack.dbType;
		if (type != null) {
			BusinessDAO.setCurrentDatabaseType(type);
		}
		return stack;
	}

	public static void restoreForVirtualSession(String vsession_id) {
		// The virtual session id must be set before the forced fetch, so that the item is resolved
		// for that session.
		SessionContext.get().setVirtualSessionId(vsession_id);
		get(true);
	}

	/**
	 * Начать выполнение нового бизнес-метода.
	 * @param  methodID Идентификатор бизнес-метода
	 * @return  Frame
	 * @deprecated do not use
	 */
	@Deprecated
	public String beginMethod(String methodID) {
		MethodInterface adapter = null;
		// An empty stack starts a fresh chain. The validity flag is reset and, if the bundle
		// version changed, the user context is built again.
		if (isEmpty()) {
			valid = true;
			if (ServicesFactory.isBundleVersionChanged()) {
				Context.initUserContext(false);
				Context.initUserLockOpen();
			}
		} else {
			this.check();
		}

		DatabaseType type = DataSourceService.getMethodDatabaseType(methodID);
		switchDatabaseType(type);

		// A new method becomes a proxy if the nearest method with the same database type is a
		// proxy. Otherwise it becomes a proxy only when the factory reports it as a first-core
		// method.
		if (!isCore1MethodStackByDatabaseType(type)) {
			if (MethodFactory.isCore1Method(methodID)) {
				adapter = MethodFactory.createProxy(methodID);
			} else {
				adapter = MethodFactory.create(methodID);
			}
		} else {
			adapter = MethodFactory.createProxy(methodID);
		}
		adapter.setDatabaseType(type);
		this.push(adapter);

		mustStore = true;
		// The frame is the pushed element's index as text, e.g. "0" for the first method. It is
		// what endMethod later takes.
		return this.getCurrentFrame();
	}

	private void beginCore1Chain() {
		logger.debug("Начинается бизнес транзакция ТЯ1.");

		// Если первый метод в стеке - надо ТЯ1 
		// Сохранить пользовательский контекст и прочитать пакеты
		Connection cn = OperationContext.get().getCurrentConnection();
		// Heavy initialization and the upload of user context items must happen before the session
		// is held.
		ConnectionService.setInitializationLevel(cn, InitSessionLevel.HEAVY_INITIALIZATION);
		SessionContext.get().uploadUserContextItems(cn);
		logger.debug("Контекст сессии ТЯ1 инициализирован.");

		// Удержание удаленной сессии на время ТЯ1
		ConnectionService.setCloseDelayTime(cn, -1l);
		logger.debug("Удержание сессии.");
	}

	private void endCore1Chain(DatabaseType newType, boolean holdSession) {
		logger.debug("Завершена бизнес транзакция ТЯ1.");

		if (!holdSession) {
			logger.debug("Отпускаем удерживаемую сессию.");
			Connection frontCon = OperationContext.get().getCurrentConnection();
			ConnectionService.setDefaultCloseDelayTime(frontCon);
		}
		// Если тип БД не определен, используется предыдущий
		if (newType != null) {
			switchDatabaseType(newType);
		}
		// Все пакеты ТЯ2 инициализируются заново
		Context.downloadUserContext();
		logger.debug("Контекст сессии ТЯ2 инициализирован.");
		// При следующем чтении из бд данные будут обновлены
		OperationContext.get().getCurrentSession().clear();
		logger.debug("Все объекты из кэша текущей сессии Hibernate помечены для обновления.");
	}

	public void endMethod(String frame) {
		this.endMethod(frame, false);
	}

	/**
	 * Завершить выполнение бизнес-методов.
	 * @param frame Идентификатор окружения, начиная с которого 
	 * требуется завершить выполнение бизнес-методов
	 * @param holdSession Признак "удерживаемости" БД-сессии после завершения ТЯ1
	 */
	public void endMethod(String frame, boolean holdSession) {
		if (isEmpty() || null == frame || frame.isEmpty()) {
			return;
		}
		// Taken before popping, because endCore1Chain runs only when the top changes from a proxy
		// to a non-proxy or the stack becomes empty.
		boolean topIsCore1Method = this.isCore1MethodStack();
		int index;
		try {
			index = Integer.parseInt(frame);
			// Only 0..size-1 is accepted. For size 3, frame "2" pops one method and "0" pops all.
			// Anything else gives IllegalArgumentException.
			if (index >= size() || index < 0) {
				throw new NumberFormatException();
			}
			mustStore = true;
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(String.format("Invalid frame [%s]", frame));
		}
		while (size() > index) {
			this.pop();
			// After the pop, size() equals the removed element's index, so this clears exactly its
			// container slot.
			this.backend.putAttribute("item." + size(), null);
			if (!valid) {
				// The validity flag is restored only once the whole stack is unwound.
				if (this.isEmpty()) {
					valid = true;
				}
			}
		}
		// Запоминаем тип базы данных, в которой находится последний метод
		DatabaseType newType = null;
		if (!this.isEmpty()) {
			for (int i = this.size() - 1; i >= 0; i--) {
				MethodInterface adapter = this.get(i);
				if (adapter != null) {
					newType = adapter.getDatabaseType();
					break;
				}
			}

		} else {
			// With an empty stack, loaded packages are dropped and no database type is kept.
			SessionContext.get().removePackages();
			dbType = null;
		}
		if (topIsCore1Method && !(this.isCore1MethodStack())) {
			endCore1Chain(newType, holdSession);
		} else {
			if (newType != null) {
				switchDatabaseType(newType);
			}
		}
	}

	public String beginMethodCore1(String methodID) {
		// A first-core chain starts on an empty stack or over a second-core top. A proxy pushed
		// over a proxy only checks validity.
		if (!isEmpty() && !this.isCore2MethodStack()) {
			this.check();
		} else {
			beginCore1Chain();
		}
		MethodInterface adapter = MethodFactory.createProxy(methodID);
		DatabaseType type = DataSourceService.getMethodDatabaseType(methodID);
		switchDatabaseType(type);
		adapter.setDatabaseType(type);
		this.push(adapter);
		mustStore = true;
		return this.getCurrentFrame();
	}

	public String beginMethodCore2(String methodID) {
		if (isEmpty()) {
			valid = true;
			if (ServicesFactory.isBundleVersionChanged()) {
				Context.initUserContext(false);
				Context.initUserLockOpen();
			}
		} else if (!valid || this.isCore1MethodStack()) {
			throw new ExistingStateOfPackagesHasBeenDiscardedException();
		}
		MethodInterface adapter = MethodFactory.create(methodID);
		DatabaseType type = DataSourceService.getMethodDatabaseType(methodID);
		switchDatabaseType(type);
		adapter.setDatabaseType(type);
		this.push(adapter);
		mustStore = true;
		return this.getCurrentFrame();
	}

	// Устанавливает текущий тип БД
	private void switchDatabaseType(DatabaseType type) {
		BusinessDAO.setCurrentDatabaseType(type);
		dbType = type;
	}

	/**
	 * Проверяет, находится ли на вершине стека метод ТЯ1.
	 * @return true, если метод на вершине ТЯ1, иначе false
	 */
	public boolean isCore1MethodStack() {
		// peek returns null on an empty stack, so both checks give false when empty.
		MethodInterface methodAdapter = this.peek();
		return (methodAdapter != null && methodAdapter.isProxy());
	}

	/**
	 * Проверяет, находится ли на вершине стека метод ТЯ2.
	 * @return true, если метод на вершине ТЯ2, иначе false
	 */
	public boolean isCore2MethodStack() {
		MethodInterface methodAdapter = this.peek();
		return (methodAdapter != null && !methodAdapter.isProxy());
	}

	/**
	 * Проверяет, является ли методом ТЯ1 ближайший к вершине стека метод с указанным типом БД.
	 * @return true, если такой метод ТЯ1, иначе false
	 */
	private boolean isCore1MethodStackByDatabaseType(DatabaseType type) {
		if (!isEmpty()) {
			for (int i = this.size() - 1; i >= 0; i--) {
				MethodInterface adapter = this.get(i);
				if (adapter != null) {
					// The type must not be null. Slots are lazy-loaded, so a missing stored slot
					// throws AssertionError.
					if (type.equals(adapter.getDatabaseType())) {
						return adapter.isProxy();
					}
				}
			}

		}
		return false;
	}

	/**
	 * Получить идентификатор окружения текущего бизнес-метода.
	 * @return Идентификатор окружения бизнес-метода или <code>null</code>, если стек пуст
	 */
	public String getCurrentFrame() {
		if (isEmpty()) {
			return null;
		}
		return Integer.toString(size() - 1);
	}

	/**
	 * Получить адаптер текущего бизнес-метода.
	 * @return Адаптер бизнес-метода
	 * @throws ExistingStateOfPackagesHasBeenDiscardedException Если данное состояние пакетов отброшено 
	 */
	public MethodInterface getCurrentAdapter() {
		check();
		return this.peek();
	}

	public MethodInterface getUnderTopAdapter() {
		check();
		int size = size();
		// Null when there is no element below the top.
		if (size < 2) {
			return null;
		} else {
			return this.get(size - 2);
		}

	}

	private void check(){
		if (!valid){
			throw new ExistingStateOfPackagesHasBeenDiscardedException();
		}
	}

	//============================================================================
	// Элементы стека методов
	//============================================================================

	@Override
	public MethodInterface get(int index) {
		MethodInterface item = super.get(index);
		// Null slots come from restore and are loaded from the container on first access.
		if (item == null) {
			item = lazyLoadMethod(index);
		}
		return item;
	}

	@Override
	public MethodInterface pop() {
		// Unloaded slots are loaded first, so that their locks are released too.
		MethodInterface item = peek();
		super.pop();
		if (item != null) {
			// Releases locks held by the removed method.
			item.insureClearLocks();
		}
		return item;
	}

	@Override
	public MethodInterface peek() {
		if (this.isEmpty()) {
			return null;
		}
		MethodInterface item = super.peek();

		return item == null ? lazyLoadMethod(this.size() - 1) : item;
	}

	private MethodInterface lazyLoadMethod(int index) throws AssertionError {
		// Setting the slot turns on mustStore, so store() writes the loaded item back.
		mustStore = true; // модифицируем backend (пометим слот как прогретый)
		MethodInterface item = (MethodInterface) backend.getAttribute("item." + index);
		if (item == null) {
			// элемент по данному индексу отсутствует
			throw new AssertionError(index);
		}
		// The item is prepared before it is cached in the slot, so it is not cached if preparation
		// throws.
		item.prepareOperation();
		set(index, item);
		return item;
	}

	@Override
	public void restore(ContextBackend backend) {
		this.backend = backend;
		Integer size = (Integer) backend.getAttribute(ATTRIBUTE_SIZE);
		if (size != null) {
			int capacity = size.intValue();
			// Пустые слоты загружаются из контейнера по требованию
			for (int i = 0; i < capacity; i++) {
				add(null);
			}
		}
		dbType = (DatabaseType) backend.getAttribute(ATTRIBUTE_DB_TYPE);
	}

	@Override
	public void store() {
		if (!mustStore) {
			return;
		}
		int capacity = size();
		backend.putAttribute(ATTRIBUTE_SIZE, capacity);
		for (int i = 0; i < capacity; i++) {
			// super.get avoids lazy loading. Slots that were never loaded keep their existing
			// container values.
			MethodInterface item = super.get(i);
			if (item != null) {
				backend.putAttribute("item." + i, item);
			}
		}
		backend.putAttribute(ATTRIBUTE_DB_TYPE, dbType);
	}

	public MethodInterface getMethodAdapter(String methodID) {
		check();
		if (methodID != null) {
			for (int i = this.size() - 1; i >= 0; i--) {
				MethodInterface adapter = this.get(i);
				// Searches from the top, so the nearest method with that id wins. A null id or no
				// match throws NoSuchElementException.
				if (methodID.equals(adapter.getMethodId())) {
					return adapter;
				}
			}
		}
		throw new NoSuchElementException("Операция не найдена в стеке (ID=" + methodID + ")");
	}

	public void markAsInvalid() {
		valid = false;
	}

	@Override
	public void clear() {
		// Container slots are cleared before super.clear(), because the loop needs the old size.
		backend.putAttribute(ATTRIBUTE_SIZE, null);
		for (int i = 0, capacity = size(); i < capacity; i++) {
			backend.putAttribute("item." + i, null);
		}
		backend.putAttribute(ATTRIBUTE_DB_TYPE, null);
		mustStore = false;
		super.clear();
	}

	public String beginSubMethod(String methodId, String subId) throws RuntimeException {
		String result = getTopMethod(methodId).beginSubMethod(subId);
		mustStore = true;
		return result;
	}

	public void endSubMethod(String top, String subMethodId) throws RuntimeException {
		getTopMethod(top).endSubMethod(subMethodId);
		mustStore = true;
	}

	public IMethod getTopMethod(String methodId) throws RuntimeException {
		IMethod top = getCurrentAdapter();
		// Only the top method may begin or end sub-methods. getCurrentAdapter also throws when the
		// state is invalid.
		if (top == null || !top.getMethodId().equals(methodId)) {
			throw new IllegalArgumentException("Операция не верхняя в стеке (ID = " + methodId + ")");
		}
		return top;
	}
}
