package ru.fentetec.platform.aspose.words;

public class SaveFormatPlatform {

    /**
     * Формат Adobe Portable Document.
     */
    public static final int PDF = 40;
}
