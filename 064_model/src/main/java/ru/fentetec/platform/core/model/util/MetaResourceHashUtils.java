package ru.fentetec.platform.core.model.util;

import ru.fentetec.platform.core.model.MetaResourceHash;

public class MetaResourceHashUtils {
    /**
     * Only static helpers live here, so instances are never created.
     */
    private MetaResourceHashUtils() {
    }

    /**
     * Создает фиктивный {@link MetaResourceHash},
     * который будет соответствовать удаленному ресурсу
     * @param classId класс (модуль ресурса)
     * @param shortName имя ресурса
     * @param elementType тип ресурса
     * @return фиктивный {@link MetaResourceHash}, соответствующий удаленному ресурсу
     */
    public static MetaResourceHash getMetaResourceHashForDeletedResource(String classId, String shortName, String elementType) {
        // Only the last three inputs come from the caller; all other arguments are fixed for every
        // deleted resource.
        return new MetaResourceHash(null, elementType, null, classId, shortName, "", "UTF-8", true);
    }
}
