package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.ARRAYHierarchicalBinding;

/**
 * Элемент интерфейса – Иерархическая таблица (HIERARCHICAL_TABLE)
 * Название: Иерархическая таблица
 * Название element.type в json документе: HIERARCHICAL_TABLE
 */
public class HierarchicalTable extends BaseTableControl {

    public static final String TYPE = "HIERARCHICAL_TABLE";

    /**
     * Runs after the base-class constructor and sets array to a hierarchical binding.
     */
    public HierarchicalTable() {
        array = new ARRAYHierarchicalBinding(this);
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
