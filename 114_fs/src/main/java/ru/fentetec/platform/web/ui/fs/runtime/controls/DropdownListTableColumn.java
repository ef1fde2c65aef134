package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.LIST_REQUISITERequisite;

/**
 * Элемент интерфейса – Выпадающий список (DROPDOWN_LIST_TABLE_COLUMN)
 * Название: Выпадающий список
 * Название element.type в json документе: DROPDOWN_LIST_TABLE_COLUMN
 */
public class DropdownListTableColumn extends BaseStylizedTableColumn {

    /**
     * Registered in ControlsFactory under this key, matching element.type in the json.
     */
    public static final String TYPE = "DROPDOWN_LIST_TABLE_COLUMN";

    /**
     * A public no-arg constructor is required because ControlsFactory builds controls through
     * Class.newInstance.
     */
    public DropdownListTableColumn() {}

    @Override
    public String getType() {
        return TYPE;
    }

    /*
     * Свойства и реквизиты выпадающий списков
     */

    /*
    LIST_REQUISITE (RQ_LIST_REQUISITE)
     */
    private final LIST_REQUISITERequisite listRequisite =
            new LIST_REQUISITERequisite(this);
}
