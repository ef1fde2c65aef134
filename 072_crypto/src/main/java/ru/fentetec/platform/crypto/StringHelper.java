package ru.fentetec.platform.crypto;

public class StringHelper {
    
    /**
     * Возвращает true, если строка равна null, пуста или состоит только из пробельных символов.
     * 
     * @param string строка для проверки
     * @return true, если строка равна null, пуста или состоит только из пробельных символов, иначе - false
     */
    public static boolean isNullOrEmpty(String string) {
        // trim removes only characters up to U+0020, so other Unicode spaces count as content.
        return (string == null) || (string.trim().length() == 0);
    }

}
