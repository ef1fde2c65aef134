package ru.fentetec.platform.licensing.tools.license;

/**
 * Режим открытия эталона: чтение или запись.
 */
public enum DataReaderMode {
    Read,
    Write
}
