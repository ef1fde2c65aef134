package ru.fentetec.platform.aspose.words;

import com.aspose.words.ConvertUtil;

/**
 * Содержит утилитные функции для конвертации между различными величинами используемыми в Aspose.Words.
 */
public class ConvertUtilPlatform {

    /**
     * Преобразует единицы измерения из миллиметров в пункты.
     * @param millimeters Значение в миллиметрах.
     * @return Значение в пунктах.
    **/
    public static double millimeterToPoint(double millimeters) {
        // A point is 1/72 inch and an inch is 25.4 mm, so 25.4 mm gives 72 points.
        return ConvertUtil.millimeterToPoint(millimeters);
    }
}
