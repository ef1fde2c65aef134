package ru.fentetec.platform.converter;

/**
 * Интерфейс движка конвертера, возвращает реализации конвертеров.
 */
public interface IEngine {
    /**
     * Инициализация конвертера
     */
    void init();

    /**
     * Освобождение ресурсов конвертера
     */
    void destroy();

    /**
     * Поиск конвертера с указанными параметрами
     * @param className имя и путь к классу конвертера
     * @return конвертер
     */
    IConverter get(String className);

    /**
     * Получить дополнительное свойство конвертера
     * @param propertyName наименование свойства
     * @return значение или null
     */
    Object getProperty(String propertyName);
}
