package ru.fentetec.platform.core.runtime.type.proxy;

/**
 * Сервис прокисирования типов.
 *
 */
public interface TypeProxyService {

	/**
	 * Разворачивает проски до первоначального объекта.
	 * Если это не прокси, то возвращает без изменений.
	 * Возвращает неизмененным если невозможно распаковать прокси
	 *
	 * @param value значение, возможно прокси
	 * @param type тип значения
	 * @return первоначальный объект или само значение
	 */
	<T> T unwrap(T value, Class<T> type);
}
