package ru.fentetec.platform.aspose.words;

import com.aspose.words.Font;

import java.awt.Color;

/**
 * Содержит методы для управления стилистическими аспектами текста в документе.
 */
public class FontPlatform {

    /**
     * Setters change the wrapped Font directly, so they affect the run it was taken from.
     */
    private Font currentFont;

    public FontPlatform(Font font)
    {
        currentFont = font;
    }

    /**
     * Если значение в этом свойстве будет true, текст будет выделен полужирным шрифтом.
     */
    public void setBold(boolean value) throws Exception {
        currentFont.setBold(value);
    }

    /**
     * Задает стиль подчеркивания.
     */
    public void setUnderline(int value) throws Exception {
        // value is an underline style code such as UnderlinePlatform.SINGLE.
        currentFont.setUnderline(value);
    }

    /**
     * Определяет цвет текста.
     */
    public void setColor(Color color) throws Exception {
        // Takes a java.awt.Color, not a library-specific colour type.
        currentFont.setColor(color);
    }

    /**
     * Включает или отключает скрытый текст в документе.
     */
    public void setHidden(boolean value) throws Exception {
        currentFont.setHidden(value);
    }
}
