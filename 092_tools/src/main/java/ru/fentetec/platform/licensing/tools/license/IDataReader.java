package ru.fentetec.platform.licensing.tools.license;

/**
 * Источник данных лицензирования: читает данные в объект и записывает их из объекта.
 */
public interface IDataReader {

    boolean read(Object obj);

    boolean write(Object obj);
}
