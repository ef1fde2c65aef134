package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.UNFILTERABLEProperty;

/**
 * 1. Элемент интерфейса:	Выпадающий список (DROPDOWN_LIST)
 * Название element.type в json документе: DROPDOWN_LIST
 */
public class DropdownList extends BaseDropdownList {

    /**
     * Key in ControlsFactory and element.type in the json. ComboboxFiltered shares
     * BaseDropdownList but is registered under its own key.
     */
    public static final String TYPE = "DROPDOWN_LIST";

    public DropdownList() {}

    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * Фильтруемый выпадающий список (UNFILTERABLE)
     */

    private UNFILTERABLEProperty unfilterable = new UNFILTERABLEProperty(this);
}
