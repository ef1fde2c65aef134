package ru.fentetec.platform.core.metamodel.cache.callable;

/**
 * SQL-функции пакета STANDARD для кэша метамодели: MetaCacheLoaderImpl.loadPublic регистрирует
 * статические методы этого класса с аннотацией QuerySqlFunction в схеме PUBLIC. Ни один запрос
 * проекта к кэшу не вызывает такую функцию, поэтому класс их не объявляет.
 */
public class STANDARD {
}
