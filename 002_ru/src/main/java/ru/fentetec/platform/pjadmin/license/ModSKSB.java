package ru.fentetec.platform.pjadmin.license;

import ru.fentetec.platform.licensing.tools.WrapClass;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;

public class ModSKSB {

    private static final String MODULE_NAME = "ModSKSB";

    /**
     * Проверка корректности работы СКСБ
     *
     * @param error переменная для сообщения об ошибке
     * @return всегда true
     */
    public boolean checkSKSB(WrapClass<String> error) {
        final String subName = "CheckSKSB";

        // Only traces entry and exit; error is never set.
        Log.get().writeFormat("Begin", ModSKSB.MODULE_NAME, subName, LogLevel.CALL_STACK);

        Log.get().writeFormat("End", ModSKSB.MODULE_NAME, subName, LogLevel.CALL_STACK);

        return true;
    }


}
