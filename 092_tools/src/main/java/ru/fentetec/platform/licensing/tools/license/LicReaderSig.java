package ru.fentetec.platform.licensing.tools.license;

import java.util.List;

/**
 * Чтение подписанных эталонов из источника: список путей к файлам или идентификаторов в БД.
 */
public abstract class LicReaderSig implements IDataReader {

    /** Пути или идентификаторы эталонов. */
    protected List<String> source;

    /** Режим чтения набора эталонов. */
    protected DataReaderReadMode readMode = DataReaderReadMode.Cancel_Read_All;

    /** Допускать проверку по прежним версиям схемы эталона. */
    protected boolean checkPreviousXSDVersions = false;
}
