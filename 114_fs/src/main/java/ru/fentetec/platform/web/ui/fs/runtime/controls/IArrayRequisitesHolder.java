package ru.fentetec.platform.web.ui.fs.runtime.controls;

import java.util.List;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.IArrayRequisite;

/**
 * Exposes ARRAY requisites so their availability conditions can be evaluated.
 */
public interface IArrayRequisitesHolder {
    /**
     * Возвращает список записи ARRAY для поддержки условий доступности таких реквизитов.
     *
     * @return Список записи ARRAY для поддержки условий доступности.
     */
    List<? extends IArrayRequisite> getRequisites();
}
