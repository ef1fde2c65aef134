package ru.fentetec.platform.web.sde;

/**
 * Интерфейс доступа к части Lob-объекта.
 */
public interface ILobObjectChunk {
    /**
     * Получить данные.
     */
    byte[] getBytes();

    /**
     * Получить размер.
     */
    int length();
}
