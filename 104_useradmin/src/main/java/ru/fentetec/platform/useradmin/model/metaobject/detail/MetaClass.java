package ru.fentetec.platform.useradmin.model.metaobject.detail;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;

/**
 * Класс метаданных
 */
public class MetaClass extends MetaObject {
}
