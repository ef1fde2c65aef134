package ru.fentetec.platform.core.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.stream.Stream;

import org.dom4j.Element;

import ru.fentetec.platform.core.dao.datasource.ConnectionFactory;
import ru.fentetec.platform.core.dao.datasource.DataSourceLookup;

/**
 * Класс, описывающий единицу БД. ( В простейшем случае - одну БД)
 */
public class DatabaseUnit {

	/**
	 * Список фабрик БД.
	 */
	private final static Collection<DatabaseFactory> dbFactories = new ArrayList<>();

	/**
	 * Загрузка фабрик БД через ServiceLoader.
	 */
	static {

		// Factories are loaded once, when the class is loaded. Every unit is built from this fixed
		// list, in ServiceLoader order.
		ServiceLoader.load(DatabaseFactory.class).forEach(dbFactories::add);

	}

	/**
	 * Псевдоним БД-юнита.
	 */
	private String alias;

	/**
	 * Таблица БД по типу.
	 */
	private HashMap<DatabaseType, Database> dbMap = new HashMap<>();

	/**
	 * Создать объект по dom-представлению.
	 * 
	 * @param dsl
	 * @param cf
	 * @param dbuEl
	 */
	DatabaseUnit(DataSourceLookup dsl, ConnectionFactory cf, Element dbuEl) {

		alias = dbuEl.attributeValue("alias");

		for (Iterator<?> i = dbuEl.elementIterator("database"); i.hasNext();) {

			Element dbEl = (Element) i.next();

			// The type is registered globally before the database is created, so it stays
			// registered even if createDatabase throws. A missing type attribute gives
			// NullPointerException.
			DatabaseType type = DatabaseType.put(dbEl.attributeValue("type"));
			Database db = createDatabase(dsl, cf, dbEl);

			// If two database elements share a type, the later one replaces the earlier.
			dbMap.put(type, db);

		}

	}

	/**
	 * Вернуть псевдоним.
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * Существует ли БД указанного типа для данного юнита.
	 * 
	 * @param type
	 * @return true/false
	 */
	public boolean hasDatabaseDefined(DatabaseType type) {
		// Values are never null because createDatabase never returns null, so this equals a key
		// check.
		return dbMap.get(type) != null;
	}

	/**
	 * Открыть соединение с БД указанного типа.
	 * 
	 * @param type
	 * @return Соединение
	 * @throw UndefinedDatabaseException - если для элемента не определена БД с указанным
	 *        именем
	 */
	Connection openConnection(DatabaseType type) throws UndefinedDatabaseException, SQLException {

		if (!hasDatabaseDefined(type)) {
			throw new UndefinedDatabaseException(alias, type);
		}

		Database db = dbMap.get(type);

		// Read-only connections are returned directly, without savepoint tracking in the
		// transaction context.
		if (db.isReadOnly()) {
			return db.getConnection();
		} else {
			// отслеживать установленные точки сохранения
			return TransactionContext.get().setupSavepoints(db.getConnection());
		}

	}

	/**
	 * Вернуть объект БД по ее типу или null, если БД такого типа не определена
	 * 
	 * @param type
	 * @return БД
	 */
	public Database getDatabase(DatabaseType type) {
		return dbMap.get(type);
	}

	/**
	 * Вернуть список БД
	 */
	public Stream<Database> getDatabases() {
		// These streams read live map views, so they must not run while the unit's map is being
		// changed.
		return dbMap.values().stream();
	}

	/**
	 * Вернуть список типов БД
	 */
	public Stream<DatabaseType> getDatabaseTypes() {
		return dbMap.keySet().stream();
	}

	// //////////////////////////
	// P R I V A T E //
	// //////////////////////////

	/**
	 * Создать объект БД по описанию. Пробует все имеющиеся фабрики
	 *
	 * @param dataSourceLookup
	 * @param cf
	 * @param domElement
	 * @return БД.
	 */
	private Database createDatabase(DataSourceLookup dataSourceLookup, ConnectionFactory cf, Element domElement) {

		Database result = null;
		// Exactly one factory must accept the element, and a factory declines by returning null.
		// Every factory is asked even after a match, so a second acceptance is always detected.
		for (DatabaseFactory factory : dbFactories) {
			Database db = factory.create(domElement, dataSourceLookup, cf);
			if (db == null) {
				continue;
			} else if (result != null) {
				throw new IllegalStateException("More than one " + DatabaseFactory.class.getSimpleName() + " found");
			} else {
				result = db;
			}
		}

		if (result == null) {
			throw new IllegalArgumentException("No one " + DatabaseFactory.class.getSimpleName() + " found");
		} else {
			return result;
		}
	}

}
