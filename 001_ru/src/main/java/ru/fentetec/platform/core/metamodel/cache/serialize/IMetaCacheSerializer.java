package ru.fentetec.platform.core.metamodel.cache.serialize;

/**
 * Сохранение кэша метаданных в файл и загрузка из файла.
 */
public interface IMetaCacheSerializer {

    void serialize(String scheme, String metamodelPath);

    /**
     * Сохраняет только классы локальной модели.
     */
    void serializeLocal(String scheme, String metamodelPath);

    void deserialize(String scheme, String metamodelPath);

    /**
     * Загружает локальную модель.
     */
    void deserializeLocal(String scheme);
}
