package ru.fentetec.platform.aspose.words;

/**
 * Определяет стандартные размеры бумаги.
 */
public class PaperSizePlatform {

    /**
     * Passed unchanged to PageSetupPlatform.setPaperSize, so it must equal the Aspose.Words code
     * for A4.
     */
    public static final int A4 = 1;
}
