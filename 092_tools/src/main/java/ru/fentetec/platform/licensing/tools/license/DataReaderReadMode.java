package ru.fentetec.platform.licensing.tools.license;

/**
 * Режим чтения набора эталонов: Read_All читает все (без ключа, повторы сохраняются),
 * Cancel_Read_All прерывает чтение на первом неуспешном.
 */
public enum DataReaderReadMode {
    Read_All,
    Cancel_Read_All
}
