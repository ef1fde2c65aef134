package ru.fentetec.platform.core.dao;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Класс, описывающий тип БД, на которой расположены данные.
 */
public class DatabaseType {

	/**
	 * Таблица типов БД по имени.
	 */
	private static Map<String, DatabaseType> map = new HashMap<>();

	/**
	 * Имя БД по умолчанию.
	 */
	private static String defaultTypeName;

	/**
	 * Имя БД.
	 */
	private String name;

	/**
	 * Конструктор из указанного имени.
	 * 
	 * @param name
	 */
	private DatabaseType(String name) {
		this.name = name;
	}

	/**
	 * Вернуть тип БД с ранее установленным именем.
	 * 
	 * @param name
	 * @return Тип БД.
	 * @throw UndefinedDatabaseTypeException - если тип с таким именем еще не создан
	 */
	public static DatabaseType get(String name) {

		// A null name fails here with NullPointerException rather than reaching the map lookup.
		if (name == null) {
			throw new NullPointerException();
		}

		DatabaseType type = map.get(name);

		if (type == null) {
			throw new UndefinedDatabaseTypeException(name);
		}

		return type;

	}

	/**
	 * Вернуть тип БД по умолчанию.
	 * 
	 * @return Тип БД.
	 */
	public static DatabaseType getDefault() {
		// Until setDefault has been called, defaultTypeName is null and this throws
		// NullPointerException.
		return get(defaultTypeName);
	}

	/**
	 * Добавить в хэш новое имя БД.
	 * 
	 * @param name
	 * @return Новый тип БД.
	 */
	static DatabaseType put(String name) {

		if (name == null) {
			throw new NullPointerException();
		}

		DatabaseType dbType = new DatabaseType(name);
		// A repeated name replaces the stored instance. Older instances still compare equal to it,
		// because equality and hash use the name only.
		map.put(name, dbType);
		return dbType;

	}

	/**
	 * Установить новое имя БД по умолчанию.
	 * 
	 * @param name
	 */
	static void setDefault(String name) {
		get(name); // Убеждаемся, что тип уже создан.
		// The get call above throws for an unknown name, so the default always names a type that
		// was already registered.
		defaultTypeName = name;
	}

	/**
	 * Вернуть коллекцию определенных типов БД.
	 * 
	 * @return Коллекция.
	 */
	static Collection<DatabaseType> values() {
		// This is the live map view, so later put calls show through it.
		return map.values();
	}

	// ////////////////////////
	// P U B L I C //
	// ////////////////////////

	@Override
	public boolean equals(Object obj) {

		if (obj == this) {
			return true;
		}

		if (obj instanceof String) {
			return name.equals(obj);
		}

		if (obj instanceof DatabaseType) {
			return name.equals(((DatabaseType) obj).name);
		}

		return false;

	}

	@Override
	public int hashCode() {
		// Consistent with equals, since both use only the name.
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}

}
