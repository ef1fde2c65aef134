package ru.fentetec.platform.useradmin.model.metaobject.detail;

import ru.fentetec.platform.useradmin.model.metaobject.TreeMetaObject;

/**
 * Представление перехода в дереве метаданных
 */
public class TreeMetaTransition extends TreeMetaObject
{

}
