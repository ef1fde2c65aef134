package ru.fentetec.platform.web.api.protocol.classes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

/**
 * Ответ на получение списка справочных классов
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Guides")
public class GuidesResult extends Result {

    /**
     * Список справочников
     */
    @XmlElement(name = "Class")
    private List<GuideClass> guides = new ArrayList<>();

    /**
     * Установить список справочников
     *
     * @param guides список справочников
     */
    public void setGuides(List<GuideClass> guides) {
        // Keeps the caller's list itself, so later changes to it appear in the Class elements
        // written. Passing null replaces the empty default.
        this.guides = guides;
    }

    /**
     * @return список справочников
     */
    public List<GuideClass> getGuides() {
        return guides;
    }

}
