package ru.fentetec.platform.useradmin.model.metaobject.detail;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;

/**
 * Переход
 */
public class MetaTransition extends MetaObject {

}
