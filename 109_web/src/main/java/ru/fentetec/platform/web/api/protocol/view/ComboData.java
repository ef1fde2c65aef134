package ru.fentetec.platform.web.api.protocol.view;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Класс представления значений списка.
 * <p>
 * Формат значения списка (ComboData):
 * <p>
 * <ComboData Index="1">
 * <ComboItemData Value="0" Text="0" />
 * <ComboItemData Value="1" Text="1" />
 * </ComboData>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ComboData")
public class ComboData {

    /**
     * Идентификатор списка (определяется идентификатором поля/колонки).
     */
    @XmlAttribute(name = "Index")
    private String index;

    /**
     * Список, состоящий из значений и признака поля по умолчанию.
     */
    @XmlElement(name = "ComboItemData")
    private List<ComboItem> comboItems = new ArrayList<ComboItem>();

    /**
     * JAXB needs a no-argument constructor to unmarshal ComboData. Index stays null and the item
     * list starts empty.
     */
    public ComboData() {
    }

    /**
     * Конструктор с идентификатором списка.
     *
     * @param index идентификатор списка
     */
    public ComboData(String index) {
        // The index links the list to its field or column. The item list starts empty and is
        // filled through getComboItems or setComboItems.
        this.index = index;
    }

    /**
     * Задает идентификатор списка.
     *
     * @param index идентификатор списка
     */
    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * Возвращает идентификатор списка.
     *
     * @return идентификатор списка
     */
    public String getIndex() {
        return index;
    }

    /**
     * Задает список, состоящий из значений и признака поля по умолчанию.
     *
     * @param comboItems список, состоящий из значений и признака поля по умолчанию
     */
    public void setComboItems(List<ComboItem> comboItems) {
        // Replaces the list object itself. Passing null means no ComboItemData elements are
        // marshalled.
        this.comboItems = comboItems;
    }

    /**
     * Возвращает список, состоящий из значений и признака поля по умолчанию.
     *
     * @return список, состоящий из значений и признака поля по умолчанию
     */
    public List<ComboItem> getComboItems() {
        // Returns the field itself, not a copy. Items added to it are included when the object is
        // marshalled.
        return comboItems;
    }
}
