package ru.fentetec.platform.web.api.protocol.view;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

/**
 * Класс представления результата получения представлений класса с возможностью указать целевой класс для поиска
 * представлений с полями, которые имеют каскадную зависимость от объекта целевого класса.
 * <p>
 * Формат результата получения представлений класса (Views):
 * <p>
 * <Views>
 * <ViewInfo ... />
 * <ViewInfo ... />
 * </Views>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Views")
public class ClassViewsWithReferencesResult extends Result {

    /**
     * Список представлений класса.
     */
    @XmlElement(name = "ViewInfo")
    private List<ViewInfo> viewInfos = new ArrayList<ViewInfo>();

    /**
     * Задает список представлений класса.
     *
     * @param viewInfos список представлений класса
     */
    public void setViewInfos(List<ViewInfo> viewInfos) {
        // Replaces the list object itself. If null is passed, no ViewInfo elements are marshalled
        // in place of the default empty list.
        this.viewInfos = viewInfos;
    }

    /**
     * Возвращает список представлений класса.
     *
     * @return список представлений класса
     */
    public List<ViewInfo> getViewInfos() {
        // Returns the field itself, not a copy. Items added through it appear in the marshalled
        // Views element.
        return viewInfos;
    }
}
